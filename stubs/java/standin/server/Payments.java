package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.SQLException;

/**
 * Part of the stand-in backend: payments and outstanding.
 * GET /savepayment: adds a payment (6400 with its paymentid), or with id= updates one (6401);
 * POST /addpaymentmultiple (JSON body): the same payment for several customers (6400);
 * GET /getpaymentlistbyorganization: the payments dated in [date_start, date_end), or with customerid= that customer's,
 * the list at Response[3];
 * GET /getoutstandlist: per customer, invoice totals, payments and the difference (6086).
 * Every saved payment also records a PAYMENT row in the customer's timeline.
 */
class Payments {

    /** A customer's invoices (iswish = 0; a line is qty * price - discount + tax) and his payments, for customers c. */
    static final String PURCHASED = "COALESCE((SELECT SUM(ii.qty * ii.price - ii.discount + ii.tax) FROM invoices i"
            + " JOIN invoice_items ii ON ii.invoiceid = i.invoiceid WHERE i.customerid = c.customerid AND i.iswish = 0), 0)";
    static final String PAID = "COALESCE((SELECT SUM(p.amount) FROM payments p WHERE p.customerid = c.customerid), 0)";
    /** Payment rows as the lists read them; a row's createddate is the date the payment was saved for. */
    static final String LIST = "SELECT p.paymentid AS id, p.customerid, p.amount, p.modeofpay, p.description, p.paymentdate,"
            + " CAST(p.paymentdate AS TIMESTAMP) AS createddate, c.companyname, c.contactname, c.contactnumber,"
            + " c.contactdata, c.customeruid, c.customerstage, c.photo1, u.fullname FROM payments p"
            + " JOIN customers c ON c.customerid = p.customerid LEFT JOIN users u ON u.userid = p.userid";
    static final String ORDER = " ORDER BY p.paymentdate DESC, p.createddate DESC";

    static void register(Backend b) {
        b.routes.put("/savepayment", r -> {
            if (r.p("id") != null) {
                if (b.update("UPDATE payments SET amount = ?, modeofpay = ?, description = ?, paymentdate = ? WHERE paymentid = ?",
                        r.p("amount"), r.p("modeofpay"), r.p("description"), r.p("date"), r.p("id")) == 0) {
                    return Backend.envelope("6402", "No such payment");
                }
                b.update("UPDATE activity SET subject = ?, description = ? WHERE activitytype = 'PAYMENT' AND refid = ?",
                        r.p("modeofpay"), r.p("description"), r.p("id"));
                return Backend.envelope("6401", "Payment updated successfully");
            }
            long id = save(b, r.p("userid"), r.p("orgid"), r.p("customerid"), r.p("amount"), r.p("modeofpay"),
                    r.p("description"), r.p("date"), r.p("isfullpay"));
            return Backend.envelope("6400", "Payment added successfully",
                    new JSONArray().put(new JSONObject().put("paymentid", String.valueOf(id))));
        });
        b.routes.put("/addpaymentmultiple", r -> {
            JSONObject p = r.json();
            JSONArray ids = p.getJSONArray("customerid");
            if (ids.length() == 0) {
                return Backend.envelope("6402", "No customer selected");
            }
            for (int i = 0; i < ids.length(); i++) {
                // a full payment settles each customer's outstanding amount
                Object amount = p.getInt("isfullpay") == 1 ? b.one("SELECT " + PURCHASED + " - " + PAID
                        + " AS due FROM customers c WHERE c.customerid = ?", ids.get(i)).get("due") : p.get("amount");
                save(b, p.get("userid"), p.get("orgid"), ids.get(i), amount, p.getString("modeofpay"),
                        p.getString("description"), p.get("date"), p.get("isfullpay"));
            }
            return Backend.envelope("6400", "Payment added successfully");
        });
        b.routes.put("/getpaymentlistbyorganization", r -> Backend.envelope("6039", "Payments found",
                new JSONArray(), new JSONArray(), r.p("customerid") != null
                        ? b.rows(LIST + " WHERE p.orgid = ? AND p.customerid = ?" + ORDER, r.p("orgid"), r.p("customerid"))
                        : b.rows(LIST + " WHERE p.orgid = ? AND p.paymentdate >= ? AND p.paymentdate < ? AND (? = 0 OR p.userid = ?)"
                        + ORDER, r.p("orgid"), r.p("date_start"), r.p("date_end"), Integer.parseInt(r.p("onlyuserdata")),
                        r.p("userid"))));
        b.routes.put("/getoutstandlist", r -> Backend.envelope("6086", "Outstanding found", b.rows("SELECT * FROM ("
                + "SELECT c.customerid, c.companyname, u.fullname AS username, c.contactname, c.contactnumber,"
                + " c.contactdata, c.customeruid, c.photo1, " + PURCHASED + " AS purchase_amount, " + PAID
                + " AS payment_amount, " + PURCHASED + " - " + PAID + " AS outstanding_amount FROM customers c"
                + " LEFT JOIN users u ON u.userid = c.userid WHERE c.orgid = ? AND (? = 1 OR c.userid = ?)) t"
                + " WHERE purchase_amount <> 0 OR payment_amount <> 0 ORDER BY outstanding_amount DESC",
                r.p("orgid"), Integer.parseInt(r.p("isall")), r.p("userid"))));
    }

    /** Stores a payment and its timeline row; returns its id. */
    static long save(Backend b, Object userid, Object orgid, Object customerid, Object amount, String modeofpay,
                     String description, Object date, Object isfullpay) throws SQLException {
        long id = b.update("INSERT INTO payments (orgid, userid, customerid, amount, modeofpay, description, paymentdate,"
                        + " isfullpay, createddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", orgid, userid, customerid, amount,
                modeofpay, description, date, isfullpay, Backend.now());
        b.activity(customerid, userid, orgid, "PAYMENT", id, modeofpay, description, null, null);
        return id;
    }
}
