/*
 * Shows the current year's sales, from January 1 to today, grouped by product category or by
 * product, as a list with one tab per month, a pie chart for one month and a line chart across the
 * months. initView reads the session values from the "User" preferences, builds the month tabs,
 * wires the filters, and starts the category, user and sales requests. Changing the user, the
 * category or the product/category mode calls salesList, which fetches the whole date range again
 * and refills mSalesArray with one JSON array per month. The tab list, setPichart and setLineChart
 * all read that shared list by month index, where 0 is January. The bottom navigation picks which
 * of the three frames is visible and slides the filter panel in and out.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
 * Activity that holds the report's filter state in fields and rebuilds the list and both charts
 * from mSalesArray whenever a fetch completes.
 */
public class ProductSalesReportYearList extends AppCompatActivity {
    private SharedPreferences prefs;
    Typeface Roboto_Thin, DroidSan, Roboto_light;
    /**
     * Resolved colour int for the title, reused each time the bottom navigation resets the action
     * bar title.
     */
    int colour;
    /**
     * Date range sent to the server as yyyy-MM-dd: starting_date is January 1 of the current year
     * and ending_date is today.
     */
    String ending_date, starting_date;

    Spinner userSP, categorySP, monthSP;
    ListView listview;
    TextView totalAmount;
    CheckBox productCheckBox,categoryCheckbox;
    LinearLayout extraFilter;

    TabLayout tabLayout;

    PieChart pieChart;
    LineChart lineChart;

    FrameLayout contentList, contentPichart, contentLineChart;
    Switch toggleButton;
    BottomNavigationView navigation;

    String userid, parentuserid, orgid, parentorgid, customer_id;
    /**
     * User whose sales are listed; empty until the user spinner picks a row, and sent as-is in the
     * listuserid parameter.
     */
    String listuserid= "";
    String from = "customerdetails";
    /**
     * Category names in server order; row N of the category spinner maps to index N-1, since row 0
     * means all categories.
     */
    ArrayList<String> arrylistCategory = new ArrayList<>();
    /**
     * One JSON array of sales rows per month, index 0 being January, replaced as a whole on each
     * successful salesList response.
     */
    ArrayList<JSONArray> mSalesArray = new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * Category filter sent to the server; an empty string selects all categories.
     */
    String productCategory = "";
    /**
     * "1" groups rows by product and "0" by category; the two checkboxes keep it in step and the
     * adapters and pie chart pick their label fields from it.
     */
    String productbase = "0";

    /**
     * Users shown in the user spinner from row 2 onward; row N maps to index N-2.
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<JSONObject>();
    ArrayList<JSONObject> org_names_array = new ArrayList<JSONObject>();

    boolean firstload = true;

    /**
     * Inflates the report layout and hands all setup to initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sales_report_year_list);
        initView();
    }

    /**
     * Order matters here: the session ids must be read before any request URL is built, the tabs
     * must exist before salesList picks the selected tab, and the listeners must be set before the
     * adapters are attached.
     */
    private void initView() {
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        parentuserid = prefs.getString("parentuserid", null);
        orgid = prefs.getString("orgid", null);
        // parentorgid falls back to orgid when missing, and a stored value of "0" is also replaced
        // by orgid below.
        parentorgid = prefs.getString("parentorgid", orgid);
        customer_id  =  prefs.getString("customer_id", null);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        if((parentorgid.equals(null) || parentorgid.equals("0")))
        {
            parentorgid = orgid;
        }

        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww"+customer_id);

//finding ID

        contentList = (FrameLayout) findViewById(R.id.content);
        contentPichart = (FrameLayout) findViewById(R.id.contentPichart);
        contentLineChart = (FrameLayout) findViewById(R.id.contentLineChart);
        contentList.setVisibility(View.VISIBLE);
        contentPichart.setVisibility(View.GONE);
        contentLineChart.setVisibility(View.GONE);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        SimpleDateFormat simpleDateFormat;
        int i;
        // One Calendar is reused: first to stamp today as ending_date, then moved back to January
        // 1 for starting_date, then stepped forward one month per tab.
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        ending_date = df.format(calendar.getTime());
        // Day 1 is set as well as month 0, so stepping by whole months below never lands on a
        // shortened month end.
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        starting_date = df.format(calendar.getTime());

        simpleDateFormat = new SimpleDateFormat("MMM");

        // Creates one tab per month from January to the current month; in April (MONTH 3) this
        // adds Jan, Feb, Mar and Apr, four tabs.
        for(i = 0 ; i <= currentMonth; i++)
        {
            String monthName = simpleDateFormat.format(calendar.getTime());
            tabLayout.addTab(tabLayout.newTab().setText(monthName));
            calendar.add(Calendar.MONTH,1);
        }

        tabLayout.setSmoothScrollingEnabled(true);
        // Selects the current month's tab at once and again in a posted Runnable, which runs only
        // after the view's queued layout work, so the selection and scroll position hold once the
        // tab strip is measured.
        TabLayout.Tab currentTab = tabLayout.getTabAt(currentMonth);
        tabLayout.getTabAt(currentMonth).select();
        tabLayout.setScrollPosition(currentMonth, 0f, true);

        if (currentTab != null) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    currentTab.select();
                }
            });
        }

        // Replaces every tab's view with an inflated custom_tab TextView so the labels use white
        // text.
        for (i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv =(TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
            tv.setTextColor(getResources().getColor(R.color.white));
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        userSP = (Spinner) findViewById(R.id.userSP);
        categorySP = (Spinner) findViewById(R.id.categorySP);
        monthSP = (Spinner) findViewById(R.id.monthSP);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        listview = (ListView) findViewById(R.id.listview);
        productCheckBox = findViewById(R.id.productCheckBox);
        categoryCheckbox = findViewById(R.id.categoryCheckbox);
        extraFilter = findViewById(R.id.extraFilter);

        // Category mode is the starting mode, which matches the initial productbase of "0".
        categoryCheckbox.setChecked(true);

        pieChart = (PieChart) findViewById(R.id.piechart);
        pieChart.setUsePercentValues(false);

        lineChart = (LineChart) findViewById(R.id.lineChart);

        // The two checkboxes act as a pair: ticking one clears the other, and unticking one ticks
        // the other, so exactly one mode is always chosen.
        productCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productCheckBox.isChecked()) {
                    categoryCheckbox.setChecked(false);
                    productbase = "1";
                } else {
                    categoryCheckbox.setChecked(true);
                    productbase = "0";
                }

                // Refetches the year with the new grouping and redraws the pie for the month
                // chosen in monthSP; the list is refilled when the response arrives.
                salesList(true);
                setPichart(monthSP.getSelectedItemPosition());
            }
        });


        categoryCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryCheckbox.isChecked()) {
                    productCheckBox.setChecked(false);
                    productbase = "0";
                } else {
                    productCheckBox.setChecked(true);
                    productbase = "1";
                }

                salesList(true);
                setPichart(monthSP.getSelectedItemPosition());
            }
        });

        // Row 0 is "All Category" and clears the filter; any other row picks
        // arrylistCategory[position - 1], falling back to all categories if that index is out of
        // range.
        categorySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    productCategory = "";
                } else {
                    try {
                        String category = arrylistCategory.get(categorySP.getSelectedItemPosition() - 1);
                        productCategory = category;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        productCategory = "";
                    }
                }

                // The pie and line charts are redrawn at once from the current mSalesArray, and
                // salesList's response redraws them again with the filtered data.
                salesList(true);
                setPichart(monthSP.getSelectedItemPosition());
                setLineChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the month only redraws the pie from data already loaded; nothing is fetched.
        monthSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setPichart(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Row 1 ("ME") and row 0 both list the signed-in user; rows 2 and up use that user's
        // userid from userNameArray, and a row whose userid is empty keeps the previous
        // listuserid.
        userSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selected_val = userSP.getSelectedItemPosition();

                try {
                    if (selected_val == 1) {
                        listuserid = userid;
                    } else if (((selected_val - 2) < userNameArray.size()) && (selected_val - 2) >= 0) {
                        if (!userNameArray.get(selected_val - 2).getString("userid").isEmpty()) {
                            listuserid = userNameArray.get(selected_val - 2).getString("userid");
                        }
                    } else {
                        listuserid = userid;
                    }

                    salesList(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switching tabs shows that month's stored array without refetching; a tab with no stored
        // array leaves the list as it was, since the exception is swallowed.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    salesListAdapter adapter = new salesListAdapter(ProductSalesReportYearList.this, mSalesArray.get(tab.getPosition()));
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

        // Uses the user list already held in Constantss when it has entries; otherwise it is
        // fetched from the server.
        userNameArray = Constantss.USER_NAMES_ARRAY;

        if (userNameArray.size() == 0) {
            get_user_under(false);
        } else {
            UserrList userrListadapter = new UserrList(ProductSalesReportYearList.this, userNameArray);
            userrListadapter.notifyDataSetChanged();
            userSP.setAdapter(userrListadapter);
        }

        // The category and user requests load silently, while the first sales load shows the
        // progress dialog.
        getCategory(false);
        salesList(true);
    }

    /**
     * Fetches the product categories for this user and organisation and adds them to
     * arrylistCategory, then attaches a new adapter to categorySP. The dialog is shown only when
     * show is true, and dismissed on every outcome.
     */
    private void getCategory(boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(ProductSalesReportYearList.this);
        if (show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }


        // Only spaces are escaped when the URL is sent; every other character in the values goes
        // into the URL as it is.
        String url = "http://" + URLs.serverip + "/getproductcategory?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jArray = new JSONArray();
                            // Response[0][0] holds the status record with _logcode and
                            // _logmessage, and Response[1] holds the category rows, each with a
                            // "category" field.
                            jArray = jObj.getJSONArray("Response");
                            JSONObject json_data = new JSONObject();
                            json_data = jArray.getJSONArray(0).getJSONObject(0);
                            String message = json_data.getString("_logmessage");

                            if (json_data
                                    .getString("_logcode")
                                    .equals("6447")) {
                                JSONArray niraksharArray = new JSONArray();
                                niraksharArray = jArray.getJSONArray(1);

                                // Appends without clearing, so each call adds the returned names
                                // after any already in the list.
                                for (int i = 0;i < niraksharArray.length(); i++)
                                {
                                    arrylistCategory.add(niraksharArray.getJSONObject(i).getString("category"));
                                }

                                CategoryListAdapter customerStageList = new CategoryListAdapter(ProductSalesReportYearList.this, arrylistCategory);
                                customerStageList.notifyDataSetChanged();
                                categorySP.setAdapter(customerStageList);
                            }

                            try{
                                progressDialog.dismiss();
                            }catch (Exception exx){
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                            try{
                                progressDialog.dismiss();
                            }catch (Exception exx){
                            }



                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProductSalesReportYearList.this, error.toString(), Toast.LENGTH_LONG).show();
                try{
                    progressDialog.dismiss();
                }catch (Exception exx){
                }
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ProductSalesReportYearList.this);
        requestQueue.add(stringRequest);
        // 50 000 ms timeout with zero retries, so a slow server fails once, after 50 seconds, and
        // never sends the request twice; the same policy is used by all three requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Requests the sales summary for the whole date range with the current user, category and
     * grouping filters, then rebuilds mSalesArray, refills the list for the selected tab, and
     * redraws both charts. A failing request only shows a toast and keeps the old data.
     */
    private void salesList(boolean showDialogue) {
        boolean isshow = false;
        final ProgressDialog progressDialog = new ProgressDialog(ProductSalesReportYearList.this);
        if (showDialogue) {
            isshow = true;
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // onlyorgdata is fixed at 1 and listorgid is sent empty; the date, grouping and category
        // values come from the fields set by the filters.
        String url = "http://" + URLs.serverip + "/getProductSalesSummarybydate_category?onlyuserdata="+ Constantss.ONLY_SINGLE_USER + "&userid=" + parentuserid + "&orgid=" + parentorgid + "&listuserid=" + listuserid + "&listorgid="+"&date_start=" + starting_date + "&date_end=" + ending_date+ "&onlyorgdata=1&productbase="+productbase + "&category=" + productCategory;

        final boolean finalIsshow = isshow;
        Log.d("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it also closes when the JSON
                        // is malformed.
                        if (finalIsshow)
                            progressDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jArray = new JSONArray();
                            jArray = jObj.getJSONArray("Response");
                            JSONObject json_data = new JSONObject();
                            String message;
                            // The old months are dropped before the status check, so a
                            // non-matching _logcode leaves mSalesArray empty and the tabs then
                            // show nothing new.
                            mSalesArray = new  ArrayList<>();
                            json_data = jArray.getJSONArray(0).getJSONObject(0);
                            message = json_data.getString("_logmessage");
                            if (json_data
                                    .getString("_logcode")
                                    .equals("6523")) {
                                JSONArray niraksharArray = new JSONArray();
                                niraksharArray = jArray.getJSONArray(1);

                                // One array per month, from index 2 up to the second-to-last entry
                                for(int i = 2; i < jArray.length()-1; i++)
                                {
                                    mSalesArray.add(jArray.getJSONArray(i));
                                }

                                // Keeps the user on the month tab they were viewing; if that index
                                // has no array, such as -1 with no tab selected, the January array
                                // is used.
                                int selectedTab = tabLayout.getSelectedTabPosition();
                                salesListAdapter adapter;
                                try {
                                    adapter = new salesListAdapter(ProductSalesReportYearList.this, mSalesArray.get(selectedTab));
                                }catch (Exception e)
                                {
                                    adapter = new salesListAdapter(ProductSalesReportYearList.this, mSalesArray.get(0));
                                }
                                adapter.notifyDataSetChanged();
                                listview.setAdapter(adapter);
                                listview.setSelection(0);
                                adapter.notifyDataSetChanged();

                                // Redraws both charts here because the filter listeners that draw
                                // them earlier still see the previous data.
                                setPichart(monthSP.getSelectedItemPosition());
                                setLineChart();
                            } else {
                                // Any other _logcode shows the server's _logmessage as a toast.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("arraylist" + mSalesArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) progressDialog.dismiss();
                Toast.makeText(ProductSalesReportYearList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ProductSalesReportYearList.this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches the users under this user and organisation into a fresh userNameArray, then attaches
     * a new UserrList to userSP. Other codes show the server message; network errors show the
     * error text.
     */
    private void get_user_under(final boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(ProductSalesReportYearList.this);
        if (show) {
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://" + URLs.serverip + "/users_under_me?user_id=" + userid + "&org_id=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception exx) {
                        }
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jArray = new JSONArray();
                            jArray = jObj.getJSONArray("Response");
                            JSONObject json_data = new JSONObject();
                            ArrayList<String> lstuserdetailss = new ArrayList<String>();
                            json_data = jArray.getJSONArray(0).getJSONObject(0);
                            String message = json_data.getString("_logmessage");

                            if (json_data
                                    .getString("_logcode")
                                    .equals("6160")) {
                                JSONArray niraksharArray = new JSONArray();
                                niraksharArray = jArray.getJSONArray(1);

                                // A new list replaces the old one, so the spinner shows only users
                                // from this response.
                                userNameArray = new ArrayList<JSONObject>();

                                for (int i = 0; i < niraksharArray.length(); i++) {
                                    userNameArray.add(niraksharArray.getJSONObject(i));
                                }

                                UserrList userrListadapter = new UserrList(ProductSalesReportYearList.this, userNameArray);
                                userrListadapter.notifyDataSetChanged();
                                userSP.setAdapter(userrListadapter);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProductSalesReportYearList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ProductSalesReportYearList.this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * With the filter panel open, Back slides it down over 500 ms and hides it instead of leaving
     * the activity.
     */
    @Override
    public void onBackPressed() {

        if (extraFilter.getVisibility() == View.VISIBLE)
        {
            // Moves the panel down by its own height, from where it is to just below it.
            TranslateAnimation animate = new TranslateAnimation(0,0,0,extraFilter.getHeight());
            animate.setDuration(500);
            extraFilter.startAnimation(animate);
            extraFilter.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Spinner adapter for the user filter with two fixed rows before the user list.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;
        ArrayList<JSONObject> settings;

        public UserrList(Context c, ArrayList<JSONObject> value) {

            context = c;
            settings = value;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            // Two extra rows: "Assigned User" at 0 and "ME" at 1; with 3 users the spinner shows 5
            // rows.
            return settings.size() + 2;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the recycled view and its holder when one is given, and inflates a new one
         * otherwise.
         */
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
            } else {

                holder = (DSR.ListContent) v.getTag();
            }

            // Rows 0 and 1 are fixed entries; users start at row 2
            try {
                // A user row whose fullname is empty keeps whatever text the view already had.
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else if (position < position + 2) {
                    if (!settings.get(position - 2).getString("fullname").isEmpty()) {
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
     * List adapter for one month's sales rows, with a total row at the top.
     */
    public class salesListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;
        JSONArray settings;

        public salesListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        public int getCount() {
            // One extra row for the total; an empty month still shows the total row.
            return settings.length() + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row 0 sums the month's rows; rows 1 and up show settings[position - 1]. Any parse or
         * JSON error is printed and the row keeps what it had.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.product_salessummary_row, null);
            }
            try {
                TextView productNameTV = (TextView) v.findViewById(R.id.productNameTV);
                TextView productQtyTV = (TextView) v.findViewById(R.id.productQtyTV);
                TextView productAmountTV = (TextView) v.findViewById(R.id.productAmountTV);

                // The total row puts the summed quantity in the right-hand column: rows with
                // salesQty 3 and 5 show 8.
                if (position == 0) {
                    long amount = 0;
                    int qty = 0;

                    for (int i = 0; i < settings.length(); i++) {
                        amount = amount + Long.parseLong(settings.getJSONObject(i).getString("salesAmount").toString());
                        qty = qty + Integer.parseInt(settings.getJSONObject(i).getString("salesQty").toString());
                    }

                    productNameTV.setText("Total");
                    productAmountTV.setText("" + qty);

                    productNameTV.setTypeface(null, Typeface.BOLD);
                    productAmountTV.setTypeface(null, Typeface.BOLD);
                    productQtyTV.setTypeface(null, Typeface.BOLD);
                    productQtyTV.setText("");
                } else {
                    productNameTV.setTypeface(null, Typeface.NORMAL);
                    productAmountTV.setTypeface(null, Typeface.NORMAL);
                    productQtyTV.setTypeface(null, Typeface.NORMAL);

                    // In product mode the row shows the product name with its category; in
                    // category mode it shows the category and leaves the middle column blank.
                    if (productbase.equals("1")) {
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productname").toString());
                        productQtyTV.setText(settings.getJSONObject(position - 1).getString("productcategory").toString());
                    } else {
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productcategory").toString());
                        productQtyTV.setText(" ");
                    }

                    // The right-hand column always shows quantity, not amount.
                    productAmountTV.setText(settings.getJSONObject(position - 1).getString("salesQty").toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Spinner adapter listing month names from January to the current month, used to choose the
     * pie chart's month.
     */
    public class mpnthAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;
        ArrayList<String> settings;
        Calendar calendar ;
        int currentMonth;
        SimpleDateFormat simpleDateFormat;

        /**
         * Reads the current month once, so the row count is fixed when the adapter is created.
         */
        public mpnthAdapter(Context c) {

            context = c;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            calendar = Calendar.getInstance();
            currentMonth = calendar.get(Calendar.MONTH);
            simpleDateFormat = new SimpleDateFormat("MMM");
        }

        public int getCount() {
            // One row per elapsed month; in April (MONTH 3) there are 4 rows.
            return currentMonth + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {

                holder = (AddFeadback.ListContent) v.getTag();
            }
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            // A fresh Calendar is set to January, then moved forward by position months, so row 2
            // reads Mar.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH,0);
            calendar.add(Calendar.MONTH,position);

            String monthName = simpleDateFormat.format(calendar.getTime());
            holder.name.setText(monthName);


            return v;
        }
    }

    /**
     * Draws the pie for month index position from mSalesArray: one slice per row sized by
     * salesQty, labelled name(qty), and writes the month's summed salesAmount to totalAmount. With
     * no data it draws one blank slice.
     */
    void setPichart(int position) {
        pieChart.clear();
        pieChart.invalidate();

        JSONArray dateArray = new JSONArray();
        try {
            // When position is past the last loaded month, get throws and is caught, so dateArray
            // stays empty and the chart shows the blank slice.
            if(mSalesArray.size() >= position)
                dateArray = mSalesArray.get(position);
        } catch (Exception e) { }

        long saleVallue = 0;
        final ArrayList<Entry> yvalues = new ArrayList<Entry>();
        final ArrayList<String> xVals = new ArrayList<String>();

        // Each row reads productname in product mode and productcategory otherwise; a row that
        // fails JSON parsing becomes a blank slice of size 1.
        for (int i = 0; i < dateArray.length(); i++) {


            try {
                String categoryName;

                if (productbase.equals("1")) {
                    categoryName = dateArray.getJSONObject(i).getString("productname").toString();
                } else {
                    categoryName = dateArray.getJSONObject(i).getString("productcategory").toString();
                }

                String salesQuantity = dateArray.getJSONObject(i).getString("salesQty").toString();
                String salesAmount = dateArray.getJSONObject(i).getString("salesAmount").toString();

                long salesQuantityI = Long.parseLong(dateArray.getJSONObject(i).getString("salesQty").toString());

                // Amounts are summed as long; rows with salesAmount 1200 and 800 give "Rs 2000".
                saleVallue = saleVallue + Long.parseLong(dateArray.getJSONObject(i).getString("salesAmount").toString());

                yvalues.add(new Entry(salesQuantityI, 0));

                // The label carries the quantity, since drawing values on the slices is turned off
                // below.
                xVals.add(String.valueOf(categoryName + "(" + salesQuantityI + ")"));
            } catch (JSONException e) {
                e.printStackTrace();

                yvalues.add(new Entry(1f, 0));
                xVals.add(String.valueOf(" "));
            }
        }

        totalAmount.setText("Rs " + saleVallue + "");

        // An empty month gets one slice of 1 with a blank label so the chart still draws a full
        // circle.
        if(dateArray.length() == 0)
        {
            yvalues.add(new Entry(1f, 0));
            xVals.add(String.valueOf(" "));
        }

        PieDataSet dataSet = new PieDataSet(yvalues, "");
        final PieData data = new PieData(xVals, dataSet);
        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(0f);
        pieChart.setDrawSlicesUnderHole(true);
        pieChart.getLegend().setEnabled(false);
        // Slices take these eight colours in order.
        dataSet.setColors(new int[]{Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2, Color.BLUE, Color.RED, Color.CYAN, Color.DKGRAY, Color.MAGENTA, Color.YELLOW});
        data.setValueTextSize(14f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.refreshDrawableState();
        pieChart.notifyDataSetChanged();
    }

    /**
     * Draws one point per month from January to the current month, each being that month's total
     * salesQty; a month with no data, or one that fails to parse, is drawn as 0.
     */
    void setLineChart()
    {
        lineChart.clear();
        lineChart.invalidate();
        final ArrayList<Entry> yvalues = new ArrayList<Entry>();
        final ArrayList<String> xVals = new ArrayList<String>();

        JSONArray dateArray = new JSONArray();
        long salesQuantityI;

        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        // The same Calendar is stepped one month per point so each x label matches its month index
        // in mSalesArray.
        calendar.set(Calendar.MONTH,0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");

        for (int i = 0; i <= currentMonth; i++) {

            salesQuantityI = 0;

            try {
                dateArray = mSalesArray.get(i);

                // A single row gives its own quantity; with more than one row the sum of all rows
                // is used, so rows of 3 and 5 give 8.
                salesQuantityI = Long.parseLong(dateArray.getJSONObject(0).getString("salesQty").toString());

                if(dateArray.length() > 1 )
                {
                    salesQuantityI = 0;
                    for(int j = 0 ; j < dateArray.length() ; j++)
                    {
                        salesQuantityI = salesQuantityI + Long.parseLong(dateArray.getJSONObject(j).getString("salesQty").toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An empty month array throws on getJSONObject(0) and is drawn as 0.
                salesQuantityI = 0;
            }

            xVals.add(String.valueOf(simpleDateFormat.format(calendar.getTime())));
            yvalues.add(new Entry(salesQuantityI, i));

            calendar.add(Calendar.MONTH,1);
        }

        Log.d("yvalues", yvalues.toString());

        LineDataSet dataSet = new LineDataSet(yvalues, "");

        dataSet.setFillAlpha(110);
        dataSet.setColor(Color.BLACK);
        dataSet.setCircleColor(Color.BLACK);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        dataSet.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        // The x labels are the month names, with yvalues indexed 0 for January.
        final LineData data = new LineData(xVals, dataSets);
        lineChart.setData(data);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.refreshDrawableState();
        lineChart.notifyDataSetChanged();
    }

    /**
     * Switches between the list, pie and line frames, and opens or closes the filter panel.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Stays false for any other item id, so the item is not shown as selected.
            boolean type = false;
            switch (item.getItemId()) {
                // The list view is the only one where the grouping checkboxes can be used.
                case R.id.navigation_List:
                    type = true;

                    contentList.setVisibility(View.VISIBLE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.GONE);
                    productCheckBox.setEnabled(true);
                    categoryCheckbox.setEnabled(true);

                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));

                    break;
                // Builds a month spinner for the pie and selects the current month, then draws the
                // pie for it.
                case R.id.navigation_pichart:
                    type = true;

                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.VISIBLE);
                    contentLineChart.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));

                    // Ticks the category box and disables both; setChecked does not fire their
                    // click listeners, so productbase and the loaded data are not changed here.
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                    }

                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);

                    mpnthAdapter monthAdapterr;
                    monthAdapterr = new mpnthAdapter(getApplicationContext());
                    monthSP.setAdapter(monthAdapterr);
                    monthAdapterr.notifyDataSetChanged();

                    Calendar calendar = Calendar.getInstance();
                    int currentMonth = calendar.get(Calendar.MONTH);
                    monthSP.setSelection(currentMonth);

                    setPichart(currentMonth);

                    break;
                // Shows the line chart frame with the same checkbox handling as the pie view, and
                // redraws the chart from mSalesArray.
                case R.id.navigation_barchart:


                    type = true;
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));


                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                    }

                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);

                    // Sets monthSP to the current month so the pie matches it when that view is
                    // shown again.
                    calendar = Calendar.getInstance();
                    currentMonth = calendar.get(Calendar.MONTH);
                    monthSP.setSelection(currentMonth);


                    setLineChart();

                    Legend legend = lineChart.getLegend();

                    break;
                // Toggles the filter panel, sliding it up from its own height to show it, or down
                // by that height to hide it, over 500 ms.
                case R.id.navigation_filter:
                    type = true;
                    if(extraFilter.getVisibility() == View.VISIBLE)
                           {
                            TranslateAnimation animate = new TranslateAnimation(
                                    0,
                                    0,
                                    0,
                                    extraFilter.getHeight());
                            animate.setDuration(500);
                            extraFilter.startAnimation(animate);
                            extraFilter.setVisibility(View.GONE);
                           }
                    else
                    {
                        TranslateAnimation animate = new TranslateAnimation(
                                0,
                                0,
                                extraFilter.getHeight(),
                                0);
                        animate.setDuration(500);
                        extraFilter.startAnimation(animate);
                        extraFilter.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return type;
        }
    };

    /**
     * Stops the shared queue so no queued request starts once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * The toolbar's up arrow behaves like Back, so it closes an open filter panel first.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Spinner adapter for the category filter, with "All Category" as row 0 and the names of
     * arrylistCategory after it.
     */
    public class CategoryListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;
        ArrayList<String> settings;

        public CategoryListAdapter(Context c, ArrayList<String> value) {

            context = c;
            settings = value;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            // One extra row for "All Category"; an empty list still gives one row.
            return settings.size() + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            AddFeadback.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {

                holder = (AddFeadback.ListContent) v.getTag();
            }
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            if (position == 0) {
                holder.name.setText("All Category");
            } else
            {
                // A category whose name is empty keeps whatever text the recycled view already
                // had.
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    }catch (Exception exx){
                    }

                }
            }

            return v;
        }
    }
}
