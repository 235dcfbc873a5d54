/*
 * Robolectric tests of the expense screens against the StandIn backend. They cover adding an
 * expense with receipts, the gallery record built from their uploads, the customer gallery
 * preview, input checks, progress dialogs after failed requests, TimeSetter's date ranges and the
 * list's category totals. Before every test, setUp starts StandIn and signs in. Screens are opened
 * through StandIn.fromHome or Robolectric.buildActivity, asynchronous steps are awaited with
 * StandIn.waitFor, and the results are compared with rows read through StandIn.backend. openList,
 * select, row, tab, receipt and shown are shared helpers that the tests call in sequence.
 */
package com.crm.tigris.newlife;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.Backend.now;

@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.signIn();
    }

    /** The expense list from home, once its first load and the user spinner's reload have been shown. */
    private static ExpencesList_New openList() {
        // Waits for the user spinner's adapter, idles a second so that the spinner's reload runs,
        // then waits for the latest dialog, the loading one, to be hidden.
        ExpencesList_New list = StandIn.fromHome("Expenses", ExpencesList_New.class);
        StandIn.waitFor(() -> list.spinner.getAdapter() != null);
        shadowOf(list.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /**
     * Unlike the customer tests' select, this waits until the spinner reports the position instead
     * of idling a fixed time.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        StandIn.waitFor(() -> spinner.getSelectedItemPosition() == position);
    }

    /**
     * Builds the row through the adapter, so it works without the list being laid out, and joins
     * description and amount with " | ".
     */
    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.descriptionTV)).getText() + " | "
                + ((TextView) v.findViewById(R.id.amountTV)).getText();
    }

    /**
     * Matches the tab's label text exactly; a missing tab fails the test instead of doing nothing.
     */
    private static void tab(TabLayout tabs, String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** A picture file, as the chooser hands it back. */
    private static Uri receipt(String name) throws Exception {
        // 40 pixels wide, which the full-size preview check later matches against the 70-pixel
        // thumbnail.
        Bitmap receipt = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        receipt.eraseColor(Color.RED);
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            receipt.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /**
     * Null until a bitmap drawable is set, so waits can poll for an image loaded in the
     * background.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void anExpenseWithAReceiptIsListedUnderItsCategoryAndShownInTheGallery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The customer id in the preferences ties the expense to customer 1, as the saved row
        // checks.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
        // the customer details' create menu
        Intent fromDetails = new Intent(app, AddExpanse_old.class).putExtra("from", "from_customer").putExtra("data", "{}");
        AddExpanse_old add = Robolectric.buildActivity(AddExpanse_old.class, fromDetails).setup().get();
        StandIn.waitFor(() -> add.mArrayCategory.size() > 0 && add.mArraySubject.size() > 0);
        // The + 1 skips the leading row, so the index in mArrayCategory maps to its spinner
        // position.
        select(add.categorySpinnerS, add.mArrayCategory.indexOf("Travel") + 1);
        // Position size + 1 is the row after every subject, which shows sublayout3 with a
        // free-text subject field.
        select(add.subjectSpinnerS, add.mArraySubject.size() + 1); // "Other.."
        assertEquals(View.VISIBLE, add.findViewById(R.id.sublayout3).getVisibility());
        add.subjectE.setText("Parking");
        add.amount.setText("350");
        add.description.setText("Parking at Jayanagar");

        // a receipt picked in the chooser
        add.findViewById(R.id.attachImage).performClick();
        // The attach button starts an activity for result; replying to that intent with a file Uri
        // is how the picked receipt arrives.
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(receipt("receipt.png")));
        assertEquals("1 files selected", add.fileCount.getText().toString());

        add.findViewById(R.id.save).performClick();
        // The expense toast comes first and the image-upload toast after it, so waiting for the
        // second covers both.
        StandIn.waitFor(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Added Expense Sucessfully"));
        assertTrue(add.isFinishing());
        // The join on activity rows of type EXPENSE whose refid is the expense id checks that
        // saving also logged the activity.
        JSONArray saved = StandIn.backend.rows("SELECT e.expenseid, e.customerid, e.subject, e.amount, a.activitytype"
                + " FROM expenses e JOIN activity a ON a.refid = e.expenseid AND a.activitytype = 'EXPENSE'"
                + " WHERE e.category = 'Travel' AND e.expensedate = CURRENT_DATE");
        assertEquals(1, saved.length());
        assertEquals("1", saved.getJSONObject(0).getString("customerid"));
        assertEquals("Parking", saved.getJSONObject(0).getString("subject"));
        // Stored file paths end in expense__<expenseid>__<index>; two files carry the name of the
        // one receipt.
        String name = "expense__" + saved.getJSONObject(0).getString("expenseid") + "__0";
        StandIn.waitFor(() -> {
            try {
                return StandIn.backend.rows("SELECT path FROM files WHERE path LIKE ?", "%" + name).length() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // the list, from home: under Travel this month, with the receipt in its details
        ExpencesList_New list = openList();
        tab(list.tabLayout, "Travel");
        ListView rows = list.listView;
        // Row 1 because row 0 of each tab is the total.
        assertEquals("Parking at Jayanagar | Rs: 350", row(rows, 1));
        shadowOf(rows).performItemClick(1);
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog titles the expense with category and amount and puts the customer's
        // name in the subject view.
        assertEquals("Travel - Rs. 350", ((EditText) details.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Sri Lakshmi Stores", ((EditText) details.findViewById(R.id.textView_subject)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.recyclerviewLayout).getVisibility());
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // the customer's gallery: the thumbnail, and the full image in the preview
        Intent galleryTab = new Intent(app, CustomerGallery.class).putExtra("from", "customer");
        CustomerGallery gallery = Robolectric.buildActivity(CustomerGallery.class, galleryTab).setup().get();
        StandIn.waitFor(() -> gallery.rView.getAdapter() != null && gallery.rView.getChildCount() == 1);
        assertEquals("Expenses", String.valueOf(gallery.tabLayout.getTabAt(0).getText()));
        ImageView thumb = gallery.rView.getChildAt(0).findViewById(R.id.country_photo);
        // The thumbnail's width is 70 and the preview's is the original 40, so the preview loads
        // the main image, not the thumbnail.
        StandIn.waitFor(() -> shown(thumb) != null && shown(thumb).getWidth() == 70);
        thumb.performClick();
        ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.bgimage);
        StandIn.waitFor(() -> shown(full) != null && shown(full).getWidth() == 40);
    }

    @Test
    public void theGalleryIsSavedOnceEveryReceiptAndThumbnailIsUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
        Intent fromDetails = new Intent(app, AddExpanse_old.class).putExtra("from", "from_customer");
        AddExpanse_old add = Robolectric.buildActivity(AddExpanse_old.class, fromDetails).setup().get();
        StandIn.waitFor(() -> add.mArrayCategory.size() > 0);
        select(add.categorySpinnerS, 1);
        add.amount.setText("60");

        // two receipts; the first one's upload is held back until the second one's is done
        Uri first = receipt("first.png");
        // Holds the first receipt's stream on background threads for up to 15 seconds. Main-thread
        // reads pass, so attaching still works, but that receipt's upload ends after the second
        // one's.
        CountDownLatch held = new CountDownLatch(1);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(first, () -> {
            try {
                if (Looper.myLooper() != Looper.getMainLooper()) held.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return null; // then the file itself
        });
        ClipData picked = new ClipData("receipts", new String[]{"image/png"}, new ClipData.Item(first));
        picked.addItem(new ClipData.Item(receipt("second.png")));
        add.findViewById(R.id.attachImage).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, result);

        add.findViewById(R.id.save).performClick();
        // Waits until the second receipt is up before releasing the first, to check that the
        // gallery waits for both.
        StandIn.waitFor(() -> ShadowToast.showedToast("File Uploaded Successfully")); // the second receipt
        held.countDown();
        StandIn.waitFor(() -> ShadowToast.showedToast("Image uploaded Sucessfully"));
        // activityid holds the newest expense id as text, hence the CAST.
        JSONObject gallery = StandIn.backend.one("SELECT galleryjson FROM gallery WHERE activitytype = 'expense'"
                + " AND activityid = (SELECT CAST(MAX(expenseid) AS VARCHAR) FROM expenses)");
        JSONArray images = new JSONArray(gallery.getString("galleryjson")).getJSONObject(0).getJSONArray("Image");
        // Both receipts appear, each with a main and a thumbnail URL, which shows the gallery was
        // saved only after every upload.
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            assertTrue(images.getJSONObject(i).has("mainurl") && images.getJSONObject(i).has("thumburl"));
        }
    }

    @Test
    public void aMissingCategoryOrAmountIsRefused() throws Exception {
        AddExpanse_old add = StandIn.fromHome("Add Expense", AddExpanse_old.class);
        StandIn.waitFor(() -> add.mArrayCategory.size() > 0);
        // Opened from home, with no customer, the attach area stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.attachLayout).getVisibility());
        add.amount.setText("100");
        add.findViewById(R.id.save).performClick();
        // The category is checked first, so an amount alone is refused.
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());

        // Position size + 1 is the row after every category; it shows sublayout2 with a free-text
        // category field.
        select(add.categorySpinnerS, add.mArrayCategory.size() + 1); // "Other.."
        assertEquals(View.VISIBLE, add.findViewById(R.id.sublayout2).getVisibility());
        add.categoryE.setText("Toll");
        add.amount.setText("");
        add.findViewById(R.id.save).performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        // Idling lets any posted finish or save run before the test checks that nothing happened.
        shadowOf(add.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertEquals(0, StandIn.backend.rows("SELECT * FROM expenses WHERE category = 'Toll'").length());
    }

    @Test
    public void aFailedRequestLeavesNoProgressDialogShowing() throws Exception {
        AddExpanse_old add = StandIn.fromHome("Add Expense", AddExpanse_old.class);
        StandIn.waitFor(() -> add.mArrayCategory.size() > 0);
        select(add.categorySpinnerS, 1);
        add.amount.setText("100");
        // With the table gone, the backend answers 500 to the expense requests that follow.
        StandIn.backend.update("DROP TABLE expenses"); // saving and listing expenses now answer 500
        // Clears earlier toasts so the check below sees only those from this failure.
        ShadowToast.reset();
        add.findViewById(R.id.save).performClick();
        StandIn.failed(1);

        ExpencesList_New list = StandIn.fromHome("Expenses", ExpencesList_New.class);
        StandIn.waitFor(() -> list.spinner.getAdapter() != null);
        shadowOf(list.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the user spinner's reload
        StandIn.failed(2);

        StandIn.backend.update("DROP TABLE gallery");
        // No gallery table either, so the gallery's one load fails too.
        Robolectric.buildActivity(CustomerGallery.class).setup();
        StandIn.failed(1);
    }

    private static String range(String interval, String today, Locale locale) throws Exception {
        // The locale decides the Calendar's first day of the week; the date string is parsed with
        // the default locale.
        Calendar c = Calendar.getInstance(locale);
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(today));
        TimeSetter t = new TimeSetter();
        // setDate fills startDate and enddate from the interval name and the given day.
        t.setDate(interval, c);
        return t.startDate + " " + t.enddate;
    }

    @Test
    public void eachTimeSetterRangeEndsTheDayAfterItsLastDay() throws Exception {
        // US weeks start on Sunday and UK weeks on Monday, yet both must give the same ranges, so
        // the week start does not follow the locale.
        for (Locale locale : new Locale[]{Locale.US, Locale.UK}) {
            // Wednesday 15 May 2024
            assertEquals("2024-05-15 2024-05-16", range("Today", "2024-05-15", locale));
            // Each end date is the day after the range's last day: Today ends on tomorrow, and
            // LastMonth ends on this month's first day.
            assertEquals("2024-05-14 2024-05-15", range("Yesterday", "2024-05-15", locale));
            assertEquals("2024-05-12 2024-05-19", range("ThisWeek", "2024-05-15", locale));
            assertEquals("2024-05-05 2024-05-12", range("LastWeek", "2024-05-15", locale));
            assertEquals("2024-05-01 2024-05-16", range("ThisMonth", "2024-05-15", locale));
            assertEquals("2024-04-01 2024-05-01", range("LastMonth", "2024-05-15", locale));
            assertEquals("2024-04-01 2024-07-01", range("ThisQuarter", "2024-05-15", locale));
            assertEquals("2024-01-01 2024-04-01", range("LastQuarter", "2024-05-15", locale));
            // a Sunday starts its week; the last day of a quarter stays in it
            assertEquals("2024-05-12 2024-05-19", range("ThisWeek", "2024-05-12", locale));
            assertEquals("2024-01-01 2024-04-01", range("ThisQuarter", "2024-03-31", locale));
            assertEquals("2024-10-01 2025-01-01", range("ThisQuarter", "2024-12-31", locale));
        }
    }

    @Test
    public void theListTotalsEachCategoryForThePeriod() throws Exception {
        StandIn.backend.update("DELETE FROM expenses");
        // Each entry holds a category, an amount and a day offset; the Food row 100 days back lies
        // outside this month.
        String[][] expenses = {{"Travel", "120", "0"}, {"Travel", "80", "0"}, {"Food", "250", "0"}, {"Food", "999", "-100"}};
        for (String[] e : expenses) {
            StandIn.backend.update("INSERT INTO expenses (orgid, userid, customerid, category, amount, expensedate, createddate)"
                    + " VALUES (1, 2, 2, ?, ?, DATEADD(DAY, ?, CURRENT_DATE), ?)", e[0], e[1], e[2], now());
        }
        ExpencesList_New list = openList();
        assertEquals(3, list.tabLayout.getTabCount());
        // 120 + 80 + 250 = 450; the 999 from 100 days back is left out of the month.
        assertEquals("450", list.subtotalAmountT.getText().toString());
        assertEquals("Total | Rs: 450", row(list.listView, 0));
        tab(list.tabLayout, "Travel");
        assertEquals("Total | Rs: 200", row(list.listView, 0));
        // Travel lists its total row plus its two expenses.
        assertEquals(3, list.listView.getAdapter().getCount());
        tab(list.tabLayout, "Food");
        assertEquals("Total | Rs: 250", row(list.listView, 0));

        // opening the period filter changes nothing until a period is chosen
        list.findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Computes this month's start the same way the dialog does, so the label's opening date
        // can be checked without fixing a date.
        TimeSetter month = new TimeSetter();
        month.setDate("ThisMonth");
        Date start = new SimpleDateFormat("yyyy-MM-dd").parse(month.startDate);
        assertTrue(((TextView) filter.findViewById(R.id.thisMonthDate)).getText().toString()
                .startsWith("( " + new SimpleDateFormat("MMM-dd").format(start) + " - "));
        filter.dismiss();
        // Emptying the subtotal lets the wait below detect when the reload has filled it again.
        list.subtotalAmountT.setText("");
        select(list.spinner, 1); // "ME": reloads
        StandIn.waitFor(() -> list.subtotalAmountT.length() > 0);
        assertEquals("450", list.subtotalAmountT.getText().toString());
    }
}
