package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Part of the stand-in backend: customer list, add and edit, custom fields, location cache, geocoding. */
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
    }
}
