/*
 * Tests the product-picking screen and the wish screen for customer 1, whose id is stored in
 * preferences before each test. open builds the product screen as the customer details' buy entry
 * does, category switches the spinner and waits for that category's products, pick taps a product
 * and enters a quantity in the dialog, and save chooses invoice or quotation and returns the next
 * screen. The results are checked against backend rows, including the customer's outstanding
 * amount, which OUTSTANDING computes directly from invoices and payments.
 */
package com.crm.tigris.newlife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductInvoiceTest {

    // a customer's outstanding amount: his invoices' totals less his payments
    static final String OUTSTANDING = "SELECT (SELECT COALESCE(SUM(t.qty * t.price - t.discount + t.tax), 0) FROM invoices i"
            + " JOIN invoice_items t ON t.invoiceid = i.invoiceid WHERE i.customerid = 1 AND i.iswish = 0)"
            + " - (SELECT COALESCE(SUM(amount), 0) FROM payments WHERE customerid = 1) AS outstanding";

    /**
     * Set by open; every helper below reads these two fields, so open must run first.
     */
    productListMultipleselectionWithCategory products;
    ListView list;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.signIn();
        // The product and wish screens read the current customer from this preference.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("customer_id", "1").commit();
    }

    /** Opens the product screen as the customer details' buy entry does; waits for the first category's products. */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), productListMultipleselectionWithCategory.class)
                .putExtra("from_customer", "from")
                .putExtra("data", StandIn.backend.one("SELECT customerid, companyname, contactname, productwish"
                        + " FROM customers WHERE customerid = 1").toString());
        // Waiting for the adapter ensures the first category's products are loaded before any
        // pick.
        products = Robolectric.buildActivity(productListMultipleselectionWithCategory.class, intent).setup().get();
        list = (ListView) products.findViewById(R.id.productListView);
        StandIn.waitFor(() -> list.getAdapter() != null);
    }

    private void category(final String name) {
        Spinner spinner = (Spinner) products.findViewById(R.id.categorySpinner);
        // Selects the spinner entry whose label matches, then waits until the loaded products
        // belong to that category.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(name)) {
                spinner.setSelection(i);
            }
        }
        StandIn.waitFor(() -> products.products.toString().contains("\"category\":\"" + name + "\""));
    }

    private void pick(String product, String qty) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(i, R.id.ProductListProductName).equals(product)) {
                // Clicking a product opens a quantity dialog whose content view is an EditText.
                list.performItemClick(null, i, 0);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(qty);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the list refresh before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position, int id) {
        // A fresh row view is built each time, so the text reflects the latest data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Saves, choosing invoice (0) or quotation (1); returns the screen started next. */
    private Intent save(int choice) {
        // Save shows a choice of invoice or quotation, and clickOnItem picks it by index.
        products.findViewById(R.id.productSave).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // The save runs asynchronously; waiting on peek leaves the intent in place for the get
        // that follows.
        StandIn.waitFor(() -> shadowOf(products).peekNextStartedActivity() != null);
        return shadowOf(products).getNextStartedActivity();
    }

    @Test
    public void anInvoiceOfTwoProductsIsSavedWithItsTotalAndRaisesTheOutstandingAmount() throws Exception {
        String before = StandIn.backend.one(OUTSTANDING).getString("outstanding");
        open(); // the first category: Oil
        pick("Coconut Oil 1L", "2");
        // After a pick the row shows the quantity and the unit price.
        assertEquals("Qty: 2", row(0, R.id.ProductListProductDescription));
        assertEquals("\u20b9 220", row(0, R.id.ProductListProductAmount));
        category("Soap");
        pick("Neem Soap", "3");
        Intent back = save(0);

        // 2 x 220 + 5% tax, 3 x 35 + 18% tax
        assertEquals(CustomerDetails.class.getName(), back.getComponent().getClassName());
        // Invoice total: 2 × 220 = 440 plus 5% is 462, and 3 × 35 = 105 plus 18% is 123.9, giving
        // 585.9.
        assertEquals("Invoice 100 saved, total \u20b9 585.9", ShadowToast.getTextOfLatestToast());
        // One invoice with two lines and iswish 0, whose line totals sum to the toast's figure.
        assertEquals("[{\"iswish\":\"0\",\"customerid\":\"1\",\"lines\":\"2\",\"total\":\"585.9\"}]",
                StandIn.backend.rows("SELECT i.iswish, i.customerid, COUNT(*) AS lines, SUM(t.qty * t.price - t.discount"
                        + " + t.tax) AS total FROM invoices i JOIN invoice_items t ON t.invoiceid = i.invoiceid"
                        + " WHERE i.invoiceid = 100 GROUP BY i.iswish, i.customerid").toString());
        // An invoice raises the outstanding by its total: before plus 585.9.
        assertEquals(new java.math.BigDecimal(before).add(new java.math.BigDecimal("585.9")).toPlainString(),
                StandIn.backend.one(OUTSTANDING).getString("outstanding"));
        // The PURCHASE activity lists each product with its quantity, joined by commas.
        assertEquals("[{\"subject\":\"Invoice 100\",\"description\":\"Coconut Oil 1L x 2, Neem Soap x 3\"}]",
                StandIn.backend.rows("SELECT subject, description FROM activity WHERE activitytype = 'PURCHASE'"
                        + " AND refid = 100").toString());
    }

    @Test
    public void aSaveWithNoProductIsRefusedAndAQuotationIsSavedWhereChosen() throws Exception {
        open();
        pick("Coconut Oil 1L", "2");
        // Entering quantity 0 unpicks the product, so nothing is selected when save is tapped.
        pick("Coconut Oil 1L", "0"); // unpicked again
        assertEquals("Qty: 0", row(0, R.id.ProductListProductDescription));
        products.findViewById(R.id.productSave).performClick();
        assertEquals("Please select a product", ShadowToast.getTextOfLatestToast());
        // A refused save starts no screen and writes no invoice.
        assertNull(shadowOf(products).getNextStartedActivity());
        assertEquals(0, StandIn.backend.rows("SELECT * FROM invoices WHERE invoiceid >= 100").length());

        pick("Sunflower Oil 1L", "4");
        save(1);
        // Four units total 756, 189 each; it is still numbered 100 because the refused save stored
        // nothing.
        assertEquals("Quotation 100 saved, total \u20b9 756", ShadowToast.getTextOfLatestToast());
        JSONArray quotation = StandIn.backend.rows("SELECT i.iswish, a.activitytype FROM invoices i"
                + " JOIN activity a ON a.refid = i.invoiceid AND a.activitytype IN ('PURCHASE', 'WISHLIST') WHERE i.invoiceid = 100");
        // A quotation is stored with iswish 1 and a WISHLIST activity instead of PURCHASE.
        assertEquals("[{\"iswish\":\"1\",\"activitytype\":\"WISHLIST\"}]", quotation.toString());
    }

    @Test
    public void aWishIsSavedAndReadBack() throws Exception {
        // "data" starts empty, so the wish field opens blank.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWish.class)
                .putExtra("from_customer", "from").putExtra("data", "");
        final AddWish wish = Robolectric.buildActivity(AddWish.class, intent).setup().get();
        ((EditText) wish.findViewById(R.id.wishText)).setText("Basmati Rice 5kg x 20 & Sandal Soap");
        wish.findViewById(R.id.wishSave).performClick();
        StandIn.waitFor(() -> shadowOf(wish).peekNextStartedActivity() != null);
        assertEquals(CustomerDetails.class.getName(), shadowOf(wish).getNextStartedActivity().getComponent().getClassName());

        String saved = StandIn.backend.one("SELECT productwish FROM customers WHERE customerid = 1").getString("productwish");
        assertEquals("Basmati Rice 5kg x 20 & Sandal Soap", saved);
        // Reopening with the saved text as "data" prefills the field with it unchanged, ampersand
        // included.
        AddWish again = Robolectric.buildActivity(AddWish.class, intent.putExtra("data", saved)).setup().get();
        assertEquals(saved, ((EditText) again.findViewById(R.id.wishText)).getText().toString());
    }
}
