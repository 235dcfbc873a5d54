/*
 * Shows a product-based sales report as a list, and fetches it again from the server whenever the
 * tab, the user spinner, the distributor spinner, the time preset or the report switch changes.
 * onCreate reads userid and orgid from the User preferences and sets a default range from today to
 * tomorrow. It then wires each control to update the shared fields parentUser, distributor,
 * selectedOrg, date_start, date_end, productbase and isSale before reaching chechIsNull, either
 * directly or, for the distributor spinner, after reloading users. chechIsNull blanks the list and
 * calls saleawishList, which builds a GET URL from those fields and, on a matching log code,
 * installs a salesListAdapter over the returned rows. get_user_under, loadOrgName and
 * getDistributerCount fill or hide the two spinners. All four requests share one lazily created
 * Volley queue, which onDestroy stops.
 */
package com.crm.tigris.newlife;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter state lives in plain fields that each listener changes before a refetch. Android
 * listeners and Volley response callbacks both run on the main thread, so these fields are read
 * and written without locking.
 */
public class ProductBaseDSR extends AppCompatActivity {
    private SharedPreferences prefs;
    LinearLayout amountLayout,invoiceLayout,quotationLayout,paymentLayout;
    Intent callIntent;
    TextView saleAmountT,wishAmountT,payAmountT;
    TextView ending_date,starting_date;
    Switch reportSwitch;
    /**
     * Range bounds are sent to the server as strings. Code in this class builds them as
     * yyyy-MM-dd, except showDate, and treats date_end as exclusive.
     */
    String date_end,date_start;
    /**
     * The default date for the DatePickerDialog built in onCreateDialog. month is zero-based, as
     * Calendar returns it, which is what DatePickerDialog expects.
     */
    private int year;
    private int month;
    private int day;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    TabLayout tabLayout;
    /**
     * The user whose report saleawishList requests. It starts as the logged-in userid and changes
     * when a row of 2 or more is picked in the user spinner.
     */
    String parentUser;
    int colour;
    Spinner distributorSpinner;
    /**
     * The distributor value sent with the report request. Row 0 of the distributor spinner sets it
     * to "2"; other rows set it to the picked entry's org_orgid, falling back to orgid when the
     * position is out of range.
     */
    String distributor = "2";
    /**
     * The organization get_user_under uses to list users. It follows the distributor spinner and
     * starts as the logged-in orgid.
     */
    String selectedOrg = "";
    Spinner spinner;
    /**
     * The tab listener sets this to the 1-based tab number, but saleawishList stores its from
     * argument here, and chechIsNull passes 1. alert branches on this value.
     */
    int tabCount = 1;

    ImageLoader imageLoader;
    //ListView
    ListView listView;
    ExpandableListView listViewExpandabil;
    //IDs
    String  userid , orgid;
    /**
     * Chooses which bound showDate replaces: 0 sets date_start, and any other value sets date_end.
     */
    int isstartdate = 0;
    /**
     * nowfilter records the chosen time preset, numbered 1 for Today through 8 for Last Quarter in
     * filter1. A user-spinner change resets it to 1.
     */
    int filterCount = 1, nowfilter = 1 , filterCountSales = 1,filterCountWish = 1,filterCountCustomer= 1,
            filterCountFollowup= 1,filterCountAppoinment= 1,filterCountFeedback= 1, filterCountPay= 1;

    /**
     * The id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 999;



    /**
     * Users shown from spinner row 2 onward; each entry is read for userid and fullname. onCreate
     * first points this at the shared Constantss.USER_NAMES_ARRAY list, and get_user_under later
     * replaces it with a new list instead of filling the shared one.
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<JSONObject>();
    /**
     * Organizations behind the distributor spinner from row 1 onward. Entries are read for
     * org_orgid and org_orgname.
     */
    ArrayList<JSONObject> org_names_array = new ArrayList<>();


    /**
     * Adds one to the picker's zero-based month before calling showDate, so a picked month index 2
     * reaches showDate as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    showDate(year, month+1, day);
                }
            };
    private int mDay, mMonth, mYear,mDay1,mMonth1,mYear1;
    /**
     * isfirtloadSP1 absorbs the first selection event of the distributor spinner, which Android
     * can deliver when an adapter is set. This keeps the initial adapter install from starting an
     * extra user reload.
     */
    boolean isfirtloadSP1 = true,isfirtloadSP2=true;
    /**
     * Sent as the productbase parameter and read by salesListAdapter. With "1" each row shows the
     * product name and category; with "0" each row shows only the category. The report switch
     * flips it.
     */
    String productbase = "1";
    /**
     * The selected tab position as a string, "0" or "1", sent as the isSale parameter.
     */
    String isSale = "0";
    /**
     * mWishArray holds the rows from the last successful report response. Every filter change
     * replaces both arrays with empty ones before refetching.
     */
    JSONArray mSaleArray = new JSONArray();
    JSONArray mWishArray = new JSONArray();
    /**
     * Created by whichever fetch runs first and reused by all later ones; onDestroy stops it.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);

        // colour is an int that is inserted into the font tag of every action-bar title this class
        // builds.
        colour = getResources().getColor(R.color.tabTextColor);
        // These typefaces are loaded from assets once per activity creation. Only Roboto_Thin is
        // used, and only through string concatenation into the title markup.
        Roboto_light = Typeface.createFromAsset(getAssets(),  "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),  "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),  "font/Droid_Sans/DroidSans.ttf");

        //Title bar text setting color
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Product base DSR" + "</font>"));

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);




        // The expandable list stays hidden; all report rows go into the plain listView.
        listViewExpandabil = (ExpandableListView)findViewById(R.id.listviewExpandabil);
        listViewExpandabil.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);

        //Spiner
        spinner = (Spinner) findViewById(R.id.spinner);
        distributorSpinner = (Spinner) findViewById(R.id.distributorSpinner);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // The pay, sale and wish labels and the amount layout are hidden, so the report switch is
        // the only visible control in that area.
        TextView payLabelTV = (TextView)findViewById(R.id.paylabel);
        payLabelTV.setVisibility(View.GONE);
        TextView saleLabelTV = (TextView)findViewById(R.id.salelabel);
        saleLabelTV.setVisibility(View.GONE);
        TextView wishLabelTV = (TextView)findViewById(R.id.wishlabel);
        wishLabelTV.setVisibility(View.GONE);
        amountLayout = (LinearLayout)findViewById(R.id.amountLayout);
        reportSwitch = (Switch)findViewById(R.id.reportSwitch);
        amountLayout.setVisibility(View.GONE);
        reportSwitch.setVisibility(View.VISIBLE);

        //Shared preference
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // retrieve from shared preferences
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // Until the spinners change, the report covers the logged-in user and requests use the
        // user's own organization.
        parentUser = userid;
        selectedOrg = orgid;
        System.out.println("myuseriddddddd"+userid);
        System.out.println("myorgid"+ orgid);
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);

        // The default range is today only: date_start is today and date_end is tomorrow, both
        // yyyy-MM-dd. If today is day D, the first request carries D and D+1, matching the
        // exclusive end the presets use.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DATE, 1);
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate1 = df2.format(c2.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        date_end =formattedDate1;
        date_start = formattedDate;


        // Tab positions 0 and 1 correspond to isSale "0" and "1" in the listener below. No tab is
        // selected programmatically, so the first fetch comes from the spinners rather than from
        // this listener.
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.INVOICE_NAME));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.QUOTATION_NAME));



        setViewElementsVisibility();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For position 1, the listener sets tabCount to 2 and isSale to "1" and then
                // refetches through chechIsNull. Reselecting the current tab does not refetch.
                int tabposition = tab.getPosition();
                tabCount = tabposition+1;
                isSale = ""+tabposition;
                chechIsNull();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.listlayout);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are offset by the adapter's two fixed rows. Position 1 is the
                // logged-in user, and any position p of 2 or more maps to userNameArray[p-2], so
                // position 3 picks index 1. Position 0 gives -2, fails the range check and falls
                // back to userid.
                final int selected_val = spinner.getSelectedItemPosition();
                try{
                    if (selected_val ==1){
                        parentUser = userid;
                    }
                    else{
                        if(selected_val - 2 < userNameArray.size() && selected_val - 2 >= 0){
                            // An entry with an empty userid leaves parentUser at its previous
                            // value. A missing userid key throws JSONException, which skips the
                            // reset and the refetch below.
                            if (!userNameArray.get(selected_val - 2).getString("userid").isEmpty()){
                                parentUser = userNameArray.get(selected_val - 2).getString("userid");
                            }}
                        else{

                            parentUser = userid;
                        }
                    }
                    // Drops the held rows and resets the preset index to 1 before refetching. The
                    // date range itself is kept.
                    mSaleArray = new JSONArray();
                    mWishArray = new JSONArray();
                    nowfilter = 1;
                    chechIsNull();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 (All Distributors) sends distributor "2" with the user's own org. Any row
                // p of 1 or more maps to org_names_array[p-1]. An entry without org_orgid keeps
                // the previous distributor and selectedOrg.
                final int selected_val = distributorSpinner.getSelectedItemPosition();
                try {
                    if (selected_val == 0) {
                        distributor = "2";
                        selectedOrg = orgid;
                    } else {
                        if (selected_val - 1 < org_names_array.size() && selected_val - 1 >= 0) {
                            if (org_names_array.get(selected_val-1).has("org_orgid")) {
                                distributor = org_names_array.get(selected_val-1).getString("org_orgid");
                                selectedOrg = distributor;
                            }
                        } else {
                            distributor = orgid;
                            selectedOrg = orgid;
                        }
                    }
                    // The first event is ignored. Later events reload the user list for the newly
                    // selected organization, and that reload's success path refetches the report.
                    if (isfirtloadSP1){
                        isfirtloadSP1 = false;
                    }
                    else{
                        mSaleArray = new JSONArray();
                        mWishArray = new JSONArray();
                        nowfilter = 1;
                        get_user_under(false);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The floating button opens the time-preset dialog built by filter1.
        fab2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick( View view){
                filter1();

            }
        });

        // If Constantss already holds users, they are shown at once and only organizations are
        // fetched; installing the adapter lets the user spinner's selection event trigger the
        // report. Otherwise users are fetched as well, and their success path calls chechIsNull.
        userNameArray = Constantss.USER_NAMES_ARRAY;
        if (userNameArray.size()==0){
            loadOrgName();
            get_user_under(false);

        }
        else{

            UserrList userrListadapter = new UserrList(this, userNameArray);
            userrListadapter.notifyDataSetChanged();
            spinner.setAdapter(userrListadapter);
            loadOrgName();
        }
        // Each click flips productbase between "1" and "0" and refetches, whatever checked state
        // the switch displays.
        reportSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productbase.equals("1")){
                    productbase = "0";
                }
                else{
                    productbase = "1";
                }
                chechIsNull();
            }
        });
        // Runs on every creation and decides whether the distributor spinner is shown at all.
        getDistributerCount(false);

    }

    /**
     * Fetches report rows for the current filter fields and shows them in listView. value controls
     * whether a progress dialog appears, and from is stored into tabCount before the request is
     * built.
     */
    private void saleawishList(final boolean value, final int from){
        tabCount = from;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (value) {
            // The custom layout is set after show(), because ProgressDialog builds its own layout
            // when first shown and would replace a layout set earlier.
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Every filter field goes into the query string without encoding, except that spaces
        // become %20 below. onlyuserdata comes from Constantss.ONLY_SINGLE_USER.
        String url = "http://" + URLs.serverip + "/getProductBasedSalesWishList?userid=" + parentUser + "&orgid=" +  orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER +"&distributor="+distributor+
                "&productbase="+productbase+"&isSale="+isSale
               ;
        Log.i("urlsales_listMultiple", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each dismiss is wrapped in try/catch so a failing dismiss cannot stop
                        // the parse. The dialog is dismissed again further on, and dismissing an
                        // already closed dialog does nothing.
                        try {
                            progressDialog.dismiss();
                        }
                        catch (Exception e){

                        }

                        try {

                            // The expected shape is Response[0][0] holding _logmessage and
                            // _logcode, and Response[1] holding the rows. A missing key or wrong
                            // type throws JSONException, which only closes the dialog, so the list
                            // keeps the empty adapter chechIsNull installed, showing a Total of 0.
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject1 = new JSONObject();
                            jsonArray = jsonObject.getJSONArray("Response");
                            jsonObject1 = jsonArray.getJSONArray(0).getJSONObject(0);

                            jsonObject1.getString("_logmessage");
                            String code  = jsonObject1.getString("_logcode");

                            try {
                                progressDialog.dismiss();
                            }
                            catch (Exception e){

                            }

                            // Rows are installed only when the log code is 6270. Any other code
                            // leaves the empty list without a message.
                            if (code.equals("6270")) {

                                JSONArray jsonArray2 = new JSONArray();
                                jsonArray2 = jsonArray.getJSONArray(1);

                                // The new adapter wraps the returned array directly, and
                                // setSelection(0) scrolls back to the Total row.
                                mWishArray = jsonArray2;
                                salesListAdapter salesSummaryListAdapterObj = new salesListAdapter(ProductBaseDSR.this,mWishArray);
                                salesSummaryListAdapterObj.notifyDataSetChanged();
                                listView.setAdapter(salesSummaryListAdapterObj);
                                listView.setSelection(0);
                                salesSummaryListAdapterObj.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            }
                            catch (Exception e2){

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // On a network or server error, the toast shows Volley's error text, the
                        // dialog closes, and the list keeps the empty adapter.
                        Toast.makeText(ProductBaseDSR.this, error.toString(), Toast.LENGTH_LONG).show();
                        try {
                            progressDialog.dismiss();
                        }
                        catch (Exception e){

                        }
                    }
                });
        // Created lazily, so whichever of the four fetches runs first creates the queue and the
        // others reuse it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(stringRequest);
        // Gives a 50000 ms timeout, zero retries and Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Every filter change ends here. It blanks the list with an empty adapter, which still renders
     * the Total row with 0, then always fetches with a progress dialog and from set to 1.
     */
    void chechIsNull(){
        {
            JSONArray array = new JSONArray();
            salesListAdapter salesSummaryListAdapterObj = new salesListAdapter(ProductBaseDSR.this,array);
            salesSummaryListAdapterObj.notifyDataSetChanged();
            listView.setAdapter(salesSummaryListAdapterObj);
            listView.setSelection(0);
            salesSummaryListAdapterObj.notifyDataSetChanged();

        }
        saleawishList(true,1);


    }

    /**
     * Builds the time-preset dialog. Each of its eight rows shows the range computed by
     * setFilterDispaly. Tapping a row sets the title, copies TimeSetter's range into date_start
     * and date_end, records nowfilter and refetches.
     */
    private void filter1(){
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastWeek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastMonth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView ThisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);

        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);

        TextView datez = (TextView) dialog.findViewById(R.id.daterange);
        TextView mDateDisplay = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView addAppoitment = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        LinearLayout date_layout = (LinearLayout)dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout)dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout)dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateranglayuout = (LinearLayout)dialog.findViewById(R.id.dateranglayuout);
        LinearLayout buttonlayout = (LinearLayout)dialog.findViewById(R.id.button_layout);
        Button submitbutton = (Button)dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylayout = (LinearLayout)dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout)dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout)dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout)dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout)dialog.findViewById(R.id.lastQuarterLayout);

        // mYear, mMonth and mDay come from today, and mYear1, mMonth1 and mDay1 from the same day
        // three months earlier. year is refreshed to the current year, which the date picker in
        // onCreateDialog also reads.
        final Calendar c1 = Calendar.getInstance();
        year = c1.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.MONTH, -3);
        mYear1 = c2.get(Calendar.YEAR);
        mMonth1 = c2.get(Calendar.MONTH);
        mDay1 = c2.get(Calendar.DAY_OF_MONTH);
        TimeSetter timeSetter = new TimeSetter();

        // Each call fills one range label from the same TimeSetter key the matching click handler
        // uses below, so the displayed range and the fetched range come from one source.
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
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Today's Report" + "</font>"));


                // Today is preset 1. It dismisses the dialog after chechIsNull rather than before,
                // which does not change the result, because the fetch completes asynchronously.
                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("Today");
                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                nowfilter = 1;

                chechIsNull();
                dialog.dismiss();
            }
        });
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Yesterday Report" + "</font>"));

                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("Yesterday");
                date_start = timeSetter1.startDate;
                date_end  = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                // Yesterday is preset 2. The handlers below continue in dialog order: This Week 3,
                // Last Week 4, This Month 5, Last Month 6, This Quarter 7 and Last Quarter 8.
                nowfilter = 2;
                chechIsNull();
                
            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Weekly Report" + "</font>"));
                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("ThisWeek");


                date_start =  timeSetter1.startDate;
                date_end = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                // Presets replace date_start and date_end completely, so any range chosen earlier,
                // including the onCreate default, is discarded.
                nowfilter = 3;



                chechIsNull();
            }
        });
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Last Week Report" + "</font>"));
                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("LastWeek");

                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                nowfilter = 4;
                chechIsNull();
            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Monthly Report" + "</font>"));

                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("ThisMonth");


                date_start = timeSetter1.startDate;
                date_end  = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                // As in every preset handler, both row arrays are emptied before chechIsNull, so
                // an old response cannot be mistaken for the new month's data.
                nowfilter = 5;
                chechIsNull();
            }
        });
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Last Month Report" + "</font>"));
  
                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("LastMonth");


                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                nowfilter = 6;
                chechIsNull();
            }
        });
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">This Quarter Report" + "</font>"));
                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("ThisQuarter");
                date_start  = timeSetter1.startDate;
                date_end  = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                // The quarter presets take their bounds entirely from TimeSetter; this class does
                // no quarter arithmetic itself.
                nowfilter = 7;
                chechIsNull();
            }
        });
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Last Quarter Report" + "</font>"));

                TimeSetter timeSetter1 = new TimeSetter();
                timeSetter1.setDate("LastQuarter");

                date_start = timeSetter1.startDate;
                date_end = timeSetter1.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                nowfilter = 8;
                chechIsNull();
            }
        });


        // Shows the dialog; each preset tap dismisses it.
        dialog.show();
    }

    /**
     * Writes a range label into textView for the TimeSetter key feild. If TimeSetter returns a
     * start S and an exclusive end E, the label reads "( S - day before E )", with both dates
     * formatted as MMM-dd.
     */
    void setFilterDispaly(String feild,String text,TextView textView){
        TimeSetter timeSetter1 = new TimeSetter();
        timeSetter1.setDate(feild);

        // These locals shadow the fields, so building labels never changes the active filter.
        String date_start = timeSetter1.startDate;
        String date_end = timeSetter1.enddate;
        String temp_date_start = null,temp_date_end = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf =new SimpleDateFormat("MMM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If TimeSetter's start is not in yyyy-MM-dd form, the parse fails, the exception is
            // logged and the start stays null, which then appears in the label as the text null.
            temp_date_start = sdf.format(df.parse(date_start));
            sdf.parse(temp_date_start);



        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // The same failure on the end date leaves temp_date_end null in the same way.
            c.setTime(df.parse(date_end));
            // the end date is exclusive, so show the day before it
            c.add(Calendar.DATE, -1);
            temp_date_end = sdf.format(c.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today and Yesterday show only the start date; every other key shows the start and the
        // adjusted end.
        if (feild.equals("Today") || feild.equals("Yesterday")){

            textView.setText( "( "+temp_date_start +" )" );
        }
        else{

            textView.setText( "( "+temp_date_start +" - "+ temp_date_end +" )" );
        }


    }




    // Add spinner data
    private void get_user_under( final boolean value) {
        // Loads the users under the logged-in user in selectedOrg into the user spinner, then
        // refetches the report. onCreate calls it when no cached users exist, and the distributor
        // listener calls it on every change after the first.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (value) {
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The query uses the logged-in userid, not parentUser, together with selectedOrg from the
        // distributor spinner.
        String url ="http://" + URLs.serverip + "/users_under_me_by_org?user_id="+userid+"&org_id="+selectedOrg;
        Log.d("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {



                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                        }
                        catch (Exception e){

                        }

                        try {


                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject1 = new JSONObject();
                            jsonArray = jsonObject.getJSONArray("Response");
                            jsonObject1 = jsonArray.getJSONArray(0).getJSONObject(0);
                            String message = jsonObject1.getString("_logmessage");
                            String status = jsonObject1.getString("_logcode");

                            // On log code 6160, the users in Response[1] replace userNameArray, a
                            // new adapter is installed and the report is refetched. Any other code
                            // shows the server's _logmessage as a toast.
                            if (status.equals("6160")) {
                                JSONArray jsonArray2 = new JSONArray();
                                jsonArray2 = jsonArray.getJSONArray(1);
                                // A new list is built, so the shared Constantss.USER_NAMES_ARRAY
                                // referenced at startup is left untouched.
                                userNameArray = new ArrayList<JSONObject>();
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    userNameArray.add(jsonArray2.getJSONObject(i));
                                }
                                UserrList userrListadapter = new UserrList(ProductBaseDSR.this, userNameArray);
                                userrListadapter.notifyDataSetChanged();
                                // Installing the adapter can also fire the user spinner's
                                // selection listener, which calls chechIsNull as well.
                                spinner.setAdapter(userrListadapter);
                                chechIsNull();

                            } else {

                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                                }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // On failure the previous user list and spinner adapter stay in place.
                        Toast.makeText(ProductBaseDSR.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ProductBaseDSR.this);

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fills the distributor spinner from getOrganizationByUserId, using parentUser and orgid. It
     * runs once from onCreate.
     */
    private void loadOrgName(){
        String url = "http://" + URLs.serverip + "/getOrganizationByUserId?userid="+parentUser+"&orgid="+orgid;
        Log.d("fdddback",url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject1 = new JSONObject();

                            jsonArray = jsonObject.getJSONArray("Response");
                            jsonObject1 = jsonArray.getJSONArray(0).getJSONObject(0);

                            // getting the status code
                            jsonObject1.getString("_logmessage");
                            String status = jsonObject1.getString("_logcode");

                            // With log code 6774 and at least one organization, the list and
                            // adapter are replaced. An empty list keeps the previous adapter.
                            // Other codes show a fixed network message instead of the server's
                            // text.
                            if (status.equals("6774")) {

                                if (jsonArray.getJSONArray(1).length()>0){
                                    org_names_array = new ArrayList<JSONObject>();
                                    for (int i=0;i<jsonArray.getJSONArray(1).length();i++){
                                        org_names_array.add(jsonArray.getJSONArray(1).getJSONObject(i));
                                    }
                                    // Setting this adapter produces the distributor spinner's
                                    // first selection event, which isfirtloadSP1 absorbs.
                                    OrgListAdapter adapter = new OrgListAdapter(ProductBaseDSR.this, org_names_array);
                                    adapter.notifyDataSetChanged();
                                    distributorSpinner.setAdapter(adapter);}



                            } else {
                                Toast.makeText(getApplicationContext(),"Sorry there is a network problem",Toast.LENGTH_SHORT).show();

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        Toast.makeText(ProductBaseDSR.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * A view holder kept in each spinner row's tag, so recycled rows skip findViewById.
     */
    static class ListContent {
        TextView name;
        TextView border;

    }
    /**
     * A spinner adapter with two fixed rows ahead of the users, matching the offset the user
     * spinner listener subtracts.
     */
    public class UserrList extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        JSONObject object;
        String status;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader ;




        public UserrList(Context applicationContext, ArrayList<JSONObject> data) {
            this.context = applicationContext;
            settings = data;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Counts two extra rows: 0 is the Assigned User header and 1 is ME. An empty list
            // still gives a count of 2.
            return settings.size()+2;
        }

        @Override
        public Object getItem(int i) {
            // Returns null here and 0 from getItemId; the listeners in this class read only
            // positions, never items.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View row = view;
            ListContent holder = null;
            // New rows get their text and background colours once. Recycled rows keep those
            // colours, and only their text is updated below.
            if(row == null)
            {
                row = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) row.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                row.setBackgroundColor(getResources().getColor(R.color.Background));
                row.setTag(holder);
            }

            else
            {
                holder = (ListContent) row.getTag();
            }

            try {

                if (i==0){
                    holder.name.setText("Assigned User");
                }
                else if (i==1){
                    holder.name.setText("ME");
                }
                else if (i<i+2) {
                    if (!settings.get(i - 2).getString("fullname").isEmpty()) {
                        holder.name.setText("" + settings.get(i - 2).getString("fullname"));
                    }

                }



            } catch (JSONException e) {
                e.printStackTrace();
            }

            return row;
        }
    }
//    Start Organization Spinner

    public class OrgListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        JSONObject object;
        String status;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader ;




        /**
         * A spinner adapter for organizations with one leading All Distributors row, matching the
         * offset of 1 used by the distributor listener.
         */
        public OrgListAdapter(Context applicationContext, ArrayList<JSONObject> data) {
            this.context = applicationContext;
            settings = data;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {

            // Counts one extra row, so position p of 1 or more shows org_names_array[p-1]. An
            // empty list still shows the All Distributors row.
            return settings.size()+1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View row = view;
            ListContent holder = null;
            if(row == null) {
                row = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) row.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                row.setBackgroundColor(getResources().getColor(R.color.Background));
                row.setTag(holder);
            }

            else
            {
                holder = (ListContent) row.getTag();
            }

            try {



                if (i==0){
                    holder.name.setText("All Distributors ");
                }
                else if (i<i+1) {
                    // An empty org_orgname leaves a recycled row's previous text.
                    if (!settings.get(i - 1).getString("org_orgname").isEmpty()) {
                        holder.name.setText("" + settings.get(i - 1).getString("org_orgname"));
                    }

                }



            } catch (JSONException e) {
                e.printStackTrace();
            }

            return row;
        }
    }
// End Organization Spinner

    private void getDistributerCount(final boolean value) {
        // Asks how many distributors the user has and shows the distributor spinner only when
        // Response[1] has more than one entry. Zero or one entry hides it; two or more show it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (value) {
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url ="http://" + URLs.serverip + "/getDistributerCount?userid="+userid+"&orgid="+orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {



                    @Override
                    public void onResponse(String response) {
                        try {


                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject1 = new JSONObject();
                            jsonArray = jsonObject.getJSONArray("Response");
                            jsonObject1 = jsonArray.getJSONArray(0).getJSONObject(0);
                            String message = jsonObject1.getString("_logmessage");
                            String status = jsonObject1.getString("_logcode");

                            if (status.equals("6446")) {
                                JSONArray jsonArray2 = new JSONArray();
                                jsonArray2 = jsonArray.getJSONArray(1);
                                if (jsonArray2.length()<=1){
                                    distributorSpinner.setVisibility(View.GONE);
                                }
                                else {
                                    distributorSpinner.setVisibility(View.VISIBLE);
                                }

                            } else {

                                // Other log codes toast the server message and leave the spinner's
                                // visibility unchanged.
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                            }
                            try {
                                progressDialog.dismiss();
                            }
                            catch (Exception e){

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            }
                            catch (Exception e2){

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // Network failures show a fixed message rather than Volley's error text,
                        // and the spinner keeps its current visibility.
                        Toast.makeText(ProductBaseDSR.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        try {
                            progressDialog.dismiss();
                        }
                        catch (Exception e){

                        }
                    }
                });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ProductBaseDSR.this);

        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * A list adapter over report rows with a leading Total row. Each row needs salesQty and
     * salesAmount, plus productname and productcategory depending on productbase.
     */
    public class salesListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        JSONObject object;
        String status;
        JSONArray settings;
        ImageLoader imageLoader ;

        public salesListAdapter(Context applicationContext, JSONArray data) {
            this.context = applicationContext;
            settings = data;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Row 0 is the total and rows 1 to n map to settings[i-1]. An empty array gives one
            // row.
            return settings.length()+1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View row = view;

            if(row == null)
            {
                // Recycled rows keep their last text and typeface, which is why both branches
                // below set every typeface and text again.
                row = inflater.inflate(R.layout.product_salessummary_row, null);
            }
            try
            {

                TextView productNameTV = (TextView)row.findViewById(R.id.productNameTV);
                final TextView productQtyTV = (TextView)row.findViewById(R.id.productQtyTV);
                TextView productAmountTV = (TextView)row.findViewById(R.id.productAmountTV);
                if (i==0){
                    long tsaleamount = 0;
                    int sales_qty = 0;
                    // Sums salesQty over all rows each time row 0 is drawn. For example, rows with
                    // salesQty 2 and 5 give a Total of 7, and those rows then show 2 and 5. A
                    // non-numeric salesAmount or salesQty throws into the catch, leaving the row's
                    // earlier text.
                    for (int k=0;k<settings.length();k++){
                        tsaleamount = tsaleamount + Math.round(Double.parseDouble(settings.getJSONObject(k).getString("salesAmount").toString()));
                        sales_qty = sales_qty + Integer.parseInt(settings.getJSONObject(k).getString("salesQty").toString());
                    }
                    productNameTV.setText("Total");
                    // The total quantity goes in the amount column, and the quantity column is
                    // blanked.
                    productAmountTV.setText(""+sales_qty);
                    productQtyTV.setText(" ");
                    productNameTV.setTypeface(null, Typeface.BOLD);
                    productAmountTV.setTypeface(null,Typeface.BOLD);
                    productQtyTV.setTypeface(null, Typeface.BOLD);
                }
                else{
                    productNameTV.setTypeface(null, Typeface.NORMAL);
                    productAmountTV.setTypeface(null, Typeface.NORMAL);
                    productQtyTV.setTypeface(null, Typeface.NORMAL);
                    // With productbase "1", the name column shows productname and the second
                    // column shows productcategory. Otherwise the category moves into the name
                    // column and the second column is cleared.
                    if (productbase.equals("1")){
                        productNameTV.setText(settings.getJSONObject(i-1).getString("productname").toString());
                        productQtyTV.setText(settings.getJSONObject(i-1).getString("productcategory").toString());
                    }
                    else {
                        productNameTV.setText(settings.getJSONObject(i-1).getString("productcategory").toString());
                        productQtyTV.setText("");
                    }
                    productAmountTV.setText(settings.getJSONObject(i-1).getString("salesQty").toString());
                }
            }
            catch (Exception e1){
                // Any missing key or parse error is logged, and the partly updated row is still
                // returned.
                e1.printStackTrace();
            }

            return row;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue so requests still waiting in it are not dispatched after the
        // activity is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
    private void setDate_starting(View view) {
        // Opens the picker that onCreateDialog builds for DATE_DIALOG_ID.
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker opens on the year, month and day fields, with month zero-based.
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                return new DatePickerDialog(this, myDateListener, year, month,day);
        }
        return null;
    }
    /**
     * Builds the date string without zero padding: year Y, month 3 and day 5 become "Y-3-5",
     * unlike the yyyy-MM-dd strings built elsewhere. isstartdate picks which bound is replaced and
     * which text view is updated.
     */
    private void showDate(int year, int month, int day) {
        if (isstartdate == 0){
            date_start = ""+year+"-"+month+"-"+day;
            starting_date.setText(date_start);
        }else{
            date_end = ""+year+"-"+month+"-"+day;
            ending_date.setText(date_end);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1, callIntent is started only if the first permission was granted. A
        // denied or cancelled request does nothing.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }
    void setViewElementsVisibility(){

    }

    void setUIelementesVisibility(){

    }
    /**
     * Shows a read-only preview dialog for one record. The texts come from jsonObject, and the
     * labels depend on tabCount: 7 relabels fields as Amount and Mode of pay, and 3 as Address and
     * Customer Stage.
     */
    private void alert(JSONObject jsonObject) {
        final Dialog dialog = new Dialog(ProductBaseDSR.this);

        dialog.setContentView(R.layout.preview_screen);

        dialog.setTitle(Html.fromHtml("<font color= '" + getResources().getColor(R.color.colorSecondary)
                + "'></font>"));

        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        TextView compenyName = (TextView) dialog
                .findViewById(R.id.companyName);
        TextView date = (TextView) dialog
                .findViewById(R.id.textView_date);
        TextView  time= (TextView) dialog
                .findViewById(R.id.textView_time);
        TextView user = (TextView) dialog
                .findViewById(R.id.userName);
        user.setVisibility(View.VISIBLE);
        EditText interest = (EditText) dialog
                .findViewById(R.id.textView_title);
        EditText unit =(EditText)dialog
                .findViewById(R.id.textView_subject);
        EditText mobile=(EditText)dialog
                .findViewById(R.id.textView_contact);
        EditText comment =(EditText) dialog
                .findViewById(R.id.textView_description);
        LinearLayout layout1=(LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout2=(LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout3=(LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout layout4=(LinearLayout)dialog.findViewById(R.id.LinearLayout4);

        TextInputLayout layout5 =(TextInputLayout)dialog.findViewById(R.id.description_layout);
        TextInputLayout layout6 =(TextInputLayout)dialog.findViewById(R.id.description_layout2);
        TextInputLayout layout7 =(TextInputLayout)dialog.findViewById(R.id.description_layout3);
        TextInputLayout layout8 =(TextInputLayout)dialog.findViewById(R.id.description_layout4);
        ImageView img = (ImageView)dialog.findViewById(R.id.bgimage);
        LinearLayout layout0 = (LinearLayout)dialog.findViewById(R.id.LayoutVisitTime);
        LinearLayout layout9 = (LinearLayout)dialog.findViewById(R.id.buttonset);
        layout9.setVisibility(View.GONE);
        // These defaults keep later steps working when a key is missing. A JSONException stops
        // filling at that key, an empty time_dt leaves the date and time blank, and an empty
        // imagefield shows the default avatar.
        String time_dt="",imagefield = "";
        layout5.setHint("Purpouse");
        layout7.setHint("Description");
        layout8.setHint("User");
        if (tabCount==7){
            layout8.setHint("Mode of pay");
            layout5.setHint("Amount");
        }
        else if (tabCount == 3){
            layout5.setHint("Address");
            layout7.setHint("Customer Stage");
        }
        try {
            time_dt = jsonObject.getString("time");
            compenyName.setText(jsonObject.getString("companyname").toString());
            user.setText(jsonObject.getString("customer_name"));
            mobile.setText(jsonObject.getString("user_name"));
            // For tabCount 7 the subject is prefixed with the rupee sign, U+20B9.
            if (tabCount==7){
                interest.setText("\u20B9 "+jsonObject.getString("subject"));
            }
            else{
                interest.setText(jsonObject.getString("subject"));
            }
            if (tabCount==3){
                comment.setText(jsonObject.getString("customerstage"));
            }
            else {
                comment.setText(jsonObject.getString("comments").toString());
            }
            imagefield = jsonObject.getString("customer_photo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String currentDatas = "", currenttime="";
        try {
            SimpleDateFormat sdf ;
            // For tabCount 3, times are parsed as local yyyy-MM-dd HH:mm:ss. All other times are
            // parsed as timestamps with a literal Z, read in UTC and then formatted in the
            // device's zone.
            if (tabCount==3){
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            else {
                 sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            }
            if (tabCount!=3){
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            // An empty or mismatched time_dt throws ParseException, leaving both the date and time
            // text empty.
            Date d = sdf.parse(time_dt);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            currenttime = newtimesdf.format(d);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + currenttime);
            // The 24-hour time is parsed again and formatted as h:mma, so 13:05:00 becomes 1:05pm
            // after lowercasing.
            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date ds= f1.parse(currenttime);
            DateFormat f2 = new SimpleDateFormat("h:mma");
            currenttime = f2.format(ds).toLowerCase(); // "12:18am"
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        date.setText(currentDatas);
        // With tabCount 7 the time is hidden by writing a blank.
        if (tabCount!=7){
            time.setText(currenttime);
        }
        else{
            time.setText(" ");
        }
        layout2.setVisibility(View.GONE);
        // The literal string null or an empty value falls back to the default avatar. Otherwise
        // the URL uses only the part of URLs.imageUrl before its first slash, followed by the
        // customer image path and file name.
        if (imagefield.equals("null")||imagefield.equals("")){
            img.setImageResource(R.drawable.defultuser);
        }
        else{
            String url = "http://" + URLs.imageUrl.split("/")[0] + "/app//images/customerimage/"+imagefield;
            imageLoader.DisplayImage(this,url, img, false, 512);

        }

    }
}
