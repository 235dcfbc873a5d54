/*
 * Checks the report screens by comparing what their lists and charts show with figures queried
 * directly from the backend's store. Each test starts StandIn and signs in. It then opens a
 * report, either from the home screen or built directly with Robolectric, and waits for its
 * adapters and for every progress dialog to close. shown flattens a ListView's visible rows, and
 * store flattens query results, both into "|"-joined strings, so the two sides compare as plain
 * lists. The shared SQL fragments LINES and AMOUNT make every figure sum invoice lines the same
 * way, and withTotal prepends the Total row the summary lists put first. The last tests cover
 * failed requests and how many Volley request queues each screen creates.
 */
package com.crm.tigris.newlife;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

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

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The report screens against the stand-in: every figure is checked against sums over the store. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Invoice lines with their product and customer; a line's amount is qty * price - discount + tax. */
    private static final String LINES = " FROM invoices i JOIN invoice_items ii ON ii.invoiceid = i.invoiceid"
            + " JOIN products p ON p.productid = ii.productid JOIN customers c ON c.customerid = i.customerid WHERE ";
    /**
     * Rounds the summed line amounts and casts to BIGINT, so the store returns an integer such as
     * 1100 for 5 units at 220, which withTotal can parse as a long.
     */
    private static final String AMOUNT = "CAST(ROUND(SUM(ii.qty * ii.price - ii.discount + ii.tax)) AS BIGINT)";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Every test starts as the signed-in user; signInAsManager later overwrites only the
        // userid.
        StandIn.signIn();
    }

    /** The manager, whose team is everyone, the distributors' users included. */
    private static void signInAsManager() {
        // commit writes synchronously, so the screen opened next already reads userid 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("userid", "1").commit();
    }

    /** Waits until every request that put up a progress dialog has been answered. */
    private static void settle() {
        // Waits until no dialog ever shown is still showing, so a screen that never dismisses its
        // progress dialog keeps this from returning.
        StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** What a list shows: per row, the texts of the given views, joined with "|". */
    private static List<String> shown(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, so rows the list never
            // laid out are read too.
            View row = adapter.getView(i, null, list);
            // Rows whose mailLayout exists but is hidden are skipped; rows without a mailLayout
            // are always kept.
            if (row.findViewById(R.id.mailLayout) != null && row.findViewById(R.id.mailLayout).getVisibility() != View.VISIBLE) {
                continue; // a totals row the report does not show
            }
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                // Every given id must exist in each kept row, or the cast text lookup throws; trim
                // drops padding so texts compare exactly.
                texts.add(((TextView) row.findViewById(id)).getText().toString().trim());
            }
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    /** What the store answers: per row, its columns joined with "|". */
    private static List<String> store(String sql, Object... args) throws Exception {
        // The args bind in order to the ? placeholders in the SQL.
        JSONArray rows = StandIn.backend.rows(sql, args);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            List<String> texts = new ArrayList<>();
            // The comparisons rely on keys() returning the columns in select-list order.
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                // getString renders numbers as text, so a count of 12 compares as "12".
                texts.add(row.getString(keys.next()));
            }
            out.add(String.join("|", texts));
        }
        return out;
    }

    /** The rows under the "Total" row that the summary lists put first: the sum of the rows' last column. */
    private static List<String> withTotal(String total, List<String> rows) {
        // Adds the last field of each row. For rows "Oil|3" and "Seeds|4", the first output row is
        // total followed by 7. Every last field must parse as a long, so a decimal there would
        // throw.
        long sum = 0;
        for (String row : rows) {
            sum += Long.parseLong(row.substring(row.lastIndexOf('|') + 1));
        }
        List<String> out = new ArrayList<>();
        // total carries its own separators, "Total|" or "Total||", so it lines up with two- or
        // three-column rows.
        out.add(total + sum);
        out.addAll(rows);
        return out;
    }

    private static List<String> sorted(List<String> rows) {
        // Sorts in place and returns the same list; used where a screen's row order is not
        // checked.
        Collections.sort(rows);
        return rows;
    }

    // ------------------------------------------------------------------ custom report

    private static final String SALES = "COUNT(DISTINCT i.invoiceid), SUM(ii.qty), " + AMOUNT + LINES + "i.iswish = 0 AND i.orgid = 1";
    /**
     * One row per invoice line in the five columns of COLUMNS, for reports that list lines instead
     * of customer groups.
     */
    private static final String LINE_ITEMS = "SELECT i.invoiceid, c.companyname, p.productname, ii.qty,"
            + " CAST(ROUND(ii.qty * ii.price - ii.discount + ii.tax) AS BIGINT)" + LINES + "i.iswish = 0 AND i.orgid = 1";
    /**
     * The row views the custom reports fill, in the same order as the store queries' columns.
     */
    private static final int[] COLUMNS = {R.id.textView1, R.id.textView2, R.id.textView31, R.id.textView4, R.id.textView5};

    /** The report's rows (grouped by customer) and its totals panel (Invoices, Quantity, Amount) for a condition. */
    private static void assertSalesByCustomer(CustomReport report, String condition) throws Exception {
        // The grouped select yields companyname, city, then SALES' three figures, so ORDER BY 5
        // puts the highest amount first. condition follows the orgid filter directly, so it must
        // be empty or start with " AND".
        assertEquals(store("SELECT c.companyname, c.city, " + SALES + condition
                + " GROUP BY c.customerid, c.companyname, c.city ORDER BY 5 DESC"), shown(report.productList, COLUMNS));
        // Without GROUP BY the same figures give a single row: invoices, quantity, amount.
        String[] total = store("SELECT " + SALES + condition).get(0).split("\\|");
        assertEquals(View.VISIBLE, report.totalLayout.getVisibility());
        // The totals panel shows one label|value row per figure.
        assertEquals(Arrays.asList("Invoices|" + total[0], "Quantity|" + total[1], "Amount|" + total[2]),
                shown(report.listviewtotal, R.id.textView1, R.id.textView2));
    }

    @Test
    public void customReportShowsItsColumnsAndTotalsFilteredByOneDropdownThenBoth() throws Exception {
        final CustomReport report = StandIn.fromHome("Custom report", CustomReport.class);
        // Both the rows and the first dropdown's adapter must be set before the report can be read
        // or filtered.
        StandIn.waitFor(() -> report.productList.getAdapter() != null && !report.dbDropdownSpinner.isEmpty()
                && report.dbDropdownSpinner.get(0).getAdapter() != null);
        assertSalesByCustomer(report, "");

        report.fab.performClick(); // the filter panel
        report.staticSpinnerArray.get(0).setSelection(1); // Oil
        // The selection must register before the second fab click applies it.
        StandIn.waitFor(() -> report.staticSpinnerArray.get(0).getSelectedItemPosition() == 1);
        report.fab.performClick(); // apply
        settle();
        assertSalesByCustomer(report, " AND p.category = 'Oil'");

        report.fab.performClick();
        report.dbDropdownSpinner.get(0).setSelection(2); // the second user of the organisation: Ravi Shankar
        StandIn.waitFor(() -> report.dbDropdownSpinner.get(0).getSelectedItemPosition() == 2);
        report.fab.performClick();
        settle();
        // Filters combine: the category pick stays while the user pick is added.
        assertSalesByCustomer(report, " AND p.category = 'Oil' AND i.userid = 2");

        report.fab.performClick();
        // Picking the header resets the report with no apply click following.
        report.dbDropdownSpinner.get(0).setSelection(0); // the header: the report's unfiltered rows and totals
        settle();
        assertSalesByCustomer(report, "");
    }

    @Test
    public void aReportWithoutTotalsFiltersAtOnceOnItsOnlyDropdownAndKeepsTheTotalsHidden() throws Exception {
        // Built from extras instead of the home screen; the extra keys are spelled as the activity
        // reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomReport.class)
                .putExtra("reportid", "2").putExtra("reporname", "Invoice lines");
        final CustomReport report = Robolectric.buildActivity(CustomReport.class, intent).setup().get();
        StandIn.waitFor(() -> report.productList.getAdapter() != null && !report.dbDropdownSpinner.isEmpty()
                && report.dbDropdownSpinner.get(0).getAdapter() != null);
        // Rows are expected in invoice order, then item order within each invoice.
        String order = " ORDER BY i.invoiceid, ii.itemid";
        assertEquals(store(LINE_ITEMS + order), shown(report.productList, COLUMNS));

        report.fab.performClick(); // open the panel, then apply it with nothing picked
        // Applying with nothing picked must leave the rows unchanged and the totals hidden.
        report.fab.performClick();
        settle();
        assertEquals(View.GONE, report.totalLayout.getVisibility());
        assertEquals(store(LINE_ITEMS + order), shown(report.productList, COLUMNS));

        report.fab.performClick();
        StandIn.waitFor(() -> true); // the spinner lays out its header
        report.dbDropdownSpinner.get(0).setSelection(2); // the organisation's second customer
        settle();
        // The dropdown's position 0 is its header, so position 2 is index 1 of the organisation's
        // customers in customerid order.
        String customer = store("SELECT customerid FROM customers WHERE orgid = 1 ORDER BY customerid").get(1);
        // This report filters on the pick alone, with no apply click, and closes its panel.
        assertEquals(View.GONE, report.filterLayout.getVisibility());
        assertEquals(View.GONE, report.totalLayout.getVisibility());
        assertEquals(store(LINE_ITEMS + " AND i.customerid = " + customer + order), shown(report.productList, COLUMNS));
    }

    @Test
    public void theOldCustomReportFiltersOnEachPickAndItsHeaderShowsAllAgain() throws Exception {
        final CustomReport_old report = StandIn.fromHome("Custom report (old)", CustomReport_old.class);
        StandIn.waitFor(() -> report.productList.getAdapter() != null && !report.dbDropdownSpinner.isEmpty()
                && report.dbDropdownSpinner.get(0).getAdapter() != null);
        // This screen's row order is not checked, so both sides are sorted first.
        assertEquals(sorted(store(LINE_ITEMS)), sorted(shown(report.productList, COLUMNS)));

        report.findViewById(R.id.fab).performClick();
        StandIn.waitFor(() -> true);
        report.dbDropdownSpinner.get(0).setSelection(1); // the organisation's first customer
        settle();
        // Position 1 after the header is index 0 of the ordered customers.
        String customer = store("SELECT customerid FROM customers WHERE orgid = 1 ORDER BY customerid").get(0);
        assertEquals(View.GONE, report.filterLayout.getVisibility());
        assertEquals(sorted(store(LINE_ITEMS + " AND i.customerid = " + customer)), sorted(shown(report.productList, COLUMNS)));

        report.findViewById(R.id.fab).performClick();
        report.dbDropdownSpinner.get(0).setSelection(0); // the header: no filter
        settle();
        assertEquals(sorted(store(LINE_ITEMS)), sorted(shown(report.productList, COLUMNS)));
    }

    // ------------------------------------------------------------------ product sales by month

    /** Ravi's invoiced quantity and amount per category in [from, to). */
    private static final String RAVI_BY_CATEGORY = "SELECT p.category, SUM(ii.qty)" + LINES
            + "i.iswish = 0 AND i.userid = 2 AND p.category LIKE ? AND i.createddate >= ? AND i.createddate < ?"
            + " GROUP BY p.category ORDER BY p.category";

    @Test
    public void productSalesShowsTheMonthsCategoriesWithPieAndLineForOneCategory() throws Exception {
        final ProductSalesReportYearList report = StandIn.fromHome("Product sales by month", ProductSalesReportYearList.class);
        StandIn.waitFor(() -> report.listview.getAdapter() != null && report.categorySP.getAdapter() != null
                && report.userSP.getAdapter() != null);
        // Switching to the filter tab shows the spinners; the user spinner starts on user 2, whom
        // the queries below use.
        report.navigation.setSelectedItemId(R.id.navigation_filter); // its user spinner starts on the signed-in user
        settle();
        List<String> categories = store("SELECT DISTINCT category FROM products WHERE orgid = 1 ORDER BY category");
        // The category spinner also has a header at position 0, so each category's list index
        // shifts by one.
        report.categorySP.setSelection(1 + categories.indexOf("Oil"));
        settle();

        LocalDate today = LocalDate.now();
        // The half-open range from the first of the month to tomorrow counts today's invoices at
        // any time of day.
        List<String> month = store(RAVI_BY_CATEGORY, "Oil", Date.valueOf(today.withDayOfMonth(1)), Date.valueOf(today.plusDays(1)));
        // One tab per month elapsed this year, so there are three tabs in the third month.
        assertEquals(today.getMonthValue(), report.tabLayout.getTabCount());
        assertEquals(withTotal("Total|", month), shown(report.listview, R.id.productNameTV, R.id.productAmountTV));

        report.navigation.setSelectedItemId(R.id.navigation_pichart);
        StandIn.waitFor(() -> true);
        List<String> slices = new ArrayList<>();
        for (String row : month) {
            // Turns "Oil|12" into "Oil(12)", the pie's label form.
            slices.add(row.replaceAll("(.*)\\|(.*)", "$1($2)"));
        }
        // With no sales, the pie holds a single blank label rather than none.
        assertEquals(month.isEmpty() ? Arrays.asList(" ") : slices, report.pieChart.getData().getXVals());
        // COALESCE turns an empty sum into 0, so the label reads "Rs 0" on a month without sales.
        assertEquals("Rs " + store("SELECT COALESCE(" + AMOUNT + ", 0)" + LINES + "i.iswish = 0 AND i.userid = 2"
                        + " AND p.category = 'Oil' AND i.createddate >= ? AND i.createddate < ?",
                Date.valueOf(today.withDayOfMonth(1)), Date.valueOf(today.plusDays(1))).get(0), report.totalAmount.getText().toString());

        report.navigation.setSelectedItemId(R.id.navigation_barchart);
        List<Float> perMonth = new ArrayList<>();
        // One point per month from January to now. Each month runs up to the next month's first
        // day, but the current month ends tomorrow, matching the list's range; in the third month
        // this gives three ranges.
        for (LocalDate m = today.withDayOfYear(1); !m.isAfter(today); m = m.plusMonths(1)) {
            LocalDate end = m.plusMonths(1).isAfter(today) ? today.plusDays(1) : m.plusMonths(1);
            List<String> rows = store(RAVI_BY_CATEGORY, "Oil", Date.valueOf(m), Date.valueOf(end));
            // A month without sales in the category draws 0; otherwise the point is the quantity
            // in the second column.
            perMonth.add(rows.isEmpty() ? 0f : Float.parseFloat(rows.get(0).split("\\|")[1]));
        }
        ILineDataSet line = report.lineChart.getData().getDataSets().get(0);
        List<Float> drawn = new ArrayList<>();
        for (int i = 0; i < line.getEntryCount(); i++) {
            drawn.add(line.getEntryForIndex(i).getVal());
        }
        assertEquals(perMonth, drawn);
    }

    @Test
    public void theYearStartsOnTheFirstOfJanuary() throws Exception {
        LocalDate firstOfJanuary = LocalDate.now().withDayOfYear(1);
        // Puts an invoice for user 2 at 10:00 on the first of January; update returns the new
        // invoice id, which the item row uses.
        long invoice = StandIn.backend.update("INSERT INTO invoices (orgid, userid, customerid, iswish, createddate)"
                + " VALUES (1, 2, 1, 0, ?)", Timestamp.valueOf(firstOfJanuary.atTime(10, 0)));
        // 7 units at 35 of product 3, so January gains a quantity of 7 in that product's category.
        StandIn.backend.update("INSERT INTO invoice_items (invoiceid, productid, qty, price) VALUES (?, 3, 7, 35)", invoice);

        final ProductSalesReportYearList report = Robolectric.buildActivity(ProductSalesReportYearList.class).setup().get();
        StandIn.waitFor(() -> report.listview.getAdapter() != null && report.categorySP.getAdapter() != null
                && report.userSP.getAdapter() != null);
        report.navigation.setSelectedItemId(R.id.navigation_filter);
        settle();
        // Tab 0 is January.
        report.tabLayout.getTabAt(0).select();

        LocalDate february = firstOfJanuary.plusMonths(1);
        // While January is still running, its range ends tomorrow, like the screen's current
        // month.
        LocalDate end = february.isAfter(LocalDate.now()) ? LocalDate.now().plusDays(1) : february;
        // % matches every category.
        assertEquals(withTotal("Total|", store(RAVI_BY_CATEGORY, "%", Date.valueOf(firstOfJanuary), Date.valueOf(end))),
                shown(report.listview, R.id.productNameTV, R.id.productAmountTV));
    }

    // ------------------------------------------------------------------ super stockists

    @Test
    public void superStockistReportShowsEachStockistsSalesAndPurchasesAndThisMonthsPie() throws Exception {
        for (int customer : new int[]{41, 42}) { // a stockist's purchase and its customer's sale, today, in one category
            long invoice = StandIn.backend.update("INSERT INTO invoices (orgid, userid, customerid, iswish) VALUES (41, 41, ?, 0)", customer);
            // Each invoice gets 5 units at 220, an amount of 1100.
            StandIn.backend.update("INSERT INTO invoice_items (invoiceid, productid, qty, price) VALUES (?, 1, 5, 220)", invoice);
        }
        final SuperStockistSalesPurchaseReport report = StandIn.fromHome("Super stockist sales and purchase",
                SuperStockistSalesPurchaseReport.class);
        StandIn.waitFor(() -> report.listview.getAdapter() != null);
        settle();
        // The default period starts on January 1 of this year, held as an ISO date string.
        assertEquals(LocalDate.now().withDayOfYear(1).toString(), report.starting_date);
        // Super stockists of organisation 1 and its child organisations, in customerid order, one
        // tab each.
        List<String> stockists = store("SELECT c.companyname, c.customerid FROM customers c JOIN org o ON o.orgid = c.orgid"
                + " WHERE c.leadtype = 'Super Stockist' AND (o.orgid = 1 OR o.parentorgid = 1) ORDER BY c.customerid");
        assertEquals(stockists.size(), report.tabLayout.getTabCount());

        // A stockist's sales are the invoices of customers whose superstockistid is that stockist.
        String sales = "SELECT COALESCE(SUM(ii.qty), 0), COALESCE(" + AMOUNT + ", 0)" + LINES
                + "i.iswish = 0 AND c.superstockistid = ? AND i.createddate >= ? AND i.createddate < ?";
        // Purchases use the same sums, keyed on the stockist being the invoice's customer.
        String purchases = sales.replace("c.superstockistid", "i.customerid");
        Date from = Date.valueOf(report.starting_date);
        // ending_date is inclusive, so one day is added to make the query's range half-open.
        Date to = Date.valueOf(LocalDate.parse(report.ending_date).plusDays(1));
        for (int tab = 0; tab < stockists.size(); tab++) {
            report.tabLayout.getTabAt(tab).select();
            String[] stockist = stockists.get(tab).split("\\|");
            assertEquals(stockist[0], report.tabLayout.getTabAt(tab).getText().toString());
            String[] sold = store(sales, stockist[1], from, to).get(0).split("\\|");
            String[] bought = store(purchases, stockist[1], from, to).get(0).split("\\|");
            // Only the list's first row, the Total, is compared: sale quantity and amount, then
            // purchase quantity and amount; "Purchase:" is written without the space that "Sale: "
            // has.
            assertEquals("Total|Sale: " + sold[0] + "|" + sold[1] + "|Purchase:" + bought[0] + "|" + bought[1],
                    shown(report.listview, R.id.productNameTV, R.id.productQtyTV, R.id.productAmountTV,
                            R.id.purchaseQtyTV, R.id.purchaseAmountTV).get(0));
        }

        report.navigation.setSelectedItemId(R.id.navigation_pichart); // its period spinner starts on "This year"
        settle();
        LocalDate today = LocalDate.now();
        // Month n sits at position n in the period spinner.
        report.monthSP.setSelection(today.getMonthValue()); // this month
        settle();
        from = Date.valueOf(today.withDayOfMonth(1));
        to = Date.valueOf(today.plusDays(1));
        List<String> slices = new ArrayList<>();
        List<Float> line = new ArrayList<>();
        List<String> boughtSlices = new ArrayList<>();
        long amount = 0;
        for (String row : stockists) {
            String[] stockist = row.split("\\|");
            String[] sold = store(sales, stockist[1], from, to).get(0).split("\\|");
            // Stockists with no quantity get no pie slice, but each stockist still adds a point to
            // the sales line.
            if (!sold[0].equals("0")) {
                slices.add(stockist[0] + "(" + sold[0] + ")");
            }
            line.add(Float.parseFloat(sold[0]));
            // The total label sums the sale amounts over all stockists.
            amount += Long.parseLong(sold[1]);
            String[] bought = store(purchases, stockist[1], from, to).get(0).split("\\|");
            if (!bought[0].equals("0")) {
                boughtSlices.add(stockist[0] + "(" + bought[0] + ")");
            }
        }
        assertEquals(slices.isEmpty() ? Arrays.asList(" ") : slices, report.pieChart.getData().getXVals());
        assertEquals("Rs " + amount, report.totalAmount.getText().toString());
        // The sales line is the second data set; its label is checked so the right set is
        // compared.
        ILineDataSet salesLine = report.lineChart.getData().getDataSets().get(1);
        assertEquals("Sales", salesLine.getLabel());
        List<Float> drawn = new ArrayList<>();
        for (int i = 0; i < salesLine.getEntryCount(); i++) {
            drawn.add(salesLine.getEntryForIndex(i).getVal());
        }
        assertEquals(line, drawn);

        // The switch turns the report to purchases, which retitles the action bar and redraws the
        // pie from purchase quantities.
        report.reportSwitch.performClick();
        assertTrue(report.getSupportActionBar().getTitle().toString().contains("S.S Purchase"));
        assertEquals(boughtSlices.isEmpty() ? Arrays.asList(" ") : boughtSlices, report.pieChart.getData().getXVals());
    }

    // ------------------------------------------------------------------ product-based DSR

    /** Invoiced (iswish 0) or quoted (1) quantities per product in [from, to), in the given organisations. */
    private static final String DSR = "SELECT p.productname, p.category, SUM(ii.qty)" + LINES
            + "i.iswish = ? AND i.createddate >= ? AND i.createddate < ? AND i.orgid IN (%s)"
            + " GROUP BY p.productname, p.category ORDER BY p.productname, p.category";
    /**
     * Name, category and quantity views, matching DSR's three select columns.
     */
    private static final int[] DSR_COLUMNS = {R.id.productNameTV, R.id.productQtyTV, R.id.productAmountTV};

    private static ProductBaseDSR openDsr(ProductBaseDSR report) {
        // Both the user and distributor spinners must be filled before the report can be read.
        StandIn.waitFor(() -> report.spinner.getAdapter() != null && report.distributorSpinner.getAdapter() != null);
        settle();
        return report;
    }

    private static void pickPeriod(ProductBaseDSR report, int period) {
        report.findViewById(R.id.fab).performClick();
        // period is the id of a row in the dialog the fab opens.
        ShadowDialog.getLatestDialog().findViewById(period).performClick();
        settle();
    }

    @Test
    public void productDsrShowsThisMonthsInvoicedThenQuotedQuantities() throws Exception {
        // The manager's team covers every organisation, so the query spans organisation 1 and its
        // children.
        signInAsManager();
        ProductBaseDSR report = openDsr(StandIn.fromHome("Product based DSR", ProductBaseDSR.class));
        pickPeriod(report, R.id.thismonth_layout);

        // TimeSetter gives the ThisMonth range as startDate and enddate, which bind straight into
        // the query.
        TimeSetter month = new TimeSetter();
        month.setDate("ThisMonth");
        // %s becomes a subquery, so IN covers organisation 1 and every organisation whose parent
        // is 1.
        String everywhere = String.format(DSR, "SELECT orgid FROM org WHERE orgid = 1 OR parentorgid = 1");
        // "Total||" fills the name and category columns, so the total lands under quantity.
        assertEquals(withTotal("Total||", store(everywhere, 0, month.startDate, month.enddate)), shown(report.listView, DSR_COLUMNS));

        // Tab 1 shows quoted quantities, bound as iswish 1.
        report.tabLayout.getTabAt(1).select();
        settle();
        assertEquals(withTotal("Total||", store(everywhere, 1, month.startDate, month.enddate)), shown(report.listView, DSR_COLUMNS));
    }

    @Test
    public void theDistributorFilterShowsThatDistributorsUsersAndSales() throws Exception {
        signInAsManager();
        final ProductBaseDSR report = openDsr(Robolectric.buildActivity(ProductBaseDSR.class).setup().get());
        // The distributor spinner must be visible for the manager.
        assertEquals(View.VISIBLE, report.distributorSpinner.getVisibility());
        pickPeriod(report, R.id.thismonth_layout);

        // The current adapter is kept so the wait can detect when the user spinner is rebuilt.
        final SpinnerAdapter users = report.spinner.getAdapter();
        report.distributorSpinner.setSelection(1); // Coastal Distributors
        StandIn.waitFor(() -> report.spinner.getAdapter() != users);
        settle();
        // The rebuilt user spinner holds that distributor's users plus two more entries.
        assertEquals(2 + store("SELECT userid FROM users WHERE orgid = 41").size(), report.spinner.getAdapter().getCount());
        TimeSetter month = new TimeSetter();
        month.setDate("ThisMonth");
        assertEquals(withTotal("Total||", store(String.format(DSR, "41"), 0, month.startDate, month.enddate)),
                shown(report.listView, DSR_COLUMNS));
    }

    @Test
    public void aDayWithoutSalesShowsOnlyAZeroTotalAndCancellingThePeriodDialogKeepsTheDay() throws Exception {
        LocalDate today = LocalDate.now();
        // Deleting every invoice from today onwards leaves today without sales.
        StandIn.backend.update("DELETE FROM invoices WHERE createddate >= ?", Date.valueOf(today)); // a day without sales
        ProductBaseDSR report = openDsr(Robolectric.buildActivity(ProductBaseDSR.class).setup().get());
        // Only the Total row remains, showing 0.
        assertEquals(Arrays.asList("Total||0"), shown(report.listView, DSR_COLUMNS));

        report.findViewById(R.id.fab).performClick();
        // Cancelling the period dialog must leave the period unchanged.
        ShadowDialog.getLatestDialog().cancel();
        // Switching tabs away and back reloads the list with the current period.
        report.tabLayout.getTabAt(1).select();
        settle();
        report.tabLayout.getTabAt(0).select();
        settle();
        // The default period is today up to tomorrow, as ISO date strings.
        assertEquals(today.toString(), report.date_start);
        assertEquals(today.plusDays(1).toString(), report.date_end);
        assertEquals(Arrays.asList("Total||0"), shown(report.listView, DSR_COLUMNS));
    }

    // ------------------------------------------------------------------ failures and request queues

    @Test
    public void eachReportDismissesItsProgressDialogWhenItsRequestFails() throws Exception {
        StandIn.backend.update("DROP TABLE reports"); // the custom reports' definitions
        // Dropping both tables makes each report's first request fail.
        StandIn.backend.update("DROP TABLE invoice_items"); // the sales summaries
        StandIn.fromHome("Custom report", CustomReport.class);
        StandIn.fromHome("Custom report (old)", CustomReport_old.class);
        StandIn.fromHome("Product sales by month", ProductSalesReportYearList.class);
        // One error toast per screen: three screens, three toasts.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() == 3); // each screen's error
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The Volley network threads started since the given threads: four for each request queue. */
    private static long volleyThreadsSince(Set<Thread> before) {
        // Counts threads absent from before whose class name contains NetworkDispatcher.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getName().contains("NetworkDispatcher")).count();
    }

    @Test
    public void eachReportKeepsOneRequestQueueHoweverOftenItLoads() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomReport.class).putExtra("reportid", "1");
        final CustomReport custom = Robolectric.buildActivity(CustomReport.class, intent).setup().get();
        StandIn.waitFor(() -> custom.productList.getAdapter() != null && !custom.dbDropdownSpinner.isEmpty()
                && custom.dbDropdownSpinner.get(0).getAdapter() != null);
        custom.fab.performClick(); // open the filter panel, then apply it
        custom.fab.performClick();
        settle();
        // One queue's four dispatchers, even though applying the filter loaded the report again.
        assertEquals(4, volleyThreadsSince(before));

        ProductBaseDSR dsr = openDsr(Robolectric.buildActivity(ProductBaseDSR.class).setup().get());
        dsr.tabLayout.getTabAt(1).select();
        settle();
        // The DSR adds exactly one more queue, despite reloading when its tab changes.
        assertEquals(8, volleyThreadsSince(before));
    }
}
