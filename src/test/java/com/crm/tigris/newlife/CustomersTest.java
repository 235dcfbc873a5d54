/*
 * Robolectric tests that drive the customer screens against the StandIn backend, then check both
 * what the screens show and the rows the backend holds. Before every test, setUp starts StandIn,
 * signs in, and loads the application and its "User" shared preferences. Each test opens a screen
 * through StandIn.fromHome or Robolectric.buildActivity and acts on its views. It waits for
 * asynchronous results with StandIn.waitFor and reads the saved data back with SQL through
 * StandIn.backend. The preferences key customer_id is shared with the app, which writes and reads
 * it to know which customer a screen or a follow-up step deals with. Counts such as four customers
 * in org 1 depend on the data the backend starts with.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crm.tigris.newlife.Util.DataBases.DatabaseHandiler;
import com.crm.tigris.newlife.Util.Services.DownloadCustomerData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.server.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Views, dialogs, toasts, started intents and services run on Robolectric's JVM framework, so the
 * tests read them back through shadowOf rather than from a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /**
     * Reassigned in setUp before every test, so no test sees another's instance.
     */
    Application app;
    /**
     * The same "User" preferences the screens use; tests put, remove and read customer_id here to
     * steer and check which customer is open.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Started and signed in before any screen is built, since the screens and the assertions
        // all go through StandIn.backend.
        StandIn.start();
        StandIn.signIn();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /**
     * Polls until the activity has queued a started intent and then pops it, because the start can
     * come only after asynchronous work has answered; getNextStartedActivity consumes the intent,
     * so a later call sees the next one.
     */
    private Intent nextStarted(Activity activity) {
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks a spinner row once the screen has been drawn, as a user does. */
    private static void select(Spinner spinner, int position) {
        // The first idle lets pending layout run so the spinner has rows; the second lets the
        // selection callback, which Android posts rather than calls, run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or one of its subclasses such as
     * EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly with no key events; any TextWatcher still runs, because setText
     * notifies it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Waits for the lead-type spinner's adapter and the custom-field views, which arrive
     * asynchronously, so later steps that index into advancedLayout find its children.
     */
    private static void fillNewCustomer(AddCustomerNew2 form, String company, String phone) {
        StandIn.waitFor(() -> form.spinner.getAdapter() != null && form.advancedLayout.getChildCount() > 0);
        type(form, R.id.Compeny, company);
        type(form, R.id.Contact, "Anand Rao");
        type(form, R.id.phonenumber, phone);
        type(form, R.id.email, "anand@example.com");
        type(form, R.id.city, "Bengaluru");
    }

    /** Picks the shop's photo from the gallery through the form's camera icon. */
    private void pickPhoto(AddCustomerNew2 form) throws Exception {
        // Granting storage access first keeps the gallery path from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.cameraImage.performClick();
        // The camera icon opens a chooser dialog; the latest dialog is that one, and its gallery
        // button starts the picking intent.
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.gallery).performClick();
        // A real 40 by 30 PNG in the cache directory, so the form has an actual image file to read
        // and upload.
        File picked = new File(app.getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with the file's Uri to the intent the gallery button started, as a
        // gallery app would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * Counts org 1's customers; the tests expect four before they add any.
     */
    private int customers() throws Exception {
        return StandIn.backend.rows("SELECT customerid FROM customers WHERE orgid = 1").length();
    }

    @Test
    public void aCustomerAddedWithContactsAndCustomFieldsIsListedAndOpensInTheDetails() throws Exception {
        AddCustomerNew2 form = StandIn.fromHome("Add customer", AddCustomerNew2.class);
        fillNewCustomer(form, "Anand Provisions", "9812345678");
        // Row 1 is selected first because setSelection on the row already shown does not fire
        // onItemSelected, so jumping to 1 and back to 0 makes the form register lead type 0, saved
        // as "Retailer".
        select(form.spinner, 1);
        select(form.spinner, 0); // the first lead type
        // Adds one contact block at index 0 of linearAddContact, whose fields are filled next.
        form.addContact.performClick();
        LinearLayout contact = (LinearLayout) form.linearAddContact.getChildAt(0);
        ((EditText) contact.findViewById(R.id.contactName)).setText("Meena");
        ((EditText) contact.findViewById(R.id.contactTag)).setText("Accounts");
        ((EditText) contact.findViewById(R.id.phoneNumber)).setText("9812300000");
        ((EditText) contact.findViewById(R.id.subEmail)).setText("meena@example.com");
        ((EditText) form.advancedLayout.getChildAt(1)).setText("320");
        ((Spinner) form.advancedLayout.getChildAt(2)).setSelection(2);
        ((CheckBox) form.advancedLayout.getChildAt(3)).setChecked(true);
        pickPhoto(form); // the contacts are saved after the photo's upload
        form.findViewById(R.id.button_Register).performClick();

        // Saving opens the details with from=AddCustomerNew and also starts DownloadCustomerData,
        // which is checked next.
        Intent details = nextStarted(form);
        assertEquals(CustomerDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("AddCustomerNew", details.getStringExtra("from"));
        assertEquals(DownloadCustomerData.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The new customer's id is read from the preferences the form wrote it to.
        String id = prefs.getString("customer_id", null);
        // contactdata is sent only after the photo upload, so it can still be null when the
        // details screen starts; the checked exception is wrapped because the lambda cannot throw
        // it.
        StandIn.waitFor(() -> {
            try {
                return !StandIn.backend.one("SELECT contactdata FROM customers WHERE customerid = ?", id).isNull("contactdata");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JSONObject saved = StandIn.backend.one("SELECT companyname, contactnumber, leadtype, customerstage, formdata,"
                + " contactdata FROM customers WHERE customerid = ?", id);
        assertEquals("Anand Provisions", saved.getString("companyname"));
        assertEquals("Retailer", saved.getString("leadtype"));
        assertEquals("New", saved.getString("customerstage"));
        // formdata is a JSON array whose first object's Values follow the order of
        // advancedLayout's children: the text field gives "320", spinner row 2 gives "Friday" and
        // the ticked checkbox gives "1".
        JSONArray values = new JSONArray(saved.getString("formdata")).getJSONObject(0).getJSONArray("Values");
        assertEquals("320", values.getJSONObject(1).getString("value"));
        assertEquals("Friday", values.getJSONObject(2).getString("value"));
        assertEquals("1", values.getJSONObject(3).getString("value"));
        JSONObject savedContact = new JSONArray(saved.getString("contactdata")).getJSONObject(0)
                .getJSONArray("Contacts").getJSONObject(0);
        assertEquals("Meena", savedContact.getString("contactname"));
        assertEquals("Accounts", savedContact.getString("role"));
        // Exactly one CREATED activity row shows the save was logged once.
        assertEquals(1, StandIn.backend.rows("SELECT * FROM activity WHERE customerid = ? AND activitytype = 'CREATED'", id).length());

        CustomerListNew list = StandIn.fromHome("Customers", CustomerListNew.class);
        // Five rows: the four starting customers plus the one just added.
        StandIn.waitFor(() -> list.adapter.getCount() == 5);
        ((SearchView) list.findViewById(R.id.search)).setQuery("provisions", true);
        StandIn.waitFor(() -> list.adapter.getCount() == 1);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The row is built through the adapter because Robolectric lays out no list children here;
        // the company name is shown in the visitListNoofVisit view.
        View row = list.adapter.getView(0, null, rows);
        assertEquals("Anand Provisions", ((TextView) row.findViewById(R.id.visitListNoofVisit)).getText().toString());
        // Clearing customer_id first means the final assertion proves that the tap wrote it.
        prefs.edit().remove("customer_id").commit();
        rows.performItemClick(row, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("customer_list", opened.getStringExtra("from"));
        assertEquals(id, prefs.getString("customer_id", null));
    }

    @Test
    public void selectedCustomersOpenOnePaymentForAllOfThem() {
        CustomerListNew list = StandIn.fromHome("Customers", CustomerListNew.class);
        StandIn.waitFor(() -> list.adapter.getCount() == 4);
        ListView rows = (ListView) list.findViewById(R.id.listview);

        // With nothing selected, the payment item only shows a toast and starts no screen.
        shadowOf(list).clickMenuItem(CustomerListNew.MENU_PAYMENT);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Long press to select customers", ShadowToast.getTextOfLatestToast());

        // A long press on row 0 starts selecting and selects that row. In company order the rows
        // are ids 2, 4, 3 and 1, so it picks id 2. The tap on row 2 adds id 3. Tapping row 3 twice
        // adds and then drops id 1, which leaves ["2","3"].
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        rows.performItemClick(null, 2, 2); // while selecting, a tap selects too
        rows.performItemClick(null, 3, 3);
        rows.performItemClick(null, 3, 3); // and a second tap unselects
        // The taps made while selecting open nothing; only the menu item does.
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(list).clickMenuItem(CustomerListNew.MENU_PAYMENT);

        Intent payment = shadowOf(list).getNextStartedActivity();
        assertEquals(AddPayment.class.getName(), payment.getComponent().getClassName());
        assertEquals("customerlist", payment.getStringExtra("from"));
        // sorted by company: Green Leaf Traders (2), Kaveri Agencies (4), Metro Mart (3), Sri Lakshmi Stores (1)
        assertEquals(Arrays.asList("2", "3"), payment.getStringArrayListExtra("data"));
        // The payment screen opens from this intent with several customers and hides its image
        // preview.
        AddPayment screen = Robolectric.buildActivity(AddPayment.class, payment).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.imagePreview).getVisibility());
    }

    @Test
    public void theListLoadsTheNextPageWhenScrolledToItsEnd() throws Exception {
        // With these eight rows org 1 has twelve customers, two more than the ten that the first
        // page shows.
        for (int i = 1; i <= 8; i++) {
            StandIn.backend.update("INSERT INTO customers (orgid, userid, companyname) VALUES (1, 2, ?)", "Zeta Shop " + i);
        }
        CustomerListNew list = StandIn.fromHome("Customers", CustomerListNew.class);
        StandIn.waitFor(() -> list.adapter.getCount() == 10);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        AbsListView.OnScrollListener scrolling = shadowOf(rows).getOnScrollListener();
        // First visible 4 plus 6 visible equals the total of 10, so the list is at its end; only
        // the change to the idle state after that triggers the next page.
        scrolling.onScroll(rows, 4, 6, 10);
        scrolling.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.waitFor(() -> list.adapter.getCount() == 12);
        // At 6 plus 6 equals 12 the list is at its end again; the page fetched now is empty, so
        // the toast appears and the count stays at 12.
        scrolling.onScroll(rows, 6, 6, 12);
        scrolling.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.waitFor(() -> "No more customers".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.adapter.getCount());
    }

    @Test
    public void anEditFromTheProfileTabChangesTheCustomer() throws Exception {
        // Builds the data extra from the database row as the profile tab passes it, with gstin
        // aliased to GSTIN and the position as a latlong object holding x and y.
        JSONObject customer = StandIn.backend.one("SELECT companyname, contactname, contactnumber, email, locality, state,"
                + " city, address, pin, photo1, customeruid, leadtype, gstin AS \"GSTIN\" FROM customers WHERE customerid = 1");
        customer.put("latlong", new JSONObject().put("x", 12.925).put("y", 77.5938));
        // Stored so the screens opened from here address customer 1.
        prefs.edit().putString("customer_id", "1").commit();
        Intent profile = new Intent(app, AddCustomerNew2.class).putExtra("from", "customer")
                .putExtra("data", customer.toString()).putExtra("customId", "1");
        AddCustomerNew2 form = Robolectric.buildActivity(AddCustomerNew2.class, profile).setup().get();
        // Waits for the custom fields and the customer's one saved contact, both loaded
        // asynchronously, before reading or changing them.
        StandIn.waitFor(() -> form.advancedLayout.getChildCount() > 0 && form.linearAddContact.getChildCount() == 1);
        // The "Update lead" title shows that the form is in edit mode, driven by from=customer.
        assertEquals("Update lead", text(form, R.id.centerText));
        assertEquals("450", ((EditText) form.advancedLayout.getChildAt(1)).getText().toString());
        assertEquals("Ramesh", ((EditText) form.linearAddContact.getChildAt(0).findViewById(R.id.contactName)).getText().toString());

        type(form, R.id.Contact, "Lakshmi N. Rao");
        type(form, R.id.customeruid, "0f8fad5b-d9cb-469f-a165-70867728950e");
        ((EditText) form.advancedLayout.getChildAt(1)).setText("500");
        // Closing the only contact block leaves zero saved contacts, as checked below.
        form.linearAddContact.getChildAt(0).findViewById(R.id.closeSubcontact).performClick();
        pickPhoto(form);
        form.findViewById(R.id.button_Register).performClick();

        assertEquals(CustomerDetails.class.getName(), nextStarted(form).getComponent().getClassName());
        // Save finishes asynchronously, so the test polls until formdata holds the new "500"
        // before reading the row.
        StandIn.waitFor(() -> {
            try {
                return StandIn.backend.one("SELECT formdata FROM customers WHERE customerid = 1").getString("formdata")
                        .contains("\"500\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JSONObject saved = StandIn.backend.one("SELECT contactname, customeruid, photo1, formdata, contactdata FROM customers"
                + " WHERE customerid = 1");
        assertEquals("Lakshmi N. Rao", saved.getString("contactname"));
        assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", saved.getString("customeruid"));
        assertEquals("500", new JSONArray(saved.getString("formdata")).getJSONObject(0).getJSONArray("Values")
                .getJSONObject(1).getString("value"));
        assertEquals(0, new JSONArray(saved.getString("contactdata")).getJSONObject(0).getJSONArray("Contacts").length());
        // The form keeps the path of the file it sent in imageFilePath; the same bytes must come
        // back from both image folders, so the photo is stored in each.
        byte[] sent = Files.readAllBytes(new File(form.imageFilePath).toPath());
        for (String folder : new String[]{"images/customerimage/", "images/"}) {
            try (InputStream in = new URL("http://" + URLs.imageUrl + folder + saved.getString("photo1")).openStream()) {
                assertArrayEquals(sent, in.readAllBytes());
            }
        }
        // An edit logs one UPDATED activity row, not a CREATED one.
        assertEquals(1, StandIn.backend.rows("SELECT * FROM activity WHERE customerid = 1 AND activitytype = 'UPDATED'").length());
    }

    @Test
    public void aDuplicatePhonePromptsAndYesSavesAnyway() throws Exception {
        AddCustomerNew2 form = StandIn.fromHome("Add customer", AddCustomerNew2.class);
        // The phone number matches a customer that already exists, which makes saving show the
        // duplicate prompt.
        fillNewCustomer(form, "Lakshmi Stores Annexe", "9845012345"); // Sri Lakshmi Stores' number
        form.findViewById(R.id.button_Register).performClick();
        // The check on yes_button tells the prompt apart from any other dialog, such as a progress
        // dialog, that may be latest.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("This Phone no. / Email already exist.Do you want to continue..?",
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        // Cancelling saves nothing, so org 1 still has four customers.
        prompt.findViewById(R.id.cancel_button).performClick();
        assertEquals(4, customers());

        form.findViewById(R.id.button_Register).performClick();
        // Requiring a dialog other than the first prompt keeps the second click from being
        // answered by the dismissed one.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();

        assertEquals(CustomerDetails.class.getName(), nextStarted(form).getComponent().getClassName());
        // Two rows now share the number, so "yes" saves the duplicate anyway.
        assertEquals(2, StandIn.backend.rows("SELECT * FROM customers WHERE contactnumber = '9845012345'").length());
    }

    @Test
    public void anEmptyCompanyNameOrAShortPhoneIsRefused() throws Exception {
        AddCustomerNew2 form = StandIn.fromHome("Add customer", AddCustomerNew2.class);
        fillNewCustomer(form, "", "9812345678");
        form.findViewById(R.id.button_Register).performClick();
        // Validation runs during the click itself, so the error is already set without waiting;
        // the phone is checked only once the company is filled.
        assertEquals("Mandatory", String.valueOf(((EditText) form.findViewById(R.id.Compeny)).getError()));

        type(form, R.id.Compeny, "Anand Provisions");
        type(form, R.id.phonenumber, "98123");
        form.findViewById(R.id.button_Register).performClick();
        // Five digits are refused as a phone number, and nothing is started or saved.
        assertEquals("invalid phone number", String.valueOf(((EditText) form.findViewById(R.id.phonenumber)).getError()));
        StandIn.waitFor(() -> true);
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(4, customers());
    }

    @Test
    public void theOldFormFillsTheAddressFromTheCurrentLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Taken from the application so the same shadowed manager can enable GPS and feed
        // positions to the form.
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        AddCustomerNew2_old form = StandIn.fromHome("Add customer (old form)", AddCustomerNew2_old.class);
        StandIn.waitFor(() -> form.spinner.getAdapter() != null);

        // a permission answer that grants the coarse location only reads no position
        form.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Request code 2 with only the coarse grant shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        form.findViewById(R.id.LocationImage).performClick(); // no position yet
        // Without an enabled provider or a position, the icon opens the GPS settings alert.
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.9671);
        here.setLongitude(76.2455);
        // A current fix time keeps the simulated position fresh when the form reads the last known
        // location.
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        form.findViewById(R.id.LocationImage).performClick();
        // The address fields are filled asynchronously from the simulated coordinates, so the test
        // waits for the locality before reading the rest.
        StandIn.waitFor(() -> text(form, R.id.locality).equals("Fort Kochi"));
        assertEquals("Princess Street, Fort Kochi, Kochi, Kerala 682001, India", text(form, R.id.address));
        assertEquals("Kochi", text(form, R.id.city));
        assertEquals("Kerala", text(form, R.id.state));
        assertEquals("682001", text(form, R.id.pin));

        type(form, R.id.Compeny, "Fort Spices");
        type(form, R.id.Contact, "Joseph");
        type(form, R.id.phonenumber, "9447012345");
        select(form.spinner, 2); // row 0 is the hint
        form.findViewById(R.id.button_Register).performClick();
        assertEquals(CustomerDetails.class.getName(), nextStarted(form).getComponent().getClassName());
        // The coordinates are stored exactly as simulated; spinner row 2 is saved as lead type
        // "Distributor".
        JSONObject saved = StandIn.backend.one("SELECT lat, lon, locality, pin, leadtype FROM customers WHERE companyname = 'Fort Spices'");
        assertEquals(9.9671, saved.getDouble("lat"), 1e-9);
        assertEquals(76.2455, saved.getDouble("lon"), 1e-9);
        assertEquals("Fort Kochi", saved.getString("locality"));
        assertEquals("Distributor", saved.getString("leadtype"));

        // the new form's location icon runs the same flow
        AddCustomerNew2 newForm = StandIn.fromHome("Add customer", AddCustomerNew2.class);
        // The new form is filled before its location icon is pressed, so the address fields fill
        // in next to data the test already typed.
        fillNewCustomer(newForm, "Fort Traders", "9447054321");
        newForm.findViewById(R.id.LocationImage).performClick();
        StandIn.waitFor(() -> text(newForm, R.id.locality).equals("Fort Kochi"));
        assertEquals("Princess Street, Fort Kochi, Kochi, Kerala 682001, India", text(newForm, R.id.address));
        assertEquals("Kochi", text(newForm, R.id.city));
        assertEquals("Kerala", text(newForm, R.id.state));
        assertEquals("682001", text(newForm, R.id.pin));
        newForm.findViewById(R.id.button_Register).performClick();
        nextStarted(newForm);
        saved = StandIn.backend.one("SELECT lat, lon FROM customers WHERE companyname = 'Fort Traders'");
        assertEquals(9.9671, saved.getDouble("lat"), 1e-9);
        assertEquals(76.2455, saved.getDouble("lon"), 1e-9);
    }

    @Test
    public void theCacheDownloadsAllCustomersThenTheChangesAndFindsTheNearest() throws Exception {
        // Creating the service starts its download; it writes TIMER_CUSTOMER_DATA_LAST_INSERTED
        // when done, which is what the test waits on.
        Robolectric.buildService(DownloadCustomerData.class).create();
        StandIn.waitFor(() -> prefs.contains("TIMER_CUSTOMER_DATA_LAST_INSERTED"));
        DatabaseHandiler cache = new DatabaseHandiler(app);
        cache.openDB();
        // getCount returns the row count of the local cache as a String.
        assertEquals("4", cache.getCount());
        // Returns the cached customer closest to the given point, with its name, customerid and
        // distance.
        JSONObject nearest = cache.getNeraestCustomer(12.31, 76.65); // in Mysuru
        assertEquals("Kaveri Agencies", nearest.getString("name"));
        assertEquals("4", nearest.getString("customerid"));
        assertEquals(0.79, nearest.getDouble("distance"), 0.005);

        // Kept so the wait below can see the second run finish by the timestamp changing.
        long lastInserted = prefs.getLong("TIMER_CUSTOMER_DATA_LAST_INSERTED", 0);
        // updateddate is set to the backend's now so that the next sync counts this row as a
        // change.
        StandIn.backend.update("INSERT INTO customers (orgid, userid, companyname, contactnumber, lat, lon, updateddate)"
                + " VALUES (1, 2, 'Chamundi Traders', '9880011223', 12.2724, 76.6700, ?)", Backend.now());
        Robolectric.buildService(DownloadCustomerData.class).create();
        StandIn.waitFor(() -> prefs.getLong("TIMER_CUSTOMER_DATA_LAST_INSERTED", 0) != lastInserted);
        assertEquals("5", cache.getCount()); // only the change came down the second time, after a lookup
        assertEquals("Chamundi Traders", cache.getNeraestCustomer(12.28, 76.66).getString("name"));
    }
}
