package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.server.Backend.OK_PACKET;
import static standin.server.Backend.envelope;

/**
 * Part of the stand-in backend: reports. The custom reports (definitions in the reports table, their SQL run on
 * this store), the product sales summaries by month and by super stockist, the product-based DSR, and the
 * distributors (organisations under the signed-in one) with their users.
 */
class Reports {

    /** The users counted: the first parameter's user, and (when the second parameter is true) everyone under him. */
    private static final String TEAM = "WITH RECURSIVE team(userid) AS (SELECT userid FROM users WHERE userid = ?"
            + " UNION ALL SELECT u.userid FROM users u JOIN team t ON u.parentuserid = t.userid AND u.userid <> t.userid"
            + " WHERE ?) ";

    /** A line's amount: qty * price - discount + tax. */
    private static final String AMOUNT = "ii.qty * ii.price - ii.discount + ii.tax";

    private static final String LINES = " FROM invoices i JOIN invoice_items ii ON ii.invoiceid = i.invoiceid"
            + " JOIN products p ON p.productid = ii.productid JOIN org o ON o.orgid = i.orgid JOIN customers c ON c.customerid = i.customerid"
            + " WHERE i.userid IN (SELECT userid FROM team) AND (o.orgid = ? OR (? AND o.parentorgid = ?))"
            + " AND i.createddate >= ? AND i.createddate < ? AND (? = '' OR p.category = ?)";

    static void register(Backend b) {
        b.routes.put("/getreportMobile", r -> report(b, r));
        b.routes.put("/runQuery", r -> run(b, r.p("query")));
        b.routes.put("/runQueryPost", r -> run(b, r.json().getString("query")));
        b.routes.put("/getproductcategory", r -> envelope("6447", "Categories found",
                b.rows("SELECT DISTINCT category FROM products WHERE orgid = ? ORDER BY category", r.p("orgid")), OK_PACKET));
        b.routes.put("/getProductSalesSummarybydate_category", r -> salesByMonth(b, r));
        b.routes.put("/getSuperStockistSalesSummarybydate_category", r -> superStockists(b, r));
        b.routes.put("/getProductBasedSalesWishList", r -> productDsr(b, r));
        b.routes.put("/getDistributerCount", r -> envelope("6446", "Distributors found", distributors(b, r.p("orgid")), OK_PACKET));
        b.routes.put("/getOrganizationByUserId", r -> envelope("6774", "Organisations found", distributors(b, r.p("orgid")), OK_PACKET));
        b.routes.put("/users_under_me_by_org", r -> envelope("6160", "Users found", b.rows(TEAM
                + "SELECT u.userid, u.fullname FROM users u JOIN team t ON t.userid = u.userid WHERE u.orgid = ? ORDER BY u.userid",
                r.p("user_id"), true, r.p("org_id")), OK_PACKET));
    }

    /** A report definition, with its first rows (grouped) and, when it shows totals, its totals row (ungrouped). */
    private static Object report(Backend b, Backend.Req r) throws Exception {
        JSONObject def = b.one("SELECT * FROM reports WHERE CAST(reportid AS VARCHAR) = ? AND orgid = ?", r.p("reportid"), r.p("orgid"));
        if (def == null) {
            return envelope("6444", "No such report");
        }
        String query = def.getString("dataquery");
        String showtotal = def.getString("showtotal");
        JSONArray totals = showtotal.equals("1") ? bound(b, query, r.p("userid"), r.p("orgid")) : new JSONArray();
        return envelope("6445", def.getString("reportname"),
                bound(b, query + def.getString("groupby"), r.p("userid"), r.p("orgid")),
                new JSONArray().put(new JSONObject().put("columns", def.getString("columnsjson"))),
                new JSONArray().put(new JSONObject().put("filters", def.getString("filtersjson"))),
                new JSONArray().put(new JSONObject().put("dataquery", query)),
                new JSONArray(),
                new JSONArray().put(new JSONObject().put("groupby", def.getString("groupby"))),
                new JSONArray().put(new JSONObject().put("showtotal", showtotal)),
                totals, OK_PACKET);
    }

    /** Runs a report's SQL with [USERID] and [ORGID] bound to the request's user and organisation. */
    private static JSONArray bound(Backend b, String sql, String userid, String orgid) throws Exception {
        List<Object> args = new ArrayList<>();
        Matcher m = Pattern.compile("\\[(USERID|ORGID)]").matcher(sql);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            args.add(m.group(1).equals("USERID") ? userid : orgid);
            m.appendReplacement(out, "?");
        }
        m.appendTail(out);
        return b.rows(out.toString(), args.toArray());
    }

    /** runQuery / runQueryPost: the SQL as received, run on the store. */
    private static Object run(Backend b, String sql) throws Exception {
        JSONObject answer = new JSONObject();
        try {
            answer.put("Response", b.query(sql)).put("statusCode", "6000").put("statusMessage", "Query executed");
        } catch (SQLException e) {
            answer.put("Response", new JSONArray()).put("statusCode", "6001").put("statusMessage", e.getMessage());
        }
        return answer.toString();
    }

    /** The organisation's distributors: the organisations under it. */
    private static JSONArray distributors(Backend b, String orgid) throws Exception {
        return b.rows("SELECT orgid AS org_orgid, orgname AS org_orgname FROM org WHERE parentorgid = ? ORDER BY orgid", orgid);
    }

    /**
     * Sold (or quoted) quantities and amounts per product (or per category, productbase 0) in [from, to), by the
     * user (and his team when withTeam), in the organisation (and its distributors when withDistributors).
     */
    private static JSONArray summary(Backend b, String productbase, int iswish, String user, boolean withTeam,
                                     String org, boolean withDistributors, LocalDate from, LocalDate to, String category) throws Exception {
        String name = "0".equals(productbase) ? "" : "p.productname, ";
        return b.rows(TEAM + "SELECT " + name + "p.category AS productcategory, SUM(ii.qty) AS \"salesQty\","
                        + " CAST(ROUND(SUM(" + AMOUNT + ")) AS BIGINT) AS \"salesAmount\"" + LINES + " AND i.iswish = ?"
                        + " GROUP BY " + name + "p.category ORDER BY " + name + "p.category",
                user, withTeam, org, withDistributors, org, Date.valueOf(from), Date.valueOf(to),
                category == null ? "" : category, category, iswish);
    }

    /** listuserid when one is chosen, else userid and (onlyuserdata 0) his team. */
    private static String user(Backend.Req r) {
        String chosen = r.p("listuserid");
        return chosen == null || chosen.isEmpty() ? r.p("userid") : chosen;
    }

    private static boolean withTeam(Backend.Req r) {
        String chosen = r.p("listuserid");
        return (chosen == null || chosen.isEmpty()) && !"1".equals(r.p("onlyuserdata"));
    }

    /** One array of product (or category) sales per month from date_start to date_end (both days included). */
    private static Object salesByMonth(Backend b, Backend.Req r) throws Exception {
        LocalDate start = LocalDate.parse(r.p("date_start"));
        LocalDate end = LocalDate.parse(r.p("date_end")).plusDays(1);
        List<Object> sets = new ArrayList<>();
        sets.add(summary(b, r.p("productbase"), 0, user(r), withTeam(r), r.p("orgid"), true, start, end, r.p("category")));
        for (YearMonth m = YearMonth.from(start); m.atDay(1).isBefore(end); m = m.plusMonths(1)) {
            LocalDate from = start.isAfter(m.atDay(1)) ? start : m.atDay(1);
            LocalDate to = end.isBefore(m.plusMonths(1).atDay(1)) ? end : m.plusMonths(1).atDay(1);
            sets.add(summary(b, r.p("productbase"), 0, user(r), withTeam(r), r.p("orgid"), true, from, to, r.p("category")));
        }
        sets.add(OK_PACKET);
        return envelope("6523", "Sales summary", sets.toArray());
    }

    /**
     * The super stockists (customers with lead type 'Super Stockist'), then per stockist his sales (invoices of the
     * customers he supplies) and purchases (invoices billed to him) per product or category, date_end included.
     */
    private static Object superStockists(Backend b, Backend.Req r) throws Exception {
        String org = r.p("orgid");
        JSONArray stockists = b.rows("SELECT c.companyname, c.customerid FROM customers c JOIN org o ON o.orgid = c.orgid"
                + " WHERE c.leadtype = 'Super Stockist' AND (o.orgid = ? OR o.parentorgid = ?) ORDER BY c.customerid", org, org);
        String name = "0".equals(r.p("productbase")) ? "" : "p.productname, ";
        String category = r.p("category") == null ? "" : r.p("category");
        List<Object> sets = new ArrayList<>();
        sets.add(new JSONArray());
        sets.add(stockists);
        for (int k = 0; k < stockists.length(); k++) {
            JSONObject s = stockists.getJSONObject(k);
            Object id = s.getString("customerid");
            sets.add(b.rows(TEAM + "SELECT ? AS \"stockistcompanyname\", " + name + "p.category AS productcategory,"
                            + " SUM(CASE WHEN i.customerid = ? THEN 0 ELSE ii.qty END) AS \"salesQty\","
                            + " CAST(ROUND(SUM(CASE WHEN i.customerid = ? THEN 0 ELSE " + AMOUNT + " END)) AS BIGINT) AS \"salesAmount\","
                            + " SUM(CASE WHEN i.customerid = ? THEN ii.qty ELSE 0 END) AS \"purchaseQty\","
                            + " CAST(ROUND(SUM(CASE WHEN i.customerid = ? THEN " + AMOUNT + " ELSE 0 END)) AS BIGINT) AS \"purchaseAmount\""
                            + LINES + " AND i.iswish = 0 AND (i.customerid = ? OR c.superstockistid = ?)"
                            + " GROUP BY " + name + "p.category ORDER BY " + name + "p.category",
                    user(r), withTeam(r), s.getString("companyname"), id, id, id, id, org, true, org,
                    Date.valueOf(LocalDate.parse(r.p("date_start"))), Date.valueOf(LocalDate.parse(r.p("date_end")).plusDays(1)),
                    category, category, id, id));
        }
        sets.add(OK_PACKET);
        return envelope("6524", "Super stockist summary", sets.toArray());
    }

    /**
     * Product-based DSR: invoiced (isSale 0) or quoted (isSale 1) quantities per product or category in
     * [date_start, date_end), by userid and his team, in the organisation and its distributors (distributor "2")
     * or in the one distributor chosen.
     */
    private static Object productDsr(Backend b, Backend.Req r) throws Exception {
        boolean all = "2".equals(r.p("distributor"));
        return envelope("6270", "Product based sales", summary(b, r.p("productbase"), "1".equals(r.p("isSale")) ? 1 : 0,
                r.p("userid"), !"1".equals(r.p("onlyuserdata")), all ? r.p("orgid") : r.p("distributor"), all,
                LocalDate.parse(r.p("date_start")), LocalDate.parse(r.p("date_end")), r.p("category")), OK_PACKET);
    }
}
