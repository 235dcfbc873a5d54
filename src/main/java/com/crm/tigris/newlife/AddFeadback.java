/*
 * Lets the user file a typed note (feedback, complaint, enquiry or follow-up) with a subject and
 * comments against one customer. The customer id and company name come from the JSON in the "data"
 * extra, while the user and organisation ids come from the "User" preferences. saveNote checks the
 * two text fields, then sends everything as query parameters of a GET request. When the server
 * answers code 6092, the screen goes back the same way the back key does. That returns to the
 * customer details when "from" says the screen was opened there.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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

/** Adds a note about a customer (opened from the customer details' create menu with the customer as "data"). */
public class AddFeadback extends AppCompatActivity {

    private ProgressDialog progressDialog;
    Spinner noteTypeSP;
    EditText subjectE, commentsE;
    /**
     * customerid and from default to empty, so a missing extra yields an empty customerid
     * parameter and a from that never matches, instead of null.
     */
    String userid, orgid, customerid = "", from = "";
    String[] types = new String[]{"Feedback", "Complaint", "Enquiry", "Follow-up"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feadback);
        int colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Add Note</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        noteTypeSP = (Spinner) findViewById(R.id.noteTypeSpinner);
        subjectE = (EditText) findViewById(R.id.subject);
        commentsE = (EditText) findViewById(R.id.comments);
        TextView companyName = (TextView) findViewById(R.id.companyName);
        Button save = (Button) findViewById(R.id.save);
        noteTypeSP.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, types));

        Bundle extras = getIntent().getExtras();
        // Without extras the note is sent with an empty customerid and the company name stays
        // blank.
        if (extras != null) {
            from = extras.getString("from", "");
            try {
                // customerid is read before companyname, so a customer object lacking companyname
                // still has its id taken.
                JSONObject customer = new JSONObject(extras.getString("data"));
                customerid = customer.getString("customerid");
                companyName.setText(customer.getString("companyname"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
    }

    private void saveNote() {
        // Both fields are trimmed first, so a field holding only spaces counts as empty and no
        // request is made.
        String subject = subjectE.getText().toString().trim();
        String comments = commentsE.getText().toString().trim();
        if (subject.length() == 0 || comments.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter a subject and comments", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a field so the anonymous callbacks can dismiss it; each save creates a new one.
        progressDialog = new ProgressDialog(AddFeadback.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Only the type name and the two free-text values pass through Uri.encode, so spaces or an
        // & in them stay inside their parameter; the ids go in as stored.
        String url = "http://" + URLs.serverip + "/add_feadback?userid=" + userid + "&orgid=" + orgid
                + "&customerid=" + customerid + "&typeoffeedback=" + Uri.encode(types[noteTypeSP.getSelectedItemPosition()])
                + "&subject=" + Uri.encode(subject) + "&comments=" + Uri.encode(comments);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject status = result.getJSONArray(0).getJSONObject(0);
                    String message = status.getString("_logmessage");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // Only this code counts as saved. Any other code leaves the form filled after
                    // the server's message is shown, so the user can send again.
                    if (status.getString("_logcode").equals("6092")) {
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AddFeadback.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // A 50-second timeout and no retries, as in the other screens' requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // from is never null here (it starts as "" and is read with a "" default), so equals is
        // called on it directly.
        if (from.equals("customerdetails")) {
            startActivity(new Intent(getApplicationContext(), CustomerDetails.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /** Row holder of the spinner adapters that several screens use. */
    public static class ListContent {
        TextView name;
        TextView border;
    }
}
