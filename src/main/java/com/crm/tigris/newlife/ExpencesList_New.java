/*
 * Lists expenses for a date range, with an All tab and one tab per expense category, a grand total
 * and a total row in each list. onCreate reads the user and organisation ids from the User
 * preferences, sets the range to the current month and calls list. list fetches the expenses and
 * rebuilds the tabs, the per-category arrays in mMasterData and the flattened mAllData. The tab
 * listener, ExpenseAdapter and the detail dialog all index these arrays the same way: tab 0 is
 * mAllData, tab n is mMasterData entry n-1, and list row r is array item r-1 because row 0 is the
 * total. The range dialog and the user spinner change date_start, date_end or parentUser and call
 * list again.
 */
package com.crm.tigris.newlife;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.crm.tigris.newlife.Util.Adapter.ItemObject;
import com.crm.tigris.newlife.Util.Adapter.RecyclerViewAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that keeps all screen state in fields. Volley callbacks, view listeners and the inner
 * adapters read and write these fields on the main thread.
 */
public class ExpencesList_New extends AppCompatActivity {
    /**
     * Sent as the search query parameter of every list request. It starts empty and nothing in
     * this class changes it.
     */
    String sss = "";

    TextInputLayout description_layout;
    TextInputLayout description_layout2;
    TextInputLayout description_layout3;
    String message;
    String statusCode;
    JSONArray result;
    JSONObject object, object_new;
    ArrayList<JSONObject> arrayList;
    ImageLoader imageLoader;
    ListView listView;
    private SharedPreferences prefs;
    /**
     * Sent as the page parameter of each list request. Nothing in this class changes it from 0.
     */
    int currentpage=0;
    Spinner spinner;
    private ProgressDialog progressDialog;
    /**
     * Created by the first request that needs it and shared by list and get_user_under. onDestroy
     * stops it so its dispatchers end with the activity.
     */
    RequestQueue requestQueue;
    JSONArray combined;
    LinearLayout layout1, layout2, layout3, LinearLayout4;
    String customerid;
    String expensesid;
    String orgid;
    int f = 0;
    String expenseUserid;
    String userid;
    /**
     * The user whose expenses list requests. It starts as the signed-in user, and the spinner
     * switches it to a subordinate's userid or back.
     */
    String parentUser;
    int isadmin = 0;
    String value;
    Spinner distributorSpinner;
    ExpandableListView expandableListView;
    String mahesh2, userName, customerName;
    JSONArray object2;
    JSONArray object3;
    JSONObject object4;
    JSONArray object6;
    JSONObject passobject;
    JSONArray arry = new JSONArray();
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    ArrayList<JSONObject> arrylist2 = new ArrayList<>();
    /**
     * Resolved colour int of tabTextColor. It is concatenated into the HTML font tag of every
     * action-bar title this class sets.
     */
    int colour;
 Typeface  Roboto_light,Roboto_Thin,DroidSan;

    private FloatingActionButton fab;

    private int year,mYear, mMonth, mDay,mYear1, mMonth1, mDay1;
    TextView CustomerDetailsTabName1;
    /**
     * Caller tag from the intent's from extra. It starts empty, so a launch without extras skips
     * the customer branch in onCreate.
     */
    String from="";
    /**
     * Customer filter sent as the customerid parameter. It is set only when the caller tag is
     * customer; otherwise the parameter goes out empty.
     */
    String custID = "";
    /**
     * Range of the current listing, filled from TimeSetter and sent as date_start and date_end.
     * setFilterDispaly shows the end minus one day, so the end marks the day after the range.
     */
    String date_start;
    String date_end;
    String description;
    String expDateS;
    String imagefield1;
    String subject;
    Integer product_image1;
    Integer product_image2;
    /**
     * Category objects from element 1 of the last successful response. Its length is the number of
     * category tabs setTab creates after the All tab.
     */
    JSONArray expcategoryArray = new JSONArray();
    TabLayout tabLayout;
    /**
     * One expense array per category, in the same order as the category tabs, so tab n shows entry
     * n-1.
     */
    ArrayList<JSONArray> mMasterData = new ArrayList<>();
    /**
     * Every expense from mMasterData concatenated in tab order. The All tab and its detail dialog
     * index this array.
     */
    JSONArray mAllData =new JSONArray();
    private int day;
    private int month;
    /**
     * Subordinate users for the spinner. Spinner position p maps to entry p-2 because positions 0
     * and 1 are the fixed Assigned User and ME rows.
     */
    ArrayList<JSONObject> userNameArray =  new ArrayList<>();
    JSONArray galleryAray = new JSONArray();
    /**
     * Parsed gallery arrays for the expense last opened in the detail dialog. laodRecycleView
     * rebuilds it and getAllItemList reads it.
     */
    ArrayList<JSONArray> mGalleryArray = new ArrayList<>();
    ArrayList<JSONArray> mmgalleryAray = new ArrayList<>();

    LinearLayout  time_date;
    EditText textView_title, textView_subject, textView_description;
    TextView textView_time, textView_date;
    String newtime, newtitle, newdescriotion,my_product_id,newdate;
    FloatingActionButton floatingActionButton;
    /**
     * Grand total over all categories from the last load; it does not change when the user
     * switches tabs.
     */
    TextView subtotalAmountT;
    String name_of_produc, name_of_price, name_desc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here: views, preferences and parentUser must be ready before
        // list(true), because its URL and response handler use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);
        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // The title is HTML: a font tag carrying the colour int, with the typeface object
        // concatenated into the face attribute. Each range option in filter1 repeats this pattern.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Monthly Expenses</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // User preferences supply userid, orgid and, for customer launches, customer_id. A missing
        // key gives null, which string concatenation writes into the request URLs as the text
        // null.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(ExpencesList_New.this);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // The list starts on the signed-in user's own expenses until the spinner picks someone
        // else.
        parentUser = userid;
        listView = (ListView) findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        spinner = (Spinner) findViewById(R.id.spinner);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.Background));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecondary));


        distributorSpinner = (Spinner) findViewById(R.id.distributorSpinner);
        distributorSpinner.setVisibility(View.GONE);

        TextView totalLabel = (TextView) findViewById(R.id.wishlabel);
        totalLabel.setText("Total Rs. :");
        subtotalAmountT = (TextView) findViewById(R.id.wishAmount);
        subtotalAmountT.setVisibility(View.VISIBLE);
        totalLabel.setVisibility(View.VISIBLE);


        LinearLayout invoiceLayout = (LinearLayout) findViewById(R.id.invoiceLayout);
        LinearLayout amountLayout = (LinearLayout) findViewById(R.id.amountLayout);
        LinearLayout quotationLayout = (LinearLayout) findViewById(R.id.quotationLayout);
        LinearLayout paymentLayout = (LinearLayout) findViewById(R.id.paymentLayout);

        LinearLayout boarder1 = (LinearLayout) findViewById(R.id.boarder1);
        LinearLayout boarder2 = (LinearLayout) findViewById(R.id.boarder2);
        LinearLayout boarder3 = (LinearLayout) findViewById(R.id.boarder3);

        // Of these shared summary sections, only quotationLayout stays visible; the borders and
        // the other sections are hidden.
        invoiceLayout.setVisibility(View.GONE);
        quotationLayout.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.GONE);

        boarder1.setVisibility(View.GONE);
        boarder2.setVisibility(View.GONE);
        boarder3.setVisibility(View.GONE);

        amountLayout.setVisibility(View.GONE);

       floatingActionButton =(FloatingActionButton) findViewById(R.id.fab);

        // Extras are optional. With none, from keeps its empty default and value becomes
        // productlist.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            from = extras.getString("from");
            value = extras.getString("from_customer");
            data = extras.getString("data");


            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);
        } else {
            value = "productlist";
        }
        // Only a launch tagged customer narrows the list to the customer stored under customer_id
        // in the preferences.
        if (from.equals("customer")) {
            custID = prefs.getString("customer_id", null);
        }

        // The first load covers the current month, matching the initial Monthly Expenses title.
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate("ThisMonth");
        date_start = timeSetter.startDate;
        date_end = timeSetter.enddate;
        arry = new JSONArray();
        // With true, list shows a progress dialog and later replaces the tabs, the data arrays,
        // the adapter and the grand total.
        list(true);
        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Opens the range chooser; each option in it sets the range and reloads.
                 filter1();
            }
        });

        // add tab select listener

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tab switches only swap adapters over arrays that are already loaded; no request is
            // made here.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try{
                    // Tab 0 is All and shows every expense from mAllData.
                    if (tab.getPosition()==0){

                        ExpenseAdapter adapter = new ExpenseAdapter(ExpencesList_New.this, mAllData);
                        adapter.notifyDataSetChanged();

                        listView.setAdapter(adapter);
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();

                    }
                    else if (tab.getPosition()>expcategoryArray.length()){
                        Intent intent6 = new Intent(ExpencesList_New.this, CustomerGallery.class);
                        intent6.putExtra("from", "expense");
                        startActivity(intent6);
                    }
                    else {

                        // Category tab n shows mMasterData entry n-1. An index outside the loaded
                        // data throws, the empty catch swallows it, and the previous adapter
                        // stays.
                        ExpenseAdapter adapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(tab.getPosition()-1));
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (Exception e){


                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });





        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner rows: 0 is Assigned User, 1 is ME, and 2 onward are userNameArray
                // entries shifted by two.
                int selected_val = spinner.getSelectedItemPosition();
                try {
                    // ME switches back to the signed-in user.
                    if (selected_val == 1) {

                        parentUser = userid;
                    }

                    else {
                        // Example: position 4 reads userNameArray entry 2 when the list has at
                        // least three users. Position 0 gives index -2, fails the range check and
                        // falls back to the signed-in user. An in-range user with an empty userid
                        // leaves parentUser unchanged.
                        if ((selected_val-2)<userNameArray.size() && (selected_val-2) >=0){
                            if (!userNameArray.get(selected_val-2).getString("userid").isEmpty()){
                                parentUser = userNameArray.get(selected_val-2).getString("userid");
                            }}
                        else {
                            parentUser = userid;
                        }
                    }

                    // Each selection reloads with the current range. A user object without a
                    // userid key throws JSONException, which is printed and skips this reload.
                    list(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reuses the user list cached in Constantss when it has entries, otherwise fetches it.
        // get_user_under assigns its result only to this field, not back to Constantss.
        userNameArray = Constantss.USER_NAMES_ARRAY;
        if (userNameArray.size() == 0){
            // false means the user fetch runs without a progress dialog.
            get_user_under(false);
        }
        else {

            UserrList userrListadapter = new UserrList(ExpencesList_New.this, userNameArray);
            userrListadapter.notifyDataSetChanged();


            spinner.setAdapter(userrListadapter);
        }



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Row 0 is ExpenseAdapter's total row and has no expense behind it, so it opens
                // nothing.
                if(position1!=0) {
                   ExpenseDetailesAdapter(position1);
                }




            }
        });

    }

    /**
     * Requests expenses for parentUser, the current range, page, search text and customer filter.
     * On success it rebuilds the tabs, mMasterData, mAllData, the list adapter and the grand
     * total. show decides whether a blocking progress dialog stays up until the response or error.
     * Calls can overlap, and each response replaces the shared arrays whole, so whichever arrives
     * last wins.
     */
    private void list(boolean show) {

        boolean isshow = false;
        // This local dialog is separate from the progressDialog field, so each request dismisses
        // only its own dialog.
        final ProgressDialog progressDialog = new ProgressDialog(ExpencesList_New.this);
        if (show) {
            isshow = true;
            progressDialog.show();
            // The custom layout is set after show because showing a ProgressDialog installs its
            // own content, which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        // Parameters are concatenated without URL encoding; only spaces are escaped, as %20,
        // below.
        String url = "http://" + URLs.serverip + "/expenses_list_with_date?userid=" + parentUser + "&orgid=" + orgid + "&page=" + currentpage + "&search=" + sss + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&customerid="+custID;
        Log.d("Urls", url);

        // Final copy so the response callback can tell whether this call showed a dialog.
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try{
                            // Dismissal errors, for example once the activity's window is gone,
                            // are swallowed so the response is still parsed.
                            if (finalIsshow) {
                                progressDialog.dismiss();
                            } }catch (Exception e){}

                        try {
                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            // Response is an array of arrays: element 0 holds the status object,
                            // element 1 the categories, then one expense array per category, and a
                            // final element this method does not read.
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            // The status object is the first object inside element 0 and carries
                            // _logmessage and _logcode.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // 6121 is this endpoint's success code. Any other code shows the
                            // server message as a toast and leaves the previous tabs and data on
                            // screen.
                            if (statusCode.equals("6121")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);

                                expcategoryArray = object2;

                                // setTab runs before mMasterData and mAllData are replaced. A tab
                                // callback fired while tabs are re-added therefore sees the
                                // previous arrays; the adapter installed below supersedes it.
                                setTab(expcategoryArray);


                                //to add cust view over tabname
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                    TextView tv = (TextView) LayoutInflater.from(ExpencesList_New.this).inflate(R.layout.custom_tab, null);
                                    tv.setTextColor(getResources().getColor(R.color.black));
                                    tabLayout.getTabAt(i).setCustomView(tv);
                                }



                                mMasterData = new ArrayList<>();

                                // Skips the status and category elements and the last element.
                                // Example: a Response of length 6 gives indices 2, 3 and 4, which
                                // are three category arrays.
                                for (int i=2;i<result.length()-1;i++){
                                    mMasterData.add(result.getJSONArray(i));
                                }
                                //combining all data in one array

                                mAllData =new JSONArray();

                                // Flattening keeps tab order, so All lists category 1's items
                                // first, then category 2's, and so on.
                                for (int i=0;i<mMasterData.size();i++){
                                    for (int j=0;j<mMasterData.get(i).length();j++){
                                        mAllData.put(mMasterData.get(i).getJSONObject(j));

                                    }

                                }

                                // The selected tab decides which array the new adapter shows,
                                // using the same n-1 mapping as the tab listener.
                                int selectedTab = tabLayout.getSelectedTabPosition();

                                ExpenseAdapter adapter;

                                if (selectedTab==0){
                                    adapter = new ExpenseAdapter(ExpencesList_New.this, mAllData);
                                }
                                else {
                                    // If the selected category is missing from the new response,
                                    // the list falls back to the first category, and to an empty
                                    // list when there are no categories.
                                    try {
                                        adapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(selectedTab-1));
                                    } catch (Exception e) {
                                        try {
                                            adapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(0));

                                        } catch (Exception e2) {
                                            adapter = new ExpenseAdapter(ExpencesList_New.this, new JSONArray());
                                        }

                                    }
                                }



                                adapter.notifyDataSetChanged();
                                listView.setAdapter(adapter);
                                listView.setSelection(0);
                                adapter.notifyDataSetChanged();


                                // Grand total over every category, summed as whole numbers in a
                                // long. Example: amounts 100, 250 and 75 display as 425.
                                long amount =0;
                                try{
                                    for (int j=0;j<mMasterData.size();j++){
                                        for (int i=0;i<mMasterData.get(j).length();i++){
                                            try {
                                                // A non-integer amount such as 12.50 throws
                                                // NumberFormatException, which this inner catch does
                                                // not take. The outer catch then ends the summing,
                                                // and the label shows the sum reached so far.
                                                amount = amount + Long.parseLong(mMasterData.get(j).getJSONObject(i).getString("amount").toString());

                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                            }
                                        }

                                    }
                                }catch (Exception e){}

                                subtotalAmountT.setText((amount)+"");

                            } else {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            System.out.println("arraylist" + arrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network error or timeout, the error text is toasted and the dialog
                        // dismissed; tabs and data from the last load stay as they were.
                        Toast.makeText(ExpencesList_New.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();

                    }
                });

        // Created once and reused by later requests from both fetch methods.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // 50-second timeout with zero retries, so a slow request fails once and is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Finishes this screen and opens Salespad_navigation as a new activity on top of whatever
        // lay beneath.
        finish();

        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
        startActivity(intent);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue only if a request ever created it.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Raw data extra from the launching intent; onCreate only logs it.
     */
    String data;

    /**
     * Shows the range chooser. Each option row displays its dates through setFilterDispaly;
     * tapping one sets the action-bar title, recomputes date_start and date_end from TimeSetter,
     * reloads the list and closes the dialog. The date-range, picker and submit views are looked
     * up but get no listeners in this method.
     */
    private void filter1() {

        // custom dialog
        Dialog dialog = new Dialog(this);

        dialog.setTitle("Choose");

        dialog.setContentView(R.layout.time_filter);

        TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismoth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);

        TextView lastweek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastmoth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);

        TextView todayDate= (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate= (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate= (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate= (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate= (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate= (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate= (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate= (TextView) dialog.findViewById(R.id.lastQuarterDate);


        TextView daterange = (TextView) dialog.findViewById(R.id.daterange);
        TextView datpickert = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView upcomming_datapicker = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);

        LinearLayout date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout upcoming_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        Button button_submit = (Button) dialog.findViewById(R.id.button_submit);


        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);



        // Stores the current year, month and day in fields, and mYear1, mMonth1 and mDay1 for
        // three months earlier. Calendar.add carries into the year, so February becomes November
        // of the previous year.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        c.add(Calendar.MONTH, -3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        TimeSetter timeSetter = new TimeSetter();

        // Each key passed here is the same key the matching option's listener gives TimeSetter, so
        // the dates shown beside an option match the range it loads.
        setFilterDispaly("Today","Today",todayDate);
        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",thisWeekDate);
        setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate);
        setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",thisQuarterDate);
        setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);


        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // Title, range key and reload are paired per option; a new option needs all three
                // plus a setFilterDispaly line.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Today's Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);

                dialog.dismiss();
            }
        });
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Yesterday Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);

            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Weekly Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);


            }
        });
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Last Week Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);

            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Same key as the initial load in onCreate, which restores the default monthly
                // view.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Monthly Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);


            }
        });
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Last Month Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);
            }
        });
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">This Quarter Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);
            }
        });
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Last Quarter Expenses</font>"));
                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                list(true);
            }
        });

        dialog.show();
    }


    /**
     * Writes the span for one TimeSetter key into textView as MMM-dd text in parentheses, for
     * example a single date for one day or a start - end pair for longer ranges.
     */
    void  setFilterDispaly(String feild, String  text, TextView  textView){

        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(feild);
        // These locals shadow the fields, so previewing ranges never changes the range being
        // listed.
        String date_start = timeSetter.startDate;
        String date_end = timeSetter.enddate;

        String sDate=null;
        String eDate=null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf=new SimpleDateFormat("MMM-dd");

        java.util.Calendar c=java.util.Calendar.getInstance();
        Date d;
        try {
            // TimeSetter dates are parsed as yyyy-MM-dd. On a parse error sDate stays null and the
            // label shows null.
            d = df.parse(date_start);
            sDate=sdf.format(d);
            d=sdf.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        try {
            d = df.parse(date_end);
            c.setTime(d);
            // The end date is exclusive, so the label shows the day before it. Example: an end on
            // the first of next month is shown as the last day of this month.
            c.add(java.util.Calendar.DAY_OF_MONTH,-1);
            eDate=sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Single-day keys show only the start date; every other key shows start - end.
        if (feild.equals("Today") || feild.equals("Yesterday")){
            textView.setText("( "+sDate+" )");
        }
        else {
            textView.setText("( "+sDate+" - "+eDate+" )");
        }

    }

    /**
     * Replaces every tab with All at position 0 and one tab per category object, in array order,
     * each tagged with its position. A category object without a category field gets an empty
     * title but keeps its slot, so tab n still matches mMasterData entry n-1.
     */
    void setTab(JSONArray tabArray) {
        if (tabArray.length() >= 0) {
            tabLayout.removeAllTabs();
        }
        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.getTabAt(0).setTag(0);

        for (int i = 0; i < tabArray.length(); i++) {
            String tabName = "";
            try {
                tabName = tabArray.getJSONObject(i).getString("category");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
            tabLayout.getTabAt(i+1).setTag(i+1);
        }

    }

    /**
     * Fetches the users under the signed-in user and installs them in the spinner. Status 6160
     * means success, and element 1 of Response holds the user objects. On any other code the
     * server message is toasted and the spinner keeps the adapter it had.
     */
    private void get_user_under(boolean show) {

        final ProgressDialog progressDialog = new ProgressDialog(ExpencesList_New.this);
        if (show) {
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        // Unlike list, this endpoint takes the ids as user_id and org_id.
        String url = "http://" + URLs.serverip + "/users_under_me?user_id=" + userid + "&org_id=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try{
                            progressDialog.dismiss();
                        }catch (Exception e){

                        }
                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            JSONObject object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            String message = object.getString("_logmessage");
                            String statusCode = object.getString("_logcode");
                            if (statusCode.equals("6160")) {
                                JSONArray object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // A new list replaces the field, so Constantss.USER_NAMES_ARRAY,
                                // which the field may have referred to, is left as it was.
                                userNameArray = new ArrayList<JSONObject>();
                                for (int i = 0; i < object2.length(); i++) {

                                    userNameArray.add(object2.getJSONObject(i));
                                }

                                // Setting a new adapter resets the spinner selection to its first
                                // row. That may report a selection and trigger another load
                                // through the spinner listener.
                                UserrList adapter = new UserrList(getApplicationContext(), userNameArray);
                                adapter.notifyDataSetChanged();

                                spinner.setAdapter(adapter);

                            } else {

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

                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();


                    }
                });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * View holder with a name and a border TextView.
     */
    static class ListContent {

        TextView name;

        TextView border;

    }

    /**
     * Spinner adapter that puts two fixed rows, Assigned User and ME, before the user objects.
     * getItem and getItemId carry no data, so callers work from the position alone, as the spinner
     * listener does.
     */
    public class UserrList extends BaseAdapter {
        JSONObject object;
        String status;

        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public UserrList(Context c, ArrayList<JSONObject> album) {
            context = c;
            settings = album;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);

        }

        @Override
        public int getCount() {
            // Two fixed rows plus one per user; an empty list still gives the two fixed rows.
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

        public View getView(int position, View v, ViewGroup parent) {


            // Rows use DSR's ListContent holder type, stored as the view's tag on first inflation.
            DSR.ListContent holder;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new DSR.ListContent();


                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                // Colours are applied only when a row is inflated; recycled rows keep them.
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                v.setBackgroundColor(getResources().getColor(R.color.Background));
                v.setTag(holder);
            } else {
                holder = (DSR.ListContent) v.getTag();
            }
            try {
                {
                    if (position == 0) {

                        holder.name.setText("Assigned User");
                    } else if (position == 1) {

                        holder.name.setText("ME");

                    } else if (position < (position + 2)) {
                        // Users are read at position minus two. Example: position 2 shows the
                        // first user's fullname.
                        if (!settings.get(position -2).getString("fullname").isEmpty()){
                            holder.name.setText("" + settings.get(position-2).getString("fullname"));
                        }

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }


    /**
     * List adapter over one expense array, with a total row added at position 0; row r shows array
     * item r-1.
     */
    public class ExpenseAdapter extends BaseAdapter {
        JSONObject object;
        String status;

        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public ExpenseAdapter(Context c, JSONArray album) {
            context = c;
            settings = album;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {


            // One extra row for the total; an empty array shows only a total of 0.
            return settings.length()+1;

        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        public View getView(final int position, View v, ViewGroup parent) {




            // Rows are recycled, so both branches below set every visibility and typeface they
            // depend on.
            if (v == null) {
                v = inflater.inflate(R.layout.expense_list_row, null);
            }


                try {
                    TextView   customerNameTV = (TextView) v.findViewById(R.id.customerNameTV);
                    TextView   userNameTV = (TextView) v.findViewById(R.id.userNameTV);
                    TextView   descriptionTV = (TextView) v.findViewById(R.id.descriptionTV);
                    TextView   amountTV = (TextView) v.findViewById(R.id.amountTV);
                    TextView   dateTV = (TextView) v.findViewById(R.id.dateTV);

                    // The total row sums only this adapter's array, so it follows the selected
                    // tab, while the header total covers all categories.
                    if (position==0){
                        long amount =0;

                        for (int i=0;i<settings.length();i++){
                            try {
                                // A non-integer amount throws NumberFormatException past this
                                // catch into the outer one, and the row keeps the text it had
                                // before.
                                amount = amount + Long.parseLong(settings.getJSONObject(i).getString("amount").toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        descriptionTV.setText("Total");
                        descriptionTV.setVisibility(View.VISIBLE);
                        userNameTV.setVisibility(View.GONE);
                        dateTV.setVisibility(View.GONE);
                        customerNameTV.setVisibility(View.GONE);
                        amountTV.setText("Rs: "+amount+"");
                        descriptionTV.setTypeface(null, Typeface.BOLD);
                        amountTV.setTypeface(null, Typeface.BOLD);

                    }

                    else {
                        // Restores the normal typeface and the fields that a recycled total row
                        // had bolded or hidden.
                        descriptionTV.setTypeface(null, Typeface.NORMAL);
                        amountTV.setTypeface(null, Typeface.NORMAL);
                        // a recycled row may have had these hidden
                        userNameTV.setVisibility(View.VISIBLE);
                        dateTV.setVisibility(View.VISIBLE);
                        customerNameTV.setVisibility(View.VISIBLE);

                        try {
                            // Item rows read array item position-1, because row 0 is the total.
                            customerNameTV.setText(settings.getJSONObject(position-1).getString("companyname").toString());
                            amountTV.setText("Rs: "+settings.getJSONObject(position-1).getString("amount").toString());
                            userNameTV.setText(settings.getJSONObject(position-1).getString("fullname").toString());
                            String expDate = settings.getJSONObject(position-1).getString("expensedate").toString();
                            // getString returns JSON null as the text null, so both that text and
                            // the empty string hide the description.
                            if (settings.getJSONObject(position-1).getString("description").equals("null")|| settings.getJSONObject(position-1).getString("description").equals("")){
                                descriptionTV.setVisibility(View.GONE);
                            }
                            else {
                                descriptionTV.setVisibility(View.VISIBLE);
                                descriptionTV.setText(settings.getJSONObject(position-1).getString("description").toString());
                            }

                            try {
                                // expensedate is an ISO UTC timestamp with milliseconds. It is
                                // shown as dd-MM-yyyy in the device's zone, so a late UTC time can
                                // fall on the next day in zones ahead of UTC. A failed parse
                                // leaves dateTV unchanged.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date d = sdf.parse(expDate);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                                String currentDatas = sdf2.format(d);
                                dateTV.setText(currentDatas);

                            } catch (Exception e) {

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }}

                } catch (Exception e) {
                    e.printStackTrace();
                }

            return v;
        }
    }

    String currentDatas;
    String expAmount,CGST,SGST;

    /**
     * Opens a read-only details dialog for list row position1 of the selected tab, using the same
     * r-1 index into mAllData or the tab's mMasterData entry as ExpenseAdapter. It fills type and
     * amount, customer, executive, description and date. It then loads the expense's gallery and
     * shows an image strip when one parsed.
     */
    private void ExpenseDetailesAdapter(int position1) {



        // Read here and again in laodRecycleView; both must agree with the adapter that produced
        // position1.
        int selectedTab = tabLayout.getSelectedTabPosition();

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));

        // The dialog is shown first and its views are then filled through dialog.findViewById.
        dialog.show();


        LinearLayout backImage= (LinearLayout)dialog.findViewById(R.id.viewA);
        // The preview layout's header image and action button are hidden; this dialog only
        // displays data.
        backImage.setVisibility(View.GONE);

        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);

        TextView textView = (TextView) dialog.findViewById(R.id.companyName);

        ImageView  imageView = (ImageView) dialog.findViewById(R.id.bgimage);

        TextView textView_date = (TextView)dialog.findViewById(R.id.textView_date);
        TextView textView_time= (TextView)dialog.findViewById(R.id.textView_time);
        EditText expenseTypeE= (EditText)dialog.findViewById(R.id.textView_title);
        EditText customerNameE= (EditText)dialog.findViewById(R.id.textView_subject);
        EditText userNameE= (EditText)dialog.findViewById(R.id.textView_description);
        EditText descriptionE= (EditText)dialog.findViewById(R.id.textView_contact);

        LinearLayout layout1 = (LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout2 = (LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout3 = (LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout layout4 = (LinearLayout)dialog.findViewById(R.id.LinearLayout4);

        TextInputLayout description_layout = (TextInputLayout)dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout)dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout)dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout)dialog.findViewById(R.id.description_layout4);

        LinearLayout recyclerviewLayout = (LinearLayout)dialog.findViewById(R.id.recyclerviewLayout);
        recyclerviewLayout.setVisibility(View.GONE);

        // The shared preview layout's fields are relabelled: title holds type and amount, subject
        // the customer, description the executive and contact the description.
        description_layout.setHint("Expense");

        description_layout2.setHint("Customer");
        description_layout3.setHint("Executive");
        description_layout4.setHint("Description");



        RecyclerView rView;
        // If the lookup below fails, this placeholder fails the ISO parse later and the date stays
        // blank.
        String date_new="0000-00-00";
        rView = (RecyclerView) dialog.findViewById(R.id.recycler_view);

            try {
                if (selectedTab == 0) {
                    // Example: row 3 on the All tab reads mAllData item 2.
                    String expType = mAllData.getJSONObject(position1-1).getString("category").toString();

                    String amount = mAllData.getJSONObject(position1-1).getString("amount").toString();
                    String customerName = mAllData.getJSONObject(position1-1).getString("companyname").toString();
                    String userName = mAllData.getJSONObject(position1-1).getString("fullname").toString();
                    String description = mAllData.getJSONObject(position1-1).getString("description").toString();
                    date_new = mAllData.getJSONObject(position1-1).getString("expensedate").toString();

                    // Shown as category - Rs. amount; for example, a Travel expense of 500 reads
                    // Travel - Rs. 500.
                    expenseTypeE.setText(expType+" - Rs. "+amount);
                    userNameE.setText(userName);
                    descriptionE.setText(description);
                    // The customer row is shown only for a real name; JSON null arrives as the
                    // text null.
                    if (!customerName.equals("null") && !customerName.equals("") ){

                        layout2.setVisibility(View.VISIBLE);
                        customerNameE.setText(customerName);


                    }
                    else {
                        layout2.setVisibility(View.GONE);
                    }

                }
                else if (selectedTab != 0){
                    // Category tabs read their own array: tab n, row r reads mMasterData entry
                    // n-1, item r-1.
                    String expType = mMasterData.get(selectedTab - 1).getJSONObject(position1-1).getString("category").toString();

                    String amount = mMasterData.get(selectedTab - 1).getJSONObject(position1-1).getString("amount").toString();
                    String customerName = mMasterData.get(selectedTab - 1).getJSONObject(position1-1).getString("companyname").toString();
                    String userName = mMasterData.get(selectedTab - 1).getJSONObject(position1-1).getString("fullname").toString();
                    String description = mMasterData.get(selectedTab - 1).getJSONObject(position1-1).getString("description").toString();
                    date_new = mMasterData.get(selectedTab - 1).getJSONObject(position1-1).getString("expensedate").toString();

                    expenseTypeE.setText(expType+" - Rs. "+amount);
                    userNameE.setText(userName);
                    descriptionE.setText(description);
                    if (!customerName.equals("null") && !customerName.equals("") ){

                        layout2.setVisibility(View.VISIBLE);
                        customerNameE.setText(customerName);


                    }
                    else {
                        layout2.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }





        String currentDatas="";
            try {
                // Same ISO UTC parse as the list rows, shown here as dd MMM yy.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(date_new);

                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                currentDatas = sdf2.format(d);
                String currenttime = newtimesdf.format(d);

                // The time is reformatted to lowercase 12-hour form, so 14:05:00 becomes 2:05 pm;
                // the time field itself is set to empty below.
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mm a");
                String newtime = f2.format(ds).toLowerCase();


            } catch (ParseException e) {
                e.printStackTrace();
            }



        // Stays empty when the date could not be parsed.
        textView_date.setText(currentDatas);
        textView_time.setText("");



        // Must run before the check below because it rebuilds mGalleryArray for this row.
        laodRecycleView(position1);

        try {
        // Any failure while building the strip hides it again.
        if (mGalleryArray.size()!=0) {
            recyclerviewLayout.setVisibility(View.VISIBLE);
            List<ItemObject> rowListItem = getAllItemList();
            // Span count 1 with horizontal orientation lays the images out as one scrolling row.
            GridLayoutManager lLayout = new GridLayoutManager(ExpencesList_New.this, 1, GridLayoutManager.HORIZONTAL, false);

            rView.setHasFixedSize(true);
            rView.setLayoutManager(lLayout);

            RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(ExpencesList_New.this, rowListItem);
            rView.setAdapter(rcAdapter);
            rcAdapter.notifyDataSetChanged();

        }}catch (Exception e){

        recyclerviewLayout.setVisibility(View.GONE);
        }



        }

    /**
     * Rebuilds mGalleryArray with at most one entry: the row's galleryjson text parsed as a JSON
     * array. A missing field, unparsable text or an SDK below KitKat leaves it empty, and the
     * detail dialog then keeps the gallery hidden.
     */
    void laodRecycleView(int position){
        mGalleryArray = new ArrayList<>();
        int selectedTab = tabLayout.getSelectedTabPosition();
        JSONArray jsonArray = new JSONArray();

        String jsonData ;

        try {
            if (selectedTab==0){

                // Same r-1 row offset as the adapter; position 0 is never passed here because the
                // click listener skips it.
                jsonData = mAllData.getJSONObject(position-1).getString("galleryjson").toString();

            }
            else {

                jsonData = mMasterData.get(selectedTab-1).getJSONObject(position-1).getString("galleryjson").toString();


            }



            if (jsonData !=null) {

                try {

                    JSONArray jsonArray1 = new JSONArray();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The field holds JSON as text. JSON null arrives as the text null, which
                        // does not parse as an array, so the catch drops it.
                        jsonArray1 = new JSONArray(jsonData);

                        mGalleryArray.add(jsonArray1);

                    }

                } catch (Exception e) {

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    /**
     * Turns the gallery into thumbnail items. From each parsed array it reads the first object's
     * Image array and makes one ItemObject per image that has a mainurl, paired with the adduser
     * drawable. Expected shape: an array whose first object has Image, a list of objects carrying
     * mainurl.
     */
    private List<ItemObject> getAllItemList() {

        List<ItemObject> allItems = new ArrayList<ItemObject>();

        JSONArray imageArray = new JSONArray();

        for (int i=0; i<mGalleryArray.size(); i++) {

            try { // Image Array

                // A gallery without an Image array throws and adds nothing; images without mainurl
                // are skipped one by one.
                for (int j = 0; j < mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").length(); j++) {

                    imageArray.put(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j));


                    try {

                        if (mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).has("mainurl")) {

                            allItems.add(new ItemObject(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).getString("mainurl"), R.drawable.adduser));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // Empty when no image had a mainurl; the caller still shows the strip layout in that case.
        return allItems;
    }

}
