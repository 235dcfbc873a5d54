/*
 * Drives the appointment and visit add screens under Robolectric against the backend that StandIn
 * starts, then checks what each save wrote and how the appointment list shows it. add() puts the
 * customer id in the "User" preferences, builds a screen with that customer's row as the "data"
 * extra, fills the form, saves and returns the intent the screen then started. row() renders one
 * list row to read a field. The test saves an appointment for tomorrow and a visit for now, reads
 * both back from the activity table, then filters and taps the list opened from home.
 */
package com.crm.tigris.newlife;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppoinmentTest {

    /**
     * Each test starts StandIn and signs in before any screen is built.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.signIn();
    }

    /** Opens an add screen as the customer details' create menu does, fills it and saves; returns the next screen. */
    private Intent add(Class<? extends AddAppoinment> screen, int customer, int type, String subject, String date,
                       String time) throws Exception {
        // commit() writes synchronously, so the id is stored before the activity below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("customer_id", String.valueOf(customer)).commit();
        // The customer row is looked up by id, so the customer passed in must exist in the
        // customers table or one() has no row to serialise.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("from", "customerdetails")
                .putExtra("data", StandIn.backend.one("SELECT customerid, companyname, contactname FROM customers"
                        + " WHERE customerid = ?", customer).toString());
        // setup() takes the activity through create, start and resume so its views exist; type is
        // a spinner position, e.g. 2 on AddAppoinment gives typeofapp "Demo" and 1 on
        // AddVisitActivity gives "Collection visit", as the assertions in the test show.
        final AddAppoinment add = Robolectric.buildActivity(screen, intent).setup().get();
        ((Spinner) add.findViewById(R.id.appoinmentType)).setSelection(type);
        ((EditText) add.findViewById(R.id.appoinmentSubject)).setText(subject);
        ((EditText) add.findViewById(R.id.appoinmentDate)).setText(date);
        ((EditText) add.findViewById(R.id.appoinmentTime)).setText(time);
        ((EditText) add.findViewById(R.id.appoinmentDescription)).setText(subject + " details");
        // The next screen is not started at once on save, so waitFor polls until one appears;
        // getNextStartedActivity then removes and returns it.
        add.findViewById(R.id.appoinmentSave).performClick();
        StandIn.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        return shadowOf(add).getNextStartedActivity();
    }

    /**
     * Asks the adapter for a fresh view at the position, with no view to reuse, and reads the text
     * of the field with the given id, so rows off screen can be read too.
     */
    private String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anAppointmentAndAVisitShowInTheListAndTheTimeline() throws Exception {
        // Tomorrow at 10:30:00.000; seconds and milliseconds are zeroed because the stored
        // tempdate is compared below to the millisecond.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime());
        // The visit is dated now, which puts it under the list's today filter while tomorrow's
        // appointment stays out.
        Calendar now = Calendar.getInstance();

        // Both saves must lead back to CustomerDetails, as the launch from its create menu does.
        Intent back = add(AddAppoinment.class, 1, 2, "Product demo", date, "10:30");
        assertEquals(CustomerDetails.class.getName(), back.getComponent().getClassName());
        back = add(AddVisitActivity.class, 2, 1, "Collected the cheque",
                new SimpleDateFormat("dd-MM-yyyy").format(now.getTime()), new SimpleDateFormat("HH:mm").format(now.getTime()));
        assertEquals(CustomerDetails.class.getName(), back.getComponent().getClassName());

        // the customers' timelines: the rows with the fields the timeline and its dialog read
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // tempdate comes back as a UTC timestamp string, so the expected text formats the same
        // instant in UTC.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only rows with refid 100 or more are read, so exactly the two saved here match, in
        // insert order by activityid.
        JSONArray timeline = StandIn.backend.rows("SELECT customerid, activitytype, typeofapp, subject, description,"
                + " tempdate FROM activity WHERE activitytype IN ('APPOINMENT', 'VISIT') AND refid >= 100 ORDER BY activityid");
        assertEquals(2, timeline.length());
        assertEquals("{\"customerid\":\"1\",\"activitytype\":\"APPOINMENT\",\"typeofapp\":\"Demo\",\"subject\":\"Product demo\","
                + "\"description\":\"Product demo details\",\"tempdate\":\"" + utc.format(tomorrow.getTime()) + "\"}",
                timeline.getJSONObject(0).toString());
        assertEquals("VISIT", timeline.getJSONObject(1).getString("activitytype"));
        assertEquals("Collection visit", timeline.getJSONObject(1).getString("typeofapp"));

        // the list, from home: both, the latest first, before the seeded visits; for today, the visit only; a tap opens
        // the customer
        AppoinmentList list = StandIn.fromHome("Appointments", AppoinmentList.class);
        final ListView listView = (ListView) list.findViewById(R.id.appoinmentListView);
        // Waiting for a count of 4, not just an adapter, makes sure the loaded rows are in; row 0
        // is the appointment because tomorrow sorts ahead of now.
        StandIn.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 4);
        assertEquals("Sri Lakshmi Stores", row(listView, 0, R.id.appoinmentRowCompany));
        assertEquals("Demo: Product demo", row(listView, 0, R.id.appoinmentRowSubject));
        // The list's pattern has two spaces before a 12-hour time with AM/PM, so 10:30 shows as
        // 10:30AM.
        assertEquals(new SimpleDateFormat("dd-MMM-yy  h:mma").format(tomorrow.getTime()),
                row(listView, 0, R.id.appoinmentRowDate));
        assertEquals("Green Leaf Traders", row(listView, 1, R.id.appoinmentRowCompany));

        ((Spinner) list.findViewById(R.id.appoinmentPeriod)).setSelection(1);
        // waitFor polls until the filter has cut the rows down to the single visit.
        StandIn.waitFor(() -> listView.getAdapter().getCount() == 1);
        assertEquals("Collection visit: Collected the cheque", row(listView, 0, R.id.appoinmentRowSubject));
        // The tap must store customer 2's id in the preferences, where CustomerDetailsTest.open
        // also puts it, before starting CustomerDetails.
        listView.performItemClick(null, 0, 0);
        assertEquals(CustomerDetails.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", list.getSharedPreferences("User", Context.MODE_PRIVATE).getString("customer_id", null));
    }
}
