/*
 * Builds a report of super stockist sales and purchases: it fetches per-stockist summary rows for
 * a date range and shows them as a tabbed list, a pie chart and a line chart. initView reads the
 * user and organisation ids from the "User" preferences, sets the default range (the first of
 * January of the current year through today), and wires the spinners, checkboxes, tabs and bottom
 * navigation. Each filter change updates a shared field (starting_date, ending_date, productbase
 * or productCategory) and then calls salesList, which reads those fields when it builds its URL. A
 * successful response refills mMasterData, rebuilds the tabs, splits the rows into sales and
 * purchase arrays through dataSeperatorSalesPurchase, and redraws the list and both charts. All
 * requests go through one lazily created Volley queue, which onDestroy stops.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.OnSwipeTouchListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all report state in fields shared by the listeners, the network callbacks and the inner
 * adapters, so each of them sees the latest filter values and fetched data.
 */
public class SuperStockistSalesPurchaseReport extends AppCompatActivity {
    ListView listview;
    CheckBox categoryCheckbox, productCheckBox;
    TextView totalAmount;
    LinearLayout extraFilter;
    PieChart pieChart;
    LineChart lineChart;
    Switch reportSwitch;
    /**
     * Both are "yyyy-MM-dd" strings that salesList sends as date_start and date_end; initView and
     * the three month spinners overwrite them.
     */
    String ending_date, starting_date;
    private SharedPreferences prefs;
    Typeface Roboto_Thin, DroidSan, Roboto_light;
    int colour;
    String userid, parentuserid, orgid;
    /**
     * parentorgid falls back to orgid, here and again in initView; listuserid is sent as the
     * listuserid query parameter and stays empty in this class.
     */
    String parentorgid = null, listuserid = "";
    String customer_id;

    String from = "customerdetails";
    Spinner categorySP, monthSP, monthSP2, userSP;
    TabLayout tabLayout;
    /**
     * Category names from getCategory; spinner position p maps to index p - 1, because position 0
     * is the "All Category" row.
     */
    ArrayList<String> arrylistCategory = new ArrayList<>();
    /**
     * One JSONArray of summary rows per stockist, taken from Response elements 3 onward, so index
     * k lines up with tab k; salesList replaces it on every response.
     */
    ArrayList<JSONArray> mMasterData = new ArrayList<>();
    /**
     * Filtered copies of mMasterData built by dataSeperatorSalesPurchase, index-aligned with it:
     * only the rows with sales, and only the rows with purchases.
     */
    ArrayList<JSONArray> mSalesArray = new ArrayList<>();
    ArrayList<JSONArray> mPurchaseArray = new ArrayList<>();
    RequestQueue requestQueue;
    FrameLayout contentPichart, contentLineChart, contentList;
    /**
     * An empty productCategory requests all categories; productbase "1" asks for product rows and
     * "0" for category rows, and the list adapter uses it to pick which name field to show.
     */
    String productCategory = "", productbase = "0";
    ArrayList<JSONObject> userNameArray = new ArrayList<>();
    ArrayList<JSONObject> org_names_array = new ArrayList<>();
    /**
     * Stockist objects carrying "companyname" and "customerid"; setTab turns them into tabs, and
     * setLineChart reads the labels by the same index as the data arrays.
     */
    JSONArray SSNameArray=new JSONArray();
    /**
     * isSales chooses whether the pie chart reads mSalesArray or mPurchaseArray and which title it
     * shows; reportSwitch flips it.
     */
    boolean firstload = true, isSales = true;
    BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sales_report_year_list);
        initView();

    }


    /**
     * Runs once from onCreate; it ends by starting the category fetch and the first summary fetch,
     * after every listener is in place.
     */
    private void initView() {
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        parentuserid = prefs.getString("parentuserid", null);
        orgid = prefs.getString("orgid", null);
        // The parent org id defaults to the user's own org; the check below also treats a stored
        // "0" as having no parent.
        parentorgid = prefs.getString("parentorgid", orgid);
        customer_id = prefs.getString("customer_id", null);
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase & Sales </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        if (parentorgid == null || parentorgid.equals("0"))
            parentorgid = orgid;

        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww" + customer_id);
        contentList = (FrameLayout) findViewById(R.id.content);
        contentPichart = (FrameLayout) findViewById(R.id.contentPichart);
        contentLineChart = (FrameLayout) findViewById(R.id.contentLineChart);
        // The list frame is shown first; the bottom navigation switches between the three frames
        // later.
        contentList.setVisibility(View.VISIBLE);
        contentPichart.setVisibility(View.GONE);
        contentLineChart.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Default range: ending_date is today, then the same calendar is moved to the first of
        // January, so in March, for example, the report covers January 1 to today.
        final Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        ending_date = df.format(calendar.getTime());
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        starting_date = df.format(calendar.getTime());
        userSP = (Spinner) findViewById(R.id.userSP);
        categorySP = (Spinner) findViewById(R.id.categorySP);
        monthSP = (Spinner) findViewById(R.id.monthSP);
        monthSP2 = (Spinner) findViewById(R.id.monthSP2);
        monthSP2.setVisibility(View.VISIBLE);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        listview = (ListView) findViewById(R.id.listview);
        productCheckBox = (CheckBox) findViewById(R.id.productCheckBox);
        categoryCheckbox = (CheckBox) findViewById(R.id.categoryCheckbox);
        extraFilter = (LinearLayout) findViewById(R.id.extraFilter);
        categoryCheckbox.setChecked(true);
        pieChart = (PieChart) findViewById(R.id.piechart);
        pieChart.setUsePercentValues(false);
        lineChart = (LineChart) findViewById(R.id.lineChart);
        reportSwitch = (Switch) findViewById(R.id.reportSwitch);
        reportSwitch.setVisibility(View.VISIBLE);
        // One adapter feeds all three date spinners, including userSP, so they share the same
        // positions and each listener can copy its position to the other two.
        mpnthAdapter monthAdapterr = new mpnthAdapter(getApplicationContext());
        userSP.setAdapter(monthAdapterr);
        monthSP.setAdapter(monthAdapterr);
        monthSP2.setAdapter(monthAdapterr);
        monthAdapterr.notifyDataSetChanged();
        // Flips between sales and purchase and redraws only the pie chart; the list and the line
        // chart already show both measures.
        reportSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSales) {
                    isSales = false;
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase </font>"));
                } else {
                    isSales = true;
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S  Sales </font>"));
                }
                setPichart();
            }
        });

        // The two checkboxes always end with exactly one checked: checking product unchecks
        // category and sets productbase "1", and unchecking product rechecks category and sets
        // "0". Either way the data is fetched again.
        productCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productCheckBox.isChecked()) {
                    if (categoryCheckbox.isChecked())
                        categoryCheckbox.setChecked(false);
                    productbase = "1";

                } else {
                    if (!categoryCheckbox.isChecked())
                        categoryCheckbox.setChecked(true);

                    productbase = "0";

                }
                salesList(true);
            }
        });

        // Mirror of the product checkbox handler: checking category gives productbase "0", and
        // unchecking it forces product on with "1".
        categoryCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryCheckbox.isChecked()) {
                    if (productCheckBox.isChecked())
                        productCheckBox.setChecked(false);
                    productbase = "0";
                } else {
                    if (!productCheckBox.isChecked())
                        productCheckBox.setChecked(true);
                    productbase = "1";

                }
                salesList(true);
            }
        });
        // Position 0 means all categories (an empty parameter); any other position reads
        // arrylistCategory[position - 1]. A lookup failure falls back to all categories. Spinners
        // normally report an initial selection once an adapter is set, so this also fetches after
        // the categories arrive.
        categorySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    productCategory = "";

                else {
                    try {
                        String category = arrylistCategory.get(categorySP.getSelectedItemPosition() - 1);
                        productCategory = category;
                    } catch (Exception e) {
                        e.printStackTrace();
                        productCategory = "";
                    }
                }
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Swipes on the list only show a short "Right" or "Left" toast; they do not change tabs or
        // filters.
        listview.setOnTouchListener(new OnSwipeTouchListener(SuperStockistSalesPurchaseReport.this) {
            public void onSwipeRight() {
                Toast.makeText(SuperStockistSalesPurchaseReport.this, "Right", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeLeft() {
                Toast.makeText(SuperStockistSalesPurchaseReport.this, "Left", Toast.LENGTH_SHORT).show();
            }

        });

        // Position 0 selects the current year to date; position p selects month p - 1 of the
        // current year, from its first to its last day. Position 2, for example, gives February 1
        // through February 28 or 29, as getActualMaximum decides.
        monthSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int selected_val = monthSP.getSelectedItemPosition();
                final Calendar calendar = Calendar.getInstance();
                int currentMonth = calendar.get(Calendar.MONTH);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                if (selected_val == 0) {
                    ending_date = df.format(calendar.getTime());
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    starting_date = df.format(calendar.getTime());
                } else {
                    // position 1 is January
                    calendar.set(Calendar.MONTH, selected_val - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    starting_date = df.format(calendar.getTime());
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    ending_date = df.format(calendar.getTime());
                }
                // Keeps the other two date spinners on the same position; a spinner whose position
                // actually changes runs its own listener, which computes the same range and
                // fetches again.
                userSP.setSelection(selected_val);
                monthSP2.setSelection(selected_val);
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same range mapping as the monthSP listener, for the second month spinner; it then syncs
        // userSP and monthSP.
        monthSP2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int selected_val = monthSP2.getSelectedItemPosition();
                final Calendar calendar = Calendar.getInstance();
                int currentMonth = calendar.get(Calendar.MONTH);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                if (selected_val == 0) {
                    ending_date = df.format(calendar.getTime());
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    starting_date = df.format(calendar.getTime());
                } else {
                    // position 1 is January
                    calendar.set(Calendar.MONTH, selected_val - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    starting_date = df.format(calendar.getTime());
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    ending_date = df.format(calendar.getTime());
                }
                userSP.setSelection(selected_val);
                monthSP.setSelection(selected_val);
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
 // Same range mapping again, driven by userSP, which shares the month adapter; it syncs both month
 // spinners.
 userSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
     @Override
     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
         int selected_val = userSP.getSelectedItemPosition();
         final Calendar calendar = Calendar.getInstance();
         int currentMonth = calendar.get(Calendar.MONTH);
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
         if (selected_val == 0) {
             ending_date = df.format(calendar.getTime());
             calendar.set(Calendar.MONTH, 0);
             calendar.set(Calendar.DAY_OF_MONTH, 1);
             starting_date = df.format(calendar.getTime());
         } else {
             // position 1 is January
             calendar.set(Calendar.MONTH, selected_val - 1);
             calendar.set(Calendar.DAY_OF_MONTH, 1);
             starting_date = df.format(calendar.getTime());
             calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
             ending_date = df.format(calendar.getTime());
         }
         monthSP.setSelection(selected_val);
         monthSP2.setSelection(selected_val);
         salesList(true);
     }

     @Override
     public void onNothingSelected(AdapterView<?> parent) {

     }
 });
        // Shows the fetched rows for the chosen stockist. If mMasterData has no entry at that tab
        // index, for example while setTab rebuilds the tabs before the data is filled in, the
        // exception is ignored and the list stays as it was.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    salesListAdapter adapter = new salesListAdapter(SuperStockistSalesPurchaseReport.this, mMasterData.get(tab.getPosition()));
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    listview.setAdapter(adapter);
                    listview.setSelection(0);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Both requests are asynchronous and share one queue. Only the summary fetch shows a
        // progress dialog, and the two responses may arrive in either order.
        getCategory(false);
        salesList(true);

    }


    /**
     * Fetches the product categories for the category spinner. The "Response" array holds a log
     * object at element 0 and, when the log code matches, category objects at element 1. Names are
     * appended to arrylistCategory without clearing it first; initView is the only caller here.
     */
    private void getCategory(boolean show) {

        final ProgressDialog progressDialog = new ProgressDialog(SuperStockistSalesPurchaseReport.this);
        if (show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Only spaces are escaped, by the replace below; the ids are concatenated into the query
        // as they are.
        String url = "http://" + URLs.serverip + "/getproductcategory?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray temparray = new JSONArray();
                            JSONArray Response = response1.getJSONArray("Response");
                            JSONObject logobject = new JSONObject();
                            logobject = Response.getJSONArray(0).getJSONObject(0);
                            String msg = logobject.getString("_logmessage");
                            // Categories are loaded only for this exact log code; any other code
                            // leaves the spinner without an adapter.
                            if (logobject.getString("_logcode").equals("6447")) {

                                JSONArray getCategory = new JSONArray();
                                getCategory = Response.getJSONArray(1);
                                for (int i = 0; i < getCategory.length(); i++) {
                                    arrylistCategory.add(getCategory.getJSONObject(i).getString("category"));
                                }
                                CategoryListAdapter customerStageList = new CategoryListAdapter(SuperStockistSalesPurchaseReport.this, arrylistCategory);
                                customerStageList.notifyDataSetChanged();
                                categorySP.setAdapter(customerStageList);
                            }

                            // The dialog is dismissed on success, on a JSON parse failure and on a
                            // network error, so it never stays on screen after a response.
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e1) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                Toast.makeText(SuperStockistSalesPurchaseReport.this, error.toString(), Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        // The queue is created on first use and shared with salesList; onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(SuperStockistSalesPurchaseReport.this);
        requestQueue.add(stringRequest);
        // A 50-second timeout with zero retries, so a failed request goes straight to the error
        // listener and is not sent again; the backoff multiplier has no effect with zero retries.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Fetches the super stockist sales and purchase summary for the current filters and rebuilds
     * the tabs, the list and both charts from it. Every filter handler calls this with show true,
     * so each change shows a progress dialog until the response arrives.
     */
    private void salesList(boolean show) {
        boolean isshow = false;

        final ProgressDialog progressDialog = new ProgressDialog(SuperStockistSalesPurchaseReport.this);
        if (show) {
            isshow = true;
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The query combines the parent user and org ids, listuserid, the date range, productbase
        // and productCategory; onlyorgdata is always 1.
        String url = "http://" + URLs.serverip + "/getSuperStockistSalesSummarybydate_category?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + parentuserid + "&orgid=" + parentorgid + "&listuserid=" + listuserid + "&listorgid=&date_start=" + starting_date + "&date_end=" + ending_date + "&onlyorgdata=1&productbase="+productbase+"&category="+productCategory ;
        // The flag is copied into a final local so that the anonymous callbacks can read it.
        final boolean finalIsshow = isshow;
        Log.d("url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (finalIsshow)
                            progressDialog.dismiss();
                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray temparray = new JSONArray();
                            JSONArray Response = response1.getJSONArray("Response");
                            JSONObject logobject = new JSONObject();
                            // The list is reset before the log code is checked, so a response with
                            // any other code leaves mMasterData empty, while mSalesArray and
                            // mPurchaseArray keep the previous response's rows.
                            mMasterData = new ArrayList<>();
                            logobject = Response.getJSONArray(0).getJSONObject(0);
                            String msg = logobject.getString("_logmessage");
                            // Only this log code is treated as success; any other shows the
                            // server's _logmessage in a toast.
                            if (logobject.getString("_logcode").equals("6524")) {
                                JSONArray superStockistNames = new JSONArray();
                                // Element 2 lists the stockists, one object per tab; setTab
                                // rebuilds the tabs while mMasterData is still empty, so the tab
                                // callbacks it triggers find no data and do nothing.
                                superStockistNames = Response.getJSONArray(2);
                                SSNameArray=superStockistNames;
                                setTab(SSNameArray);
                                // The data arrays start at element 3, and the last element of
                                // Response is not copied. With 7 elements, for example, indexes 3,
                                // 4 and 5 become mMasterData[0..2].
                                int t = 3;
                                for (int i = t; i < Response.length() - 1; i++) {
                                    mMasterData.add(Response.getJSONArray(i));
                                }
                                dataSeperatorSalesPurchase();
                                // Uses the currently selected tab's rows, then falls back to the
                                // first stockist, then to an empty array, so the list always
                                // receives an adapter.
                                int selectedTab = tabLayout.getSelectedTabPosition();
                                salesListAdapter adapter;
                                try {
                                    adapter =  new salesListAdapter(SuperStockistSalesPurchaseReport.this, mMasterData.get(selectedTab));
                                } catch (Exception e) {
                                    try {
                                        adapter =  new salesListAdapter(SuperStockistSalesPurchaseReport.this, mMasterData.get(0));
                                    } catch (Exception e1) {
                                        adapter =  new salesListAdapter(SuperStockistSalesPurchaseReport.this, temparray);
                                    }

                                }

                                adapter.notifyDataSetChanged();
                                listview.setAdapter(adapter);
                                listview.setSelection(0);
                                adapter.notifyDataSetChanged();
                                // Both charts are rebuilt on every response, even while their
                                // frames are hidden, so switching views shows current data without
                                // another fetch.
                                setPichart();
                                setLineChart();

                            } else {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }


                            System.out.println("arraylist" + mMasterData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                if (finalIsshow)
                    progressDialog.dismiss();
                Toast.makeText(SuperStockistSalesPurchaseReport.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(SuperStockistSalesPurchaseReport.this);
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    @Override
    public void onBackPressed() {
        // While the filter panel is open, Back slides it down by its own height over 500 ms and
        // hides it instead of leaving the screen.
        if (extraFilter.getVisibility() == View.VISIBLE) {
            final TranslateAnimation animate = new TranslateAnimation(0, 0, 0, extraFilter.getHeight());
            animate.setDuration(500);
            extraFilter.startAnimation(animate);
            extraFilter.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Date range choices: row 0 is "This year" and row p is month p - 1 of the current year, up to
     * the current month only.
     */
    public class mpnthAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ImageLoader imageLoader;
        Context context;
        JSONObject object;
        String status;
        ArrayList<String> settings;
        Calendar calendar;
        int currentMonth;
        SimpleDateFormat simpleDateFormat;


        public mpnthAdapter(Context ctx) {
            context = ctx;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            calendar = Calendar.getInstance();
            currentMonth = calendar.get(Calendar.MONTH);
            simpleDateFormat = new SimpleDateFormat("MMM");

        }


        @Override
        public int getCount() {
            // One row for "This year" plus January through the current month: in March (month
            // index 2) this gives 4 rows, "This year", Jan, Feb and Mar.
            return 2 + currentMonth;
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

            View v = convertView;
            // Reuses AddFeadback.ListContent as the view holder, which holds only a name TextView.
            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else
                holder = (AddFeadback.ListContent) v.getTag();

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);
            if (position == 0) {
                holder.name.setText("This year");
            } else {
                // add on MONTH keeps the day within range, so a current day such as the 31st still
                // formats as the intended month; "MMM" gives the short month name in the default
                // locale.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.MONTH, 0);
                calendar1.add(Calendar.MONTH, (position - 1));
                String value = simpleDateFormat.format(calendar1.getTime());
                holder.name.setText(value);
            }
            return v;
        }
    }

    /**
     * Spinner adapter whose rows are "Assigned User", then "ME", then one row for each entry in
     * the list it is given.
     */
    public class UserrList extends BaseAdapter {

        LayoutInflater inflater;
        ImageLoader imageLoader;
        Context context;
        JSONObject object;
        String status;
        ArrayList<org.json.JSONObject> settings;


        public UserrList(Context ctx, ArrayList<org.json.JSONObject> value) {
            context = ctx;
            settings = value;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(ctx);

        }


        @Override
        public int getCount() {
            // Two fixed rows come before the entries, so row p shows entry p - 2.
            return settings.size() + 2;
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

            View v = convertView;

            DSR.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new DSR.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                v.setBackgroundColor(getResources().getColor(R.color.Background));

                v.setTag(holder);
            } else
                holder = (DSR.ListContent) v.getTag();

            try {
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");

                } else {
                    // The name is written only when it is not empty; otherwise the row keeps
                    // whatever text its recycled view already had.
                    if (position < position + 2 && settings.get(position - 2).getString("fullname").isEmpty() == false) {
                        holder.name.setText("" + settings.get(position - 2).getString("fullname"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Category spinner adapter; row 0 is "All Category" and row p shows settings[p - 1], which
     * matches the index lookup in the categorySP listener.
     */
    public class CategoryListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ImageLoader imageLoader;
        Context context;
        JSONObject object;
        String status;
        ArrayList<String> settings;


        public CategoryListAdapter(Context ctx, ArrayList<String> value) {
            context = ctx;
            settings = value;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(ctx);

        }


        @Override
        public int getCount() {
            return settings.size() + 1;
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

            View v = convertView;

            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else
                holder = (AddFeadback.ListContent) v.getTag();

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            if (position == 0) {
                holder.name.setText("All Category");
            }

            else if (settings.get(position - 1).isEmpty() == false) {
                try {
                    holder.name.setText("" + settings.get(position - 1));
                } catch (Exception e) {

                }

            }
            return v;
        }
    }

    /**
     * List adapter for one stockist's summary rows, with an extra totals row first.
     */
    public class salesListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        ImageLoader imageLoader;
        Context context;
        JSONObject object;
        String status;
        JSONArray settings;


        public salesListAdapter(Context ctx, JSONArray value) {
            context = ctx;
            settings = value;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }


        @Override
        public int getCount() {
            // The extra row at position 0 is the total, so data row p reads settings[p - 1].
            return settings.length() + 1;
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

            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.product_salessummary_row, null);
            }

            try {
                TextView productNameTV = (TextView) v.findViewById(R.id.productNameTV);
                TextView productQtyTV = (TextView) v.findViewById(R.id.productQtyTV);
                TextView productAmountTV = (TextView) v.findViewById(R.id.productAmountTV);
                TextView purchaseQtyTV = (TextView) v.findViewById(R.id.purchaseQtyTV);
                TextView purchaseAmountTV = (TextView) v.findViewById(R.id.purchaseAmountTV);
                LinearLayout purchaseLayoutLL = (LinearLayout) v.findViewById(R.id.purchaseLayoutLL);
                // The purchase columns are always visible; the list shows sales and purchase side
                // by side whatever isSales is.
                purchaseLayoutLL.setVisibility(View.VISIBLE);
                if (!isSales)
                {

                }

                // Totals are summed over every row when the view is drawn. For example, rows with
                // salesAmount "100" and "250" and salesQty "3" and "4" show 350 and "Sale: 7".
                // Values must be whole numbers: a string such as "12.5" throws and is caught
                // below, which leaves the row partly filled.
                if (position == 0) {
                    long amount = 0, purchaseAmount = 0;
                    int qty = 0, purchseQty = 0;
                    for (int i = 0; i < settings.length(); i++) {
                        amount += Long.parseLong(settings.getJSONObject(i).getString("salesAmount").toString());
                        qty += Integer.parseInt(settings.getJSONObject(i).getString("salesQty").toString());
                        purchaseAmount += Long.parseLong(settings.getJSONObject(i).getString("purchaseAmount").toString());
                        purchseQty += Integer.parseInt(settings.getJSONObject(i).getString("purchaseQty").toString());
                    }
                    productNameTV.setText("Total");
                    productAmountTV.setText(amount + "");
                    productQtyTV.setText("Sale: "+qty + "");
                    productNameTV.setTypeface(null, Typeface.BOLD);
                    productAmountTV.setTypeface(null, Typeface.BOLD);
                    productQtyTV.setTypeface(null, Typeface.BOLD);
                    purchaseAmountTV.setText(purchaseAmount + "");
                    purchaseQtyTV.setText("Purchase:" + purchseQty + "");
                    purchaseQtyTV.setTypeface(null, Typeface.BOLD);
                    purchaseAmountTV.setTypeface(null, Typeface.BOLD);

                } else {
                    // Views are recycled, so a row that earlier showed the bold totals must be
                    // reset to normal weight.
                    productNameTV.setTypeface(null, Typeface.NORMAL);
                    productAmountTV.setTypeface(null, Typeface.NORMAL);
                    productQtyTV.setTypeface(null, Typeface.NORMAL);
                    // Product mode shows "productname" and category mode shows "productcategory",
                    // which matches the rows the server returns for each productbase value.
                    if (productbase.equals("1"))
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productname").toString());
                    else
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productcategory").toString());
                    productQtyTV.setText("S: " + settings.getJSONObject(position - 1).getString("salesQty").toString());
                    productAmountTV.setText(settings.getJSONObject(position - 1).getString("salesAmount").toString());
                    purchaseQtyTV.setText("P: " + settings.getJSONObject(position - 1).getString("purchaseQty").toString());
                    purchaseAmountTV.setText(settings.getJSONObject(position - 1).getString("purchaseAmount").toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue keeps pending callbacks from touching this screen's views
        // after it is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so an open filter panel closes before the
        // screen is left.
        onBackPressed();
        return true;
    }

    /**
     * Draws one slice per stockist, sized by the total quantity of the selected measure, and shows
     * the grand amount across all stockists. For example, sales arrays [[qty 2, qty 3], [qty 5]]
     * give two slices of 5, labelled with the stockist name and "(5)".
     */
    void setPichart() {
        pieChart.clear();
        pieChart.invalidate();
        JSONArray settings = new JSONArray();
        ArrayList<JSONArray> dataArrayList = new ArrayList<>();
        if (isSales) {
            dataArrayList = mSalesArray;
        } else {
            dataArrayList = mPurchaseArray;
        }
        // The field names switch to the purchase pair when isSales is false, so one loop serves
        // both measures.
        String salesQty = "salesQty", salesAmount = "salesAmount";
        if (!isSales) {
            salesQty = "purchaseQty";
            salesAmount = "purchaseAmount";
        }
        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int qty;
        long amount = 0;
        boolean isempty = true;
        for (int i = 0; i < dataArrayList.size(); i++) {
            qty = 0;
            for (int j = 0; j < dataArrayList.get(i).length(); j++) {
                isempty = false;
                try {
                    amount += Long.parseLong(dataArrayList.get(i).getJSONObject(j).getString(salesAmount).toString());
                    qty += Integer.parseInt(dataArrayList.get(i).getJSONObject(j).getString(salesQty).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The label comes from the first row's "stockistcompanyname"; a stockist with no
                // rows throws here and gets no slice, though the amount loop above has already run
                // for it.
                String ssName = dataArrayList.get(i).getJSONObject(0).getString("stockistcompanyname").toString();
                yvalues.add(new Entry(qty, 0));
                xVals.add(String.valueOf(ssName+"("+qty+")"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The amount accumulates across all stockists, because it is not reset inside the loop.
        totalAmount.setText("Rs " + amount + "");
        // When no stockist has any rows, a single blank slice of value 1 is added so the chart
        // still draws something.
        if (isempty) {
            yvalues.add(new Entry(1, 0));
            xVals.add(String.valueOf(" "));
        }

        PieDataSet dataSet = new PieDataSet(yvalues, "");

        PieData data = new PieData(xVals, dataSet);
        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(0f);
        pieChart.setDrawSlicesUnderHole(true);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);

        // More slices than colours reuse the list cyclically.
        dataSet.setColors(new int[]{Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2, Color.BLUE, Color.RED, Color.CYAN, Color.DKGRAY, Color.MAGENTA, Color.YELLOW});
        data.setValueTextSize(14f);
        // Values are hidden on the slices; each label already carries the quantity in brackets.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.refreshDrawableState();
        pieChart.notifyDataSetChanged();
    }

    /**
     * Draws two lines across the stockists, sales quantity in black and purchase quantity in red,
     * with point i at x index i. The x labels come from SSNameArray by the same index, so they
     * rely on the data arrays and the name list being in the same order. isSales has no effect
     * here.
     */
    void setLineChart() {
        lineChart.clear();
        lineChart.invalidate();
        JSONArray settings = new JSONArray();
        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yvalues2 = new ArrayList<Entry>();
        ArrayList<String> xVals2 = new ArrayList<String>();
        ArrayList<JSONArray> dataArrayList = new ArrayList<>();
        int qty;

        dataArrayList = mSalesArray;
        if (!isSales) {
        }
        long amount = 0;
        for (int i = 0; i < dataArrayList.size(); i++) {
            qty = 0;
            for (int j = 0; j < dataArrayList.get(i).length(); j++) {

                try {
                    amount += Long.parseLong(dataArrayList.get(i).getJSONObject(j).getString("salesAmount").toString());
                    qty += Integer.parseInt(dataArrayList.get(i).getJSONObject(j).getString("salesQty").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // If there are more data arrays than stockist names, this lookup throws and that
                // sales point is skipped.
                String ssName = SSNameArray.getJSONObject(i).getString("companyname").toString();
                yvalues.add(new Entry(qty, i));
                xVals.add(String.valueOf(ssName));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        dataArrayList = new ArrayList<>();
        dataArrayList = mPurchaseArray;
        amount = 0;
        for (int i = 0; i < dataArrayList.size(); i++) {
            qty = 0;
            for (int j = 0; j < dataArrayList.get(i).length(); j++) {

                try {
                    amount += Long.parseLong(dataArrayList.get(i).getJSONObject(j).getString("purchaseAmount").toString());
                    qty += Integer.parseInt(dataArrayList.get(i).getJSONObject(j).getString("purchaseQty").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The purchase labels are collected but never passed to the chart; the axis uses
                // the labels built in the sales loop.
                String ssName = SSNameArray.getJSONObject(i).getString("companyname").toString();
                yvalues2.add(new Entry(qty, i));
                xVals2.add(String.valueOf(ssName));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        LineDataSet dataSet = new LineDataSet(yvalues, "Sales");
        dataSet.setFillAlpha(110);
        dataSet.setColor(Color.BLACK);
        dataSet.setCircleColor(Color.BLACK);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        dataSet.setDrawFilled(false);
        dataSet.setDrawFilled(false);

        LineDataSet dataSet2 = new LineDataSet(yvalues2, "Purchase");
        dataSet2.setFillAlpha(110);
        dataSet2.setColor(Color.RED);
        dataSet2.setCircleColor(Color.RED);
        dataSet2.setLineWidth(1f);
        dataSet2.setCircleRadius(3f);
        dataSet2.setDrawCircleHole(false);
        dataSet2.setValueTextSize(9f);
        dataSet2.setDrawFilled(false);


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        dataSets.add(dataSet2);
        dataSets.add(dataSet);

        // Both data sets share the x labels built from the sales loop.
        LineData data = new LineData(xVals, dataSets);
        lineChart.setData(data);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.refreshDrawableState();
        lineChart.notifyDataSetChanged();
    }

    /**
     * Rebuilds one tab per stockist, with "companyname" as its text and "customerid" as its tag.
     * An empty array leaves the existing tabs in place. Adding the first tab selects it, which
     * runs the tab listener.
     */
    void setTab(JSONArray tabArray) {
        if(tabArray.length()>0)
            tabLayout.removeAllTabs();
        for (int i = 0; i < tabArray.length(); i++) {
            String tabName = "";
            String tabTag = "";
            try {
                // If "companyname" is missing, the tab is still added with an empty title and an
                // empty tag.
                tabName = tabArray.getJSONObject(i).getString("companyname");
                tabTag = tabArray.getJSONObject(i).getString("customerid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
            // Tab i is fetched by position, which holds because the tabs were cleared before this
            // loop.
            tabLayout.getTabAt(i).setTag(tabTag);
        }
    }

    /**
     * Splits every stockist's rows into a sales list and a purchase list. A row goes to sales when
     * its salesAmount or salesQty string is not "0", and to purchases when its purchaseAmount or
     * purchaseQty is not "0", so a row can land in both lists or in neither.
     */
    void dataSeperatorSalesPurchase() {
        ArrayList<JSONArray> salesArray = new ArrayList<>();
        ArrayList<JSONArray> purchaseArray = new ArrayList<>();
        ArrayList<JSONArray> dataArray = mMasterData;
        for (int i = 0; i < dataArray.size(); i++) {
            JSONArray salesJsonArray = new JSONArray();
            JSONArray purchaseJsonArray = new JSONArray();
            for (int j = 0; j < dataArray.get(i).length(); j++) {
                try {
                    String salesamount = dataArray.get(i).getJSONObject(j).getString("salesAmount");
                    String salesqty = dataArray.get(i).getJSONObject(j).getString("salesQty");
                    String purchaseamount = dataArray.get(i).getJSONObject(j).getString("purchaseAmount");
                    String purchaseqty = dataArray.get(i).getJSONObject(j).getString("purchaseQty");
                    // For example, salesAmount "0" with salesQty "2" still counts as a sale. The
                    // test compares strings, so "0.00" also counts as non-zero.
                    if ((!salesamount.equals(0) && !salesamount.equals("0")) || (!salesqty.equals(0) && !salesqty.equals("0")))
                        salesJsonArray.put(dataArray.get(i).getJSONObject(j));
                    if ((!purchaseamount.equals(0) && !purchaseamount.equals("0")) || (!purchaseqty.equals(0) && !purchaseqty.equals("0")))
                        purchaseJsonArray.put(dataArray.get(i).getJSONObject(j));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // One output array is added per input array, even when it is empty, so indexes stay
            // aligned with mMasterData and the tabs.
            salesArray.add(salesJsonArray);
            purchaseArray.add(purchaseJsonArray);
        }
        mSalesArray = salesArray;
        mPurchaseArray = purchaseArray;
    }

    /**
     * Switches among the list, pie and line views and toggles the filter panel; the list view is
     * the only one with the product and category checkboxes enabled.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_List:
                    contentList.setVisibility(View.VISIBLE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.GONE);
                    productCheckBox.setEnabled(true);
                    categoryCheckbox.setEnabled(true);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase & Sales </font>"));
                    return true;
                case R.id.navigation_pichart:
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.VISIBLE);
                    contentLineChart.setVisibility(View.GONE);
                    if (isSales)
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Sales </font>"));
                    else
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase </font>"));
                    // The chart views force the category box on, but setChecked does not run the
                    // click listeners, so productbase and the fetched data are left unchanged
                    // here.
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                    }
                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);
                    // The pie chart is redrawn from the arrays already fetched; no new request is
                    // made.
                    setPichart();
                    return true;
                case R.id.navigation_barchart:
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase & Sales </font>"));
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                    }
                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);
                    setLineChart();
                    Legend l = lineChart.getLegend();
                    return true;
                case R.id.navigation_filter:
                    // Toggles the filter panel: hiding slides it down by its height, and showing
                    // slides it up from that offset to its place, each over 500 ms.
                    if (extraFilter.getVisibility() == View.VISIBLE) {
                        final TranslateAnimation animate = new TranslateAnimation(0, 0, 0, extraFilter.getHeight());
                        animate.setDuration(500);
                        extraFilter.startAnimation(animate);
                        extraFilter.setVisibility(View.GONE);
                    } else {
                        final TranslateAnimation animate = new TranslateAnimation(0, 0, extraFilter.getHeight(), 0);
                        animate.setDuration(500);
                        extraFilter.startAnimation(animate);
                        extraFilter.setVisibility(View.VISIBLE);
                    }
                    return true;
            }
            // Returning false for any other item leaves that item unselected.
            return false;
        }
    };
}
