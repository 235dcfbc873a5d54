/*
 * Lists the appointments and visits fetched from the server, either all of them or those within a
 * chosen period, and opens the customer of a tapped row. The period spinner drives everything:
 * each selection calls loadAppoinments with the matching interval key. loadAppoinments asks
 * TimeSetter for the period's start and end when needed, fetches the rows, and replaces both the
 * appoinments array and the list's adapter. The tap handler reads from that same array by
 * position. Each row shows a visit or appointment icon, the company, the type and subject, and the
 * time converted from UTC to the device's zone.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The appointments and visits, all or those of a period (by their time); tapping one opens its customer.
 * Opened from home and from "appointment" and "visit" notifications.
 */
public class AppoinmentList extends AppCompatActivity {

    /**
     * Parallel arrays: the label at index i in periods loads the key at index i in intervals,
     * where "" means no period filter. Both arrays must keep the same order and length.
     */
    String[] periods = new String[]{"All", "Today", "Yesterday", "This week", "Last week", "This month", "Last month"};
    String[] intervals = new String[]{"", "Today", "Yesterday", "ThisWeek", "LastWeek", "ThisMonth", "LastMonth"};

    String userid, orgid;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    Spinner periodSP;
    ListView listView;
    JSONArray appoinments = new JSONArray();

    static class ListContent {
        ImageView image;
        TextView company;
        TextView subject;
        TextView date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoinment_list);
        getSupportActionBar().setTitle("Appointments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        periodSP = (Spinner) findViewById(R.id.appoinmentPeriod);
        listView = (ListView) findViewById(R.id.appoinmentListView);
        periodSP.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, periods));
        // A spinner reports its initial selection once it is laid out, so position 0 ("All")
        // triggers the first load; onCreate makes no fetch of its own.
        periodSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadAppoinments(intervals[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // commit writes synchronously, so the customer id is stored before
                    // CustomerDetails starts; an empty "phone" extra goes with the intent.
                    prefs.edit().putString("customer_id", appoinments.getJSONObject(position).getString("customerid")).commit();
                    Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                    intent.putExtra("phone", "");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** All appointments for "", else those of the TimeSetter interval. */
    void loadAppoinments(String interval) {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url;
        // The two branches call different endpoints; the period one adds date_start and date_end,
        // which TimeSetter.setDate fills in for the given key.
        if (interval.equals("")) {
            url = URLs.APPOINTMENT_LIST_URL + "user_id=" + userid + "&org_id=" + orgid + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        } else {
            TimeSetter timeSetter = new TimeSetter();
            timeSetter.setDate(interval);
            url = URLs.APPOINTMENT_LIST_BY_TIME_URL + "user_id=" + userid + "&org_id=" + orgid + "&onlyuserdata="
                    + Constantss.ONLY_SINGLE_USER + "&date_start=" + timeSetter.startDate + "&date_end=" + timeSetter.enddate;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject object = result.getJSONArray(0).getJSONObject(0);
                            // Cleared before the code check, so a failure code shows an empty list
                            // rather than the previous period's rows.
                            appoinments = new JSONArray();
                            if (object.getString("_logcode").equals("6470")) {
                                // The rows are the second element of Response, read only under
                                // code 6470.
                                appoinments = result.getJSONArray(1);
                            } else {
                                Toast.makeText(getApplicationContext(), object.getString("_logmessage"), Toast.LENGTH_SHORT).show();
                            }
                            // Each load builds a new adapter over the array just assigned, so the
                            // rows shown and the array the tap handler reads are the same object.
                            listView.setAdapter(new AppoinmentAdapter(AppoinmentList.this, appoinments));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // A 50-second timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * getItem and getItemId return placeholders; the click handler reads appoinments directly
     * instead of asking the adapter.
     */
    public class AppoinmentAdapter extends BaseAdapter {
        LayoutInflater inflater;
        JSONArray settings;

        public AppoinmentAdapter(Context c, JSONArray value) {
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return settings.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListContent holder;
            // The holder is stored as the row's tag, so a recycled row skips the four findViewById
            // lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.appoinment_list_row, null);
                holder = new ListContent();
                holder.image = (ImageView) convertView.findViewById(R.id.appoinmentRowImage);
                holder.company = (TextView) convertView.findViewById(R.id.appoinmentRowCompany);
                holder.subject = (TextView) convertView.findViewById(R.id.appoinmentRowSubject);
                holder.date = (TextView) convertView.findViewById(R.id.appoinmentRowDate);
                convertView.setTag(holder);
            } else {
                holder = (ListContent) convertView.getTag();
            }
            try {
                JSONObject appoinment = settings.getJSONObject(position);
                // Only an activitytype of exactly VISIT gets the visit icon; every other value,
                // APPOINMENT included, gets the appointment icon.
                holder.image.setImageResource(appoinment.getString("activitytype").equals("VISIT")
                        ? R.drawable.feedback_r : R.drawable.appointment_r);
                holder.company.setText(appoinment.getString("companyname"));
                holder.subject.setText(appoinment.getString("typeofapp") + ": " + appoinment.getString("subject"));
                // tempdate is read as a UTC timestamp with milliseconds and a literal Z, then
                // shown in the device's zone; for example, 03:30:00.000Z shows as 9:00AM in a
                // UTC+5:30 zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                holder.date.setText(new SimpleDateFormat("dd-MMM-yy  h:mma").format(sdf.parse(appoinment.getString("tempdate"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
