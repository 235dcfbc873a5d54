/*
 * Shows a report defined on the server as a scrolling list, with an optional totals panel and
 * dropdown filters that narrow the report's query. onCreate reads the user and org ids from shared
 * preferences and the report id from the intent, then lodadInitiealData fetches the report
 * definition in one response: rows, column list, filter definitions, base data query, group-by
 * suffix and show-total flag. filterAdapter turns each dropdown filter into a Spinner; database
 * dropdowns load their options with a runQuery GET, while static dropdowns take theirs from the
 * filter definition itself. When a filter is chosen, its search condition is appended to the base
 * query with "and", and the query is posted to runQueryPost, which refreshes the row list and,
 * when showtotal is "1", the totals list. The index of each filter in filterArray is used as the
 * spinner's tag and as the key that links a spinner to its option array.
 */
package com.crm.tigris.newlife;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the report state shared by the network callbacks, the spinner handlers and the adapters.
 * Volley delivers its callbacks on the main thread, so these fields are only read and written from
 * that thread.
 */
public class CustomReport extends AppCompatActivity {

    TextView CustomerDetailsTabName1, CustomerDetailsTabName2;


    Typeface Roboto_light, Roboto_Thin, DroidSan;
    String username, date_news, time, date_start, date_end, newdate, newtitle, newdescriotion, userid, companyname,
            customr_id, newtime, imagefield1, visit_time, Customername, contactname, appoinment_id, currentDatas, time_new, dataquery, dataquerySecondery, address_new, appioinment_id, currenttime;
    int urlFinder = 0;
    LinearLayout layout1, layout2, LinearLayout4, layout3, button_layout, LayoutVisitTime;
    Button yes_button, no_button, cancel, complete;
    int i = 0, f = 0, ff = 0;
    FloatingActionButton fab;
    int currentpage = 0;
    Dialog dialog;
    ImageLoader imageLoader;
    TextView textView_date;
    EditText textView_user;
    /**
     * Rows shown in the main list. The initial load appends to this list, and each later query
     * replaces it with a new list.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Totals rows. listAdapterTotal reads only element 0, taking one value per column from it.
     */
    public ArrayList<JSONObject> arrylistTotal = new ArrayList<JSONObject>();
    EditText textView_subject;
    TextView starting_date, ending_date;
    EditText textView_description;
    TextView textView_time, warning_message, listofsales, visitsTextView, wishlistTextView, daterange_textview, thismonth_textview, today_textview, thisweek_textview;
    EditText textView_title;
    JSONArray result;
    JSONArray result1;
    private TextView timePicker;
    private int mHour, mMinute, mAm;
    String message, currentData, localTime, statusCode, orgid, from = "", mahesh2;
    private DatePicker datePicker;
    private Calendar calendar;
    private int year, month, day, mYear;
    private int mMonth;
    private int mDay;
    String sss, description;
    String purpouse;
    /**
     * Column definitions parsed from the report response. Each entry's dbcolumn is the key used to
     * read a row value, and the entries also drive the totals rows.
     */
    JSONArray formDataArray = new JSONArray();
    /**
     * Filter definitions from the report response. Their positions in this array serve as the
     * spinner tags and as the tag strings stored in the option arrays.
     */
    JSONArray filterArray = new JSONArray();
    LinearLayout filterLayout,totalLayout;                        //layout that contains spinners
    TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    ListView productList,listviewtotal;
    SearchView searchView;
    LinearLayout dateranglayuout, today_layout, thisweek_layout, thismonth_layout;
    LinearLayout date_layout;
    /**
     * dbcolumn names in column order. listAdapter reads positions 0 to 4 to fill a row's five text
     * views.
     */
    ArrayList<String> selectfileds = new ArrayList<String>();
    /**
     * Element 0 of each stored array also carries the "tag" and "spinnerNAME" keys, which are
     * added when its options arrive.
     */
    ArrayList<JSONArray> dbDropdownspinnerDataArray = new ArrayList<JSONArray>();   //stores source data for all  DB dropdownMenu
    ArrayList<JSONArray> staticspinnerDataArray = new ArrayList<JSONArray>();       //stores source data for all  static dropdownMenu
    ArrayList<Spinner> dbDropdownSpinner = new ArrayList<Spinner>();                //arraylist that contains Data base spinner object



    /**
     * Stays "0" when the intent has no extras or when reading them throws.
     */
    String reportId="0";
    String reporname="Report";
    /**
     * Appended to the row query with no separator. The default single space adds nothing but a
     * space when the report defines no group-by.
     */
    String groupBy=" ";
    /**
     * "1" turns on the totals panel and the extra totals query that runs alongside every filtered
     * row query.
     */
    String showtotal="0";
    /**
     * Created lazily by whichever request runs first, shared by all later requests, and stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;



    ArrayList<Spinner> staticSpinnerArray = new ArrayList<Spinner>();               //arraylist that contains Static spinner object
    /**
     * Holds filterArray indices. SpinnerHandler checks membership here and in dpDropdownTagHolder
     * to tell which kind of dropdown fired.
     */
    ArrayList<Integer> staticDropdownTagHolder = new ArrayList<Integer>();          //Stores index for all Static spinner
    ArrayList<Integer> dpDropdownTagHolder = new ArrayList<Integer>();             //Stores index for all DB dropdownMenu;

    String newTimeData;
    int colour;

    /**
     * Sets up the title, the user context and the report id, starts the initial report load, and
     * wires the floating button that toggles between the filter panel and the results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);

        Roboto_light = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(this.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour=getResources().getColor(R.color.tabTextColor);


        // The title is first set with the default name and is set again below once the extras
        // supply the report's real name.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ colour +"'> <<font face=" + Roboto_Thin + ">"+reporname+"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        imageLoader = new ImageLoader(CustomReport.this);
        prefs = this.getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        // userid and orgid must be present before any query runs, because replaceWithRealdata
        // passes them to String.replace, which does not accept a null replacement.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);


        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // The defaults apply when a key is missing, so a report opened without extras
                // requests report id "0".
                reportId =extras.getString("reportid", "0");
                reporname=extras.getString("reporname", "Report");
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+ colour +"'> <<font face=" + Roboto_Thin + ">"+reporname+"</font>"));

            }
             catch (Exception e) {
                reportId="0";
                 e.printStackTrace();

            }
        }


        productList = (ListView) findViewById(R.id.listview);
        listviewtotal = (ListView) findViewById(R.id.listviewtotal);
        // The initial load appends rows instead of replacing them, so the list is emptied first.
        arrylist.clear();
        ff = 0;
        // The request is only queued here. Its callback is posted to the main thread and runs
        // after onCreate returns, so filterLayout, totalLayout and fab, which are assigned below,
        // are set by the time the response is handled.
        lodadInitiealData(true);

        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        totalLayout = (LinearLayout) findViewById(R.id.totalLayout);
        // Kept hidden until the response says whether totals are enabled.
        totalLayout.setVisibility(View.GONE);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the filter panel is open, the button applies the selected filters and
                // closes the panel. Otherwise it opens the panel and hides the row and totals
                // lists, swapping the icon to match each state.
                if (filterLayout.getVisibility() == View.VISIBLE) {

                    fab.setImageResource(R.drawable.filter);
                    if (showtotal.equals("1")) totalLayout.setVisibility(View.VISIBLE);
                    // applayMultipleFilter hides the filter panel and shows the row list itself,
                    // so only the icon and the totals panel are restored here.
                    applayMultipleFilter();
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    productList.setVisibility(View.GONE);
                    fab.setImageResource(R.drawable.tick);
                    totalLayout.setVisibility(View.GONE);

                }
            }
        });



    }

    /**
     * Fetches the report definition and first page of data with a GET to getreportMobile.
     * "Response" is an array of arrays: index 0 holds the status, 1 the rows, 2 the columns, 3 the
     * filters, 4 the data query, 6 the group-by, 7 the show-total flag and 8 the totals. Each
     * optional section is parsed in its own try block, so a missing section leaves the matching
     * field at its previous value.
     */
    private void lodadInitiealData(boolean show) {
        urlFinder = 0;

        // A local dialog that shadows the progressDialog field. The listener captures this
        // instance, so only this request's dialog is dismissed.
        ProgressDialog progressDialog = new ProgressDialog(this);
        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }

        final String url;


        // The ids are concatenated raw. Only spaces are escaped, by the replace call when the
        // request is built.
        url = "http://" + URLs.serverip + "/getreportMobile?userid="+userid+"&orgid="+orgid+"&reportid="+reportId;

        Log.d("urllappnt", url);

        final boolean finalIsshow = isshow;
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    try {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                    } catch (Throwable ignore) {

                    }

                    JSONObject response1;
                    response1 = new JSONObject(response);
                    result = new JSONArray();
                    // The status object is the first element of the first inner array.
                    result = response1.getJSONArray("Response").getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");


                    // Rows and report settings are read only for this status code. Any other code
                    // shows the server's _logmessage as a toast.
                    if (statusCode.equals("6445"))

                    {
                        result1 = new JSONArray();
                        result1 = response1.getJSONArray("Response").getJSONArray(1);


                        // Rows are appended, which is why onCreate clears arrylist before calling.
                        for (int ii = 0; ii < result1.length(); ii++) {

                            arrylist.add(result1.getJSONObject(ii));
                        }


                        System.out.println("my resultttttttttttttttttttttt" + result1);

                        arrayList = new ArrayList<JSONObject>();
                        for (int j = 0; j < result1.length(); j++) {
                            arrayList.add(result1.getJSONObject(j));
                        }


                        // Totals are read from index 8 only when the outer array has more than
                        // nine entries. With ten entries index 8 is read, but with exactly nine
                        // the totals list keeps its previous contents.
                        if (response1.getJSONArray("Response").length()>9) {

                            JSONArray result2 ;
                            result2 = new JSONArray();
                            result2 = response1.getJSONArray("Response").getJSONArray(8);
                            arrylistTotal=new ArrayList<JSONObject>();
                            for (int ii = 0; ii < result2.length(); ii++) {
                                arrylistTotal.add(result2.getJSONObject(ii));

                            }




                        }

                    String json = null;
                    try {

                        // The column definitions arrive as JSON text inside a string field, so
                        // they are parsed a second time into an array.
                        json = response1.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("columns");
                        JSONArray obj = new JSONArray(json);
                        Log.d("My App", obj.toString());
                        formDataArray = obj;

                        for (int i = 0; i < formDataArray.length(); i++) {
                            // selectfileds is only ever appended to, so its first five entries
                            // come from the first column list parsed.
                            selectfileds.add(formDataArray.getJSONObject(i).getString("dbcolumn"));

                        }

                    } catch (Throwable ignore) {

                    }



                    if (arrylist.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                    }


                    // The adapter is created after the columns are parsed, because its rows read
                    // selectfileds when drawn.
                    listAdapter appoinmentListAdapter = new listAdapter(CustomReport.this, arrylist);
                    productList.setAdapter(appoinmentListAdapter);
                    appoinmentListAdapter.notifyDataSetChanged();
                    productList.setSelection(0);
                    appoinmentListAdapter.notifyDataSetChanged();

                    /**
                      *Getting filters and creating spinners here
                     */
                    try {

                        // Filters also arrive as JSON text. filterAdapter appends spinners and
                        // option arrays to the shared lists, so it is meant to run once per
                        // activity.
                        String jsonfilters = response1.getJSONArray("Response").getJSONArray(3).getJSONObject(0).getString("filters");
                        JSONArray obj = new JSONArray(jsonfilters);
                        Log.d("My App", obj.toString());
                        filterArray = obj;
                        filterAdapter();
                        Log.i("filter_json", filterArray.toString());
                    } catch (Throwable ignore) {

                    }

                    try {
                        // When the section is missing, groupBy keeps its default single space.
                        String groupByy = response1.getJSONArray("Response").getJSONArray(6).getJSONObject(0).getString("groupby");
                       groupBy=groupByy;

                    } catch (Throwable ignore) {


                    }

                    try {


                        String showtotall = response1.getJSONArray("Response").getJSONArray(7).getJSONObject(0).getString("showtotal").toString();
                       showtotal=showtotall;

                        // Shows or hides the totals panel according to the server flag, overriding
                        // the hidden state set in onCreate.
                        if(showtotal.equals("1")){
                            totalLayout.setVisibility(View.VISIBLE);
                        }else{
                            totalLayout.setVisibility(View.GONE);
                        }



                    } catch (Throwable ignore) {

                    }

                   /**
                     * getting dataQuery
                     * **/
                    try {

                       // Kept with its [USERID] and [ORGID] placeholders; each POST call
                       // substitutes them on its own copy.
                       dataquery = response1.getJSONArray("Response").getJSONArray(4).getJSONObject(0).getString("dataquery");
                        dataquerySecondery = dataquery;


                    } catch (Throwable ignore) {

                    }




                       // The totals adapter is bound even when totals are off. Its row count comes
                       // from formDataArray, and its values come from element 0 of arrylistTotal.
                       listAdapterTotal appoinmentListAdapter1 = new listAdapterTotal(CustomReport.this, arrylistTotal);
                        listviewtotal.setVisibility(View.VISIBLE);
                        listviewtotal.setAdapter(appoinmentListAdapter1);
                        appoinmentListAdapter1.notifyDataSetChanged();
                        listviewtotal.setSelection(0);
                        appoinmentListAdapter1.notifyDataSetChanged();


                   } else {

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                      }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on error as well, so a failed load does not leave the
                // screen blocked.
                if (finalIsshow) progressDialog.dismiss();
                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        // The queue is shared, so the fetch requests and query requests of this activity all run
        // through one dispatcher.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
        // A 50 second timeout with zero retries, so a timed-out GET fails once instead of being
        // resent.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);


    }


    /**
     * Runs the data query as a GET to runQuery and replaces the row list with Response[1] when the
     * status code is "6000".
     */
    private void executeQuery(boolean show) {
        urlFinder = 0;

        boolean isshow = false;
        if (show) {
            isshow = true;
            // Uses the shared progressDialog field instead of a local dialog, and the listener
            // dismisses whatever dialog that field holds when the response arrives.
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }

        final String url;
        // The substituted text is written back into dataquery, so the placeholders are gone from
        // the field after this call.
        dataquery =replaceWithRealdata(dataquery);

        url = "http://" + URLs.serverip + "/runQuery?query="+dataquery;

        Log.d("urllappnt", url);

        final boolean finalIsshow = isshow;
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                try {


                    JSONObject response1;
                    response1 = new JSONObject(response);
                    statusCode = response1.getString("statusCode");
                    message = response1.getString("statusMessage");


                    if (statusCode.equals("6000")) {

                        result1 = new JSONArray();
                        // For runQuery, the rows are the second inner array, unlike runQueryPost,
                        // where "Response" is itself the row array.
                        result1 = response1.getJSONArray("Response").getJSONArray(1);

                        // A new list is created instead of clearing the old one, so adapters bound
                        // earlier keep their own list.
                        arrylist = new ArrayList<JSONObject>();
                        for (int ii = 0; ii < result1.length(); ii++) {
                            arrylist.add(result1.getJSONObject(ii));
                        }





                        if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                        }

                        listAdapter appoinmentListAdapter = new listAdapter(CustomReport.this, arrylist);
                        productList.setAdapter(appoinmentListAdapter);
                        appoinmentListAdapter.notifyDataSetChanged();
                        productList.setSelection(0);
                        appoinmentListAdapter.notifyDataSetChanged();

                    } else {


                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) progressDialog.dismiss();
                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);


    }



    /**
     * Posts {"query": text} to runQueryPost after placeholder substitution. On status "6000" it
     * replaces the row list with the returned array and rebinds the main list; any other status
     * shows the server message.
     */
    public void executeQueryPost(String query) throws JSONException {
        // Shown immediately and dismissed on every path: on success before the status is checked,
        // in the catch block, and in the error listener.
        ProgressDialog progressDialog = new ProgressDialog(this);

            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        // Substitution happens here, so callers pass the query text with its [USERID] and [ORGID]
        // placeholders still in it.
        String query1=replaceWithRealdata(query);


        String url = "http://" + URLs.serverip + "/runQueryPost";
        JSONObject jsonBody = new JSONObject();
        // Putting the query into a JSONObject escapes quotes and other special characters inside
        // the query text.
        jsonBody.put("query", query1);

        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());

        // getHeaders and getBody are overridden below, so the request sends the JSON text as its
        // body with a JSON content type.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The bytes are decoded with the platform default charset, which is UTF-8
                        // on Android.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject response1 = new JSONObject(resultResponse);


                            try {
                                progressDialog.dismiss();
                            } catch (Throwable ignore) {
                            }
                            JSONObject jsonpObject = new JSONObject();


                            statusCode = response1.getString("statusCode");
                            message = response1.getString("statusMessage");


                            if (statusCode.equals("6000")) {

                                result1 = new JSONArray();
                               // Here "Response" is the row array itself.
                               result1 = response1.getJSONArray("Response");

                                arrylist = new ArrayList<JSONObject>();
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }


                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }

                                listAdapter appoinmentListAdapter = new listAdapter(CustomReport.this, arrylist);
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                productList.setSelection(0);
                                appoinmentListAdapter.notifyDataSetChanged();


                            } else {


                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }


                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                    }
                }
        ) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null body would send no content; the UTF-8 conversion matches the charset
                    // declared in the header.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };

        // Unlike the GET requests, this one uses Volley's default retry count, so a POST that
        // times out after 50 seconds can be sent again.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);

    }


    /**
     * Same request as executeQueryPost, but without the group-by suffix, because the caller strips
     * it. On success it fills arrylistTotal and binds the totals list. The totals panel is made
     * visible on a "6000" status, even when the totals list comes back empty.
     */
    public void executeQueryPostTotal(String query) throws JSONException {
        ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String query1=replaceWithRealdata(query);


        String url = "http://" + URLs.serverip + "/runQueryPost";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("query", query1);

        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject response1 = new JSONObject(resultResponse);


                            try {
                                progressDialog.dismiss();
                            } catch (Throwable ignore) {
                            }
                            JSONObject jsonpObject = new JSONObject();


                            statusCode = response1.getString("statusCode");
                            message = response1.getString("statusMessage");


                            if (statusCode.equals("6000")) {

                                result1 = new JSONArray();
                                result1 = response1.getJSONArray("Response");

                                // Replaces the totals list that listAdapterTotal reads through
                                // element 0.
                                arrylistTotal = new ArrayList<JSONObject>();
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylistTotal.add(result1.getJSONObject(ii));
                                }


                                if (arrylistTotal.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "  ", Toast.LENGTH_LONG).show();
                                }
                                totalLayout.setVisibility(View.VISIBLE);
                                listAdapterTotal mainAddapter = new listAdapterTotal(CustomReport.this, arrylistTotal);
                            listviewtotal.setVisibility(View.VISIBLE);
                                listviewtotal.setAdapter(mainAddapter);
                                mainAddapter.notifyDataSetChanged();
                                listviewtotal.setSelection(0);
                                mainAddapter.notifyDataSetChanged();




                            } else {


                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }


                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                    }
                }
        ) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);

    }





    ArrayList<JSONObject> arrayList;


    /**
     * Creates a spinner for every dropdown filter
     * and loads the data of each spinner
     * */
    void filterAdapter() {
        String filtertype = "";
        JSONArray jsonArray = filterArray;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject valueObject = jsonArray.getJSONObject(i);
                if (valueObject.has("filtertype")) {
                    filtertype = valueObject.getString("filtertype");
                }
                if (valueObject.has("displayname")) {
                    valueObject.getString("displayname");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the two dropdown types create a view. textsearch and predefined filters produce
            // nothing on screen and nothing in the query.
            switch (filtertype) {
                case "dbdropdown":
                    Spinner spinner = new Spinner(getApplicationContext());
                    // The tag is the filter's index in filterArray. Every later lookup for this
                    // spinner, its options and its search condition goes through that index.
                    spinner.setTag(i);
                    // Each spinner gets its own handler, so the skip of the first automatic
                    // selection applies to each spinner separately.
                    spinner.setOnItemSelectedListener(new SpinnerHandler(this));


                    dbDropdownSpinner.add(spinner);
                    // Spinners are added to the panel in filterArray order, with database and
                    // static dropdowns mixed as defined.
                    filterLayout.addView(spinner);
                    dpDropdownTagHolder.add(Integer.valueOf(i));
                    break;

                case "staticdropdown":

                    Spinner spinner1 = new Spinner(getApplicationContext());
                    spinner1.setTag(i);

                    spinner1.setOnItemSelectedListener(new SpinnerHandler(this));

                    staticSpinnerArray.add(spinner1);
                    filterLayout.addView(spinner1);
                    staticDropdownTagHolder.add(Integer.valueOf(i));
                    break;

                case "textsearch":
                    break;

                case "predefined":
                    break;
            }

        }

        //for DB Dropdown
        for (Spinner spin : dbDropdownSpinner) {
            // One request is sent per database spinner. The responses may arrive in any order,
            // which is why binding is done by tag instead of by position.
            int tag = (int) spin.getTag();
            String searchstring[] = getSpinnerSourseQuery(tag);
            // The text "null" marks a filter without a sourcestring, and no options are requested
            // for it.
            if (!searchstring[0].equals("null"))
                spinnerDataFecher(false, searchstring[0], searchstring[1], "" + tag);

        }

        //for static Dropdown
        int tag;
        for (Spinner spin : staticSpinnerArray) {
            tag = (int) spin.getTag();
            // The static option array is stored first, so the binder on the next line finds it in
            // the same pass.
            staticSpinnerDataFeacher("" + tag);
            staticSpinnerDataBinder(tag, spin);
        }

    }

    /**
     * reterives source query and pass it to spinnerDataFecher (Data base spinner)
     * it returs string array with 2 element
     * [0] -> contains query
     * [1] -> contains dropdown name
     */
    private String[] getSpinnerSourseQuery(int i) {

        JSONArray jsonArray = filterArray;

        // The text "null" is the sentinel that filterAdapter checks; it passes through placeholder
        // substitution unchanged.
        String sourceQuery = "null";
        String displayname = "null";
        try {
            JSONObject valueObject = jsonArray.getJSONObject(i);
            if (valueObject.has("sourcestring")) {
                sourceQuery = valueObject.getString("sourcestring");
            }
            if (valueObject.has("displayname")) {
                displayname = valueObject.getString("displayname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The source query's [USERID] and [ORGID] placeholders are filled before the query is
        // sent.
        sourceQuery = replaceWithRealdata(sourceQuery);
        String[] array = new String[2];
        array[0] = sourceQuery;
        array[1] = displayname;

        return array;
    }


    /**called for every Data base spinner
     * send request to api to fetch spinner source data
     * */


    private void spinnerDataFecher(boolean show, String query, final String name, final String tag) {
        urlFinder = 0;

        boolean isshow = false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        final String url;

        // The query is fully URL-encoded here, unlike the report queries, where only spaces are
        // escaped.
        url = "http://" + URLs.serverip + "/runQuery?query="+Uri.encode(query);

        Log.d("urllappnt", url);

        final boolean finalIsshow = isshow;
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                try {


                    JSONObject response1;
                    response1 = new JSONObject(response);
                    statusCode = response1.getString("statusCode");
                    message = response1.getString("statusMessage");


                    if (statusCode.equals("6000")) {

                        JSONArray result1 = new JSONArray();
                        result1 = response1.getJSONArray("Response");

                        // The tag and the label are written into the first option object. If the
                        // query returns no rows, getJSONObject(0) throws, the exception is caught,
                        // and that spinner gets no adapter.
                        result1.getJSONObject(0).put("tag", "" + tag);     //put a tag to know which spinner is it
                        result1.getJSONObject(0).put("spinnerNAME", name);
                        // Arrays are appended as responses arrive, so their order in the list is
                        // arrival order, not filter order.
                        dbDropdownspinnerDataArray.add(result1);
                        int t = Integer.parseInt(tag);
                        spinnerDataBinder(t);
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);


    }

    /**
     * called by spinnerDataFecher
     * spinner list is binded here
     */
    private void spinnerDataBinder(int position) {

        int te;
        for (Spinner spin : dbDropdownSpinner) {
            te = (int) spin.getTag();
            if (te == position) {
                for (int ii = 0; ii < dbDropdownspinnerDataArray.size(); ii++) {
                    try {
                        // Tags were stored as text, so the comparison uses the string form of the
                        // index; for example, position 3 matches the tag "3".
                        if (dbDropdownspinnerDataArray.get(ii).getJSONObject(0).get("tag").equals(Integer.toString(position))) {
                            MyArrayAdapter adapter = new MyArrayAdapter(this, dbDropdownspinnerDataArray.get(ii));
                            spin.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * called by filterAdapter
     * spinner list is binded here for static
     */
    private void staticSpinnerDataBinder(int position, Spinner spin) {
        int te = (int) spin.getTag();
        if (te == position) {
            for (int ii = 0; ii < staticspinnerDataArray.size(); ii++) {
                try {
                    if (staticspinnerDataArray.get(ii).getJSONObject(0).get("tag").equals(Integer.toString(position))) {
                        MyArrayAdapter adapter = new MyArrayAdapter(this, staticspinnerDataArray.get(ii));
                        spin.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /**
     *
     *     spinner dropdown data is stored in arraylist of jsonarray to use it latter to bind data
     */
    private void staticSpinnerDataFeacher(String tag) {

        JSONArray jsonArray = filterArray;

        try {
            // The tag string is parsed back to the filter's index in filterArray.
            JSONObject valueObject = jsonArray.getJSONObject(Integer.parseInt(tag));
            JSONArray resultArray = new JSONArray();
            if (valueObject.has("displaycolumns")) {
                resultArray = valueObject.getJSONArray("displaycolumns");
                String displayname = "null";
                if (valueObject.has("displayname")) {
                    displayname = valueObject.getString("displayname");
                }


                // getJSONArray returns the array held inside the filter definition, so these keys
                // are also added to filterArray's own copy of the first option.
                resultArray.getJSONObject(0).put("tag", "" + tag);
                resultArray.getJSONObject(0).put("spinnerNAME", displayname);
                staticspinnerDataArray.add(resultArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * builds the search condition of the selected Data base spinner item
     */
    private String dbSpinnerOnSelect(int tag, int position) {
        JSONArray jsonArray = filterArray;
        String searchstring="";
        try {
            JSONObject valueObject = jsonArray.getJSONObject(tag);
            if (valueObject.has("replacefieldsearch")) {
                JSONArray resultArray = new JSONArray();
                resultArray = valueObject.getJSONArray("replacefieldsearch");
                 // The template's placeholders are replaced one at a time. For example, with "city
                 // = '{c}'", replacestring "{c}", replacewith "name" and the option
                 // {"name":"Pune"}, the result is "city = 'Pune'".
                 searchstring = valueObject.getString("searchstring");
                for (int i = 0; i < resultArray.length(); i++) {
                    String replacewithkeyColoum = resultArray.getJSONObject(i).getString("replacewith");
                    String replacestring = resultArray.getJSONObject(i).getString("replacestring");


                    for (int ii = 0; ii < dbDropdownspinnerDataArray.size(); ii++) {
                        try {
                            if (dbDropdownspinnerDataArray.get(ii).getJSONObject(0).get("tag").equals(Integer.toString(tag))) {
                                // replacewith names a column of the option row, and that column's
                                // value becomes the text put in place of the placeholder.
                                replacewithkeyColoum=dbDropdownspinnerDataArray.get(ii).getJSONObject(position).getString(replacewithkeyColoum);
                                searchstring = searchstring.replace(replacestring, replacewithkeyColoum);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
     // A filter without replacefieldsearch returns the empty string.
     return searchstring;
    }
    /**
     * Returns the dropdownsearchstring of the chosen static option, where position is the spinner
     * position minus one. It returns the empty string when no stored array carries the tag.
     */
    private String staticSpinnerOnSelected(int tag, int position) {
        JSONArray jsonArray = filterArray;
        String searchstring="";
        for (int ii = 0; ii < staticspinnerDataArray.size(); ii++) {
            try {
                if (staticspinnerDataArray.get(ii).getJSONObject(0).get("tag").equals(Integer.toString(tag))) {
                  searchstring =staticspinnerDataArray.get(ii).getJSONObject(position).getString("dropdownsearchstring");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return searchstring;
    }

    /**
     * Substitutes every literal [USERID] and [ORGID] in the text. For example, "where u=[USERID]"
     * with userid "12" becomes "where u=12". The data, userid and orgid must not be null.
     */
    private String replaceWithRealdata(String data) {
        String dat=data
                .replace("[USERID]", userid)
                .replace("[ORGID]", orgid);
        return dat;
    }


    /**
     * applay multiple filters including both static and Db dropdown
     *
     */
    private void applayMultipleFilter() {

        String executeQuery;
        String newQuery="";
        // Starts from the unsubstituted base query; executeQueryPost fills in the placeholders
        // later.
        newQuery=dataquery;


        for (Spinner spi : dbDropdownSpinner) {
            int t = (int) spi.getTag();
            int selectedItemPosition=spi.getSelectedItemPosition();
            // Position 0 is the label row that MyArrayAdapter shows, so it means "no filter" and
            // is skipped. Position 2, for example, selects option 1 and appends " and " followed
            // by its condition.
            if(selectedItemPosition!=0){
            executeQuery=dbSpinnerOnSelect(t,selectedItemPosition-1);

            newQuery = newQuery + " "+"and"+" "+ executeQuery;}

        }
        // Static dropdowns are handled after all database dropdowns, so their conditions come last
        // in the query text.
        for (Spinner spi : staticSpinnerArray) {
            int t = (int) spi.getTag();
            int selectedItemPosition=spi.getSelectedItemPosition();
            if(selectedItemPosition!=0){
                executeQuery=staticSpinnerOnSelected(t,spi.getSelectedItemPosition()-1);
                newQuery = newQuery + " "+"and"+" "+ executeQuery;}
        }
          filterLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);

        try {

            // The totals query is sent without the group-by suffix, while the row query gets it
            // appended, so totals cover every matching row as one group.
            if(showtotal.equals("1")){

                executeQueryPostTotal(newQuery);
            }


            // groupBy is appended directly, so its server value has to supply its own leading
            // space.
            newQuery=newQuery+groupBy;
            executeQueryPost(newQuery);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * On spinner select implementation
     */

    public class SpinnerHandler implements AdapterView.OnItemSelectedListener {
        private CustomReport activity;
        private boolean isFirst = true;
        int dropdownCount=0;
        public SpinnerHandler(CustomReport activity) {
            this.activity = activity;

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
             // Recounted on every selection from the two tag lists, which filterAdapter fills
             // before any spinner has options.
             dropdownCount=dpDropdownTagHolder.size()+staticDropdownTagHolder.size();


            // Only the first selection event of each spinner is skipped. Later selections of the
            // label row are not skipped and reset the results.
            if (isFirst) {
                isFirst = false; /** The first call is the automatic initial selection,
                the item which hints the user to select **/
            } else {
                String executeQuery;
                // getItem returns the position itself, so this is the position as text, not the
                // option's label.
                String myVal = parent.getItemAtPosition(position).toString();
                int t = (int) parent.getTag();
                // The label row resets to the unfiltered query, with group-by for the rows and
                // without it for the totals, whatever the other spinners show.
                if(position==0){
                    try {
                        if(showtotal.equals("1")){
                            executeQueryPostTotal(dataquery);
                        }
                        executeQueryPost(dataquery+groupBy);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else if(dropdownCount==1){
                // t is autoboxed to an Integer, so contains compares values held in the list of
                // Integer tags.
                if(staticDropdownTagHolder.contains(t)){
                    executeQuery=staticSpinnerOnSelected(t,position-1);
                    String newQuery=dataquery+" "+"and"+" "+executeQuery;
                    filterLayout.setVisibility(View.GONE);
                    productList.setVisibility(View.VISIBLE);
                    // The panel is closed here without going through the floating button, so the
                    // icon is reset here to match.
                    fab.setImageResource(R.drawable.filter);

                    try {

                        if(showtotal.equals("1")){

                            executeQueryPostTotal(newQuery);
                        }


                        newQuery=newQuery+groupBy;
                        executeQueryPost(newQuery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else if (dpDropdownTagHolder.contains(t)){

                    executeQuery=dbSpinnerOnSelect(t,position-1);
                    String newQuery=dataquery+" "+"and"+" "+executeQuery;
                    filterLayout.setVisibility(View.GONE);
                    productList.setVisibility(View.VISIBLE);
                    fab.setImageResource(R.drawable.filter);
                    try {
                        if(showtotal.equals("1")){

                            executeQueryPostTotal(newQuery);
                        }


                        newQuery=newQuery+groupBy;
                        executeQueryPost(newQuery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }}


            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            return;
        }

    }

    /*****************************Adapter class for spinners****************************/

    private class MyArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private JSONArray spinnerData;

        public MyArrayAdapter(CustomReport con, JSONArray spinnerData) {
            mInflater = LayoutInflater.from(con);
            this.spinnerData = spinnerData;

        }

        @Override
        public int getCount() {
            return spinnerData.length() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, which SpinnerHandler reads as text through getItemAtPosition.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ListContent holder;
            View v = convertView;
            // Colours are set only when a row is first inflated, and recycled rows reuse the
            // cached holder and their styling.
            if (v == null) {
                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.border = (TextView) v.findViewById(R.id.border);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                v.setBackgroundColor(getResources().getColor(R.color.white));

                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }


            try {
                if (position == 0) {

                    // The label is read from the first option object, where the loaders stored
                    // spinnerNAME.
                    holder.name.setText("" + spinnerData.getJSONObject(0).get("spinnerNAME"));
                } else {

                    holder.name.setText("" + spinnerData.getJSONObject(position - 1).get("dropdownname"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers when the activity is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    /*****************************ActionBar Listener****************************/

    /**
     * actionBar back button should
     * perform pressing back button
     * */
    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through onBackPressed, so it also closes the filter panel
        // first.
        onBackPressed();
        return true;
    }

    /**
     * if user is on filter menu and presses back button
     * the filter menu is closed and the list is shown again
     * */
    @Override
    public void onBackPressed() {
        // Closing the panel this way does not apply the selected filters; it only restores the
        // list, the icon and, if enabled, the totals.
        if(filterLayout.getVisibility()==View.VISIBLE){
            filterLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.filter);
            if(showtotal.equals("1")){
               totalLayout.setVisibility(View.VISIBLE);           }
        }else{
            super.onBackPressed();
            return;
        }
    }




    /**
     * ListAdapter
     */

    public class listAdapterTotal extends BaseAdapter {
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        String status;
        ArrayList<String> fieldes;

        public listAdapterTotal(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);


        }

        @Override
        public int getCount() {
            // The row count follows the column definitions, not the size of the totals list.
            return formDataArray.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.list_row_with_two_filed, null);
            }


            try {


               TextView textView1 = (TextView) v.findViewById(R.id.textView1);
                TextView textView2 = (TextView) v.findViewById(R.id.textView2);
                LinearLayout mailLayout=(LinearLayout)v.findViewById(R.id.mailLayout);
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");



                if(formDataArray.getJSONObject(position).has("totalname")){
                    textView1.setText(formDataArray.getJSONObject(position).getString("totalname"));

                }
                if(formDataArray.getJSONObject(position).has("dbcolumn")){
                    // When the totals list is empty, get(0) throws, the catch below absorbs it,
                    // and the row's value is not updated.
                    textView2.setText(settings.get(0).getString(formDataArray.getJSONObject(position).getString("dbcolumn")));
                }
                // Rows without totalshow, or with any value other than "y", are hidden but still
                // count toward getCount.
                if(formDataArray.getJSONObject(position).has("totalshow")){
                    if(formDataArray.getJSONObject(position).getString("totalshow").equals("y")){
                        mailLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        mailLayout.setVisibility(View.GONE);
                    }

                }else{
                    mailLayout.setVisibility(View.GONE);

                }





            } catch (Exception ignore) {
                ignore.printStackTrace();
            }


            return v;
        }


    }

    /**
     * ListAdapter
     */

    public class listAdapter extends BaseAdapter {
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        String status;

        public listAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);


        }

        @Override
        public int getCount() {
            return settings.size();

        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.customreport_layout, null);
            }


            try {

                TextView textView31 = (TextView) v.findViewById(R.id.textView1);
                TextView textView1 = (TextView) v.findViewById(R.id.textView2);
                TextView textView2 = (TextView) v.findViewById(R.id.textView31);
                TextView textView3 = (TextView) v.findViewById(R.id.textView5);

                TextView textView4 = (TextView) v.findViewById(R.id.textView4);


                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // The view ids do not follow the field order: column 0 goes to textView1, 1 to
                // textView2, 2 to textView31, 3 to textView4 and 4 to textView5. With fewer than
                // five columns, the lookup throws at the first missing index and the remaining
                // views keep their old text.
                textView1.setText(settings.get(position).getString(selectfileds.get(1)));
                textView31.setText(settings.get(position).getString(selectfileds.get(0)));
                textView2.setText(settings.get(position).getString(selectfileds.get(2)));
                textView4.setText(settings.get(position).getString(selectfileds.get(3)));
                textView3.setText(settings.get(position).getString(selectfileds.get(4)));





            } catch (Exception ignore) {
                ignore.printStackTrace();
            }


            return v;
        }

    }


    /**
     * View Holder helper class
     */


    static class ListContent {
        TextView name, border;
    }
}
