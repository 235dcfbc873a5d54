package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in backend: expenses and gallery.
 * /getExpenseType, /getSubjectType : the organisation's expense types and subjects;
 * /addExpense : saves an expense (amount a whole number) and its EXPENSE timeline row;
 * /expenses_list_with_date : a period's expenses, one result set per category;
 * /getGallery : a customer's registered images (saved by /save_gallery, see Files).
 */
class Expenses {

    static void register(Backend b) {
        b.routes.put("/getExpenseType", r -> Backend.envelope("6448", "Expense types found",
                b.rows("SELECT category FROM expense_types WHERE orgid = ? UNION"
                        + " SELECT DISTINCT category FROM expenses WHERE orgid = ? ORDER BY category", r.p("orgid"), r.p("orgid"))));

        b.routes.put("/getSubjectType", r -> Backend.envelope("6449", "Subjects found",
                b.rows("SELECT subject AS stagename FROM expense_subjects WHERE orgid = ? ORDER BY subjectid", r.p("orgid"))));

        b.routes.put("/addExpense", r -> {
            String subject = r.p("_subject") == null ? "" : r.p("_subject");
            long id = b.update("INSERT INTO expenses (orgid, userid, customerid, category, subject, amount, description,"
                            + " expensedate, createddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", r.p("orgid"), r.p("userid"),
                    r.p("customerid"), r.p("category"), subject, Long.parseLong(r.p("amount")), r.p("description"),
                    Date.valueOf(r.p("expensedate")), Backend.now());
            b.activity(r.p("customerid"), r.p("userid"), r.p("orgid"), "EXPENSE", id,
                    subject.isEmpty() ? r.p("category") : subject, r.p("description"), null, null);
            return Backend.envelope("6741", "Expense added", new JSONArray().put(new JSONObject().put("id", String.valueOf(id))));
        });

        // the user's expenses (onlyuserdata=1) or his team's, in [date_start, date_end), optionally one customer's:
        // [categories], then one set of expenses per category, then the status packet the screen skips
        b.routes.put("/expenses_list_with_date", r -> {
            String team = "WITH RECURSIVE team(userid) AS (SELECT userid FROM users WHERE userid = ? UNION ALL"
                    + " SELECT s.userid FROM users s JOIN team t ON s.parentuserid = t.userid AND s.userid <> t.userid) ";
            String where = " FROM expenses e JOIN users u ON u.userid = e.userid"
                    + " LEFT JOIN customers c ON c.customerid = e.customerid"
                    + " WHERE e.orgid = ? AND e.expensedate >= ? AND e.expensedate < ? AND (? = '' OR e.customerid = ?)"
                    + " AND e.userid IN (SELECT userid FROM team WHERE ? = '0' OR userid = ?)";
            String customer = r.p("customerid") == null ? "" : r.p("customerid");
            Object[] args = {r.p("userid"), r.p("orgid"), r.p("date_start"), r.p("date_end"), customer, customer,
                    r.p("onlyuserdata"), r.p("userid")};
            JSONArray categories = b.rows(team + "SELECT DISTINCT e.category" + where + " ORDER BY e.category", args);
            List<Object> sets = new ArrayList<>(List.of(categories));
            for (int i = 0; i < categories.length(); i++) {
                Object[] withCategory = Arrays.copyOf(args, args.length + 1);
                withCategory[args.length] = categories.getJSONObject(i).getString("category");
                sets.add(b.rows(team + "SELECT e.expenseid, e.category, e.subject, e.amount, e.description,"
                        + " CAST(e.expensedate AS TIMESTAMP) AS expensedate, e.customerid, COALESCE(c.companyname, '') AS companyname,"
                        + " u.fullname, (SELECT g.galleryjson FROM gallery g WHERE g.activitytype = 'expense'"
                        + " AND g.activityid = CAST(e.expenseid AS VARCHAR) ORDER BY g.galleryid DESC LIMIT 1) AS galleryjson"
                        + where + " AND e.category = ? ORDER BY e.expensedate DESC, e.expenseid DESC", withCategory));
            }
            sets.add(Backend.OK_PACKET);
            return Backend.envelope("6121", "Expenses found", sets.toArray());
        });

        b.routes.put("/getGallery", r -> Backend.envelope("6212", "Gallery found",
                b.rows("SELECT activitytype, activityid, galleryjson FROM gallery WHERE orgid = ? AND customerid = ?"
                        + " ORDER BY galleryid", r.p("orgid"), r.p("customerid"))));
    }
}
