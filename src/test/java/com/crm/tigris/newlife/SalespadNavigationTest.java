/*
 * Drives the sign-in form of Salespad_navigation against the StandIn backend. signIn fills the
 * form and taps the button. Each test then waits for one of two outcomes: the form hides and the
 * user's ids are stored in the "User" preferences, or a refusal toast shows and nothing is stored.
 */
package com.crm.tigris.newlife;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SalespadNavigationTest {

    @Before
    public void setUp() throws Exception {
        // setUp calls StandIn.start but never StandIn.signIn, so the preferences start without a
        // userid and the sign-in form shows.
        StandIn.start();
    }

    private Salespad_navigation signIn(String user, String password) {
        Salespad_navigation home = Robolectric.buildActivity(Salespad_navigation.class).setup().get();
        // The form must be visible before it is filled, otherwise the test fails early.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginLayout).getVisibility());
        ((EditText) home.findViewById(R.id.username)).setText(user);
        ((EditText) home.findViewById(R.id.password)).setText(password);
        home.findViewById(R.id.loginButton).performClick();
        return home;
    }

    @Test
    public void signingInStoresTheUserAndShowsTheEntries() {
        final Salespad_navigation home = signIn("ravi", "ravi@123");
        // The form goes to GONE only after the backend's answer has been handled.
        StandIn.waitFor(() -> home.findViewById(R.id.loginLayout).getVisibility() == View.GONE);

        SharedPreferences prefs = home.getSharedPreferences("User", Context.MODE_PRIVATE);
        assertEquals("2", prefs.getString("userid", null));
        assertEquals("1", prefs.getString("orgid", null));
        assertEquals("1", prefs.getString("parentuserid", null));
        assertEquals("1", prefs.getString("parentorgid", null));
        // The home list shows one row per key of entries, the same map that fromHome indexes.
        assertEquals(home.entries.size(), home.listview.getAdapter().getCount());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        final Salespad_navigation home = signIn("ravi", "wrong");
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginLayout).getVisibility());
        // A refused sign-in leaves "userid" unset rather than empty.
        assertNull(home.getSharedPreferences("User", Context.MODE_PRIVATE).getString("userid", null));
    }
}
