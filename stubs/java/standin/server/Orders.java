package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

/**
 * Part of the stand-in backend: appointments, visits, invoices and quotations from products, wishes.
 * GET /appoinment_list_v3, /getappoinment_by_time_v3 : the appointments and visits (by their time, for a period);
 * POST /saveappoinment : an appointment or a visit (activitytype APPOINMENT or VISIT), with its timeline row;
 * GET /product_categories, /productlist_by_category : the products, by category;
 * POST /saveinvoice : an invoice (iswish 0, PURCHASE row) or a quotation (iswish 1, WISHLIST row) from product quantities;
 * POST /savewish : the customer's productwish text.
 * The POSTs take JSON bodies.
 */
class Orders {

    static final String APPOINMENTS = "SELECT a.appoinmentid, a.customerid, c.companyname, a.activitytype, a.typeofapp,"
            + " a.subject, a.description, a.appdate AS tempdate, u.fullname FROM appoinments a"
            + " JOIN customers c ON c.customerid = a.customerid JOIN users u ON u.userid = a.userid"
            + " WHERE a.orgid = ? AND (CAST(? AS INT) = 0 OR a.userid = ?)";

    static void register(Backend b) {
        b.routes.put("/appoinment_list_v3", r -> appoinments(b.rows(APPOINMENTS + " ORDER BY a.appdate DESC",
                r.p("org_id"), r.p("onlyuserdata"), r.p("user_id"))));
        b.routes.put("/getappoinment_by_time_v3", r -> appoinments(b.rows(APPOINMENTS
                        + " AND a.appdate >= ? AND a.appdate < ? ORDER BY a.appdate DESC",
                r.p("org_id"), r.p("onlyuserdata"), r.p("user_id"), r.p("date_start"), r.p("date_end"))));

        b.routes.put("/saveappoinment", r -> {
            JSONObject a = r.json();
            String type = a.getString("activitytype");
            Timestamp when = Timestamp.valueOf(a.getString("date"));
            long id = b.update("INSERT INTO appoinments (orgid, userid, customerid, activitytype, typeofapp, subject,"
                            + " description, appdate, createddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", a.getString("orgid"),
                    a.getString("userid"), a.getString("customerid"), type, a.getString("typeofapp"), a.getString("subject"),
                    a.getString("description"), when, Backend.now());
            b.activity(a.getString("customerid"), a.getString("userid"), a.getString("orgid"), type, id,
                    a.getString("subject"), a.getString("description"), when, a.getString("typeofapp"));
            return Backend.envelope("6450", type.equals("VISIT") ? "Visit saved successfully" : "Appointment saved successfully",
                    new JSONArray().put(new JSONObject().put("appoinmentid", String.valueOf(id))));
        });

        b.routes.put("/product_categories", r -> Backend.envelope("6480", "Categories found",
                b.rows("SELECT DISTINCT category FROM products WHERE orgid = ? ORDER BY category", r.p("orgid"))));
        b.routes.put("/productlist_by_category", r -> Backend.envelope("6481", "Products found",
                b.rows("SELECT productid, productname, category, price, tax FROM products WHERE orgid = ? AND category = ?"
                        + " ORDER BY productname", r.p("orgid"), r.p("category"))));

        b.routes.put("/saveinvoice", r -> {
            JSONObject invoice = r.json();
            JSONArray items = invoice.getJSONArray("items");
            boolean wish = invoice.getInt("iswish") == 1;
            String name = wish ? "Quotation" : "Invoice";
            if (items.length() == 0) {
                return Backend.envelope("6491", "No product selected");
            }
            long id = b.update("INSERT INTO invoices (orgid, userid, customerid, iswish, createddate) VALUES (?, ?, ?, ?, ?)",
                    invoice.getString("orgid"), invoice.getString("userid"), invoice.getString("customerid"), wish ? 1 : 0,
                    Backend.now());
            BigDecimal total = BigDecimal.ZERO;
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject product = b.one("SELECT productname, price, tax FROM products WHERE productid = ?",
                        item.getString("productid"));
                BigDecimal qty = new BigDecimal(item.getString("qty"));
                BigDecimal amount = qty.multiply(new BigDecimal(product.getString("price")));
                BigDecimal tax = amount.multiply(new BigDecimal(product.getString("tax")))
                        .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
                b.update("INSERT INTO invoice_items (invoiceid, productid, qty, price, discount, tax) VALUES (?, ?, ?, ?, 0, ?)",
                        id, item.getString("productid"), qty, product.getString("price"), tax);
                total = total.add(amount).add(tax);
                lines.append(i == 0 ? "" : ", ").append(product.getString("productname")).append(" x ").append(qty);
            }
            b.activity(invoice.getString("customerid"), invoice.getString("userid"), invoice.getString("orgid"),
                    wish ? "WISHLIST" : "PURCHASE", id, name + " " + id, lines.toString(), null, null);
            String amount = Backend.text(total);
            return Backend.envelope("6490", name + " " + id + " saved, total \u20b9 " + amount,
                    new JSONArray().put(new JSONObject().put("invoiceid", String.valueOf(id)).put("total", amount)));
        });

        b.routes.put("/savewish", r -> {
            JSONObject wish = r.json();
            b.update("UPDATE customers SET productwish = ?, updateddate = ? WHERE customerid = ? AND orgid = ?",
                    wish.getString("productwish"), Backend.now(), wish.getString("customerid"), wish.getString("orgid"));
            return Backend.envelope("6495", "Wish saved successfully");
        });
    }

    static String appoinments(JSONArray rows) throws Exception {
        return rows.length() == 0 ? Backend.envelope("6471", "No appointments found")
                : Backend.envelope("6470", "Appointments found", rows);
    }
}
