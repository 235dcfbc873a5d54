package com.crm.tigris.newlife;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in backend, starts the app at its
 * launcher activity, signs in as the seeded manager and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        System.out.println("Stand-in backend on 127.0.0.1:" + StandIn.backend.port());
        final Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class).setup().get();
        System.out.println("Sign-in shown: " + (home.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE));
        ((EditText) home.findViewById(R.id.username)).setText(System.getProperty("user", "anil"));
        ((EditText) home.findViewById(R.id.password)).setText(System.getProperty("password", "anil@123"));
        home.findViewById(R.id.loginButton).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.loginLayout).getVisibility() == View.GONE);
        System.out.println("Signed in: userid " + home.prefs.getString("userid", null) + ", orgid " + home.prefs.getString("orgid", null));
        System.out.println("Home screen:");
        ListAdapter entries = home.listview.getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + entries.getItem(i));
        }
    }
}
