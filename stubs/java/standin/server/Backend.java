package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend at 203.0.113.10 (API on port 6600, images on port 80), which can't be had here.
 * A small HTTP/1.1 server on 127.0.0.1 over an in-memory H2 store, seeded from stubs/resources/standin/*.sql.
 * Every answer is computed from the store, in the {"Response":[[{"_logcode":..,"_logmessage":..}], ...]} envelope
 * that the app parses. It also keeps uploaded files (customer photos, Firebase Storage stand-in uploads) and serves
 * them back under /Salespad/images/, /app/images/ and /v0/b/crm/o/.
 * Its own HTTP parsing, because the app sends JSON and SQL unencoded in query strings, which
 * com.sun.net.httpserver refuses.
 */
public class Backend {

    /** One request: path, decoded query parameters, raw body. */
    public static class Req {
        public String method, path, contentType;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body = new byte[0];

        public String p(String name) {
            return params.get(name);
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Answers a request: a String (JSON), or byte[] (a file), or null for 404. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** The status packet that a MySQL CALL leaves at the end of its result sets; some screens skip it. */
    public static final JSONObject OK_PACKET = new JSONObject(Map.of("fieldCount", 0));

    static final String[] SCRIPTS = {"schema.sql", "seed.sql", "customers.sql", "details.sql", "payments.sql",
            "expenses.sql", "sales.sql", "orders.sql", "reports.sql"};

    private static Backend instance;

    final Map<String, Handler> routes = new HashMap<>();
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Connection db;

    /** Starts the stand-in once per process, on the given port (0: any free port); returns it. */
    public static synchronized Backend start(int port) throws Exception {
        if (instance == null) {
            instance = new Backend(port);
        }
        return instance;
    }

    private Backend(int port) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:crm;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        reset();
        routes.put("/login", this::login);
        routes.put("/users_under_me", this::usersUnderMe);
        Files.register(this);
        Customers.register(this);
        Details.register(this);
        Payments.register(this);
        Expenses.register(this);
        Sales.register(this);
        Orders.register(this);
        Reports.register(this);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stand-in backend");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Empties the store and loads the seed again. */
    public synchronized void reset() throws Exception {
        try (Statement st = db.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String script : SCRIPTS) {
                InputStream in = Backend.class.getResourceAsStream("/standin/" + script);
                if (in == null) {
                    continue;
                }
                String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                for (String statement : sql.split(";\\s*\\n")) {
                    if (!statement.replaceAll("(?m)^--.*$", "").isBlank()) {
                        st.execute(statement);
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- store helpers

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    /** Rows of a query as JSON objects, keyed by column label; values as the app reads them (see text()). */
    public synchronized JSONArray rows(String sql, Object... args) throws SQLException, JSONException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return toJson(ps.executeQuery());
        }
    }

    /** The first row of a query, or null. */
    public JSONObject one(String sql, Object... args) throws SQLException, JSONException {
        JSONArray rows = rows(sql, args);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** Runs an update; returns the generated key when there is one, else the update count. */
    public synchronized long update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            int count = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                if (keys.next() && keys.getObject(1) instanceof Number) {
                    return keys.getLong(1);
                }
            }
            return count;
        }
    }

    /** A stored file's bytes, or null. */
    synchronized byte[] blob(String path) throws SQLException {
        try (PreparedStatement ps = prepare("SELECT data FROM files WHERE path = ?", path);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getBytes(1) : null;
        }
    }

    /** Runs SQL text as given (the report screens send their own queries). */
    public synchronized JSONArray query(String sql) throws SQLException, JSONException {
        try (Statement st = db.createStatement()) {
            return toJson(st.executeQuery(sql));
        }
    }

    static JSONArray toJson(ResultSet rs) throws SQLException, JSONException {
        JSONArray out = new JSONArray();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            JSONObject row = new JSONObject();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                Object v = rs.getObject(c);
                row.put(md.getColumnLabel(c), v == null ? JSONObject.NULL : text(v));
            }
            out.put(row);
        }
        return out;
    }

    /** Texts as text; dates as the app parses them (UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'); numbers without trailing zeros. */
    static String text(Object v) throws SQLException {
        if (v instanceof Clob) {
            return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
        }
        if (v instanceof Timestamp || v instanceof LocalDateTime) {
            Timestamp t = v instanceof Timestamp ? (Timestamp) v : Timestamp.valueOf((LocalDateTime) v);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getDefault());
            return f.format(t);
        }
        if (v instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
            return (d.scale() < 0 ? d.setScale(0) : d).toPlainString();
        }
        return v.toString();
    }

    /** Now, in UTC: the store keeps UTC wall-clock times. */
    public static Timestamp now() {
        return Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
    }

    /** Records a row of a customer's timeline, dated tempdate (an appointment's time) or else now; returns its id. */
    public long activity(Object customerid, Object userid, Object orgid, String type, Object refid, String subject,
                         String description, Timestamp tempdate, String typeofapp) throws SQLException {
        Timestamp now = now();
        return update("INSERT INTO activity (customerid, userid, orgid, activitytype, refid, subject, description,"
                        + " tempdate, typeofapp, createddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                customerid, userid, orgid, type, refid, subject, description, tempdate == null ? now : tempdate,
                typeofapp, now);
    }

    // ---------------------------------------------------------------- envelope

    /** {"Response":[[{"_logcode":code,"_logmessage":message}], set1, set2, ...]} */
    public static String envelope(String code, String message, Object... sets) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("_logcode", code);
        status.put("_logmessage", message);
        JSONArray response = new JSONArray().put(new JSONArray().put(status));
        for (Object set : sets) {
            response.put(set);
        }
        return new JSONObject().put("Response", response).toString();
    }

    // ---------------------------------------------------------------- core endpoints

    private Object login(Req r) throws Exception {
        JSONArray user = rows("SELECT u.userid, u.orgid, COALESCE(u.parentuserid, u.userid) AS parentuserid,"
                + " COALESCE(o.parentorgid, o.orgid) AS parentorgid, u.fullname FROM users u"
                + " JOIN org o ON o.orgid = u.orgid WHERE u.username = ? AND u.password = ?", r.p("username"), r.p("password"));
        if (user.length() == 0) {
            return envelope("6002", "Invalid user name or password");
        }
        return envelope("6001", "Login successful", user);
    }

    /** The user and everyone who reports to him, directly or further down. */
    private Object usersUnderMe(Req r) throws Exception {
        JSONArray users = rows("WITH RECURSIVE team(userid) AS (SELECT userid FROM users WHERE userid = ?"
                + " UNION ALL SELECT u.userid FROM users u JOIN team t ON u.parentuserid = t.userid AND u.userid <> t.userid)"
                + " SELECT u.userid, u.fullname FROM users u JOIN team t ON t.userid = u.userid ORDER BY u.userid", r.p("user_id"));
        return envelope("6160", "Users found", users, OK_PACKET);
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket client = s) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            Req req = new Req();
            req.method = line[0];
            String target = line[1];
            int q = target.indexOf('?');
            req.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            if (q >= 0) {
                parse(target.substring(q + 1), req.params);
            }
            req.body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            req.contentType = headers.getOrDefault("content-type", "");
            Object answer;
            int status = 200;
            try {
                answer = route(req);
                if (answer == null) {
                    status = 404;
                    answer = "Not found: " + req.path;
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = String.valueOf(e);
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            String type = answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8";
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Object route(Req req) throws Exception {
        Handler h = routes.get(req.path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && req.path.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        return h == null ? null : h.handle(req);
    }

    /** Query-string values: %XX decoded, '+' kept as it is (the app sends phone numbers unencoded). */
    static void parse(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s; // a lone '%' in free text
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Multipart form parts by name: the file parts' bytes (with "filename" as a key of its own). */
    public static Map<String, Object> multipart(Req r) {
        Map<String, Object> parts = new LinkedHashMap<>();
        String boundary = "--" + r.contentType.replaceAll(".*boundary=", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                parts.put(name + ".filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                parts.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
