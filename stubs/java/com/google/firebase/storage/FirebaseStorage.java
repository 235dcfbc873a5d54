package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served here): a cloud file store.
 * Files go to the stand-in backend (system property serverip) under /v0/b/crm/o/<encoded path>, where the
 * app's download URLs fetch them back. Only the members the app calls.
 */
public class FirebaseStorage {

    final Context context;
    final String baseUrl;

    private FirebaseStorage(Context context) {
        this.context = context;
        this.baseUrl = "http://" + System.getProperty("serverip", "203.0.113.10:6600") + "/v0/b/crm/o/";
    }

    /** The default app's storage; like Firebase's, it needs the default FirebaseApp. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext());
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
