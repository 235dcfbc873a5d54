/*
 * Collects an appointment's type, subject, date, time and description for the customer whose id is
 * in the "User" preferences, and posts it to the server as JSON. One Calendar holds the chosen
 * moment: the date and time pickers write into it, and showDateTime copies it into the two text
 * fields. saveAppoinment parses those fields back, converts the local time to UTC and hands the
 * body to saveForCustomer. saveForCustomer is static, so AddWish reuses the same post, progress
 * dialog and response handling with its own path and success code. activitytype, title and items
 * are read only after construction, so a subclass such as AddVisitActivity can replace them in an
 * initializer.
 */
package com.crm.tigris.newlife;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adds an appointment for the customer of the details screen (extras "from", "data" = the customer): its type,
 * subject, date and time, and description. It shows in the customer's timeline as APPOINMENT.
 * AddVisitActivity is this screen for a visit.
 */
public class AddAppoinment extends AppCompatActivity {

    /**
     * These three are not final because AddVisitActivity reassigns them in an instance
     * initializer. That initializer runs when the object is built, before onCreate reads title and
     * items and before saveAppoinment reads activitytype.
     */
    String activitytype = "APPOINMENT";
    String title = "Add Appointment";
    String[] items = new String[]{"Meeting", "Call", "Demo", "Follow up"};

    String userid, orgid, id_customer;
    String from = "";
    SharedPreferences prefs;
    TextView customerT;
    Spinner typeSP;
    EditText subjectE, dateE, timeE, descriptionE;
    Button save;
    /**
     * The single holder of the picked date and time. It starts at the moment the screen is
     * created, so the form opens filled with the current date and time.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appoinment);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // The customer id comes from the shared preferences, not from the "data" extra, which here
        // only supplies the company name that is shown.
        id_customer = prefs.getString("customer_id", null);
        // May be null when the extra is absent; onBackPressed compares against the constant first,
        // so a null value just falls through to the default back.
        from = getIntent().getStringExtra("from");

        customerT = (TextView) findViewById(R.id.appoinmentCustomer);
        typeSP = (Spinner) findViewById(R.id.appoinmentType);
        subjectE = (EditText) findViewById(R.id.appoinmentSubject);
        dateE = (EditText) findViewById(R.id.appoinmentDate);
        timeE = (EditText) findViewById(R.id.appoinmentTime);
        descriptionE = (EditText) findViewById(R.id.appoinmentDescription);
        save = (Button) findViewById(R.id.appoinmentSave);

        // A missing or malformed "data" extra only leaves the company name blank.
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            customerT.setText(data.getString("companyname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        typeSP.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items));
        // Fills both fields before any picker is opened, so a save without touching them uses the
        // time the screen was opened.
        showDateTime();

        dateE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddAppoinment.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through, and set(year, month, day) keeps the hour and minute already
                        // chosen.
                        calendar.set(year, month, day);
                        showDateTime();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        timeE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final true asks for a 24-hour picker, matching the HH:mm field format.
                new TimePickerDialog(AddAppoinment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        showDateTime();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAppoinment();
            }
        });
    }

    /**
     * Both patterns must stay in step with the dd-MM-yyyy HH:mm pattern saveAppoinment parses,
     * because the saved time is read back from these fields, not from calendar.
     */
    void showDateTime() {
        dateE.setText(new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
        timeE.setText(new SimpleDateFormat("HH:mm").format(calendar.getTime()));
    }

    /**
     * Builds the body in two guarded steps: a time that does not parse stops with a toast, and a
     * JSON failure stops silently; only then does the post run.
     */
    private void saveAppoinment() {
        final String date;
        try {
            // the server keeps UTC times, as the timeline reads them
            Date d = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(dateE.getText() + " " + timeE.getText());
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = utc.format(d);
        } catch (ParseException e) {
            Toast.makeText(getApplicationContext(), "Please enter a valid date and time", Toast.LENGTH_SHORT).show();
            return;
        }
        final String requestBody;
        try {
            JSONObject jsonBody = new JSONObject();
            // JSONObject.put with a null value removes the key, so a missing preference leaves
            // that field out of the body rather than sending null.
            jsonBody.put("userid", userid);
            jsonBody.put("orgid", orgid);
            jsonBody.put("customerid", id_customer);
            jsonBody.put("activitytype", activitytype);
            // The spinner's position indexes the same items array its adapter was built from, so a
            // subclass's replacement list maps correctly.
            jsonBody.put("typeofapp", items[typeSP.getSelectedItemPosition()]);
            jsonBody.put("subject", subjectE.getText().toString());
            jsonBody.put("description", descriptionE.getText().toString());
            jsonBody.put("date", date);
            requestBody = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // 6450 is the _logcode saveForCustomer must receive before it returns to the customer
        // details; any other code only shows the server's message.
        saveForCustomer(this, "/saveappoinment", requestBody, "6450");
    }

    /** Posts the JSON body to the server path; when it answers savedCode, goes back to the customer details. */
    static void saveForCustomer(final AppCompatActivity screen, String path, final String requestBody, final String savedCode) {
        // show() comes before setContentView because the dialog installs its own default content
        // when first shown, which would replace a layout set earlier.
        final ProgressDialog progressDialog = new ProgressDialog(screen);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://" + URLs.serverip + path;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // Expects {"Response": [[{_logcode, _logmessage}], ...]}, where the
                            // first object of the first inner array carries the status. A body of
                            // another shape is only logged.
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject object = result.getJSONArray(0).getJSONObject(0);
                            Toast.makeText(screen.getApplicationContext(), object.getString("_logmessage"), Toast.LENGTH_LONG).show();
                            // On the matching code this screen finishes and CustomerDetails is
                            // started with no extras.
                            if (object.getString("_logcode").equals(savedCode)) {
                                Intent intent = new Intent(screen.getApplicationContext(), CustomerDetails.class);
                                screen.finish();
                                screen.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(screen, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Together with getBody, this makes Volley send the JSON string as the raw body
            // instead of form parameters, encoded as UTF-8 to match the declared charset.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        // A 50-second timeout with zero retries, so a slow save is not posted a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(screen);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Opened from the customer details, back starts that screen again and closes this one;
        // from anywhere else it is the normal back.
        if ("customerdetails".equals(from)) {
            Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
