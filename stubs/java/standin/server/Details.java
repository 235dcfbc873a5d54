package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Timestamp;

/** Part of the stand-in backend: customer details, stock, timer, stage. */
class Details {

    /** A customer's invoice totals (iswish = 0): the sum of his invoices' lines. */
    private static final String PURCHASE = "SELECT COALESCE(SUM(ii.qty * ii.price - ii.discount + ii.tax), 0)"
            + " FROM invoices i JOIN invoice_items ii ON ii.invoiceid = i.invoiceid WHERE i.iswish = 0 AND i.customerid = ";

    static void register(Backend b) {
        // the customer with his outstanding amount; [2] (not read); total purchase; visits; the timeline, newest first
        b.routes.put("/customer_details", r -> {
            JSONObject customer = b.one("SELECT c.*, c.gstin AS \"GSTIN\", (" + PURCHASE + "c.customerid)"
                    + " - (SELECT COALESCE(SUM(p.amount), 0) FROM payments p WHERE p.customerid = c.customerid)"
                    + " AS outstanding_amount FROM customers c WHERE c.customerid = ? AND c.orgid = ?", r.p("cust_id"), r.p("org_id"));
            if (customer == null) {
                return Backend.envelope("6013", "Customer not found");
            }
            customer.put("latlong", new JSONObject().put("x", customer.get("lat")).put("y", customer.get("lon")));
            JSONArray purchase = b.rows("SELECT (" + PURCHASE + "?) AS total_purchase", r.p("cust_id"));
            JSONArray visits = b.rows("SELECT COUNT(*) AS \"Total Visit\", DATEDIFF(DAY, MAX(createddate), ?) AS \"Last Visit\""
                    + " FROM activity WHERE activitytype = 'VISIT' AND customerid = ?", Backend.now(), r.p("cust_id"));
            // the images registered against a payment, expense or note: its latest gallery row
            JSONArray activities = b.rows("SELECT a.*, u.fullname, g.activitytype AS \"galleryactivityType\", g.galleryjson,"
                    + " g.activityid AS activity_id FROM activity a LEFT JOIN users u ON u.userid = a.userid"
                    + " LEFT JOIN gallery g ON g.galleryid = (SELECT MAX(g2.galleryid) FROM gallery g2"
                    + " WHERE g2.activityid = CAST(a.refid AS VARCHAR) AND g2.activitytype = CASE a.activitytype"
                    + " WHEN 'PAYMENT' THEN 'payment' WHEN 'EXPENSE' THEN 'expense' WHEN 'FEEDBACK' THEN 'note' END)"
                    + " WHERE a.customerid = ? ORDER BY a.createddate DESC, a.activityid DESC", r.p("cust_id"));
            return Backend.envelope("6012", "Customer details", new JSONArray().put(customer), new JSONArray(),
                    purchase, visits, activities);
        });

        // every product of the organisation with the customer's stock of it (0 when none is saved)
        b.routes.put("/getStockData", r -> {
            JSONArray stock = b.rows("SELECT p.productid, p.productname, COALESCE(s.productstock, '0') AS productstock"
                    + " FROM products p LEFT JOIN customer_stock s ON s.productid = p.productid AND s.customerid = ?"
                    + " WHERE p.orgid = ? ORDER BY p.productname", r.p("customerid"), r.p("orgid"));
            if (stock.length() == 0) {
                return Backend.envelope("6421", "No products found");
            }
            return Backend.envelope("6422", "Stock found", new JSONArray().put(new JSONObject().put("stockdata", stock.toString())));
        });

        // raw JSON body whatever the Content-Type: {"userid","orgid","customerid","stockjson":"[{productid,productname,productstock}]"}
        b.routes.put("/addCustomerStock", r -> {
            JSONObject body = r.json();
            JSONArray items = new JSONArray(body.getString("stockjson"));
            StringBuilder description = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                b.update("MERGE INTO customer_stock (customerid, productid, productstock, userid, orgid, updateddate)"
                                + " KEY (customerid, productid) VALUES (?, ?, ?, ?, ?, ?)", body.getString("customerid"),
                        item.getString("productid"), item.getString("productstock"), body.optString("userid", null),
                        body.optString("orgid", null), Backend.now());
                if (!item.getString("productstock").matches("0*(\\.0*)?")) {
                    description.append(description.length() == 0 ? "" : ", ").append(item.getString("productname"))
                            .append(": ").append(item.getString("productstock"));
                }
            }
            b.activity(body.getString("customerid"), body.optString("userid", null), body.optString("orgid", null), "STOCK",
                    null, "Stock updated", description.length() > 2000 ? description.substring(0, 2000) : description.toString(),
                    null, null);
            return Backend.envelope("6423", "Stock updated");
        });

        // a visit timer's start and stop, as the device's clock gave them
        b.routes.put("/addCustomerElapsedTime", r -> {
            Timestamp start = Timestamp.valueOf(r.p("starttime"));
            Timestamp stop = Timestamp.valueOf(r.p("stoptime"));
            if (stop.before(start)) {
                return Backend.envelope("6441", "Stop time is before the start time");
            }
            b.update("INSERT INTO customer_elapsed_time (customerid, userid, orgid, starttime, stoptime, createddate)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", r.p("customerid"), r.p("userid"), r.p("orgid"), start, stop, Backend.now());
            return Backend.envelope("6440", "Elapsed time saved");
        });

        b.routes.put("/changecustomerstage", r -> {
            JSONObject customer = b.one("SELECT customerstage FROM customers WHERE customerid = ? AND orgid = ?",
                    r.p("customerid"), r.p("orgid"));
            if (customer == null) {
                return Backend.envelope("6501", "Customer not found");
            }
            b.update("UPDATE customers SET customerstage = ?, updateddate = ? WHERE customerid = ?",
                    r.p("customerstage"), Backend.now(), r.p("customerid"));
            b.activity(r.p("customerid"), r.p("userid"), r.p("orgid"), "STAGE CHANGE", null,
                    "Stage changed to " + r.p("customerstage"),
                    "From " + customer.getString("customerstage") + " to " + r.p("customerstage"), null, null);
            return Backend.envelope("6500", "Customer stage changed");
        });

        b.routes.put("/getStage", r -> Backend.envelope("6445", "Stages found",
                b.rows("SELECT stagename FROM stages WHERE orgid = ? ORDER BY stageid", r.p("orgid"))));
    }
}
