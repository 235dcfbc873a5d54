/*
 * Shows a list of payments for the signed-in user's organisation over a chosen date range, and
 * lets the user open a customer or phone one of its contacts. onCreate reads the user and
 * organisation ids from the "User" preferences, sets the range to "Today" through TimeSetter and
 * calls payList, which fetches the rows with a Volley GET and binds them to the inner
 * PayListAdapter. The floating button opens filter1, where each range option rewrites the shared
 * date_start and date_end fields and then calls payList again. The phone icon on a row saves that
 * row's contact name and number in fields and opens contactListAlert, which dials at once or asks
 * for CALL_PHONE; onRequestPermissionsResult then starts the call through the callIntent field
 * kept from that dialog.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.Adapter.Adapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListAll extends AppCompatActivity
{
   /**
    * Contacts parsed from the tapped row's "contactdata" string; contactListAlert replaces it on
    * every opening, and its item listener reads it again when a number is picked.
    */
   JSONArray contactDataArray = new JSONArray();
    /**
     * Range sent to the server in "yyyy-MM-dd" form, as setFilterDispaly parses it; every option
     * in filter1 overwrites both fields before calling payList.
     */
    String date_start, date_end;
    ListView productList;
    FloatingActionButton fab2;
    /**
     * Rows of the last payList response; the adapter and both click listeners read this same list
     * by position, so it is replaced only as a whole when a new response arrives.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    private int year, month, day;
    private SharedPreferences prefs;
    /**
     * Set in filter1: mYear, mMonth and mDay hold today's date, and the "1" fields hold the date
     * three months earlier, with months counted from 0 as Calendar does.
     */
    private int mYear1, mMonth1, mDay1, mYear, mMonth, mDay;
    SharedPreferences.Editor editor;
    Typeface Roboto_Thin, Roboto_light, DroidSan;
    int colour;
    /**
     * customer_name_main and customer_phone_main are set by a row's call icon just before
     * contactListAlert runs, so the contact dialog shows the tapped row's contact.
     */
    String userid, orgid, customer_name_main ="", customer_phone_main ="";
    /**
     * Kept as a field so the call can still start after the permission prompt, when
     * onRequestPermissionsResult has only the request code to go on.
     */
    Intent callIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // Both ids default to null when absent and are then placed in the URL as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        productList = (ListView) findViewById(R.id.listview);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">"+Constantss.PAYMENT_NAME+"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        fab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                filter1();// Code here executes on main thread after user presses button
            }
        });
        // The first load always covers "Today"; the FAB's dialog is the only way to change the
        // range.
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate("Today");
        date_start = timeSetter.startDate;
        date_end = timeSetter.enddate;
       payList();
    }

    /**
     * Fetches the payments for date_start to date_end and rebuilds the list. A progress dialog
     * stays up until either listener dismisses it. The response must be an object whose "Response"
     * array holds a status array at index 0 and the rows at index 3; any other shape throws
     * JSONException, which is only printed, so the old list stays on screen.
     */
    private void payList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // onlyuserdata comes from Constantss.ONLY_SINGLE_USER; the values are not URL-encoded
        // here, and only spaces are changed to %20 when the request is built.
        String url = "http://" + URLs.serverip + "/getpaymentlistbyorganization?userid=" + userid + "&orgid=" + orgid+"&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        Log.d("url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray array = new JSONArray();
                            array = response1.getJSONArray("Response");
                            // Status lives in the first object of the first inner array; its
                            // _logmessage is shown as a toast when the code does not match.
                            JSONArray array1 = array.getJSONArray(0);
                            ArrayList<JSONObject> likeArray = new ArrayList();
                            String message = array1.getJSONObject(0).getString("_logmessage");
                            // Only the code "6039" counts as success. Any other code gives an
                            // empty list, so the "No … found" toast below also appears after the
                            // server's message.
                            if (array1.getJSONObject(0).getString("_logcode").equals("6039")) {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray = response1.getJSONArray("Response");
                                JSONArray jsonArray1 = jsonArray.getJSONArray(3);
                                System.out.println("my resultttttttttttttttttttttt" + jsonArray1);
                                // A new list is built instead of clearing the old one, so the
                                // adapter created for the previous response keeps its own rows
                                // until it is replaced below.
                                arrylist = new ArrayList<JSONObject>();
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject obj = jsonArray1.getJSONObject(i);
                                    arrylist.add(obj);
                                }
                            } else {
                                arrylist = new ArrayList<JSONObject>();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No "+Constantss.PAYMENT_NAME+" found", Toast.LENGTH_LONG).show();
                            }
                            // A new adapter is made for each response rather than updating the old
                            // one, and it shares the same arrylist reference.
                            PayListAdapter visitsListAdapter = new PayListAdapter(PaymentListAll.this, arrylist);

                            productList.setAdapter(visitsListAdapter);
                            visitsListAdapter.notifyDataSetChanged();

                            // Tapping a row stores its customerid in the preferences under
                            // "customer_id" for CustomerDetails to read, and passes an empty
                            // "phone" extra. The activity stays open, unlike a tap on the row's
                            // image.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {

                                    String customr_id = null;
                                    try {
                                        JSONObject obj = arrylist.get(position);
                                        // If "customerid" is missing, the exception is only
                                        // printed and null is saved under "customer_id".
                                        customr_id = obj.getString("customerid");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("customer_id" + customr_id);
                                    editor.putString("customer_id", customr_id);
                                    editor.commit();
                                    Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                    intent.putExtra("phone", "");
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network errors and HTTP failures end here; the toast shows the VolleyError text
                // and the current list is left as it was.
                Toast.makeText(PaymentListAll.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Sets a 50000 ms timeout with zero retries, so a slow server gives one error after 50
        // seconds instead of repeated requests.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Opens the range picker dialog. Each option sets the action bar title, asks TimeSetter for
     * its range, stores that range in date_start and date_end and reloads through payList. The
     * "today" option reloads before dismissing the dialog, while the others dismiss it first.
     */
    private void filter1() {

        final Dialog dialog = new Dialog(PaymentListAll.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView tt_two = (TextView) dialog.findViewById(R.id.today_textview);
        TextView tt_one = (TextView) dialog.findViewById(R.id.thisweek_textview);
        final TextView td_one = (TextView) dialog.findViewById(R.id.thismoth_textview);
        final TextView tt_three = (TextView) dialog.findViewById(R.id.yesterday_textview);
        final TextView td_two = (TextView) dialog.findViewById(R.id.lastweek_textview);
        final TextView td_three = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        final TextView td_four = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        final TextView td_five = (TextView) dialog.findViewById(R.id.lastQuarter_textview);

        final TextView todaysdate = (TextView) dialog.findViewById(R.id.todayDate);

        final TextView yesterdaydate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        final TextView thisweekdate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        final TextView lastweekdate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        final TextView thismonthdate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        final TextView lastmonthdatee = (TextView) dialog.findViewById(R.id.lastMonthDate);
        final TextView thisQuarterdate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        final TextView lastQuarterdate = (TextView) dialog.findViewById(R.id.lastQuarterDate);

        TextView daterange = (TextView) dialog.findViewById(R.id.daterange);
        TextView datepick = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView datepicks_two = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        LinearLayout date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        Button button_submit = (Button) dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Moving c back three months after reading today's fields keeps the two sets of values
        // apart; Calendar rolls the year when needed, so January becomes October of the year
        // before.
        c.add(Calendar.MONTH, -3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        TimeSetter timeSetter = new TimeSetter();

        // Each call runs TimeSetter for one key and writes that key's range into the shared date
        // fields. Once these eight calls finish, date_start and date_end hold the LastQuarter
        // range, which is why every option below sets them again before calling payList.
        setFilterDispaly("Today", "Today", todaysdate);
        setFilterDispaly("Yesterday", "Yesterday", yesterdaydate);
        setFilterDispaly("ThisWeek", "This Week", thisweekdate);
        setFilterDispaly("LastWeek", "Last Week", lastweekdate);
        setFilterDispaly("ThisMonth", "This Month", thismonthdate);
        setFilterDispaly("LastMonth", "Last Month", lastmonthdatee);
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterdate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterdate);

        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Today's </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();
                dialog.dismiss();
            }
        });
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Yesterday </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();

            }
        });

//        current week button listener
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Weekly </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();

            }
        });
//       last week buttonlistener
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Last Week </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();
            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Monthly </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();

            }
        });
//       last month buttonlistener
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Last Month </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();

            }
        });
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">This Quarter </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();
            }
        });
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Last Quarter  </font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                payList();
            }
        });


        dialog.show();
    }

    /**
     * Writes a short "MMM-dd" label for a range key into textView. The start is printed as is, and
     * the end is shown one day earlier because enddate is taken as the day after the range. For
     * example, an enddate on the 8th is shown as the 7th. "Today" and "Yesterday" show only the
     * start. If a date fails to parse, its part is printed as "null".
     */
    void setFilterDispaly(String feild, final String text, final TextView textView) {
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(feild);
        // These assignments change the activity's current range as a side effect of building a
        // label, not just the label text.
        date_start = timeSetter.startDate;
        date_end = timeSetter.enddate;
        String sDate = null, eDate = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd");

        Calendar c = Calendar.getInstance();
        Date d;
        try {
            d = df.parse(date_start);
            sDate = sdf.format(d);
            // The result of this parse is discarded; the label uses sDate as already formatted.
            sdf.parse(sDate);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        try {
            d = df.parse(date_end);
            c.setTime(d);
            c.add(Calendar.DATE, -1);
            eDate = sdf.format(c.getTime());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        if (feild.equals("Today") || feild.equals("Yesterday")) {
            textView.setText("( " + sDate + " )");
        } else {
            textView.setText("( " + sDate + " - " + eDate + " )");
        }
    }

    /**
     * Request code 1 is the one contactListAlert uses when it asks for CALL_PHONE. When the user
     * grants it, the number the user picked, kept in callIntent, is dialled. When the user
     * refuses, nothing happens.
     */
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        switch (i) {
            case 1:
                if (ints.length > 0 && ints[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }

                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action-bar back arrow behave like the system back button.
        onBackPressed();
        return true;
    }

    /**
     * Binds each payment JSON object to a payrow layout. getItem and getItemId return
     * placeholders, so click handlers fetch rows from the list by position instead of through the
     * adapter.
     */
    public class PayListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;

        public PayListAdapter(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The row count follows the list passed in, which is payList's arrylist at the time
            // the adapter was made.
            return settings.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows keep their old listeners and tags, so every view, tag and listener
            // below is set again on each bind to keep them tied to the current position.
            if (v == null) {
                v = inflater.inflate(R.layout.payrow, null);
            }
            try {
                final TextView comNameTV = (TextView) v.findViewById(R.id.visitListNoofVisit);
                final TextView custUidT = (TextView) v.findViewById(R.id.visitListVisitDescription);
                final TextView userNameT = (TextView) v.findViewById(R.id.visitListName);
                final TextView timeT = (TextView) v.findViewById(R.id.purchaseT);
                final TextView conNameTV = (TextView) v.findViewById(R.id.visitListUserName);
                final TextView payAmount = (TextView) v.findViewById(R.id.payAmount);
                final ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                // Shows the default picture first so a recycled row does not keep the previous
                // row's photo while the new image loads.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) v.findViewById(R.id.call);
                // The call listener reads the row index back from this tag rather than from the
                // captured position.
                call.setTag(position);
                ImageidT.setTag(position);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // "createddate" is expected as UTC ISO text with milliseconds and a literal Z. A
                // value in another format throws ParseException, which the outer catch only
                // prints, leaving the rest of the row as it was in the recycled view.
                String date_new = settings.get(position).getString("createddate");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                // Turns the 24-hour time into a 12-hour form in lower case, for example "14:05:00"
                // becomes "2:05 pm".
                f1 = new SimpleDateFormat("h:mm a");
                String time = f1.format(ds).toLowerCase();
                // The row shows how long ago the payment was created, relative to now, with
                // seconds as the smallest unit, rather than the clock times worked out above.
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(sdf.parse(date_new).getTime(),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                comNameTV.setText(settings.get(position).getString("companyname"));
                userNameT.setText(settings.get(position).getString("fullname"));
                conNameTV.setText(settings.get(position).getString("contactname"));
                // The amount text is shown exactly as the server sends it, after the rupee sign.
                payAmount.setText("\u20b9 : " + settings.get(position).getString("amount"));
                String imagefield = settings.get(position).getString("photo1");
                timeT.setText(timePassedString);
                timeT.setVisibility(View.VISIBLE);

                custUidT.setText("");
                custUidT.setVisibility(View.GONE);
                // With org.json, a JSON null read through getString comes back as the text "null",
                // so this test hides the UID both when the key is missing and when it is null.
                if (settings.get(position).has("customeruid") && !settings.get(position).getString("customeruid").equals("null")) {
                    custUidT.setText(settings.get(position).getString("customeruid"));
                    custUidT.setVisibility(View.VISIBLE);
                }


                // Tapping the picture opens CustomerDetails for this row's customer through the
                // same "customer_id" preference as a row tap, but then finishes this activity, so
                // back does not return to the list.
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            int id = (int) ImageidT.getTag();
                            JSONObject obj = settings.get(position);
                            String customid = obj.getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Without a photo, only the first row loads the server's noimage picture; the
                // other rows keep the local default drawable set above.
                if (imagefield.equals("null") || imagefield.trim().equals("")) {
                    String image = "http://" + URLs.imageUrl + "/images/noimage.jpg";
                    if (position == 0) {
                        // The trailing arguments false and 512 are passed unchanged to the
                        // ImageLoader, whose code is not shown here.
                        imageLoader.DisplayImage(PaymentListAll.this, image, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }
                } else {
                    String image = "http://" + URLs.imageUrl + "/images/thumb/" + imagefield;
                    imageLoader.DisplayImage(PaymentListAll.this, image, ImageidT, false, 512);
                }

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the position from the most recent bind, so a recycled row
                        // dials the contact of the row it now shows.
                        int id = (int)call.getTag();
                        String phn_no="",name="";
                        try
                        {
                            // If either key is missing, the exception is only printed and an empty
                            // string goes to the dialog for that value.
                            phn_no = settings.get(id).getString("contactnumber");
                            name = settings.get(id).getString("contactname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_phone_main = phn_no;
                        customer_name_main = name;
                        contactListAlert(id);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Shows a dialog listing phone contacts for the row at position and dials the one the user
     * picks. The row's "contactdata" must be a JSON array string whose first object has a
     * "Contacts" array. If the key is missing or the JSON is malformed, the failure is logged and
     * contactDataArray stays empty, so the list is built from an empty array.
     */
    private void contactListAlert(int position) {
        final Dialog dialog = new Dialog(PaymentListAll.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView empty = (TextView) dialog.findViewById(R.id.companyName);
        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        textViewtitle.setText("Choose Contact");
        // Cancel is hidden, so the dialog is closed by the usual back or outside-touch behaviour
        // of Dialog; the listener below is kept but is not reachable while the button is gone.
        cancelB.setVisibility(View.GONE);
        contactDataArray = new JSONArray();
        String jsonContact = "";
        try {
            // Reads from arrylist, so the position must be one from the current response; an index
            // out of range is swallowed and leaves jsonContact empty.
            jsonContact = arrylist.get(position).getString("contactdata");
        } catch (Exception e) {
        }
        try {
            JSONArray obj = new JSONArray(jsonContact);
            Log.d("My App", obj.toString());
            contactDataArray = obj;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonContact + "\"");
        }
        cancelB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        JSONArray jsoncontactlist = new JSONArray();
        try {
            // When contactDataArray is empty, getJSONObject(0) throws; the exception is printed
            // and the adapter gets an empty array.
            jsoncontactlist = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(), jsoncontactlist, customer_name_main, customer_phone_main);
        listview.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String contact_number =  "";
                    // the first row is the customer's own number, the rest come from the contact list
                    if (i == 0){
                        contact_number = customer_phone_main;
                    }else {
                        // Reads the number again from contactDataArray, not from the adapter, so
                        // the i - 1 offset must stay in step with the extra first row the adapter
                        // shows for the customer.
                        contact_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i - 1).getString("contactnumber").toString();
                    }
                    Uri number = Uri.parse(contact_number);
                    // The intent is built before the permission check and stored in callIntent, so
                    // the number is still there when onRequestPermissionsResult runs after the
                    // user answers the prompt.
                    callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_number));
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    } else {
                        // Request code 1 must match the case in onRequestPermissionsResult; with
                        // any other code the granted permission would not start the call.
                        ActivityCompat.requestPermissions(PaymentListAll.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
