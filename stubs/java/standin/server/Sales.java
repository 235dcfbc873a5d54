package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in backend: the sales list (invoices), the wish list (quotations), notes.
 * GET /sales_listMultiple, /wish_listMultiple : a page of invoices (iswish 0) or quotations (iswish 1), one result set
 * per invoice holding its lines, then the trailing packet that the screens skip;
 * GET /list_feadback : a page of notes (6091 when there are none at all; an empty later page ends the list);
 * GET /add_feadback : saves a note and its FEEDBACK timeline row.
 */
class Sales {

    static final int PAGE = 10;

    /** An invoice's lines, with the invoice's, the customer's and the user's fields repeated on each. */
    static final String LINES = "SELECT i.invoiceid, i.customerid, c.companyname, c.contactname AS customername,"
            + " c.contactnumber, COALESCE(c.contactdata, '') AS contactdata, c.customeruid, c.photo1,"
            + " u.fullname AS userfullname, i.createddate, p.productname, '' AS productimage1, t.qty, t.price,"
            + " t.discount, 'Amount' AS \"DiscountType\", t.tax, p.tax / 2 AS \"SGST\", p.tax / 2 AS \"CGST\","
            + " t.qty * t.price - t.discount + t.tax AS \"Amount\","
            + " (SELECT SUM(qty * price - discount + tax) FROM invoice_items WHERE invoiceid = i.invoiceid) AS totalamount,"
            + " (SELECT SUM(discount) FROM invoice_items WHERE invoiceid = i.invoiceid) AS totaldiscount,"
            + " '' AS comments, '' AS modeofpay"
            + " FROM invoice_items t JOIN invoices i ON i.invoiceid = t.invoiceid"
            + " JOIN customers c ON c.customerid = i.customerid JOIN products p ON p.productid = t.productid"
            + " LEFT JOIN users u ON u.userid = i.userid WHERE t.invoiceid = ? ORDER BY t.itemid";

    static void register(Backend b) {
        b.routes.put("/sales_listMultiple", r -> invoices(b, r, 0, "Invoices found"));
        b.routes.put("/wish_listMultiple", r -> invoices(b, r, 1, "Quotations found"));

        b.routes.put("/list_feadback", r -> {
            if (b.one("SELECT userid FROM users WHERE userid = ? AND orgid = ?", r.p("user_id"), r.p("org_id")) == null) {
                return Backend.envelope("5111", "Unknown user");
            }
            JSONArray notes = b.rows("SELECT n.noteid, n.customerid, n.typeoffeedback, n.subject, n.comments,"
                    + " n.createddate, u.fullname AS \"UserName\", c.companyname, c.contactname, c.contactnumber,"
                    + " COALESCE(c.contactdata, '') AS contactdata, c.customeruid, c.photo1"
                    + " FROM notes n JOIN customers c ON c.customerid = n.customerid JOIN users u ON u.userid = n.userid"
                    + " WHERE n.orgid = ? AND (? = 0 OR n.userid = ?) ORDER BY n.createddate DESC, n.noteid DESC"
                    + " LIMIT ? OFFSET ?", r.p("org_id"), "1".equals(r.p("onlyuserdata")) ? 1 : 0, r.p("user_id"),
                    PAGE, PAGE * Integer.parseInt(r.p("page")));
            if (notes.length() == 0 && "0".equals(r.p("page"))) {
                return Backend.envelope("6091", "No notes found");
            }
            return Backend.envelope("6090", "Notes found", notes, Backend.OK_PACKET);
        });

        b.routes.put("/add_feadback", r -> {
            long id = b.update("INSERT INTO notes (orgid, userid, customerid, typeoffeedback, subject, comments, createddate)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?)", r.p("orgid"), r.p("userid"), r.p("customerid"),
                    r.p("typeoffeedback"), r.p("subject"), r.p("comments"), Backend.now());
            b.activity(r.p("customerid"), r.p("userid"), r.p("orgid"), "FEEDBACK", id, r.p("subject"), r.p("comments"),
                    null, null);
            return Backend.envelope("6092", "Note saved", new JSONArray().put(new JSONObject().put("id", String.valueOf(id))));
        });
    }

    /** A page of the organisation's invoices or quotations (the user's own with onlyuserdata=1), newest first. */
    static Object invoices(Backend b, Backend.Req r, int iswish, String message) throws Exception {
        JSONArray ids = b.rows("SELECT invoiceid FROM invoices WHERE orgid = ? AND iswish = ? AND (? = 0 OR userid = ?)"
                        + " ORDER BY createddate DESC, invoiceid DESC LIMIT ? OFFSET ?", r.p("org_id"), iswish,
                "1".equals(r.p("onlyuserdata")) ? 1 : 0, r.p("user_id"), PAGE, PAGE * Integer.parseInt(r.p("page")));
        Object[] sets = new Object[ids.length() + 1];
        for (int i = 0; i < ids.length(); i++) {
            sets[i] = b.rows(LINES, ids.getJSONObject(i).getString("invoiceid"));
        }
        sets[ids.length()] = Backend.OK_PACKET;
        return Backend.envelope("6060", message, sets);
    }
}
