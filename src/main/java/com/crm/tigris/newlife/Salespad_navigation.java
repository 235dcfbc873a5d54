/*
 * Acts as the entry screen. When the "User" preferences hold no userid, it shows a sign-in form. A
 * successful sign-in stores the user's ids there, the form is hidden, and a list of screens is
 * shown. If a userid is already stored, the list appears at once. Other screens, such as PayList,
 * read the stored userid and orgid, so this sign-in must come first.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The start screen: signs in against the server when the "User" preferences hold no user yet,
 * then lists the app's screens.
 */
public class Salespad_navigation extends AppCompatActivity {

    SharedPreferences prefs;
    LinearLayout loginLayout;
    EditText username, password;
    ListView listview;
    /**
     * Maps each list label to the intent it opens, and keeps insertion order so the list shows
     * entries in the order they are added.
     */
    LinkedHashMap<String, Intent> entries = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salespad_navigation);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        listview = (ListView) findViewById(R.id.listview);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // The presence of a stored userid alone decides whether the form or the list is shown.
        if (prefs.getString("userid", null) == null) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            showEntries();
        }
    }

    private void login() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The username is trimmed but the password is not. Both are URI-encoded so that characters
        // such as & or spaces cannot break the query.
        String url = "http://" + URLs.serverip + "/login?username=" + Uri.encode(username.getText().toString().trim())
                + "&password=" + Uri.encode(password.getText().toString());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a malformed reply leaves no
                        // dialog open, only a printed stack trace.
                        progressDialog.dismiss();
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject object = result.getJSONArray(0).getJSONObject(0);
                            String message = object.getString("_logmessage");
                            // Only status code "6001" counts as success. The user object is then
                            // expected at Response[1][0], and all four keys must exist or nothing
                            // is saved.
                            if (object.getString("_logcode").equals("6001")) {
                                JSONObject user = result.getJSONArray(1).getJSONObject(0);
                                // apply writes asynchronously, but the in-memory preferences
                                // update at once, so screens opened from the list see the new ids.
                                prefs.edit().putString("userid", user.getString("userid"))
                                        .putString("orgid", user.getString("orgid"))
                                        .putString("parentuserid", user.getString("parentuserid"))
                                        .putString("parentorgid", user.getString("parentorgid")).apply();
                                loginLayout.setVisibility(View.GONE);
                                showEntries();
                            } else {
                                // Any other status shows the server's message, and the form stays
                                // visible for another try.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        // The request waits up to 50 seconds and is not retried.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /** One entry per screen, each opened with the extras it reads. */
    private void showEntries() {
        // Clearing first lets the method be called again without leftover entries. The labels are
        // map keys, so a repeated label would replace the earlier intent but keep its original
        // position.
        entries.clear();
        // customers
        entries.put("Customers", new Intent(this, CustomerListNew.class));
        entries.put("Add customer", new Intent(this, AddCustomerNew2.class).putExtra("from", "home"));
        entries.put("Add customer (old form)", new Intent(this, AddCustomerNew2_old.class).putExtra("from", "home"));
        entries.put("Customer details (old)", new Intent(this, CustomerDetails_old.class));

        // payments and outstanding
        entries.put("Payments", new Intent(this, PaymentListAll.class));
        entries.put("Outstanding", new Intent(this, OutstandingListAll.class));

        // expenses
        entries.put("Add Expense", new Intent(this, AddExpanse_old.class));
        entries.put("Expenses", new Intent(this, ExpencesList_New.class));

        // sales, quotations and notes
        entries.put("Sales", new Intent(this, PurchaseListActivityMultiple.class));
        entries.put("Wish list", new Intent(this, WishListMultiple.class));
        entries.put("Notes", new Intent(this, CustomerFeedBackActivity.class));

        // appointments
        entries.put("Appointments", new Intent(this, AppoinmentList.class));

        // reports
        entries.put("Custom report", new Intent(this, CustomReport.class).putExtra("reportid", "1").putExtra("reporname", "Sales by customer"));
        // This entry carries only reportid. The entry above it also carries the report name, under
        // the key "reporname".
        entries.put("Custom report (old)", new Intent(this, CustomReport_old.class).putExtra("reportid", "2"));
        entries.put("Product sales by month", new Intent(this, ProductSalesReportYearList.class));
        entries.put("Super stockist sales and purchase", new Intent(this, SuperStockistSalesPurchaseReport.class));
        entries.put("Product based DSR", new Intent(this, ProductBaseDSR.class));

        // The labels are copied in map order, so a list position indexes names and then the map to
        // reach the intent for that row.
        final ArrayList<String> names = new ArrayList<>(entries.keySet());
        listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same Intent object is started on every tap of that row.
                startActivity(entries.get(names.get(position)));
            }
        });
    }
}
