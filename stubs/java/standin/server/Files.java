package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * Part of the stand-in backend: uploaded files and the images the screens load.
 * GET /Salespad/images/..., /app/images/... : images/... from the store (or a shipped placeholder);
 * POST and GET /v0/b/crm/o/<encoded path> : the Firebase Storage stand-in's uploads and downloads;
 * GET /save_gallery : registers uploaded images against an activity (payment, expense, note).
 */
class Files {

    static void register(Backend b) {
        Backend.Handler image = r -> get(b, "images/" + r.path.replaceFirst("^/[^/]+/images/", ""));
        b.routes.put("/Salespad/images/", image);
        b.routes.put("/app/images/", image);
        b.routes.put("/v0/b/crm/o/", r -> {
            String path = Backend.decode(r.path.substring("/v0/b/crm/o/".length()));
            if (r.method.equals("GET")) {
                return get(b, path);
            }
            store(b, path, r.body);
            return new JSONObject().put("name", path).put("size", String.valueOf(r.body.length)).toString();
        });
        b.routes.put("/save_gallery", r -> {
            long id = b.update("INSERT INTO gallery (orgid, userid, customerid, activityid, activitytype, galleryjson,"
                            + " createddate) VALUES (?, ?, ?, ?, ?, ?, ?)", r.p("orgid"), r.p("userid"),
                    r.p("customerid"), r.p("activityid"), r.p("activitytype"),
                    new JSONArray(r.p("galleryjson")).toString(), Backend.now());
            return Backend.envelope("6213", "Gallery saved", new JSONArray().put(new JSONObject().put("id", String.valueOf(id))));
        });
    }

    /** Keeps a file under its path, replacing an earlier one. */
    static void store(Backend b, String path, byte[] data) throws SQLException {
        b.update("MERGE INTO files (path, data) KEY (path) VALUES (?, ?)", path, data);
    }

    static byte[] get(Backend b, String path) throws Exception {
        byte[] data = b.blob(path);
        if (data != null) {
            return data;
        }
        try (InputStream shipped = Files.class.getResourceAsStream("/standin/files/" + path)) {
            return shipped == null ? null : shipped.readAllBytes();
        }
    }
}
