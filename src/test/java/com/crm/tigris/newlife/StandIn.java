package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in backend on 127.0.0.1, the server setting pointed at it, and waiting for answers. */
public class StandIn {

    public static Backend backend;

    /**
     * Starts the stand-in (once per process), points URLs at it and reloads its seed; then starts the app's
     * manifest-declared FirebaseInitProvider, as the device does when the app starts (Robolectric does not).
     */
    public static Backend start() throws Exception {
        backend = Backend.start(0);
        System.setProperty("serverip", "127.0.0.1:" + backend.port());
        System.setProperty("imageUrl", "127.0.0.1:" + backend.port() + "/Salespad/");
        backend.reset();
        for (FirebaseApp app : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            app.delete(); // the previous test's application
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.crm.tigris.newlife.firebaseinitprovider");
        return backend;
    }

    /** Signs in as the seeded sales user, as the start screen stores it. */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("userid", "2").putString("orgid", "1")
                .putString("parentuserid", "1").putString("parentorgid", "1").commit();
    }

    /** Taps a home entry, as the user does on the start screen, and starts the screen it names with the entry's intent. */
    public static <T extends Activity> T fromHome(String entry, Class<T> screen) {
        Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class).setup().get();
        home.listview.performItemClick(null, new ArrayList<>(home.entries.keySet()).indexOf(entry), 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads), or fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the stand-in's answer");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the error toasts of a screen's failed requests; then its progress dialog no longer shows. */
    public static void failed(int requests) {
        waitFor(() -> ShadowToast.shownToastCount() == requests);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** The screen has asked for the call permission; once it is granted, the screen's callback calls the number. */
    public static void askedThenCalls(Activity screen, String number) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
