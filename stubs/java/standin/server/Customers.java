/*
 * Imitates, among other routes, Google's reverse-geocoding endpoint. Unlike the real service, it
 * neither asks for nor checks an API key. Any request that parses gets at most one result: the
 * seeded place nearest the point.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Part of the stand-in backend: customer list, add and edit, photo, custom fields, location cache, and the
 * Google reverse-geocoding call (the address of the nearest seeded place).
 */
class Customers {

    static void register(Backend b) {
        // the custom fields: a customer's as last saved, else the organisation's empty form; and his extra contacts
        b.routes.put("/getForm", r -> {
            JSONObject customer = r.p("customerid") == null ? null
                    : b.one("SELECT formdata, contactdata FROM customers WHERE customerid = ?", r.p("customerid"));
            JSONObject form = b.one("SELECT formdata FROM forms WHERE orgid = ?", r.p("orgid"));
            String formdata = customer != null && !customer.isNull("formdata") ? customer.getString("formdata")
                    : form != null ? form.getString("formdata") : "[{\"Values\":[]}]";
            String contactdata = customer != null && !customer.isNull("contactdata") ? customer.getString("contactdata")
                    : "[{\"Contacts\":[]}]";
            return Backend.envelope("6445", "Form found", new JSONArray().put(new JSONObject().put("formdata", formdata)),
                    new JSONArray().put(new JSONObject().put("contactdata", contactdata)));
        });

        b.routes.put("/geleadtype", r -> {
            JSONArray types = b.rows("SELECT leadtype AS stagename FROM leadtypes WHERE orgid = ? ORDER BY leadtypeid",
                    r.p("orgid"));
            return types.length() == 0 ? Backend.envelope("6446", "No lead types found")
                    : Backend.envelope("6445", "Lead types found", types);
        });

        // add (no customerid) or update; with ischeck=1 a phone or email that another customer has is refused
        b.routes.put("/save_customer", r -> {
            String id = r.p("customerid"), org = r.p("org_id");
            String company = r.p("companyname") == null ? "" : r.p("companyname").trim();
            String phone = r.p("contactnumber") == null ? "" : r.p("contactnumber").trim();
            String email = r.p("email") == null ? "" : r.p("email").trim();
            if (company.isEmpty()) {
                return Backend.envelope("6022", "Company name is required");
            }
            if (id != null && b.one("SELECT customerid FROM customers WHERE customerid = ? AND orgid = ?", id, org) == null) {
                return Backend.envelope("6022", "No such customer");
            }
            String other = id == null ? "-1" : id;
            if ("1".equals(r.p("ischeck"))) {
                if (!phone.isEmpty() && b.one("SELECT customerid FROM customers WHERE orgid = ? AND contactnumber = ?"
                        + " AND customerid <> ?", org, phone, other) != null) {
                    return Backend.envelope("6023", "This phone number already exists");
                }
                if (!email.isEmpty() && b.one("SELECT customerid FROM customers WHERE orgid = ? AND LOWER(email) = LOWER(?)"
                        + " AND customerid <> ?", org, email, other) != null) {
                    return Backend.envelope("6024", "This email already exists");
                }
            }
            Object[] values = {company, r.p("contactname"), phone, email, r.p("locality"), r.p("address"), r.p("city"),
                    r.p("state"), r.p("pin"), r.p("country"), r.p("lat"), r.p("lon"), r.p("gstin"),
                    r.p("leadtype") == null ? "" : r.p("leadtype").trim(), r.p("customeruid"), Backend.now()};
            if (id == null) {
                long added = b.update("INSERT INTO customers (companyname, contactname, contactnumber, email, locality,"
                        + " address, city, state, pin, country, lat, lon, gstin, leadtype, customeruid, updateddate, orgid,"
                        + " userid, customerstage, createddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, COALESCE(CAST(? AS DOUBLE), 0),"
                        + " COALESCE(CAST(? AS DOUBLE), 0), ?, ?, ?, ?, ?, ?, (SELECT stagename FROM stages WHERE orgid = ? ORDER BY stageid"
                        + " LIMIT 1), ?)", concat(values, org, r.p("user_id"), org, Backend.now()));
                b.activity(added, r.p("user_id"), org, "CREATED", null, "Customer created", company, null, null);
                return Backend.envelope("6020", "Customer added successfully",
                        new JSONArray().put(new JSONObject().put("customerid", String.valueOf(added))));
            }
            b.update("UPDATE customers SET companyname = ?, contactname = ?, contactnumber = ?, email = ?, locality = ?,"
                    + " address = ?, city = ?, state = ?, pin = ?, country = ?, lat = COALESCE(CAST(? AS DOUBLE), lat),"
                    + " lon = COALESCE(CAST(? AS DOUBLE), lon), gstin = ?, leadtype = ?, customeruid = ?,"
                    + " updateddate = ? WHERE customerid = ?", concat(values, id));
            b.activity(id, r.p("user_id"), org, "UPDATED", null, "Customer updated", company, null, null);
            return Backend.envelope("6021", "Customer updated successfully",
                    new JSONArray().put(new JSONObject().put("customerid", id)));
        });

        // the customer's photo: kept where the screens load it (customerimage/, the plain folder, thumb/)
        b.routes.put("/uploadfile", r -> {
            Map<String, Object> parts = Backend.multipart(r);
            byte[] data = null;
            String name = null;
            for (Map.Entry<String, Object> part : parts.entrySet()) { // the file part (the app names it "image")
                if (data == null && part.getValue() instanceof byte[]) {
                    data = (byte[]) part.getValue();
                    name = r.p("associate_id") + "_" + parts.get(part.getKey() + ".filename");
                }
            }
            if (data == null || b.one("SELECT customerid FROM customers WHERE customerid = ? AND orgid = ?",
                    r.p("associate_id"), r.p("org_id")) == null) {
                return Backend.envelope("6073", "Upload failed");
            }
            for (String folder : new String[]{"images/customerimage/", "images/", "images/thumb/"}) {
                Files.store(b, folder + name, data);
            }
            b.update("UPDATE customers SET photo1 = ?, updateddate = ? WHERE customerid = ?", name, Backend.now(),
                    r.p("associate_id"));
            return Backend.envelope("6072", "Photo uploaded successfully",
                    new JSONArray().put(new JSONObject().put("photo1", name)));
        });

        // the custom fields' values and the extra contacts, as /getForm returns them afterwards; a JSON body
        // whatever the Content-Type says
        b.routes.put("/updateForms", r -> {
            JSONObject body = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            String id = body.optString("Customerid", null);
            if (id == null || b.one("SELECT customerid FROM customers WHERE customerid = ? AND orgid = ?", id,
                    body.optString("Orgid")) == null) {
                return new JSONObject().put("error", "No such customer").toString();
            }
            JSONArray data = body.optJSONArray("Data");
            if (data != null && data.length() > 0) {
                b.update("UPDATE customers SET formdata = ? WHERE customerid = ?", data.toString(), id);
            }
            JSONArray contacts = body.optJSONArray("ContactData");
            if (contacts != null) {
                b.update("UPDATE customers SET contactdata = ? WHERE customerid = ?", contacts.toString(), id);
            }
            return new JSONObject().put("error", JSONObject.NULL).toString();
        });

        // the customer list: a page of 10, searched by company, contact, phone, UID or city
        b.routes.put("/listCustomer", r -> {
            String search = "%" + (r.p("search") == null ? "" : r.p("search").trim().toLowerCase()) + "%";
            int page = r.p("page") == null ? 0 : Integer.parseInt(r.p("page"));
            JSONArray rows = b.rows("SELECT c.customerid, c.companyname, c.contactname, c.contactnumber, c.email, c.city,"
                    + " c.customeruid, c.customerstage, c.leadtype, c.photo1, u.fullname AS username FROM customers c"
                    + " LEFT JOIN users u ON u.userid = c.userid WHERE c.orgid = ? AND (COALESCE(?, '0') <> '1' OR c.userid = ?)"
                    + " AND (LOWER(c.companyname) LIKE ? OR LOWER(c.contactname) LIKE ? OR c.contactnumber LIKE ?"
                    + " OR LOWER(c.customeruid) LIKE ? OR LOWER(c.city) LIKE ?) ORDER BY LOWER(c.companyname), c.customerid"
                    + " LIMIT 10 OFFSET ?", r.p("org_id"), r.p("onlyuserdata"), r.p("user_id"),
                    search, search, search, search, search, page * 10);
            return rows.length() == 0 ? Backend.envelope("6031", page == 0 ? "No customers found" : "No more customers")
                    : Backend.envelope("6030", "Customers found", rows);
        });

        // the location cache: every customer's position, or those changed since lastupdated (device time)
        b.routes.put("/listAllCustomersByUser", r -> {
            String sql = "SELECT companyname, customerid, lat, lon FROM customers WHERE orgid = ?"
                    + " AND (COALESCE(?, '0') <> '1' OR userid = ?)";
            JSONArray rows;
            if ("1".equals(r.p("isupdate")) && r.p("lastupdated") != null) {
                LocalDateTime since = LocalDateTime.parse(r.p("lastupdated"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                        .atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
                rows = b.rows(sql + " AND updateddate >= ? ORDER BY customerid", r.p("orgid"), r.p("onlyuserdata"),
                        r.p("userid"), Timestamp.valueOf(since));
            } else {
                rows = b.rows(sql + " ORDER BY customerid", r.p("orgid"), r.p("onlyuserdata"), r.p("userid"));
            }
            return Backend.envelope("6030", "Customers found", rows);
        });

        // Google's reverse geocoding (GET /maps/api/geocode/json?latlng=<lat>,<lon>): the nearest seeded place
        b.routes.put("/maps/api/geocode/json", r -> {
            String[] latlng = String.valueOf(r.p("latlng")).split(",");
            double lat, lon;
            try {
                lat = Double.parseDouble(latlng[0].trim());
                lon = Double.parseDouble(latlng[1].trim());
            } catch (RuntimeException e) {
                return new JSONObject().put("error_message", "Invalid request. Invalid 'latlng' parameter.")
                        .put("results", new JSONArray()).put("status", "INVALID_REQUEST").toString();
            }
            // Nearest is judged by the squared degree difference, with the longitude gap scaled by
            // the cosine of the latitude asked for. At latitude 60, for example, a place 1 degree
            // east scores 0.25. So a point however far from every seeded place still gets that
            // place and status OK, whereas Google answers ZERO_RESULTS for points it finds no
            // address for.
            JSONObject p = b.one("SELECT * FROM places ORDER BY POWER(lat - ?, 2) + POWER((lon - ?) * COS(RADIANS(?)), 2)"
                    + " LIMIT 1", lat, lon, lat);
            if (p == null) {
                return new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS").toString();
            }
            JSONArray components = new JSONArray()
                    .put(component(p.getString("route"), p.getString("route"), "route"))
                    .put(component(p.getString("sublocality"), p.getString("sublocality"), "political", "sublocality",
                            "sublocality_level_1"))
                    .put(component(p.getString("locality"), p.getString("locality"), "locality", "political"))
                    .put(component(p.getString("district"), p.getString("district"), "administrative_area_level_2", "political"))
                    .put(component(p.getString("state"), p.getString("state_short"), "administrative_area_level_1", "political"))
                    .put(component(p.getString("country"), p.getString("country_short"), "country", "political"))
                    .put(component(p.getString("postal_code"), p.getString("postal_code"), "postal_code"));
            String address = p.getString("route") + ", " + p.getString("sublocality") + ", " + p.getString("locality")
                    + ", " + p.getString("state") + " " + p.getString("postal_code") + ", " + p.getString("country");
            // The location_type is fixed at GEOMETRIC_CENTER, the types at route, and the place_id
            // is built from the seeded row's id. Google varies all three from result to result.
            JSONObject result = new JSONObject().put("address_components", components).put("formatted_address", address)
                    .put("geometry", new JSONObject().put("location", new JSONObject()
                            .put("lat", Double.parseDouble(p.getString("lat"))).put("lng", Double.parseDouble(p.getString("lon"))))
                            .put("location_type", "GEOMETRIC_CENTER"))
                    .put("place_id", "standin-place-" + p.getString("placeid")).put("types", new JSONArray().put("route"));
            return new JSONObject().put("results", new JSONArray().put(result)).put("status", "OK").toString();
        });
    }

    private static JSONObject component(String longName, String shortName, String... types) throws Exception {
        JSONArray t = new JSONArray();
        for (String type : types) {
            t.put(type);
        }
        return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", t);
    }

    private static Object[] concat(Object[] values, Object... more) {
        Object[] all = new Object[values.length + more.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }
}
