/*
 * Receives FCM registration token refreshes, reads the current token and stores it in the "User"
 * preferences under "FCM_token", along with "istokenUpdated" set to "y". It then hands the token
 * to sendRegistrationToServer.
 */
package com.crm.tigris.newlife.Util;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";



    AppPreferences appPrefes;
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        appPrefes = new AppPreferences(getApplicationContext(), "User");
        // The preferences object is rebuilt on each refresh, so the field only holds the last one
        // used.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token received");
        appPrefes.SaveData("FCM_token", refreshedToken);
        appPrefes.SaveData("istokenUpdated", "y");
        sendRegistrationToServer(refreshedToken);
    }


    private void sendRegistrationToServer(String token) {
        // The token is only kept in the local preferences.
    }
}
