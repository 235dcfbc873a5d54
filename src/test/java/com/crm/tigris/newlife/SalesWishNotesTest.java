/*
 * Robolectric tests that open the sales, wish-list and notes screens through the home list and
 * check what their lists and dialogs show against rows the StandIn backend holds. Before each test
 * the backend's seed is reset and the sales user is signed in. Answers arrive on other threads, so
 * each test waits with StandIn.waitFor before reading an adapter. row scrolls a position into view
 * before reading it, and scrollToTheEnd drives a screen's own scroll listener to load the next
 * page. Some tests change tables first (extra invoices, a product without tax, a dropped table) to
 * reach the paging, null and failure cases.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales list, the wish list, the notes list and adding a note, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SalesWishNotesTest {

    /**
     * Runs before every test, so inserts and drops made by one test never reach the next: start
     * reloads the seed each time.
     */
    @Before
    public void setUp() throws Exception {
        // Also points the serverip and imageUrl properties at the backend's port, which the
        // screens' requests use.
        StandIn.start();
        // Writes userid 2 and orgid 1 into the "User" preferences, the ids that the saved note's
        // userid and the lists' requests carry.
        StandIn.signIn();
    }

    /** The row the list shows at a flat position, scrolled into view and laid out. */
    private static View row(ListView list, int position) {
        // setSelection moves the list so that the position is on screen. Idling the main looper
        // for 100 ms lets the layout pass run.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A ListView keeps children only for visible rows, so the flat position is offset by the
        // first visible one. For example, position 4 with first visible 2 gives child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        // Assumes the view holds a TextView with that id. Otherwise the cast or findViewById fails
        // the test with an exception.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theSalesListShowsTheStoredInvoicesWithTotalsAndTheDetailDialogMatches() {
        // fromHome taps the "Sales" entry of a fresh home screen, checks that the started intent
        // names this class, and builds that intent into a running activity.
        PurchaseListActivityMultiple sales = StandIn.fromHome("Sales", PurchaseListActivityMultiple.class);
        ExpandableListView list = sales.productList;
        // The adapter is set only once the invoice answer has been handled on the main looper,
        // which waitFor keeps idling.
        StandIn.waitFor(() -> list.getExpandableListAdapter() != null);

        // newest first: invoices 3, 2 and 1; a total is the sum of its lines' qty * price - discount + tax
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // With no group expanded, flat position 1 is the second invoice, number 2.
        View group = row(list, 1);
        assertEquals("Mohan Das", text(group, R.id.textView4));
        assertEquals("Green Leaf Traders", text(group, R.id.customer_name));
        assertEquals("Ravi Shankar", text(group, R.id.amount));
        assertEquals("Grand total : \u20b92495.0", text(group, R.id.price));
        assertEquals("Grand total : \u20b97208.0", text(row(list, 0), R.id.price));
        assertEquals("Grand total : \u20b93136.0", text(row(list, 2), R.id.price));

        // tapping the invoice shows its lines; a line opens the detail dialog: 5 x 180, discount 50, tax 5 % (45)
        list.performItemClick(group, 1, 0);
        // Expanding the group at position 1 puts its lines right after it, so position 2 is
        // invoice 2's first line.
        View line = row(list, 2);
        assertEquals("Sunflower Oil 1L", text(line, R.id.customer_name));
        assertEquals("Qty. :5", text(line, R.id.qty));
        line.findViewById(R.id.purchaselistLayout).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Sunflower Oil 1L", text(details.getWindow().getDecorView(), R.id.companyName));
        assertEquals("\u20b9180.0", text(details.getWindow().getDecorView(), R.id.textView_total_amount));
        assertEquals("5", text(details.getWindow().getDecorView(), R.id.textView_quantity));
        assertEquals("50", text(details.getWindow().getDecorView(), R.id.textView_discount));
        assertEquals("5.0%", text(details.getWindow().getDecorView(), R.id.textView_tax));
        // 5 x 180 = 900, less the discount 50 = 850, plus 5 % tax on the 900 before discount (45)
        // gives 895.
        assertEquals("\u20b9895", text(details.getWindow().getDecorView(), R.id.textView_total));
        details.dismiss();

        // the call dialog lists the customer and his extra contact; a tap calls the contact
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted first, so the tap calls at once with no request. Three
        // invoices plus the expanded lines make position 4 reach past the second group.
        row(list, 4).findViewById(R.id.callbtn).performClick();
        ListView contacts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, contacts.getAdapter().getCount());
        // Index 1 is the second contact, the customer's extra one, whose number the call intent
        // carries.
        contacts.performItemClick(null, 1, 0);
        Intent call = shadowOf(sales).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845098450", call.getDataString());

        // tapping the customer opens him
        row(list, 0).findViewById(R.id.ProductListImage).performClick();
        // Flat position 0 is still the newest invoice's group. Its image opens CustomerDetails and
        // stores that invoice's customer id, 4, under "customer_id".
        assertEquals(CustomerDetails.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", sales.getSharedPreferences("User", Context.MODE_PRIVATE).getString("customer_id", null));
    }

    /**
     * Checks paging: pages of ten, each fetched when the list settles with its last row showing,
     * until an empty page sets the screen's f to 1.
     */
    @Test
    public void theListsLoadPageByPageUntilTheStandInHasNoMore() throws Exception {
        // eleven more invoices than the seed's three: two pages of ten, then an empty one
        StandIn.backend.update("INSERT INTO invoices (orgid, userid, customerid, iswish, createddate)"
                + " SELECT 1, 2, 3, 0, DATEADD(DAY, -100, LOCALTIMESTAMP) FROM SYSTEM_RANGE(1, 11)");
        // The eleven new invoices are dated 100 days back, so newest first they sort after the
        // three seeded ones. Their items are picked by invoiceid >= 100, the range the new rows
        // get.
        StandIn.backend.update("INSERT INTO invoice_items (invoiceid, productid, qty, price)"
                + " SELECT invoiceid, 3, 1, 35 FROM invoices WHERE invoiceid >= 100");
        PurchaseListActivityMultiple sales = StandIn.fromHome("Sales", PurchaseListActivityMultiple.class);
        ExpandableListView list = sales.productList;
        StandIn.waitFor(() -> list.getExpandableListAdapter() != null);
        // 3 seeded + 11 new = 14 invoices, so the first page holds 10.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());

        scrollToTheEnd(list);
        // The second page brings the remaining 4, appended to make 14.
        StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 14);
        scrollToTheEnd(list);
        // The third fetch returns no rows, which leaves the count at 14 and sets f to 1.
        StandIn.waitFor(() -> sales.f == 1);
        assertEquals(14, list.getExpandableListAdapter().getGroupCount());
        // No waitFor follows, so once f is 1 the toast must already be showing after this scroll.
        scrollToTheEnd(list);
        assertEquals("No more Invoice found", ShadowToast.getTextOfLatestToast());

        // the notes list likewise: the two seeded notes, then an empty page
        CustomerFeedBackActivity notes = StandIn.fromHome("Notes", CustomerFeedBackActivity.class);
        // The two seeded notes fit in one page, so the next fetch is the empty one.
        StandIn.waitFor(() -> notes.lv.getAdapter() != null);
        scrollToTheEnd(notes.lv);
        StandIn.waitFor(() -> notes.f == 1);
        assertEquals(2, notes.lv.getAdapter().getCount());
        scrollToTheEnd(notes.lv);
        assertEquals("No more Comment found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSalesListClosesItsProgressDialogWhenTheRequestFails() throws Exception {
        // Without the table the server's answer is an error, so the screen's only request fails.
        StandIn.backend.update("DROP TABLE invoices");
        StandIn.fromHome("Sales", PurchaseListActivityMultiple.class);
        // Waits for exactly one error toast, then checks that the progress dialog no longer shows.
        StandIn.failed(1);
    }

    @Test
    public void aSalesCallWithoutThePermissionAsksForItAndCallsOnceGranted() {
        PurchaseListActivityMultiple sales = StandIn.fromHome("Sales", PurchaseListActivityMultiple.class);
        ExpandableListView list = sales.productList;
        StandIn.waitFor(() -> list.getExpandableListAdapter() != null);
        // No CALL_PHONE grant in this test. Row 0 is the newest invoice's group, and item 0 of its
        // dialog is the customer himself.
        row(list, 0).findViewById(R.id.callbtn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Checks the permission request, grants it, then feeds the result back and expects a call
        // to that number.
        StandIn.askedThenCalls(sales, "9741234567");
    }

    @Test
    public void aSalesLineWhoseProductHasNoTaxOpensItsDetails() throws Exception {
        // backend.update returns the new row's key here, which the next inserts take as
        // parameters.
        long product = StandIn.backend.update("INSERT INTO products (orgid, productname, category, price, tax)"
                + " VALUES (1, 'Jaggery 1kg', 'Grocery', 60, NULL)");
        long invoice = StandIn.backend.update("INSERT INTO invoices (orgid, userid, customerid, iswish) VALUES (1, 2, 2, 0)");
        StandIn.backend.update("INSERT INTO invoice_items (invoiceid, productid, qty, price) VALUES (?, ?, 2, 60)", invoice, product);
        PurchaseListActivityMultiple sales = StandIn.fromHome("Sales", PurchaseListActivityMultiple.class);
        ExpandableListView list = sales.productList;
        StandIn.waitFor(() -> list.getExpandableListAdapter() != null);
        // The new invoice shows at row 0, ahead of the seeded ones. Expanding it puts its only
        // line at row 1.
        list.performItemClick(row(list, 0), 0, 0);
        row(list, 1).findViewById(R.id.purchaselistLayout).performClick();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Jaggery 1kg", text(details, R.id.companyName));
        assertEquals("2", text(details, R.id.textView_quantity));
        // A NULL tax shows as 0.0 % rather than failing the dialog.
        assertEquals("0.0%", text(details, R.id.textView_tax));
    }

    /** The list comes to rest with its last row in view, as after a fling. */
    private static void scrollToTheEnd(AbsListView list) {
        // AbsListView offers no getter for its scroll listener, so the private field is read by
        // reflection. It is the listener the screen installed.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Reports first visible 0 with visible count equal to total count, so the last row counts
        // as shown whatever was laid out.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        // The idle state follows onScroll, as after a fling, so both calls reach the listener in
        // the order a real scroll makes.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theWishListShowsAStoredQuotation() {
        WishListMultiple wish = StandIn.fromHome("Wish list", WishListMultiple.class);
        ExpandableListView list = wish.wishList;
        StandIn.waitFor(() -> list.getExpandableListAdapter() != null);

        // The seed holds one quotation.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View group = row(list, 0);
        assertEquals("Sri Lakshmi Stores", text(group, R.id.customer_name));
        assertEquals("Grand total : \u20b91386.0", text(group, R.id.price));
        list.performItemClick(group, 0, 0);
        // Expanding group 0 shows its line at flat position 1.
        assertEquals("Coconut Oil 1L", text(row(list, 1), R.id.customer_name));
        assertEquals("Qty. :6", text(row(list, 1), R.id.qty));

        // opened from a "wish" notification, back goes home
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), WishListMultiple.class).putExtra("from", "FCM");
        // The "from" extra set to "FCM" is what changes the back behaviour. setup runs create
        // through resume.
        WishListMultiple fromNotification = Robolectric.buildActivity(WishListMultiple.class, notification).setup().get();
        fromNotification.onBackPressed();
        // Back starts the home screen instead of only closing the list.
        assertEquals(Salespad_navigation.class.getName(),
                shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
    }

    /** The add-note screen as the customer details' create menu opens it, with the customer as "data". */
    private AddFeadback addNoteFor(int customerid) throws Exception {
        // The customer row is read as a JSON object and passed on as a string, the shape the
        // create menu hands over under "data".
        JSONObject customer = StandIn.backend.one("SELECT customerid, companyname, contactname, contactnumber"
                + " FROM customers WHERE customerid = ?", customerid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFeadback.class)
                .putExtra("from", "customerdetails").putExtra("data", customer.toString());
        return Robolectric.buildActivity(AddFeadback.class, intent).setup().get();
    }

    @Test
    public void aNoteAddedFromTheCustomerShowsInTheNotesListAndTheTimeline() throws Exception {
        AddFeadback add = addNoteFor(1);
        // The screen shows the company name taken from "data".
        assertEquals("Sri Lakshmi Stores", text(add.getWindow().getDecorView(), R.id.companyName));
        ((Spinner) add.findViewById(R.id.noteTypeSpinner)).setSelection(1);
        ((EditText) add.findViewById(R.id.subject)).setText("Late delivery");
        ((EditText) add.findViewById(R.id.comments)).setText("Two cartons of soap came a week late");
        // Save needs a subject and comments. The spinner's item 1 is stored as "Complaint".
        add.findViewById(R.id.save).performClick();
        // The screen finishes only after the save's answer arrives, so waitFor keeps the looper
        // running until then.
        StandIn.waitFor(add::isFinishing);
        assertEquals(CustomerDetails.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        JSONObject note = StandIn.backend.one("SELECT * FROM notes WHERE subject = 'Late delivery'");
        assertEquals("1", note.getString("customerid"));
        // userid 2 is the user StandIn.signIn stored, not one chosen on the screen.
        assertEquals("2", note.getString("userid"));
        assertEquals("Complaint", note.getString("typeoffeedback"));
        // Saving also writes a FEEDBACK row to the activity timeline, tied to the note by refid =
        // noteid. Exactly one such row must exist.
        JSONArray timeline = StandIn.backend.rows("SELECT customerid, subject, description FROM activity"
                + " WHERE activitytype = 'FEEDBACK' AND refid = ?", note.getString("noteid"));
        assertEquals(1, timeline.length());
        assertEquals("1", timeline.getJSONObject(0).getString("customerid"));
        assertEquals("Late delivery", timeline.getJSONObject(0).getString("subject"));
        assertEquals("Two cartons of soap came a week late", timeline.getJSONObject(0).getString("description"));

        // the notes list shows it first, above the two seeded notes
        CustomerFeedBackActivity notes = StandIn.fromHome("Notes", CustomerFeedBackActivity.class);
        StandIn.waitFor(() -> notes.lv.getAdapter() != null);
        // Two seeded notes plus the new one, which sorts first.
        assertEquals(3, notes.lv.getAdapter().getCount());
        View first = row(notes.lv, 0);
        // Ids and contents differ here: CustomerFeadbackListFeedback holds the company, subject
        // holds the comments and descrption holds the user's name.
        assertEquals("Sri Lakshmi Stores", text(first, R.id.CustomerFeadbackListFeedback));
        assertEquals("Late delivery", text(first, R.id.CustomerFeadbackListSubject));
        assertEquals("Two cartons of soap came a week late", text(first, R.id.subject));
        assertEquals("Ravi Shankar", text(first, R.id.descrption));

        // its details dialog, and the call dialog with the customer's contacts
        notes.lv.performItemClick(first, 0, 0);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The type chosen on the spinner shows in textView_description. The contact is customer
        // 1's number.
        assertEquals("Complaint", text(details, R.id.textView_description));
        assertEquals("Late delivery", text(details, R.id.textView_title));
        assertEquals("9845012345", text(details, R.id.textView_contact));
        // Tapping the note stores its customer under "customer_id", as the sales list does for its
        // customer.
        assertEquals("1", notes.getSharedPreferences("User", Context.MODE_PRIVATE).getString("customer_id", null));
        first.findViewById(R.id.call).performClick();
        // The call button lists the customer and his extra contact, as in the sales list.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void anEmptyNoteIsRefusedAndBackReturnsToTheCustomer() throws Exception {
        AddFeadback add = addNoteFor(1);
        ((EditText) add.findViewById(R.id.subject)).setText("Visit");
        // The comments field is left empty, so the save is refused before any request is made.
        add.findViewById(R.id.save).performClick();
        assertEquals("Please enter a subject and comments", ShadowToast.getTextOfLatestToast());
        // No note was written for customer 1, and the screen stays open.
        assertEquals(0, StandIn.backend.rows("SELECT noteid FROM notes WHERE customerid = 1").length());
        assertTrue(!add.isFinishing());

        // Back finishes the screen and reopens CustomerDetails, the screen it came from.
        add.onBackPressed();
        assertTrue(add.isFinishing());
        assertEquals(CustomerDetails.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedNotesListLeavesNoProgressDialogShowing() throws Exception {
        StandIn.backend.update("DROP TABLE notes"); // /list_feadback answers 500
        StandIn.fromHome("Notes", CustomerFeedBackActivity.class);
        // String.valueOf turns a missing toast into "null", so the check does not throw before any
        // toast has shown.
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        // The failed request must have dismissed the progress dialog the screen opened.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
