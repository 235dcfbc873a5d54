/*
 * Drives the payment screens under Robolectric against the StandIn backend: setUp starts it and
 * signs in, then each test opens a screen by intent or from home, acts on its views, waits with
 * StandIn.waitFor for asynchronous work and checks both the UI and rows queried from
 * StandIn.backend. outstandingShown reads the outstanding list back into a map from company name
 * to its three shown amounts, so a test can compare the outstanding before and after a save. The
 * other helpers build AddPayment from a customer's details or from the customer list, open PayList
 * as a customer's tab does, and compute the expected payment ids for a TimeSetter period. The
 * current customer travels between screens in the "User" preferences under customer_id, so
 * setCustomer runs before any screen that reads it.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add and edit a payment with receipts, the payment list by period, the outstanding list. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /** A 1x1 PNG, as a picked receipt photo. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Runs before every test, so each one starts from a freshly started backend with a signed-in
     * user.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.signIn();
    }

    @Test
    public void aPaymentWithAReceiptIsSavedLowersTheOutstandingAndRegistersTheReceipt() throws Exception {
        // The outstanding amount is read from the list screen as shown, not from the database, so
        // the final check compares like with like.
        BigDecimal before = new BigDecimal(outstandingShown().get("Sri Lakshmi Stores")[0]);
        // Counts the payment gallery rows now; the upload is asynchronous, and one new row marks
        // that it has finished.
        int galleries = count("SELECT * FROM gallery WHERE activitytype = 'payment'");
        setCustomer("1");
        // Opens AddPayment the way customer details does: the customer row as JSON in "data", the
        // source screen in "from" and the current outstanding as plain text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayment.class)
                .putExtra("data", StandIn.backend.one("SELECT * FROM customers WHERE customerid = 1").toString())
                .putExtra("from", "customerdetails").putExtra("outstandingamount", before.toPlainString());
        AddPayment pay = Robolectric.buildActivity(AddPayment.class, intent).setup().get();
        assertEquals("Sri Lakshmi Stores", ((TextView) pay.findViewById(R.id.companyName)).getText().toString());

        // attach a receipt from the gallery, as the picker hands it back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opening the attach dialog and choosing gallery starts the picker for a result; the
        // permissions granted above let that path go ahead.
        pay.findViewById(R.id.attachLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        File receipt = new File(pay.getFilesDir(), "receipt.png");
        Files.write(receipt.toPath(), PNG);
        // Takes the picker intent the activity started and answers it with a file URI, as a real
        // gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        assertEquals("1 files selected", ((TextView) pay.findViewById(R.id.fileCount)).getText().toString());

        ((EditText) pay.findViewById(R.id.amount)).setText("500");
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(3);
        // Without this idle the spinner's selection listener has not fired yet, and the saved mode
        // of payment would stay at its default.
        shadowOf(Looper.getMainLooper()).idle(); // the spinner reports the pick when it lays it out
        ((EditText) pay.findViewById(R.id.comments)).setText("Cash & cheque #2");
        pay.findViewById(R.id.button_Register).performClick();
        // Waits until exactly one more payment gallery row exists, which happens only after the
        // receipt upload completes.
        StandIn.waitFor(() -> count("SELECT * FROM gallery WHERE activitytype = 'payment'") == galleries + 1);

        // The description contains an ampersand and a hash, so this lookup also shows that the
        // text is stored unaltered.
        JSONObject saved = StandIn.backend.one("SELECT * FROM payments WHERE description = 'Cash & cheque #2'");
        assertEquals("1", saved.getString("customerid"));
        assertEquals("2", saved.getString("userid"));
        assertEquals("500", saved.getString("amount"));
        // Spinner position 3, chosen above, is saved as "Cheque".
        assertEquals("Cheque", saved.getString("modeofpay"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getString("paymentdate"));
        String id = saved.getString("paymentid");
        // Exactly one PAYMENT activity must reference the new payment id for this customer; a
        // duplicate would make the count 2.
        assertEquals(1, count("SELECT * FROM activity WHERE activitytype = 'PAYMENT' AND refid = ? AND customerid = 1", id));
        // After saving, the screen goes back to the customer's details.
        assertEquals(CustomerDetails.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // the receipt is registered against the payment and served at the gallery's URL
        JSONObject gallery = StandIn.backend.one("SELECT * FROM gallery WHERE activitytype = 'payment' ORDER BY galleryid DESC");
        assertEquals(id, gallery.getString("activityid"));
        assertEquals("1", gallery.getString("customerid"));
        String name = new JSONArray(gallery.getString("galleryjson")).getJSONObject(0).getJSONArray("Image")
                .getJSONObject(0).getString("mainurl");
        // The file name is "payment__", the payment id and "__0" for the first attached file; for
        // payment id 7 it would be "payment__7__0".
        assertEquals("payment__" + id + "__0", name);
        // Fetches the file from the URL built from the storage constants and the expense folder;
        // its bytes must equal the PNG written as the receipt.
        try (InputStream in = new URL(Constantss.FIREBASE_URL_BASE1 + Constantss.FIREBASE_EXPENSE_FOLDER + name
                + Constantss.FIREBASE_URL_BASE2).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        StandIn.waitFor(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // A thumbnail path for the same name must also appear in the files table.
        StandIn.waitFor(() -> count("SELECT path FROM files WHERE path = ?", Constantss.FIRE_BASE_PATH_THUMB + name) == 1);

        // A 500 payment lowers the shown outstanding by exactly 500; for example 1200 becomes 700.
        assertEquals(before.subtract(new BigDecimal(500)), new BigDecimal(outstandingShown().get("Sri Lakshmi Stores")[0]));
    }

    @Test
    public void aCustomersPaymentListOpensAPaymentToEdit() throws Exception {
        setCustomer("2");
        // Adds a 400 Net-Banking payment dated two days ago; the returned value is used as its
        // payment id.
        long id = StandIn.backend.update("INSERT INTO payments (orgid, userid, customerid, amount, modeofpay, description,"
                + " paymentdate) VALUES (1, 1, 2, 400, 'Net-Banking', 'NEFT #5521 & UTR', DATEADD(DAY, -2, CURRENT_DATE))");
        PayList list = payList("2");
        assertEquals(new HashSet<>(Arrays.asList("2000", "400")), amounts(list));

        // The order of the two rows is not fixed, so the click goes to whichever position holds
        // the 400 payment.
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(list.arrylist.get(0).getString("amount").equals("400") ? 0 : 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        AddPayment pay = Robolectric.buildActivity(AddPayment.class, next).setup().get();
        // Opened from the list, AddPayment works in edit mode and shows "Update Payment" in its
        // title.
        assertTrue(pay.getSupportActionBar().getTitle().toString().contains("Update Payment"));
        EditText amount = pay.findViewById(R.id.amount);
        assertEquals("400", amount.getText().toString());
        // "Net-Banking" appears in the spinner at position 2.
        assertEquals(2, ((Spinner) pay.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("NEFT #5521 & UTR", ((EditText) pay.findViewById(R.id.comments)).getText().toString());
        String date = StandIn.backend.one("SELECT paymentdate FROM payments WHERE paymentid = ?", id).getString("paymentdate");
        // The stored date is yyyy-MM-dd and the field shows dd-MM-yyyy, so the stored value is
        // reformatted before comparing.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)),
                ((EditText) pay.findViewById(R.id.DatePicker)).getText().toString());

        amount.setText("450");
        pay.findViewById(R.id.button_Register).performClick();
        StandIn.waitFor(pay::isFinishing);
        assertEquals("Payment updated successfully", ShadowToast.getTextOfLatestToast());
        JSONObject saved = StandIn.backend.one("SELECT * FROM payments WHERE paymentid = ?", id);
        assertEquals("450", saved.getString("amount"));
        assertEquals("NEFT #5521 & UTR", saved.getString("description"));
        // Editing only the amount leaves the description and the payment date unchanged.
        assertEquals(date, saved.getString("paymentdate"));
        // Reopening the list shows the edited amount in place of 400 and no extra row.
        assertEquals(new HashSet<>(Arrays.asList("2000", "450")), amounts(payList("2")));
    }

    @Test
    public void thePaymentListHoldsExactlyThePaymentsOfThePeriod() throws Exception {
        // one more payment, on the first of this month
        TimeSetter month = new TimeSetter();
        // setDate fills startDate for the current month, so the new payment falls inside this
        // month's range.
        month.setDate("ThisMonth");
        StandIn.backend.update("INSERT INTO payments (orgid, userid, customerid, amount, modeofpay, paymentdate)"
                + " VALUES (1, 1, 3, 750, 'Cash', ?)", month.startDate);

        // The list opens on today's period; paymentsIn computes the expected ids independently
        // from the database.
        PaymentListAll list = StandIn.fromHome("Payments", PaymentListAll.class);
        ListView view = list.findViewById(R.id.listview);
        StandIn.waitFor(() -> view.getAdapter() != null);
        assertEquals(paymentsIn("Today"), shownIds(list));

        // The current adapter is kept so the wait below can tell when the reload after choosing
        // this month has replaced it.
        Object today = view.getAdapter();
        list.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thismonth_layout).performClick();
        StandIn.waitFor(() -> view.getAdapter() != today);
        assertEquals(paymentsIn("ThisMonth"), shownIds(list));
        // The adapter shows every fetched row, no more and no fewer.
        assertEquals(list.arrylist.size(), view.getAdapter().getCount());

        // a row opens its customer
        JSONObject first = list.arrylist.get(0);
        shadowOf(view).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetails.class.getName(), next.getComponent().getClassName());
        // Tapping a row stores that payment's customer id under customer_id before it opens the
        // customer's details.
        assertEquals(first.getString("customerid"), list.getSharedPreferences("User", Context.MODE_PRIVATE).getString("customer_id", null));
        // Each row's amount label is the rupee sign followed by " : " and the amount.
        assertEquals("\u20b9 : " + first.getString("amount"),
                ((TextView) view.getAdapter().getView(0, null, view).findViewById(R.id.payAmount)).getText().toString());
    }

    @Test
    public void theListsCloseTheirProgressDialogWhenTheRequestFails() throws Exception {
        // With the payments table dropped, the requests of both screens fail; StandIn.failed(1)
        // runs after each screen so each failure is checked on its own.
        StandIn.backend.update("DROP TABLE payments");
        StandIn.fromHome("Payments", PaymentListAll.class);
        StandIn.failed(1);
        StandIn.fromHome("Outstanding", OutstandingListAll.class);
        StandIn.failed(1);
    }

    @Test
    public void oneTapOnACallIconOpensTheContactsAndACallAsksForThePermission() {
        // today's payment is Kaveri Agencies'; the outstanding list's first row is Sri Lakshmi Stores, with an extra contact
        callAsksThenCalls(StandIn.fromHome("Payments", PaymentListAll.class), 0, "9741234567");
        // This company has an extra contact, so index 1 selects a different number than the first
        // entry.
        callAsksThenCalls(StandIn.fromHome("Outstanding", OutstandingListAll.class), 1, "9845098450");
    }

    @Test
    public void theOutstandingListsInvoiceTotalsLessPayments() throws Exception {
        // The expected values are recomputed from the raw tables: purchased per company from
        // invoice lines, paid per company from payments.
        Map<String, BigDecimal> purchased = new HashMap<>();
        Map<String, BigDecimal> paid = new HashMap<>();
        // Only invoices with iswish = 0 count; quotations saved with iswish = 1 do not add to the
        // outstanding amount.
        JSONArray lines = StandIn.backend.rows("SELECT c.companyname, ii.qty, ii.price, ii.discount, ii.tax FROM invoices i"
                + " JOIN invoice_items ii ON ii.invoiceid = i.invoiceid JOIN customers c ON c.customerid = i.customerid"
                + " WHERE i.iswish = 0 AND c.orgid = 1");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            // A line adds qty × price − discount + tax; qty 2, price 220, discount 0 and tax 22
            // add 462 to that company.
            purchased.merge(l.getString("companyname"), new BigDecimal(l.getString("qty")).multiply(new BigDecimal(l.getString("price")))
                    .subtract(new BigDecimal(l.getString("discount"))).add(new BigDecimal(l.getString("tax"))), BigDecimal::add);
        }
        JSONArray payments = StandIn.backend.rows("SELECT c.companyname, p.amount FROM payments p"
                + " JOIN customers c ON c.customerid = p.customerid WHERE c.orgid = 1");
        for (int i = 0; i < payments.length(); i++) {
            paid.merge(payments.getJSONObject(i).getString("companyname"),
                    new BigDecimal(payments.getJSONObject(i).getString("amount")), BigDecimal::add);
        }
        // The union includes companies that only have payments and companies that only have
        // invoices, since the list must show both.
        Set<String> customers = new HashSet<>(purchased.keySet());
        customers.addAll(paid.keySet());

        Map<String, String[]> shown = outstandingShown();
        assertEquals(customers, shown.keySet());
        for (String c : customers) {
            BigDecimal p = purchased.getOrDefault(c, BigDecimal.ZERO), q = paid.getOrDefault(c, BigDecimal.ZERO);
            String[] row = shown.get(c);
            // compareTo ignores scale, so "500" and "500.00" match; the company name is the
            // failure message and identifies the row.
            assertEquals(c, p.subtract(q).compareTo(new BigDecimal(row[0])), 0);
            assertEquals(c, p.compareTo(new BigDecimal(row[1])), 0);
            assertEquals(c, q.compareTo(new BigDecimal(row[2])), 0);
        }
    }

    @Test
    public void aPaymentForSeveralCustomersFromTheCustomerList() throws Exception {
        // Counts every payment first, because each saved customer adds one row.
        int before = count("SELECT * FROM payments");
        AddPayment pay = fromCustomerList("1", "2");
        // Started from the customer list, the screen hides the image preview.
        assertEquals(View.GONE, pay.findViewById(R.id.imagePreview).getVisibility());
        ((EditText) pay.findViewById(R.id.amount)).setText("300");
        pay.findViewById(R.id.button_Register).performClick();
        StandIn.waitFor(pay::isFinishing);
        assertEquals("Payment added successfully", ShadowToast.getTextOfLatestToast());
        // Two selected customers produce two payment rows, each with its own PAYMENT activity.
        assertEquals(before + 2, count("SELECT * FROM payments"));
        for (String customer : new String[]{"1", "2"}) {
            JSONObject saved = StandIn.backend.one("SELECT * FROM payments WHERE customerid = ? AND amount = 300", customer);
            assertEquals("Cash", saved.getString("modeofpay"));
            assertEquals(1, count("SELECT * FROM activity WHERE activitytype = 'PAYMENT' AND refid = ?", saved.getString("paymentid")));
        }

        // a full payment settles each customer's outstanding amount
        AddPayment full = fromCustomerList("4");
        // Ticking full payment fills the amount field; here it reads "0", and afterwards the
        // outstanding list shows 0 for that customer.
        full.findViewById(R.id.checkboxFullPay).performClick();
        assertEquals("0", ((EditText) full.findViewById(R.id.amount)).getText().toString());
        full.findViewById(R.id.button_Register).performClick();
        StandIn.waitFor(full::isFinishing);
        assertEquals("0", outstandingShown().get("Kaveri Agencies")[0]);

        // with none selected nothing is sent
        int toasts = ShadowToast.shownToastCount();
        // An empty id list means no customer is selected.
        AddPayment none = fromCustomerList();
        ((EditText) none.findViewById(R.id.amount)).setText("300");
        none.findViewById(R.id.button_Register).performClick();
        // Nothing signals that no request went out, so the test waits a fixed second and then
        // checks that nothing changed.
        long end = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(none.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Three payments were added, two from the first save and one from the full payment; the
        // empty selection added none.
        assertEquals(before + 3, count("SELECT * FROM payments"));
    }

    // ---------------------------------------------------------------- helpers

    private static void setCustomer(String id) {
        // commit writes synchronously, so a screen built right after this reads the new id.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", id).commit();
    }

    /**
     * Counts result rows and wraps checked exceptions so the helper can be used inside waitFor
     * lambdas.
     */
    private static int count(String sql, Object... args) {
        try {
            return StandIn.backend.rows(sql, args).length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The outstanding list as shown: company name to {outstanding, purchased, paid}. */
    private static Map<String, String[]> outstandingShown() {
        // Each call opens a new outstanding screen from home and waits for its adapter, so the
        // values it reads are current.
        Activity list = StandIn.fromHome("Outstanding", OutstandingListAll.class);
        ListView view = list.findViewById(R.id.listview);
        StandIn.waitFor(() -> view.getAdapter() != null);
        Map<String, String[]> shown = new HashMap<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            // The label prefixes are stripped, leaving plain numbers in the order outstanding,
            // purchased, paid.
            shown.put(text(row, R.id.visitListNoofVisit), new String[]{text(row, R.id.payAmount).replace("Outstanding \u20b9 : ", ""),
                    text(row, R.id.purchaseT).replace("Purchased for \u20b9 : ", ""),
                    text(row, R.id.outstandingLabel).replace("Paid \u20b9 : ", "")});
        }
        return shown;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first row's call icon once, then a contact: without the permission the screen asks, and calls once granted. */
    private static void callAsksThenCalls(Activity screen, int contact, String number) {
        // Denying CALL_PHONE first makes the call path ask for the permission before it dials.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        ListView view = screen.findViewById(R.id.listview);
        StandIn.waitFor(() -> view.getAdapter() != null);
        // Only the first row's call icon is tapped, and the chosen contact is then clicked in the
        // dialog that opens.
        view.getAdapter().getView(0, null, view).findViewById(R.id.call).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, contact, 0);
        // StandIn.askedThenCalls is given the number the chosen contact should dial.
        StandIn.askedThenCalls(screen, number);
    }

    /** A customer's payment list, opened as the details' Payment tab opens it. */
    private static PayList payList(String customer) throws Exception {
        // The customer row, as JSON in "data", is all PayList receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayList.class).putExtra("data",
                StandIn.backend.one("SELECT * FROM customers WHERE customerid = ?", customer).toString());
        PayList list = Robolectric.buildActivity(PayList.class, intent).setup().get();
        StandIn.waitFor(() -> ((ListView) list.findViewById(R.id.listview)).getAdapter() != null);
        return list;
    }

    private static Set<String> amounts(PayList list) {
        Set<String> shown = new HashSet<>();
        ListView view = list.findViewById(R.id.listview);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // The "₹ : " prefix is stripped, so amounts compare as plain numbers such as "400".
            shown.add(text(view.getAdapter().getView(i, null, view), R.id.payAmount).replace("\u20b9 : ", ""));
        }
        return shown;
    }

    private static AddPayment fromCustomerList(String... ids) {
        // The customer list passes its selected ids as a string list under "data", with "from" set
        // to "customerlist".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayment.class).putExtra("from", "customerlist")
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(ids)));
        return Robolectric.buildActivity(AddPayment.class, intent).setup().get();
    }

    /** The ids of the stored payments dated within TimeSetter's range for the period. */
    private static Set<String> paymentsIn(String period) {
        // Uses the same TimeSetter range as the screen, so expected and shown agree on where a
        // period begins and ends.
        TimeSetter range = new TimeSetter();
        range.setDate(period);
        Set<String> ids = new HashSet<>();
        try {
            JSONArray all = StandIn.backend.rows("SELECT paymentid, paymentdate FROM payments");
            for (int i = 0; i < all.length(); i++) {
                String date = all.getJSONObject(i).getString("paymentdate");
                // Dates in yyyy-MM-dd sort lexically in calendar order; the range includes
                // startDate and excludes enddate.
                if (date.compareTo(range.startDate) >= 0 && date.compareTo(range.enddate) < 0) {
                    ids.add(all.getJSONObject(i).getString("paymentid"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ids;
    }

    private static Set<String> shownIds(PaymentListAll list) {
        Set<String> ids = new HashSet<>();
        for (JSONObject row : list.arrylist) {
            // The list rows carry the payment id under "id".
            ids.add(row.optString("id"));
        }
        return ids;
    }
}
