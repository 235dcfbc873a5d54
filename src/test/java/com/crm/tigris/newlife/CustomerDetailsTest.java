/*
 * Exercises the customer details screen, and in two tests its older variant, under Robolectric
 * against the Backend that StandIn starts. Tests seed rows straight into the backend's tables with
 * SQL, open the screen through open(), which stores the customer id in the "User" preferences and
 * waits for the stage and timeline adapters, then assert on views, dialogs, toasts, started
 * intents and the rows the screen wrote back. Helpers read view text, render list rows, reach a
 * Stock row's count field through its tag, and find a timeline position by activity type and
 * refid. setUp empties the cached stage list so each test loads stages afresh.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import standin.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTest {

    /**
     * Milliseconds in a day, used to shift now back by whole days for expected timeline, payment
     * and timer dates.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * From StandIn.start(); tests use it both to seed data before opening a screen and to read
     * what the screen saved.
     */
    private Backend backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        StandIn.signIn();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<String>(); // the stage list is cached for the process
    }

    /** Opens the customer as the lists do (his id in the preferences); waits for his details and the stages. */
    private <T extends Activity> T open(Class<T> screen, Object customerId) {
        // The id is written as a string whatever is passed, so a long key from an INSERT and an
        // int literal both work.
        prefs.edit().putString("customer_id", String.valueOf(customerId)).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("phone", "");
        final T details = Robolectric.buildActivity(screen, intent).setup().get();
        final Spinner stages = details.findViewById(R.id.spinner);
        final ListView timeline = details.findViewById(R.id.CustomerDetailsList);
        // Both adapters set means the details and the stage loads have finished; tests that need
        // more, such as the spinner's first selection or the form's contacts, wait again
        // themselves.
        StandIn.waitFor(() -> stages.getAdapter() != null && timeline.getAdapter() != null);
        return details;
    }

    private CustomerDetails open(Object customerId) {
        return open(CustomerDetails.class, customerId);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A null view to reuse makes getView inflate a new row on each call, so rows can be read off
     * screen but are not the list's own children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A Stock tab row's count field. */
    private static EditText stock(View row) {
        // The Stock tab's adapter keeps a ListContent holder as each row's tag; its editText is
        // the count the user types.
        return ((CustomerDetails.ListContent) row.getTag()).editText;
    }

    /** The position of the timeline row of the given type that records the given payment, note, ... (or none). */
    private static int rowOf(CustomerDetails details, String type, String refid) throws Exception {
        // customerActivityObject is the array behind the timeline, so the index found is also the
        // adapter position; getString turns a JSON null refid into "null", which is how the
        // CREATED row is matched below.
        for (int i = 0; i < details.customerActivityObject.length(); i++) {
            JSONObject activity = details.customerActivityObject.getJSONObject(i);
            if (activity.getString("activitytype").equals(type) && activity.getString("refid").equals(refid)) {
                return i;
            }
        }
        // Failing here, instead of returning -1, keeps a missing row from becoming a click on the
        // wrong position.
        throw new AssertionError("no " + type + " row");
    }

    @Test
    public void theHeaderAndTimelineShowWhatTheStoreHolds() throws Exception {
        // update returns the generated key for an INSERT, which the following inserts use as the
        // customer and invoice ids.
        long id = backend.update("INSERT INTO customers (orgid, userid, companyname, contactname, contactnumber,"
                + " customeruid, customerstage) VALUES (1, 2, 'Hill View Bakery', 'Joseph', '9812345678', 'HVB-9', 'New')");
        // iswish 0 makes this an invoice that counts toward purchases; the iswish 1 quotation
        // below (50 x 650) is left out of the 6,420 total.
        long invoice = backend.update("INSERT INTO invoices (orgid, userid, customerid, iswish) VALUES (1, 2, ?, 0)", id);
        backend.update("INSERT INTO invoice_items (invoiceid, productid, qty, price, discount, tax) VALUES"
                + " (?, 1, 10, 220, 20, 110), (?, 3, 100, 35, 0, 630)", invoice, invoice);
        long quotation = backend.update("INSERT INTO invoices (orgid, userid, customerid, iswish) VALUES (1, 2, ?, 1)", id);
        backend.update("INSERT INTO invoice_items (invoiceid, productid, qty, price) VALUES (?, 6, 50, 650)", quotation);
        backend.update("INSERT INTO payments (orgid, userid, customerid, amount, modeofpay) VALUES (1, 2, ?, 1000, 'Cash')", id);
        // Visits 9 and 3 days back give a follow-up count of 2, a last follow-up of 3 days, and
        // put the newer one first in the timeline.
        backend.update("INSERT INTO activity (customerid, userid, orgid, activitytype, subject, description, createddate)"
                + " VALUES (?, 2, 1, 'VISIT', 'Visit', 'First call', DATEADD(DAY, -9, LOCALTIMESTAMP)),"
                + " (?, 1, 1, 'VISIT', 'Visit', 'Order taken', DATEADD(DAY, -3, LOCALTIMESTAMP))", id, id);

        CustomerDetails details = open(id);

        assertEquals("Hill View Bakery", text(details.findViewById(R.id.companyName)));
        assertEquals("Joseph", text(details.findViewById(R.id.customerName)));
        assertEquals("HVB-9", text(details.findViewById(R.id.customeruid)));
        assertEquals("New", text(details.findViewById(R.id.custStage)));
        assertEquals("2", text(details.findViewById(R.id.followupCount)));
        assertEquals("3 days", text(details.findViewById(R.id.lastFollowupCount)));
        assertEquals("₹ 6,420", text(details.findViewById(R.id.purchaseAmount))); // 2200 - 20 + 110 + 3500 + 630
        // Outstanding is purchases less payments, 6420 - 1000 = 5420, printed without the
        // thousands separator the purchase amount has.
        assertEquals("₹ 5420", text(details.findViewById(R.id.outstandingAmount)));

        ListView timeline = details.findViewById(R.id.CustomerDetailsList);
        assertEquals(2, timeline.getAdapter().getCount());
        View newest = row(timeline, 0);
        assertEquals("Visit", text(newest.findViewById(R.id.visitListNoofVisit)));
        assertEquals("Order taken", text(newest.findViewById(R.id.visitListVisitDescription)));
        // The name shown is that of user 1, who logged the newer visit, not of the signed-in user
        // 2.
        assertEquals("Anil Kumar", text(newest.findViewById(R.id.visitListName)));
        // Timeline dates print in the local zone as day, short month and two-digit year, so now
        // minus three days gives the expected text.
        assertEquals(new SimpleDateFormat("dd MMM yy").format(new Date(System.currentTimeMillis() - 3 * DAY)),
                text(newest.findViewById(R.id.visitListDate)));
        assertEquals("First call", text(row(timeline, 1).findViewById(R.id.visitListVisitDescription)));
    }

    @Test
    public void theDetailsDialogShowsThePhotosOfAnActivityThatHasThem() throws Exception {
        CustomerDetails details = open(1);
        ListView timeline = details.findViewById(R.id.CustomerDetailsList);

        int payment = rowOf(details, "PAYMENT", "1"); // the seeded part payment, its receipt registered in the gallery
        // The attach icon shows only on rows with photos; the click opens the details dialog, and
        // ShadowDialog returns the latest one shown.
        assertEquals(View.VISIBLE, row(timeline, payment).findViewById(R.id.attach).getVisibility());
        timeline.performItemClick(row(timeline, payment), payment, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("PAYMENT", text(dialog.findViewById(R.id.textView_title)));
        assertEquals("Cash", text(dialog.findViewById(R.id.textView_subject)));
        // startsWith because the dialog's date also carries a time; the seeded payment is 35 days
        // old.
        assertTrue(text(dialog.findViewById(R.id.textView_date)).startsWith(
                new SimpleDateFormat("dd MMM yy").format(new Date(System.currentTimeMillis() - 35 * DAY))));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.recyclerviewLayout).getVisibility());
        // The payment has one receipt image, so the photo list holds one item.
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Without photos both the row's icon and the dialog's photo section stay hidden.
        int created = rowOf(details, "CREATED", "null");
        assertEquals(View.GONE, row(timeline, created).findViewById(R.id.attach).getVisibility());
        timeline.performItemClick(row(timeline, created), created, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Customer created", text(dialog.findViewById(R.id.textView_subject)));
        assertEquals(View.GONE, dialog.findViewById(R.id.recyclerviewLayout).getVisibility());
    }

    @Test
    public void aStageChangeIsSavedAndListed() throws Exception {
        final CustomerDetails details = open(1);
        StandIn.waitFor(() -> details.isfirstLoad == 1); // the spinner's own first selection
        // a dialog opened before the reload: the reload still fills the header, not the dialog
        details.findViewById(R.id.callImage).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The name changes in the backend only after the dialog is gone, so the header can show it
        // only if the stage change reloads the details.
        backend.update("UPDATE customers SET companyname = 'Sri Lakshmi Super Stores' WHERE customerid = 1");

        // Selecting Won by its index in the loaded stage list triggers the save; waiting for
        // isfirstLoad == 1 above lets this selection count as the user's.
        details.spinner.setSelection(Constantss.COUSTOMER_STAGE_ARRAY.indexOf("Won"));
        StandIn.waitFor(() -> "Customer stage changes successfully".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> text(details.findViewById(R.id.companyName)).equals("Sri Lakshmi Super Stores"));

        assertEquals("Won", backend.one("SELECT customerstage FROM customers WHERE customerid = 1").getString("customerstage"));
        assertEquals("Won", text(details.findViewById(R.id.custStage)));
        View newest = row(details.listView, 0);
        assertEquals("Stage changed to Won", text(newest.findViewById(R.id.visitListNoofVisit)));
        // The new activity records both the stage before, Interested, and the one chosen.
        assertEquals("From Interested to Won", text(newest.findViewById(R.id.visitListVisitDescription)));
        details.listView.performItemClick(newest, 0, 0);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.textView_date)).startsWith(
                new SimpleDateFormat("dd MMM yy").format(new Date())));

        // coming back to the screen reloads it and changes no stage
        Object stages = details.spinner.getAdapter();
        // onRestart is called directly; a new adapter instance shows the stages were fetched
        // again, and one STAGE CHANGE row proves the reload's own spinner selection saved nothing.
        details.onRestart();
        StandIn.waitFor(() -> details.spinner.getAdapter() != stages && details.isfirstLoad == 1);
        assertEquals(1, backend.rows("SELECT * FROM activity WHERE customerid = 1 AND activitytype = 'STAGE CHANGE'").length());
    }

    @Test
    public void stockIsSavedAndReadBack() throws Exception {
        final CustomerDetails details = open(1);
        // Tab 4 is Stock; waiting for a second child that has a productName view makes sure stock
        // rows, not timeline rows, are on screen.
        details.tabLayout.getTabAt(4).select();
        StandIn.waitFor(() -> details.listView.getChildCount() > 1
                && details.listView.getChildAt(1).findViewById(R.id.productName) != null);
        String product = text(details.listView.getChildAt(0).findViewById(R.id.productName));
        EditText count = stock(details.listView.getChildAt(0));
        count.requestFocus();
        count.setText("30");
        details.fab.performClick(); // while the count still has the focus
        StandIn.waitFor(() -> "Stock updated successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // The stored count is matched by product name, since the row shows the name and not the
        // id.
        assertEquals("30", backend.one("SELECT s.productstock FROM customer_stock s JOIN products p ON p.productid = s.productid"
                + " WHERE s.customerid = 1 AND p.productname = ?", product).getString("productstock"));
        // After saving, the screen is back on tab 0; selecting Stock again must give a new adapter
        // from a fresh load whose first row reads 30.
        assertEquals(0, details.tabLayout.getSelectedTabPosition());
        final ListAdapter saved = details.listView.getAdapter();
        details.tabLayout.getTabAt(4).select();
        StandIn.waitFor(() -> details.listView.getAdapter() != saved);
        View row = row(details.listView, 0);
        assertEquals(product, text(row.findViewById(R.id.productName)));
        assertEquals("30", text(stock(row)));
    }

    @Test
    public void theTimerStopRecordsTheElapsedTime() throws Exception {
        CustomerDetails details = open(1);
        // Now rounded down to whole seconds, e.g. 12345678 ms becomes 12345000, so a start stored
        // to the second is still not earlier than this.
        long before = System.currentTimeMillis() / 1000 * 1000;
        details.findViewById(R.id.startBtn).performClick();
        // The timer state lives in the "User" preferences: "y" while running with start disabled,
        // "n" after the stop with start enabled again.
        assertEquals("y", prefs.getString("customer_timer_running", null));
        assertFalse(details.findViewById(R.id.startBtn).isEnabled());
        details.findViewById(R.id.stopBtn).performClick();
        StandIn.waitFor(() -> "Elapsed time updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray saved = backend.rows("SELECT customerid, userid, orgid, starttime, stoptime FROM customer_elapsed_time");
        assertEquals(1, saved.length());
        JSONObject visit = saved.getJSONObject(0);
        assertEquals("1", visit.getString("customerid"));
        assertEquals("2", visit.getString("userid"));
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        long start = stored.parse(visit.getString("starttime")).getTime();
        // Only the order is checked: start no earlier than the click, stop no earlier than start.
        assertTrue(start >= before && stored.parse(visit.getString("stoptime")).getTime() >= start);
        assertEquals("n", prefs.getString("customer_timer_running", null));
        assertTrue(details.findViewById(R.id.startBtn).isEnabled());
    }

    @Test
    public void aTimerLeftRunningOnAnotherCustomerIsUploadedStoppedNow() throws Exception {
        // past the limit it is uploaded on open, else when the user moves the timer here; the last stop is older
        for (Class<? extends Activity> screen : Arrays.asList(CustomerDetails.class, CustomerDetails_old.class)) {
            // 2 hours takes the upload on open; 10 minutes takes the path through the start button
            // and its confirm dialog, chosen by the one-hour test below.
            for (long ago : new long[]{2 * 60 * 60 * 1000L, 10 * 60 * 1000L}) {
                // Each round clears saved times and toasts so the waits and assertions see only
                // this round's upload.
                backend.update("DELETE FROM customer_elapsed_time");
                ShadowToast.reset();
                long now = System.currentTimeMillis() / 1000 * 1000;
                // The preferences describe a timer running on customer 2, not yet uploaded, whose
                // last stop was a day ago, while the screen opened is customer 1's.
                prefs.edit().putLong("customer_timer_start_date", now - ago).putLong("customer_timer_stop_date", now - DAY)
                        .putString("customer_timer_running", "y").putString("customer_timer_uploaded", "n")
                        .putString("customer_timer_customer_id", "2").commit();
                Activity details = open(screen, 1);
                if (ago < 60 * 60 * 1000L) {
                    details.findViewById(R.id.startBtn).performClick();
                    // In this branch confirming the dialog is what uploads the running timer.
                    ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
                }
                StandIn.waitFor(() -> "Elapsed time updated successfully".equals(ShadowToast.getTextOfLatestToast()));

                JSONObject visit = backend.one("SELECT customerid, stoptime FROM customer_elapsed_time");
                assertEquals("2", visit.getString("customerid"));
                // The row stays customer 2's and its stop is not before this round's now, so the
                // stop is taken at upload rather than from the stored stop date.
                assertTrue(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(visit.getString("stoptime")).getTime() >= now);
            }
        }
    }

    @Test
    public void theCreateMenuAndTabsOpenTheirScreensWithTheCustomer() throws Exception {
        CustomerDetails details = open(1);
        // Each pair is a create-menu view, text or icon, and the screen it must start; both views
        // of an item lead to the same screen.
        Object[][] items = {
                {R.id.CustomerDetailsTextBuy, productListMultipleselectionWithCategory.class},
                {R.id.CustomerIconsBuy, productListMultipleselectionWithCategory.class},
                {R.id.CustomerDetailsTextFeadback, AddFeadback.class},
                {R.id.CustomerIconsFeadback, AddFeadback.class},
                {R.id.CustomerDetailsTextAppoinment, AddAppoinment.class},
                {R.id.CustomerIconsAppoinment, AddAppoinment.class},
                {R.id.CustomerDetailsTextPuy, AddPayment.class},
                {R.id.CustomerIconsPay, AddPayment.class},
                {R.id.addvisiting, AddVisitActivity.class},
                {R.id.addvisiting_image, AddVisitActivity.class},
                {R.id.CustomerDetailsTextPuyList, PayList.class},
                {R.id.CustomerIconsPayList, PayList.class},
                {R.id.CustomerDetailsTextExpence, AddExpanse_old.class},
                {R.id.CustomerIconsExpence, AddExpanse_old.class},
                {R.id.CustomerDetailsWhishList, AddWish.class},
                {R.id.CustomerIconsWhish, AddWish.class},
        };
        View menu = details.findViewById(R.id.transpertViewCustomer);
        for (Object[] item : items) {
            // The fab must open the menu overlay every time, and each item click must close it
            // before its screen starts.
            details.fab.performClick();
            assertEquals(View.VISIBLE, menu.getVisibility());
            details.findViewById((Integer) item[0]).performClick();
            assertEquals(View.GONE, menu.getVisibility());
            // getNextStartedActivity removes what it returns, so each pass sees only its own start
            // and the final assertNull proves nothing else was started.
            Intent started = shadowOf(details).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            if (item[1] == AddWish.class) {
                assertEquals("", started.getStringExtra("data")); // the customer's product wish, none here
            } else {
                JSONObject customer = new JSONObject(started.getStringExtra("data"));
                assertEquals("1", customer.getString("customerid"));
                assertEquals("Sri Lakshmi Stores", customer.getString("companyname"));
            }
            if (item[1] == AddPayment.class) {
                assertEquals("customerdetails", started.getStringExtra("from"));
                // The outstanding extra is the header's text without its currency prefix.
                assertEquals(text(details.findViewById(R.id.outstandingAmount)), "₹ " + started.getStringExtra("outstandingamount"));
            }
        }

        // Tabs 1, 2, 5 and 6 start other screens, while tabs 0, 3 and 4 show content in place and
        // are tested elsewhere.
        Object[][] tabs = {{1, AddCustomerNew2.class}, {2, PayList.class}, {5, ExpencesList_New.class},
                {6, CustomerGallery.class}};
        for (Object[] tab : tabs) {
            details.tabLayout.getTabAt((Integer) tab[0]).select();
            Intent started = shadowOf(details).getNextStartedActivity();
            assertEquals(((Class<?>) tab[1]).getName(), started.getComponent().getClassName());
            if (tab[1] == AddCustomerNew2.class) {
                assertEquals("customer", started.getStringExtra("from"));
                assertEquals("1", started.getStringExtra("customId"));
                // The profile screen gets the customer as JSON and the id again as a string under
                // "customId".
                assertEquals("Lakshmi Narayan", new JSONObject(started.getStringExtra("data")).getString("contactname"));
            }
        }
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void theProfileTabAndTheStockSaveKeepTheScreenUpWhenTheLoadsFail() throws Exception {
        // With these tables gone the screen's loads and the stock save fail, so this test sees
        // only the error paths.
        backend.update("DROP TABLE activity"); // the details can't be read
        backend.update("DROP TABLE customer_stock"); // nor the stock
        prefs.edit().putString("customer_id", "1").commit();
        // Built without open(), whose adapters would never arrive; the first toast marks the
        // failed details load.
        CustomerDetails details = Robolectric.buildActivity(CustomerDetails.class).setup().get();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        details.tabLayout.getTabAt(1).select();
        assertEquals(AddCustomerNew2.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.tabLayout.getTabAt(4).select();
        // The stock load ends its message with "..!" and the stock save with a trailing space, so
        // each wait identifies its own failure.
        StandIn.waitFor(() -> "Sorry there is a network probleam..!".equals(ShadowToast.getTextOfLatestToast()));
        details.fab.performClick();
        StandIn.waitFor(() -> "Sorry there is a network probleam ".equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the screen must still be open.
        assertFalse(details.isFinishing());
    }

    @Test
    public void theCallDialogCallsTheChosenContact() throws Exception {
        // contactdata holds a JSON array whose first element lists extra contacts; the second has
        // an empty role.
        backend.update("UPDATE customers SET contactdata = '[{\"Contacts\":[{\"contactname\":\"Ramesh\",\"role\":\"Store manager\","
                + "\"contactnumber\":\"9845098450\"},{\"contactname\":\"Gopal\",\"role\":\"\",\"contactnumber\":\"9845011111\"}]}]'"
                + " WHERE customerid = 1");
        final CustomerDetails details = open(1);
        StandIn.waitFor(() -> details.linearLayout.getChildCount() > 0); // the form's answer brings the contacts
        details.findViewById(R.id.callImage).performClick();
        ListView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(3, contacts.getAdapter().getCount()); // the customer's own number, his store manager's and Gopal's
        View row = contacts.getAdapter().getView(2, null, contacts); // Gopal has no role: the line is hidden
        assertEquals(View.GONE, row.findViewById(R.id.visitListVisitDescription).getVisibility());
        row = contacts.getAdapter().getView(1, row, contacts); // the row reused for the store manager shows his
        assertEquals(View.VISIBLE, row.findViewById(R.id.visitListVisitDescription).getVisibility());
        assertEquals("Store manager", text(row.findViewById(R.id.visitListVisitDescription)));

        contacts.performItemClick(null, 1, 0);
        assertNull(shadowOf(details).getNextStartedActivity()); // no call without the permission

        // Once CALL_PHONE is granted the same tap starts ACTION_CALL with a tel: URI; position 0
        // dials the customer's own number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contacts.performItemClick(null, 1, 0);
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845098450", call.getDataString());
        contacts.performItemClick(null, 0, 0);
        assertEquals("tel:9845012345", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAdvancedTabShowsTheCustomFieldsReadOnly() {
        final CustomerDetails details = open(1);
        details.tabLayout.getTabAt(3).select();
        // The advanced fields arrive with the form's answer, so the test waits for views in the
        // layout.
        StandIn.waitFor(() -> details.linearLayout.getChildCount() > 0);

        assertEquals(View.VISIBLE, details.findViewById(R.id.advancedScroll).getVisibility());
        assertEquals(View.GONE, details.listView.getVisibility());
        // Four views: a heading, then an EditText, a Spinner and a CheckBox in that order, each
        // showing its saved value and all disabled.
        assertEquals(4, details.linearLayout.getChildCount());
        assertEquals("Shop details", text(details.linearLayout.getChildAt(0)));
        EditText size = (EditText) details.linearLayout.getChildAt(1);
        assertEquals("450", text(size));
        Spinner day = (Spinner) details.linearLayout.getChildAt(2);
        assertEquals("Wednesday", day.getSelectedItem());
        CheckBox delivery = (CheckBox) details.linearLayout.getChildAt(3);
        assertTrue(delivery.isChecked());
        assertFalse(size.isEnabled() || day.isEnabled() || delivery.isEnabled());
    }

    @Test
    public void theOldScreenOpensFromHomeForTheCustomerLastOpened() throws Exception {
        // Opening the new screen first stores customer 1 in the preferences, which the old screen
        // opened from home then reads.
        open(1);
        CustomerDetails_old details = StandIn.fromHome("Customer details (old)", CustomerDetails_old.class);
        ListView timeline = details.findViewById(R.id.CustomerDetailsList);
        StandIn.waitFor(() -> timeline.getAdapter() != null && details.isfirstLoad == 1);
        assertEquals("Sri Lakshmi Stores", text(details.findViewById(R.id.companyName)));
        assertEquals("Interested", text(details.findViewById(R.id.custStage)));
        // The old timeline has one row per activity of the customer, counted straight from the
        // table.
        assertEquals(backend.rows("SELECT activityid FROM activity WHERE customerid = 1").length(),
                timeline.getAdapter().getCount());

        Object stages = details.spinner.getAdapter();
        // As with the new screen, reloading through onRestart must record no stage change.
        details.onRestart();
        StandIn.waitFor(() -> details.spinner.getAdapter() != stages && details.isfirstLoad == 1);
        assertEquals(0, backend.rows("SELECT * FROM activity WHERE customerid = 1 AND activitytype = 'STAGE CHANGE'").length());
    }
}
