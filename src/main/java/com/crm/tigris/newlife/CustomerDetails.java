/*
 * Shows one customer's record and activity timeline. Tabs cover the profile, payments, a
 * server-defined read-only form, editable stock counts, expenses and a gallery, and a floating
 * menu opens screens for invoices, notes, appointments, visits, payments, wishes and expenses. The
 * customer, user and org ids come from the "User" shared preferences. Loadcontent fetches the
 * record with Volley and fills the header, the timeline list and the stage spinner, and most menu
 * actions pass the fetched customer JSON (object2) to the next screen as the "data" extra. Picking
 * a stage posts it and reloads, and the Stock tab switches the shared ListView to editable counts
 * that the FAB uploads. When enabled, a chronometer times work on a customer; its state lives in
 * the same preferences so it survives leaving the screen, and it is uploaded when stopped or when
 * left running past the limit.
 */
package com.crm.tigris.newlife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.Adapter.Adapter;
import com.crm.tigris.newlife.Util.Adapter.ItemObject;
import com.crm.tigris.newlife.Util.Adapter.RecyclerViewAdapter;
import com.crm.tigris.newlife.Util.VolleyMultipartRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold bound views and the last parsed server responses. Volley callbacks, click
 * handlers and adapters all read and overwrite them on the main thread, so a later response
 * replaces what an earlier one left.
 */
public class CustomerDetails extends AppCompatActivity {
    Marker userMarker;
    JSONObject selectedMarkerObj;
    private GoogleMap googleMap;
    MapView mMapView;
    /**
     * Map handle delivered by getMapAsync in setUpMapIfNeeded. setUpMap uses it directly and falls
     * into its catch when it is still null.
     */
    GoogleMap mMap;
    LocationManager locationManager;


    // whether the "GPS disabled" alert has already been shown
    boolean isGPSAlertShown = false;
    /**
     * Checked together with mMap: setUpMapIfNeeded requests the map again while either one is
     * null.
     */
    Location currentLocation;

    /**
     * Root ListView
     */
    ListView listView;
    /**
     * Outstanding-balance block in the header, shown only when Constantss.OUTSTANDING_ACTIVE is
     * set (see setViewElementsVisibility).
     */
    LinearLayout balenceLayout;

    /**
     * Floating-menu entries. setViewElementsVisibility shows or hides each one from its own
     * Constantss feature flag.
     */
    LinearLayout createInvoice;
    LinearLayout createWish;
    LinearLayout createPayment;
    LinearLayout creatEvent;
    LinearLayout createNote;
    LinearLayout stoplayout;
    LinearLayout backlayout;
    LinearLayout callLayout;
    LinearLayout editProfileLayout;
    LinearLayout menuLayot;
    LinearLayout paylistLayout;
    LinearLayout subMenuLayout;
    RelativeLayout imagelayout;
    RelativeLayout listlayout;

    /**
     * content JSON data
     */
    JSONObject object;
    /**
     * Holds Response[3][0] of customer_details, read only for total_purchase.
     */
    JSONObject object3;
    /**
     * Holds Response[4][0], read for the "Total Visit" and "Last Visit" values, whose keys contain
     * spaces.
     */
    JSONObject object4;
    JSONObject object5;
    ArrayList<JSONObject> arrayList;

    /**
     * array data
     */
    JSONArray result;
    JSONArray result1;
    /**
     * Timeline entries from Response[5]. It backs the Activity list, the detail dialog (indexed by
     * list position) and readGalleryData. It stays null until a load succeeds; the Activity tab
     * handles that case by reloading.
     */
    JSONArray customerActivityObject;
    /**
     * Stock rows from getStockData. Edited counts are written back into its row objects, and
     * uploadStockData sends this array exactly as it stands.
     */
    JSONArray arraylistStock = new JSONArray();
    /**
     * getStock points this at the same array object as arraylistStock.
     */
    JSONArray marraylistStock;
    /**
     * fonts
     */
    Typeface Roboto_light;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    private ProgressDialog progressDialog;
    /**
     * status code and massege
     */
    String message;
    String statusCode;
    /**
     * Visits
     */
    LinearLayout visits;
    /**
     * Last Visits
     */
    LinearLayout lastvisits;
    /**
     * Purchase
     */
    LinearLayout purcase;
    ImageView bgimage;
    ImageView callbtn;
    LinearLayout heallay;
    ImageView editCustomer;
    ImageView backarrow;
    ImageView back;
    ImageView payIconI;
    String total_visit;
    String lastvisit;
    String totla_purcase;
    String comapny_name;
    String contact_name;
    String contact_number;
    /**
     * Stage name picked in the spinner, which setCustomerstage sends. It is separate from
     * customerstage, which holds the value the server last returned.
     */
    String customerStage;
    /**
     * Raw outstanding_amount text from the server. It is shown after the rupee sign and passed to
     * AddPayment without parsing.
     */
    String outstandingAmount;
    /**
     * Each StokAdapter and CustomerDetailsListAdapter constructor replaces this field, so it
     * belongs to whichever of those adapters was built last.
     */
    ImageLoader imageLoader;
    /**
     * Container inside advancedScroll that UIgeneretor appends form widgets to. The Advanced tab
     * empties it before refetching so fields are not duplicated.
     */
    LinearLayout linearLayout;
    LinearLayout expenseLayout;
    ScrollView advancedScroll;
    LinearLayout maplyout;
    /**
     * Text View add 'TextView'
     */
    TextView CustomerDetailsTextPuy;
    TextView CustomerDetailsTextPuyList;
    TextView customerTextWhishList;
    TextView customerTextExpence;
    TextView custStageT;
    TextView customeruidT;
    /**
     * icon images
     * 'ImageView'
     */
    ImageView CustomerIconsPayList;
    ImageView customerIconsBuy;
    ImageView customerIconsAppoinment;
    ImageView customerIconExpence;
    ImageView customerIconsFeadback;
    ImageView customerIconsWhish;
    TextView outstandingAmountT;

    TextView companyName;
    TextView customerDetailsHeadtext1;
    TextView customerDetailsHeadtext2;
    TextView customerDetailsHeadtext3;
    TextView customerName;
    TextView customerDetailsSubHeadtext1;
    TextView followupCount;
    /**
     * TEXT VIEW
     */
    TextView customerDetailsSubHeadtext2;
    TextView customerDetailsSubHeadtext3;
    LinearLayout invoiceLayout;
    TextView customerDetailsTabName1;
    TextView customerDetailsTabName2;
    TextView followupLabel;
    TextView lastFollowupLabel;
    TextView tabText;

    TextView purchaseLabel;
    TextView purchaseAmount;
    TextView lastFollowupCount;
    TextView textView1;
    TextView cancelTab;
    TextView saveTab;
    TextView customerTextAppoinment;
    TextView customerTextFeadback;
    TextView customerTextBuy;
    TextView addvisiting;
    ImageView addvisiting_image;
    ImageView CustomerIconsPay;
    /**
     * Overlay holding the floating menu. The FAB shows it; tapping it or pressing Back hides it,
     * and every menu action hides it before leaving.
     */
    View transperentViewCustomer;
    FloatingActionButton fab;
    Spinner spinner;
    /**
     * Label array. UIgeneretor overwrites it with each form spinner's split listitems, and
     * MyArrayAdapter reads whatever it holds at the time.
     */
    String[] items;
    String[] spinnerItems;
    TabLayout tabLayout;
    int colour;

    /**
     * string value
     */
    String userid;
    String orgid;
    /**
     * Read from the "User" preferences, not from the intent. Every request URL and the timer
     * ownership check use it.
     */
    String customer_id;
    /**
     * Caller tag taken from the intent's "from" extra. onBackPressed uses it to choose between
     * opening CustomerListNew and the default back behaviour.
     */
    String from = "customerdetails";
    String imagefield1;
    ImageView Stageofcustomer;
    /**
     * Passed to AddWish as its "data" extra in place of the customer JSON. It is a single space
     * until a load succeeds, and becomes "" when the server sends "null".
     */
    String productwish = " ";
    private SharedPreferences prefs;
    double latitude;
    double longitude;
    GPSTracker gps;
    SharedPreferences.Editor editor;
    Chronometer chronometer;
    Button startBtn;
    Button stopBtn;
    Button resetBtn;
    TextView startDate;
    TextView stopDate;

    /**
     * Copy of the server's isstockshow flag; "0" hides the Stock tab.
     */
    String isstockshow="0";
    /**
     * Counts spinner selection callbacks since the stage adapter was last bound. The first
     * callback comes from loading, so only a count above 1 posts a stage change.
     */
    int isfirstLoad=0;
    /**
     * Stage names behind the spinner; spinner positions index into this list. It starts as the
     * list cached in Constantss.COUSTOMER_STAGE_ARRAY, and getStage is called only when that cache
     * is empty.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<String>();
    /**
     * "y" or "n", copied from customer_timer_running while the timer UI is set up. The start
     * button consults it to decide whether another customer's timer blocks a new start.
     */
    String istimerActive;
    /**
     * True only while the Stock tab is selected. It switches the FAB from opening the menu to
     * uploading stock.
     */
    boolean isStockselected = false;
    /**
     * Main contact name and number from the last load. They fill row 0 of the contact chooser, and
     * that number is dialed when row 0 is picked.
     */
    String customer_name_main = "";
    String customer_phone_main = "";
    ImageView callImage;
    /**
     * Customer coordinates from latlong.x and latlong.y. They stay null until a load succeeds, and
     * in that state setUpMap's unboxing throws into its catch.
     */
    Double lat;
    Double lng;

    /**
     * Adds the tabs, reads the session ids from preferences and the caller tag from the intent,
     * initialises Maps and the MapView, then calls initView. The tabs must exist before initView
     * runs, because setViewElementsVisibility and Loadcontent hide tabs by index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colour = getResources().getColor(R.color.colorPrimary);
        // The "User" preferences hold the session ids and every customer_timer_* key. The single
        // editor made here is reused by all writers in the class.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = this.prefs.edit();

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // customer_id is whatever the previous screen stored. A null value is concatenated into
        // request URLs as the text "null".
        customer_id = prefs.getString("customer_id", null);
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww" + customer_id);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf"); // light
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf"); // Thin
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf"); // DroidSan
        imageLoader = new ImageLoader(CustomerDetails.this);
/////    tabs

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // This order fixes the tab positions the rest of the class relies on: 0 Activity, 1
        // Profile, 2 payments, 3 Advanced, 4 Stock, 5 Expenses, 6 Gallery.
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        tabLayout.addTab(tabLayout.newTab().setText("Advanced"));
        tabLayout.addTab(tabLayout.newTab().setText("Stock"));
        tabLayout.addTab(tabLayout.newTab().setText("Expenses"));
        tabLayout.addTab(tabLayout.newTab().setText("Gallery"));
        // custom text view for each tab
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTextColor(getResources().getColor(R.color.black));
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        // Shares the cached list object rather than copying it.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
        ///////////////  advance
        linearLayout = (LinearLayout) findViewById(R.id.advancedLayout);
        expenseLayout = (LinearLayout) findViewById(R.id.expenseLayout);
        advancedScroll = (ScrollView) findViewById(R.id.advancedScroll);
        // The Activity list is the starting view; the Advanced scroll stays hidden until tab 3 is
        // chosen.
        advancedScroll.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.CustomerDetailsList);
        listView.setVisibility(View.VISIBLE);

        ////////////////////
        from = "customerdetails";
        // A missing extras bundle, a failing read or a null "from" value all fall back to
        // "customerdetails".
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            from = "customerdetails";
        } else {
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "customerdetails";
                e.printStackTrace();
            }
        }

        if (from == null) from = "customerdetails";
        try {
            // Maps must be initialised before the MapView is used; a failure here is only logged.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the activity's lifecycle calls, starting with onCreate here.
        // onResume, onDestroy and onLowMemory below forward the others.
        mMapView.onCreate(savedInstanceState);
        initView();

    }

    ///////// map code

    private void setUpMapIfNeeded() {
        // If the GPS provider is off, it shows the enable-GPS dialog at most once per activity.
        // Otherwise, when a location permission is held (or below Android M, which has no runtime
        // checks), it asks for the map asynchronously.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            if (!isGPSAlertShown)
                buildAlertMessageNoGps();

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    ContextCompat.checkSelfPermission(CustomerDetails.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(CustomerDetails.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // getMapAsync is requested again on every call while the map or the current
                // location is still null.
                if (mMap == null || currentLocation == null) {
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;
                            if (mMap != null) {
                                mMap.getUiSettings().setZoomControlsEnabled(false);
                                // The my-location layer needs fine or coarse permission, so the
                                // layer, its button and the map toolbar are enabled only when one
                                // is granted.
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                        ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    mMap.setMyLocationEnabled(true);

                                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                                    mMap.getUiSettings().setMapToolbarEnabled(true);

                                    mMap.setOnMyLocationChangeListener(
                                            new GoogleMap.OnMyLocationChangeListener() {
                                                @Override
                                                public void onMyLocationChange(Location location) {
                                                    if (currentLocation == null) {
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });
                }
            }
        }
    }



    /**
     * Forwards resume to the MapView as its lifecycle contract requires.
     */
    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();
        if (lat != null && lng != null) {
        }
    }

    /**
     * Releases the MapView together with the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * load customer location to map
     */
    private void setUpMap() {
        // Clears earlier markers, centres the camera at zoom 13 on lat/lng and adds a single
        // marker titled "user". A null coordinate or map throws, and the exception is only logged.
        try {
            Double current_location_lat;
            Double current_location_long;
            current_location_lat = lat;
            current_location_long = lng;
            mMap.clear();
            LatLng latLng = new LatLng(current_location_lat, current_location_long);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(13).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            Marker marker = mMap.addMarker(new MarkerOptions().position(latLng)
                    .title("user"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ///////// map code

    private void initView() {
        // Binds views, applies the feature flags, starts the customer and form downloads, wires
        // every menu and tab handler, and sets up the timer. Both downloads are asynchronous, so
        // handlers can run before object2 and contactDataArray are filled.
        visits = (LinearLayout) findViewById(R.id.Linear_visits);
        lastvisits = (LinearLayout) findViewById(R.id.Linear_lastVisits);
        purcase = (LinearLayout) findViewById(R.id.Linear_purcahse);
        heallay = (LinearLayout) findViewById(R.id.heallayout);
        callbtn = (ImageView) findViewById(R.id.callbtn);
        editCustomer = (ImageView) findViewById(R.id.editCustomer);
        customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
        customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
        customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
        addvisiting_image = (ImageView) findViewById(R.id.addvisiting_image);
        CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);
        bgimage = (ImageView) findViewById(R.id.bgimage);
        back = (ImageView) findViewById(R.id.back);
        maplyout = (LinearLayout) findViewById(R.id.maplayout);
        maplyout.setVisibility(View.GONE);
        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        customerTextExpence = (TextView) findViewById(R.id.CustomerDetailsTextExpence);
        CustomerDetailsTextPuy.setText("Add " + Constantss.PAYMENT_NAME);
        custStageT = (TextView) findViewById(R.id.custStage);
        customeruidT = (TextView) findViewById(R.id.customeruid);
        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        customerIconExpence = (ImageView) findViewById(R.id.CustomerIconsExpence);
        CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);
        // Picks the buy label from the flags. Invoices only gives "Add <invoice>", quotations only
        // gives "Create <quotation>", and both on or both off gives the combined "Add
        // <invoice>/<quotation>".
        if (Constantss.INVOICE_ACTIVE && !Constantss.QUOTATION_ACTIVE) {
            customerTextBuy.setText("Add " + Constantss.INVOICE_NAME);
        } else if (!Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            customerTextBuy.setText("Create " + Constantss.QUOTATION_NAME);
        } else {
            customerTextBuy.setText("Add " + Constantss.INVOICE_NAME + "/" + Constantss.QUOTATION_NAME);
        }

        companyName = (TextView) findViewById(R.id.companyName);
        customerName = (TextView) findViewById(R.id.customerName);
        followupCount = (TextView) findViewById(R.id.followupCount);
        TextView outstandingLabel = (TextView) findViewById(R.id.outstandingLabel);
        lastFollowupCount = (TextView) findViewById(R.id.lastFollowupCount);
        purchaseAmount = (TextView) findViewById(R.id.purchaseAmount);
        followupLabel = (TextView) findViewById(R.id.followupLabel);
        lastFollowupLabel = (TextView) findViewById(R.id.lastFollowupLabel);
        purchaseLabel = (TextView) findViewById(R.id.purchaseLabel);

        balenceLayout = (LinearLayout) findViewById(R.id.Linear_Balance);
        invoiceLayout = (LinearLayout) findViewById(R.id.Linear_purcahse);
        createInvoice = (LinearLayout) findViewById(R.id.createQutaionInvoiceLayout);
        creatEvent = (LinearLayout) findViewById(R.id.createEventLayout);
        createNote = (LinearLayout) findViewById(R.id.createNoteLayout);
        createWish = (LinearLayout) findViewById(R.id.createWishLayout);
        createPayment = (LinearLayout) findViewById(R.id.createPaymentLayuot);
        callImage = (ImageView) findViewById(R.id.callImage);
        // Must run after these layouts are bound and after the tabs exist, because it changes
        // their visibility.
        setViewElementsVisibility();

        spinner = (Spinner) findViewById(R.id.spinner);

        // Fills the items field. The stage spinner itself is bound later to CustomerStageList over
        // the server stage list.
        items = new String[]{"New", "Demo Shown", "Interested", "Hot", "Not Interested"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            // Maps the selected position to a stage name. Example: after a reload, the loader's
            // own selection takes isfirstLoad from 0 to 1 and nothing is posted; a later user pick
            // takes it to 2 and calls setCustomerstage.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isfirstLoad++;
                try {
                     // A position outside the list throws and is caught, leaving customerStage
                     // unchanged.
                     customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                    custStageT.setText(customerStage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // the first selection comes from loading the stage list, not from the user
                if (isfirstLoad>1) {

                    setCustomerstage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both requests are sent back to back; their responses can arrive in either order.
        Loadcontent();


        advancedDatageter();
        /**
         *  fab buttons
         */
        transperentViewCustomer = findViewById(R.id.transpertViewCustomer);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);
        // On most tabs the FAB opens the floating menu. On the Stock tab, where it shows a tick
        // icon, it uploads the stock list instead.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isStockselected) {
                    Constantss.flagg = true;
                    transperentViewCustomer.setVisibility(View.VISIBLE);
                }else {
                    try {
                        listView.clearFocus(); // the count being edited is stored when its field loses focus
                        uploadStockData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });


        // Each menu action hides the overlay and opens its screen with the customer JSON as
        // "data". object2 starts as an empty object, so an action taken before Loadcontent
        // succeeds sends "{}".
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                // Constantss.buyClick is set to 1 before product selection opens; the wish entries
                // do the same.
                Constantss.buyClick = 1;
                Intent intent2 = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                intent2.putExtra("from_customer", "from");
                intent2.putExtra("data", object2.toString());
                startActivity(intent2);
                // finish() closes this screen, so coming back builds a new instance through
                // onCreate rather than going through onRestart.
                finish();
            }
        });

        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent_feedback = new Intent(getApplicationContext(), AddFeadback.class);
                intent_feedback.putExtra("from", "customerdetails");
                intent_feedback.putExtra("data", object2.toString());
                startActivity(intent_feedback);
                finish();
            }
        });
        customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent_appoinment = new Intent(getApplicationContext(), AddAppoinment.class);
                intent_appoinment.putExtra("from", "customerdetails");
                intent_appoinment.putExtra("data", object2.toString());
                // finish() only schedules the close, so the startActivity after it still runs.
                finish();
                startActivity(intent_appoinment);
            }
        });
        /**
         * context menu
         */

        customerTextBuy.setOnClickListener(new View.OnClickListener() {
            // The text labels repeat the action of their icons, so tapping either one works.
            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent2 = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                intent2.putExtra("from_customer", "from");
                intent2.putExtra("data", object2.toString());
                startActivity(intent2);
                finish();
            }
        });


        customerTextFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent_feedback = new Intent(getApplicationContext(), AddFeadback.class);
                intent_feedback.putExtra("from", "customerdetails");
                intent_feedback.putExtra("data", object2.toString());
                startActivity(intent_feedback);
                finish();
            }
        });


        customerTextAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent_appoinment = new Intent(getApplicationContext(), AddAppoinment.class);
                intent_appoinment.putExtra("from", "customerdetails");
                intent_appoinment.putExtra("data", object2.toString());
                startActivity(intent_appoinment);
                finish();
            }
        });

        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent2 = new Intent(getApplicationContext(), AddPayment.class);
                intent2.putExtra("data", object2.toString());
                intent2.putExtra("from", "customerdetails");
                // The raw outstanding amount goes along with the customer data, so AddPayment
                // receives it unparsed.
                intent2.putExtra("outstandingamount", outstandingAmount);
                startActivity(intent2);
                finish();
            }
        });
        CustomerIconsPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent2 = new Intent(getApplicationContext(), AddPayment.class);
                intent2.putExtra("data", object2.toString());
                intent2.putExtra("from", "customerdetails");
                intent2.putExtra("outstandingamount", outstandingAmount);
                startActivity(intent2);
                finish();
            }
        });
        // Tapping outside the menu only dismisses it.
        transperentViewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);

            }
        });
        addvisiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent2 = new Intent(getApplicationContext(), AddVisitActivity.class);
                intent2.putExtra("from", "customerdetails");
                intent2.putExtra("data", object2.toString());
                startActivity(intent2);
                finish();
            }
        });
        addvisiting_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent2 = new Intent(getApplicationContext(), AddVisitActivity.class);
                intent2.putExtra("from", "customerdetails");
                intent2.putExtra("data", object2.toString());
                startActivity(intent2);
                finish();
            }
        });

        CustomerIconsPayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                // PayList opens without finish(), so returning goes through onRestart, which
                // reselects the Activity tab and reloads.
                Intent intent2 = new Intent(getApplicationContext(), PayList.class);
                intent2.putExtra("data", object2.toString());
                startActivity(intent2);
            }
        });
        CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent2 = new Intent(getApplicationContext(), PayList.class);
                intent2.putExtra("data", object2.toString());
                startActivity(intent2);
            }
        });
        customerIconsWhish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent2 = new Intent(getApplicationContext(), AddWish.class);
                intent2.putExtra("from_customer", "from");
                // AddWish receives the product wish string, not the customer JSON.
                intent2.putExtra("data", productwish);
                startActivity(intent2);
                finish();
            }
        });
        customerTextWhishList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent2 = new Intent(getApplicationContext(), AddWish.class);
                intent2.putExtra("from_customer", "from");
                intent2.putExtra("data", productwish);
                startActivity(intent2);
                finish();
            }
        });
        customerTextExpence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddExpanse_old.class);
                // AddExpanse_old receives "from_customer" under "from", unlike the other screens,
                // which receive "customerdetails".
                intent.putExtra("from", "from_customer");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        customerIconExpence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddExpanse_old.class);
                intent.putExtra("from", "from_customer");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();

            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact chooser, built from the contactDataArray that
                // advancedDatageter fills.
                contactListAlert();
            }
        });

        // Tapping the header photo opens the larger preview dialog.
        bgimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alert();
            }
        });

/**
 * tab click action
 */
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Every selection first resets Stock mode and the FAB icon, then acts on the fixed tab
            // order. Tabs 1, 2, 5 and 6 only start another screen and leave the list as it was.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isStockselected=false;
                fab.setImageResource(R.drawable.plus);
                switch (tab.getPosition()) {
                    case 0:
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.GONE);
                        try {

                            // Reuses the cached timeline when it has rows. An empty array reloads,
                            // and a null one throws into the catch, which also reloads.
                            if (customerActivityObject.length() == 0) {
                                Loadcontent();
                            } else {

                                CustomerDetailsListAdapter listAdapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityObject);
                                listView.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();

                            }

                        } catch (Exception e) {
                            Loadcontent();

                        }
                        break;
                    case 1:

                        Intent newInt = new Intent(CustomerDetails.this, AddCustomerNew2.class);
                        newInt.putExtra("from", "customer");
                        newInt.putExtra("data", object2.toString());
                        // The profile screen receives the customer id separately as customId,
                        // alongside the JSON.
                        newInt.putExtra("customId", customer_id);
                        startActivity(newInt);

                        break;
                    case 2:
                        Intent intent2 = new Intent(getApplicationContext(), PayList.class);
                        intent2.putExtra("data", object2.toString());
                        startActivity(intent2);

                        break;
                    case 3:
                        // UIgeneretor appends to linearLayout, so the earlier widgets are removed
                        // before the form is fetched again.
                        if(linearLayout.getChildCount()>0){
                            linearLayout.removeAllViews();
                        }
                        advancedScroll.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        maplyout.setVisibility(View.GONE);
                        advancedDatageter();
                        break;
                    case 4:
                        isStockselected=true;
                        fab.setImageResource(R.drawable.tick);
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.GONE);
                        // The stock rows replace the timeline adapter on the same ListView;
                        // selecting tab 0 puts the timeline back.
                        getStock(true);
                        break;

                    case 5:
                        Intent newInt5 = new Intent(CustomerDetails.this, ExpencesList_New.class);
                        newInt5.putExtra("from", "customer");
                        newInt5.putExtra("customId", customer_id);
                        startActivity(newInt5);
                        break;
                    case 6:

                        Intent intent6 = new Intent(CustomerDetails.this, CustomerGallery.class);
                        intent6.putExtra("from", "customer");

                        startActivity(intent6);
                        break;


                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // The timer row is hidden unless Constantss.IS_TIMER_ENABLE is 1. Everything from the
        // pending-upload check to the start and stop handlers is inside that check, so with the
        // timer off the buttons get no listeners.
        stoplayout = (LinearLayout) findViewById(R.id.stoplayout);
        stoplayout.setVisibility(View.GONE);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setFormat(null);
        startBtn = (Button) findViewById(R.id.startBtn);
        stopBtn = (Button) findViewById(R.id.stopBtn);
        startDate = (TextView) findViewById(R.id.startTime);
        stopDate = (TextView) findViewById(R.id.stopTime);
        if(Constantss.IS_TIMER_ENABLE==1) {
            stoplayout.setVisibility(View.VISIBLE);
            // upload a timer that was left running past the time limit
            if(prefs.getString("customer_timer_uploaded","y").equals("n")){
                // Example: a timer started 125 minutes ago gives diffMinutes 125 and diffHours 2
                // (integer division), so it is stopped and uploaded whatever the limit is. At 90
                // minutes diffHours is 1, and only the CUSTOMER_TIMER_TIME_LIMIT comparison
                // decides.
                long timertime=  prefs.getLong("customer_timer_start_date",0);
                long diff=Calendar.getInstance().getTimeInMillis()-timertime;
                long diffMinutes = diff / (60 * 1000) ;
                long diffHours = diff / (60 * 60 * 1000);
                long diffDays = diff / (24 * 60 * 60 * 1000);
                if(diffMinutes>Constantss.CUSTOMER_TIMER_TIME_LIMIT||diffHours>1){

                    // The stop time is committed first because uploadElapsedTime reads both
                    // timestamps back from preferences.
                    editor.putLong("customer_timer_stop_date", Calendar.getInstance().getTimeInMillis());
                    editor.commit();
                    uploadElapsedTime(false);
                }
            }
            //////////////

            timercustomerid = prefs.getString("customer_timer_customer_id",customer_id);
        istimerActive = "n";
        istimerActive = prefs.getString("customer_timer_running", "n");
        // If the running timer belongs to this customer, the chronometer resumes from the stored
        // start time. If it belongs to another customer, only the buttons are set, and pressing
        // start will ask before taking over.
        if (istimerActive.equals("y")) {
            if (timercustomerid.equals(customer_id)) {

                startBtn.setEnabled(false);
                stopBtn.setEnabled(true);
                Calendar rightNow = Calendar.getInstance();
                Log.w("Current time ", "" + rightNow.getTime());


                try {
                    long time = prefs.getLong("customer_timer_start_date", 0);
                    rightNow.setTimeInMillis(time);
                    Date currentDate = new Date();
                    currentDate.setTime(rightNow.getTimeInMillis());
                    long starttime = currentDate.getTime();
                    // Chronometer counts against elapsedRealtime, so the wall-clock start is
                    // shifted by the gap between the two clocks. Example: currentTimeMillis
                    // 1,000,000 and elapsedRealtime 200,000 give an offset of 800,000; a start at
                    // 940,000 becomes base 140,000, and the display shows 200,000 − 140,000 = 60
                    // seconds.
                    long elapsedRealtimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                    chronometer.setBase(starttime - elapsedRealtimeOffset);
                    chronometer.start();
                    // 12-hour clock with seconds and an AM/PM marker, such as 02:05:09 PM.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(sdf.format(rightNow.getTime()));
                    startDate.setText(String.valueOf(sdf.format(rightNow.getTime())));
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                }catch (Exception e) {
                }


            } else {
                startBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
            }


        } else {
            startBtn.setEnabled(true);
            stopBtn.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
            }
        }

        // Starts a fresh timer when none is running or the running one already belongs to this
        // customer. Otherwise timerAlert offers to stop the other customer's timer first.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar rightNow = Calendar.getInstance();
                Log.w("Current time ", "" + rightNow.getTime());

                if (timercustomerid.equals(customer_id) || istimerActive.equals("n")) {

                    // All timer state goes into preferences so it survives leaving the screen:
                    // start time, running flag, owner ids, and uploaded "n" so an unfinished run
                    // can still be sent later.
                    editor.putLong("customer_timer_start_date", rightNow.getTimeInMillis());

                    editor.putString("customer_timer_running", "y");
                    editor.putString("customer_timer_customer_id", customer_id);
                    editor.putString("customer_timer_user_id", userid);
                    editor.putString("customer_timer_org_id", orgid);
                    editor.putString("customer_timer_uploaded", "n");
                    editor.commit();
                    timercustomerid = customer_id;

                    Date currentDate=new Date();
                    currentDate.setTime(rightNow.getTimeInMillis());
                    long starttime = currentDate.getTime();
                    long elapsedRealtimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                    chronometer.setBase(starttime - elapsedRealtimeOffset);
                    chronometer.start();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(sdf.format(rightNow.getTime()));
                    startDate.setText(String.valueOf(sdf.format(rightNow.getTime())));
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                } else {
                    timerAlert();
                }

            }
        });

        // Stops the display, then records the stop time, the running flag and the chronometer
        // text, and uploads. The commit must happen before uploadElapsedTime, which reads the stop
        // time back from preferences.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar rightNow = Calendar.getInstance();
                Log.w("Current time ", "" + rightNow.getTime());

                chronometer.stop();

                editor.putLong("customer_timer_stop_date", rightNow.getTimeInMillis());
                editor.putString("customer_timer_running", "n");
                editor.putString("customer_timer_elapesd_time",  (String) chronometer.getText());
                editor.commit();

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                System.out.println(sdf.format(rightNow.getTime()));
                stopDate.setText(String.valueOf(sdf.format(rightNow.getTime())));
                startBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
                uploadElapsedTime(false);
            }
        });

        }
    }

    /**
     * Id of the customer that owns the running timer, as last read from or written to preferences.
     * It is empty until the timer block in initView assigns it.
     */
    String timercustomerid = "";

    /**
     * Fetches customer_details and fills the header, the timeline and the stage spinner. The
     * Response array is positional: [0][0] carries _logmessage/_logcode, [1][0] the customer,
     * [3][0] purchase totals, [4][0] visit stats and [5] the timeline. Only _logcode 6012 fills
     * the screen; any other code shows the message in a toast. A missing key on that path throws
     * JSONException and skips the rest of it, including the list adapter and the stage spinner.
     */
    private void Loadcontent() {
        final int MY_SOCKET_TIMEOUT_MS = 50000;
        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Query values are concatenated as they are; only spaces become %20 when the request is
        // built. The retry policy below allows a 50-second timeout and 0 retries.
        String url = "http://" + URLs.serverip + "/customer_details?user_id=" + userid + "&org_id=" + orgid + "&cust_id=" + customer_id;
        Log.d("URLLL  ", url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();

                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    // object2 is reset before parsing. After a response without 6012, screens
                    // opened from the menu therefore receive "{}".
                    object2 = new JSONObject();
                    object3 = new JSONObject();
                    object4 = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    if (statusCode.equals("6012")) {

                        object2 = result.getJSONArray(1).getJSONObject(0);
                        object3 = result.getJSONArray(3).getJSONObject(0);
                        object4 = result.getJSONArray(4).getJSONObject(0);
                        customerActivityObject = result.getJSONArray(5);
                        result1 = result.getJSONArray(1);
                        outstandingAmount = object2.getString("outstanding_amount");
                        comapny_name = object2.getString("companyname");
                        contact_name = object2.getString("contactname");
                        contact_number = object2.getString("contactnumber");
                        customerstage = object2.getString("customerstage");
                        // The latlong object supplies x as lat and y as lng, both as strings.
                        lat = Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                        lng = Double.valueOf(object2.getJSONObject("latlong").getString("y"));


                        productwish = object2.getString("productwish");

                        if(object2.has("customeruid")) {
                            customeruidT.setVisibility(View.VISIBLE);
                            customeruidT.setText(object2.getString("customeruid"));
                        }
/////////////
                        customer_name_main=contact_name;
                        customer_phone_main=contact_number;

                        try {
                            isstockshow = object2.getString("isstockshow").toString();
                            // hide the Stock tab
                            if (isstockshow.equals("0")){
                                // Tab views sit in the TabLayout's first child in the order they
                                // were added, so index 4 is Stock.
                                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                                View vgTab = vg.getChildAt(4);
                                vgTab.setVisibility(View.GONE);

                            }
                        }catch (Exception e){

                        }
                        //////// if product list has data

                        if (object2.getString("productwish").equals(null) || object2.getString("productwish").equals("null")) {
                            productwish = "";
                        }
                        custStageT.setText(customerstage);

                        // Every branch leaves the map layout hidden. With non-zero coordinates the
                        // header layout also gets a weight sum of 10.
                        if (lat == 0 && lng == 0) {
                            maplyout.setVisibility(View.GONE);
                        } else if (lat != null && lng != null) {
                            maplyout.setVisibility(View.GONE);
                            heallay.setWeightSum((float) 10.0);
                        } else {
                            maplyout.setVisibility(View.GONE);
                        }


                        totla_purcase = object3.getString("total_purchase");

                        // The key names include spaces exactly as the server sends them.
                        total_visit = object4.getString("Total Visit");
                        lastvisit = object4.getString("Last Visit");

                        imagefield1 = object2.getString("photo1");

                        companyName.setText(comapny_name);
                        customerName.setText(contact_name);
                        // A "null" or empty visit count shows 0. A last-visit value of "0" shows
                        // "Today", and a value such as "3" shows "3 days".
                        if (total_visit.equals("null") || total_visit.equals("")) {
                            followupCount.setText("0");
                        } else {
                            followupCount.setText(total_visit);
                        }
                        if (lastvisit.equals("null") || lastvisit.equals("")) {

                            lastFollowupCount.setText(" ");
                        } else {
                            if (lastvisit.equals("0")) {
                                lastFollowupCount.setText("Today");
                            } else {
                                lastFollowupCount.setText(lastvisit + " days");
                            }

                        }
                        if (totla_purcase.equals("null") || totla_purcase.equals("")) {
                            purchaseAmount.setText("₹ 0");
                        } else {
                            purchaseAmount.setText("₹ " + totla_purcase);
                            // Example: "12345.6" rounds to 12346 and is formatted with US grouping
                            // as "₹ 12,346". A non-numeric value keeps the raw text.
                            try {
                                int value = (int) Math.round(Double.parseDouble(totla_purcase));
                                String formattedString = NumberFormat.getNumberInstance(Locale.US).format(value).toString();
                                purchaseAmount.setText("₹ " + formattedString);
                            } catch (Exception e) {
                                purchaseAmount.setText("₹ " + totla_purcase);
                            }

                        }
                        outstandingAmountT.setText("₹ " + outstandingAmount);

                        if (imagefield1.equals("null") || imagefield1.equals("")) {

                            bgimage.setImageResource(R.drawable.defultuser);
                        } else {

                            // Header photos load from images/customerimage under URLs.imageUrl,
                            // with 512 passed as the size argument.
                            String image_url1 = "http://" + URLs.imageUrl + "/images/customerimage/" + imagefield1;
                            imageLoader.DisplayImage(CustomerDetails.this, image_url1, bgimage, false, 512);
                        }


                        // The timeline adapter indexes customerActivityObject by list position;
                        // the item-click handler and the gallery lookup use the same positions.
                        CustomerDetailsListAdapter listAdapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityObject);
                        listView.setAdapter(listAdapter);
                        ///////////
                        try {
                            // Rebuilds galleryAray from the same timeline, so a detail dialog can
                            // find its row's attachments by position.
                            readGalleryData(customerActivityObject);
                        }catch (Exception e){

                        }
                        ///////////
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();


                    }


                    // Registered on every response, including non-6012 ones. A tap opens the
                    // detail dialog for that row.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
                            customerActivityDetailes(pos);


                        }
                    });

                    try {
                        // A second dismiss on the success path; dismissing an already dismissed
                        // dialog has no effect.
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                    // Stages are fetched only when no cached list exists. Otherwise the cache is
                    // rebound, with isfirstLoad reset before setAdapter so the selection made
                    // while loading is not posted back.
                    if(arrylistCustomerStage.size()==0) {
                        getCustomerStage(true);
                    }else{
                        Constantss.COUSTOMER_STAGE_ARRAY=arrylistCustomerStage;
                        CustomerStageList listAdapter1 = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
                        listAdapter1.notifyDataSetChanged();
                        isfirstLoad=0;
                        spinner.setAdapter(listAdapter1);

                        // Selects the server's stage when the list contains it; an unknown stage
                        // leaves the spinner at its default position.
                        if (arrylistCustomerStage.indexOf(customerstage) >= 0 && arrylistCustomerStage.indexOf(customerstage)<arrylistCustomerStage.size()) {
                            try {
                                spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                            } catch (Exception e) {
                            }
                        }


                    }
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, error.toString(), Toast.LENGTH_LONG).show();


            }


        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Loads the customer's stock rows and shows them in the shared ListView through StokAdapter.
     * On _logcode 6422, the stockdata field of Response[1][0] is parsed into the row array. Any
     * other code or an unreadable body hides the list and shows a toast. The dialog here is local,
     * so it does not replace the progressDialog field.
     */
    private void getStock(boolean show) {
        final int MY_SOCKET_TIMEOUT_MS = 50000;
        final ProgressDialog progressDialog = new ProgressDialog(CustomerDetails.this);
        if (show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = "http://" + URLs.serverip + "/getStockData?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;
        Log.d("stockurl", url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject response1 = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = response1.getJSONArray("Response");

                    JSONObject   object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String message = object.getString("_logmessage");
                    String statusCode = object.getString("_logcode");
                    if (statusCode.equals("6422")) {
                        JSONArray stockidjsonarray = new JSONArray();
                        stockidjsonarray = result.getJSONArray(1);
                        try {
                            // stockdata arrives as a string that contains a JSON array, hence the
                            // second parse. If that parse fails, arraylistStock keeps its previous
                            // rows, and those are shown.
                            String jsonfilters = result.getJSONArray(1).getJSONObject(0).getString("stockdata");
                            JSONArray obj = new JSONArray(jsonfilters);

                            Log.d("My App", obj.toString());
                            arraylistStock = new JSONArray();
                            arraylistStock = obj;
                            marraylistStock = arraylistStock;
                        } catch (Throwable t) {
                            Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();

                        }
                        StokAdapter stockAdapter = new StokAdapter(CustomerDetails.this, arraylistStock);
                        stockAdapter.notifyDataSetChanged();
                        listView.setAdapter(stockAdapter);

                    } else {
                        Toast.makeText(getApplicationContext(), "No Stock found..!", Toast.LENGTH_SHORT).show();
                        listView.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                    listView.setVisibility(View.GONE);
                }

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetails.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                listView.setVisibility(View.GONE);

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }


        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }



    /**
     * Posts the edited stock as JSON through VolleyMultipartRequest, overriding its headers and
     * body so the request carries JSON text instead of multipart parts. On _logcode 6423 it shows
     * a success toast and reselects the Activity tab, which puts the timeline back in the list.
     */
    public void uploadStockData() throws JSONException {
        final int MY_SOCKET_TIMEOUT_MS = 50000;
        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = "http://" + URLs.serverip + "/addCustomerStock";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("userid", userid);
        jsonBody.put("orgid", orgid);
        jsonBody.put("customerid", customer_id);
        // stockjson holds the array's text, so the body contains a quoted string rather than a
        // nested array.
        jsonBody.put("stockjson", arraylistStock.toString());

        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Decoded with the platform default charset.
                String resultResponse = new String(response.data);
                try {

                    // The dialog closes before parsing, so it goes away even when the body cannot
                    // be read.
                    try {
                        progressDialog.dismiss();

                    } catch (Throwable tx) {
                    }

                    JSONObject response1 = new JSONObject(resultResponse);
                    JSONArray result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    JSONObject object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String message = object.getString("_logmessage");
                    String statusCode = object.getString("_logcode");
                    if (statusCode.equals("6423")) {
                        Toast.makeText(CustomerDetails.this.getApplicationContext(), "Stock updated successfully.", Toast.LENGTH_SHORT).show();
                        tabLayout.getTabAt(0).select();

                    } else {
                        Toast.makeText(CustomerDetails.this.getApplicationContext(), "Sorry there is a network probleam ..!", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomerDetails.this.getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this.getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
            }
        }) {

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


        // Unlike the GET requests in this class, this upload keeps Volley's default retry count.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(CustomerDetails.this);
        requestQueue.add(multipartRequest);

    }
    /**
     * Sends the last timer run stored in preferences to addCustomerElapsedTime. Start and stop
     * come from customer_timer_start_date and customer_timer_stop_date. The customer, user and org
     * ids are the ones stored when the timer started, so the time goes to the customer that owned
     * the timer even when sent from another customer's screen. The run is marked uploaded and not
     * running before the request goes out.
     */
    private void uploadElapsedTime(boolean show) {
        final int MY_SOCKET_TIMEOUT_MS = 50000;
        ProgressDialog progressDialog = new ProgressDialog(CustomerDetails.this);
        if (show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        Calendar rightNow = Calendar.getInstance();

        long time = prefs.getLong("customer_timer_start_date", 0);
        rightNow.setTimeInMillis(time);
        // Timestamps use the device time zone with US digits. The space between date and time
        // becomes %20 when the URL is built.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String starttime = sdf2.format(rightNow.getTime());
        time = prefs.getLong("customer_timer_stop_date", 0);
        rightNow.setTimeInMillis(time);
        String stoptime = sdf2.format(rightNow.getTime());
        timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);
        String userid = prefs.getString("customer_timer_user_id",CustomerDetails.this.userid);
        String orgid = prefs.getString("customer_timer_org_id", CustomerDetails.this.orgid);
        // These flags are committed before the request, so the pending-upload check in initView
        // will not send this run again, whatever the response.
        editor.putString("customer_timer_uploaded","y");
        editor.putString("customer_timer_running","n");
        editor.commit();

        String url = "http://" + URLs.serverip + "/addCustomerElapsedTime?userid=" + userid + "&orgid=" + orgid + "&customerid=" + timercustomerid+
                "&starttime="+starttime+"&stoptime="+stoptime;
        Log.d("stockurl", url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // show records whether the local dialog was displayed and so needs dismissing.
                if (show) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject response1 = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = response1.getJSONArray("Response");

                    JSONObject   object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String message = object.getString("_logmessage");
                    String statusCode = object.getString("_logcode");
                    if (statusCode.equals("6440")) {

                        Toast.makeText(getApplicationContext(), "Elapsed time updated successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
            }


        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    // customer image preview dialog

    private void alert() {
        // Full-size preview of the customer photo, titled with the contact name through an HTML
        // font tag. It falls back to the default user drawable when photo1 is "null" or empty.
        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + contact_name + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);

        if (imagefield1.equals("null") || imagefield1.equals("")) {

            img.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        } else {
            // The preview path is images/<photo1>, without the customerimage folder that the
            // header uses.
            String image_url1 = "http://" + URLs.imageUrl + "/images/" + imagefield1;
            imageLoader.DisplayImage(this, image_url1, img, false, 512);
        }

    }

    /**
     * Offers to open the location settings. Setting isGPSAlertShown first keeps setUpMapIfNeeded
     * from showing the dialog again while this activity lives.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerDetails.this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Timeline entries that carry gallery data, each with its list position. readGalleryData
     * rebuilds it and laodRecycleView searches it.
     */
    JSONArray galleryAray = new JSONArray();

    /**
     * Customer record from Response[1][0]. It starts empty, is reset to empty at the start of each
     * customer_details or stage response, and is the "data" extra for most screens opened from
     * here.
     */
    JSONObject object2 = new JSONObject();

    // collects the activities that carry gallery data, keeping their list position
    void readGalleryData(JSONArray array){
        // Starts from an empty array on each call. An entry with both gallery keys is copied with
        // its type, gallery JSON, activity_id and index i; a missing activity_id throws before the
        // put, so that entry is skipped.
        galleryAray=new JSONArray();
        for (int i=0;i<array.length();i++){
            try {
                if(array.getJSONObject(i).has("galleryactivityType")&&array.getJSONObject(i).has("galleryjson")){

                    if(!array.getJSONObject(i).getString("galleryactivityType").equals(null)||!array.getJSONObject(i).getString("galleryactivityType").equals("null") &&
                            !array.getJSONObject(i).getString("galleryjson").equals(null)||!array.getJSONObject(i).getString("galleryjson").equals("null")){

                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("galleryactivityType",array.getJSONObject(i).getString("galleryactivityType"));
                        jsonObject.put("galleryjson",array.getJSONObject(i).getString("galleryjson"));
                       jsonObject.put("activity_id",array.getJSONObject(i).getString("activity_id"));
                       // Keeps the timeline index so the detail dialog for row i can find its
                       // attachments.
                       jsonObject.put("position",i);
                       galleryAray.put(jsonObject);

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Flattens the images of every gallery in mGalleryArray into grid items. For each gallery it
     * reads element 0's "Image" array and adds one ItemObject, with R.drawable.adduser, per image
     * that has mainurl. A gallery without that shape throws and is skipped, and the remaining
     * galleries are still read.
     */
    private List<ItemObject> getAllItemList(){
        List<ItemObject> allItems = new ArrayList<ItemObject>();
JSONArray imageArray=new JSONArray();
        for (int i=0;i<mGalleryArray.size();i++){
            try {
                for(int j=0;j<mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").length();j++) {

                        imageArray.put(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j));
                        try{
                            if(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).has("mainurl")) {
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



        return allItems;
    }
    /**
     * Galleries for the row whose detail dialog is open. laodRecycleView replaces it and
     * getAllItemList reads it.
     */
    ArrayList<JSONArray> mGalleryArray=new ArrayList<JSONArray>();
    //// image listData
    JSONArray imageArray=new JSONArray();

    /**
     * Collects into mGalleryArray the parsed gallery arrays whose stored position matches the row.
     * getString on the stored int returns its decimal text, so row 7 matches "7". Only lowercase
     * types expense, note and payment are kept, parsing happens only from KitKat on, and a
     * galleryjson that is not a JSON array is skipped.
     */
    void laodRecycleView(int position){
        mGalleryArray=new ArrayList<JSONArray>();
        for (int i=0;i<galleryAray.length();i++){
            try {
                if(galleryAray.getJSONObject(i).getString("position").equals(""+position)){
                    String activitytype="";
                    String galleryjson="";
                    try{
                        activitytype=galleryAray.getJSONObject(i).getString("galleryactivityType");
                        galleryjson=galleryAray.getJSONObject(i).getString("galleryjson");
                        if(galleryjson==null){
                            continue;
                        }

                    }catch (Exception e){
                        continue;
                    }
                    try {
                        JSONArray jsonArray=new JSONArray();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            JSONArray jsonArray1 = new JSONArray(galleryjson);
                            if(activitytype.equals("expense")||activitytype.equals("note")||activitytype.equals("payment")) {
                                mGalleryArray.add(jsonArray1);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * show preview of customer activity details
     *
     * @param pos
     */
    private void customerActivityDetailes(int pos) {

        // Read-only dialog for timeline row pos. Subject and description pass through
        // Renaimer.iPWRenamimer, the date comes from tempdate (or from createddate for
        // appointments and visits), and the row's gallery images appear in a horizontal grid.
        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);

        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText activityE = (EditText) dialog.findViewById(R.id.textView_title);
        EditText subjectE = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText descriptionE = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText type_txt = (EditText) dialog.findViewById(R.id.textView_description);

        LinearLayout backImage=(LinearLayout)dialog.findViewById(R.id.viewA);
        backImage.setVisibility(View.GONE);

        LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        LinearLayout recyclerviewLayout = (LinearLayout) dialog.findViewById(R.id.recyclerviewLayout);
        recyclerviewLayout.setVisibility(View.GONE);
        description_layout.setHint("Event type");
        description_layout2.setHint("Subject");
        description_layout3.setHint("Description");
        description_layout4.setHint("at");

        RecyclerView rView = (RecyclerView)dialog.findViewById(R.id.recycler_view);

        //////////////////////////////
        String date_new = "0000-00-00";
        String activitytype="";
        String appDate="";
        try {
            activitytype =customerActivityObject.getJSONObject(pos).getString("activitytype").toString();
            String subject =customerActivityObject.getJSONObject(pos).getString("subject").toString();
            String description =customerActivityObject.getJSONObject(pos).getString("description").toString();
            subject= Renaimer.iPWRenamimer(subject);
            description= Renaimer.iPWRenamimer(description);
            subjectE.setText(subject);
            type_txt.setText(description);

            date_new=customerActivityObject.getJSONObject(pos).getString("tempdate").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Labels by type: FEEDBACK shows NOTES; WISHLIST, PURCHASE and PAYMENT show the
        // upper-cased quotation, invoice and payment names; EXPENSE keeps its type and relabels
        // the subject hint as Details; other types show the raw value.
        if (activitytype.equals("FEEDBACK")) {
            activityE.setText("NOTES");

        } else if (activitytype.equals("WISHLIST")) {
            activityE.setText(Constantss.QUOTATION_NAME.toUpperCase());

        } else if (activitytype.equals("PURCHASE")) {

            activityE.setText(Constantss.INVOICE_NAME.toUpperCase());


        } else if (activitytype.equals("PAYMENT")) {
            activityE.setText(Constantss.PAYMENT_NAME.toUpperCase());
        }else if (activitytype.equals("EXPENSE")) {

            description_layout2.setHint("Details");
            activityE.setText(activitytype);
        } else {
            activityE.setText(activitytype);
        }
        // Appointments and visits show the extra "at" row. tempdate becomes the appointment time,
        // createddate the header date, and typeofapp the label. A missing key stops these swaps
        // partway, with no message.
        if (activitytype.equals("APPOINMENT") || activitytype.equals("APPOINTMENT") || activitytype.equals("VISIT")) {

            LinearLayout4.setVisibility(View.VISIBLE);
            try{
                appDate=customerActivityObject.getJSONObject(pos).getString("tempdate").toString();
                date_new=customerActivityObject.getJSONObject(pos).getString("createddate").toString();
                activitytype=customerActivityObject.getJSONObject(pos).getString("typeofapp").toString();
                activityE.setText(activitytype);
            }catch (Exception e){}

        } else {
            LinearLayout4.setVisibility(View.GONE);
        }
        String currentDatas = "";
        String currentTime = "";
        try {
            // Dates arrive as UTC ISO text and are shown in the device zone. The time is formatted
            // as HH:mm:ss and reparsed into 12-hour form, for example 14:05:00 becomes "2:05 pm".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(date_new);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);


            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date ds = f1.parse(currenttime);
            DateFormat f2 = new SimpleDateFormat("h:mm a");
            currentTime = f2.format(ds).toLowerCase();



        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView_date.setText(currentDatas+" , "+currentTime);
        textView_time.setText("");

        ///////////////////////////////////////////////////

        try {
            // For other types appDate stays empty, this parse fails, and descriptionE receives the
            // header date string computed above. For appointments the format gives, for example, a
            // time of "2:05PM".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(appDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy h:mma");
            currentDatas = sdf2.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }





        descriptionE.setText( currentDatas);
        // Must run before the size check below, because it rebuilds mGalleryArray for this row.
        laodRecycleView(pos);
        //////
        try {


            if (mGalleryArray.size() != 0) {
                recyclerviewLayout.setVisibility(View.VISIBLE);
                List<ItemObject> rowListItem = getAllItemList();
                // A one-row horizontal grid, so the images scroll sideways.
                GridLayoutManager lLayout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);
                RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(CustomerDetails.this, rowListItem);
                rView.setAdapter(rcAdapter);
                rcAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            recyclerviewLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Sends the spinner's customerStage with latitude and longitude to changecustomerstage. Those
     * coordinates are the fields getlatlong fills; as doubles they read 0.0 until it has run. On
     * _logcode 6500 it shows a toast, hides the menu, resets isfirstLoad and reloads the customer,
     * so the header and spinner follow the server.
     */
    private void setCustomerstage() {
        final int MY_SOCKET_TIMEOUT_MS = 50000;
        progressDialog = new ProgressDialog(CustomerDetails.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://" + URLs.serverip + "/changecustomerstage?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id+"&customerstage="+customerStage+
                "&lat="+latitude+"&lon="+longitude;
        Log.d("URLLL  ", url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    // Shared response fields are cleared here just as in Loadcontent, so object2
                    // stays empty until the reload finishes.
                    object2 = new JSONObject();
                    object3 = new JSONObject();
                    object4 = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    if (statusCode.equals("6500")) {
                        Toast.makeText(getApplicationContext(), "Customer stage changes successfully", Toast.LENGTH_SHORT).show();
                        transperentViewCustomer.setVisibility(View.GONE);
                        isfirstLoad=0;
                        Loadcontent();
                    }else{
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetails.this, error.toString(), Toast.LENGTH_LONG).show();
            }


        });
        RequestQueue requestQueue = Volley.newRequestQueue(CustomerDetails.this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Stage name from the last customer_details response. It is shown in the header and used to
     * preselect the spinner.
     */
    String customerstage;
    /**
     * Downloads the org's stage names (the stagename of each Response[1] entry) on _logcode 6445.
     * It caches them in Constantss.COUSTOMER_STAGE_ARRAY for later screens, binds them to the
     * spinner with isfirstLoad reset, and selects the customer's current stage.
     */
    private void getCustomerStage(boolean show) {

        String url = "http://" + URLs.serverip + "/getStage?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    if (statusCode.equals("6445")) {
                        // Inside this block, the local JSONArray shadows the object field.
                        JSONArray object = new JSONArray();
                        object = result.getJSONArray(1);

                        arrylistCustomerStage = new ArrayList<String>();
                        isfirstLoad=0;
                         for(int i =0;i<object.length();i++){

                             arrylistCustomerStage.add(object.getJSONObject(i).getString("stagename"));

                          }


                        Constantss.COUSTOMER_STAGE_ARRAY=arrylistCustomerStage;
                        CustomerStageList listAdapter1 = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
                        listAdapter1.notifyDataSetChanged();
                        spinner.setAdapter(listAdapter1);
                        if (arrylistCustomerStage.indexOf(customerstage) >= 0 && arrylistCustomerStage.indexOf(customerstage)<arrylistCustomerStage.size()) {
                            try {
                                spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                            } catch (Exception e) {
                            }
                        }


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
                Toast.makeText(CustomerDetails.this, error.toString(), Toast.LENGTH_LONG).show();


            }


        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

  ///////////////////////
   private void advancedDatageter() {
        // Fetches getForm. Response[1][0].formdata is a JSON string describing the Advanced form;
        // it is parsed and handed to UIgeneretor. Response[2][0].contactdata is a JSON string of
        // extra contacts, kept in contactDataArray for the call chooser. Each part fails on its
        // own: a bad form string is only logged, and missing contact data leaves the previous
        // contactDataArray in place.
        String url = "http://" + URLs.serverip + "/getForm?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;
        Log.d("urllappnt", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject response1 = new JSONObject(response);
                    response1.getJSONArray("Response").getJSONArray(0);

                          String json=response1.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("formdata");
                          String jsonContact="";
                         try {
                             jsonContact =response1.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("contactdata");
                         }catch (Exception e){

                         }
                        try {
                            JSONArray obj = new JSONArray(json);

                            Log.d("My App", obj.toString());
                            formDataArray = new JSONArray();
                            formDataArray = obj;
                            UIgeneretor(formDataArray);
                        } catch (Throwable t) {
                            Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
                        }

                    try {
                        JSONArray obj = new JSONArray(jsonContact);

                        Log.d("My App", obj.toString());
                        contactDataArray = new JSONArray();
                        contactDataArray = obj;

                    } catch (Throwable t) {
                        Log.e("My App", "Could not parse malformed JSON: \"" + jsonContact + "\"");
                    }


                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetails.this.getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();


            }


        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Widgets built by UIgeneretor, one list per widget type, in creation order.
     */
    ArrayList<EditText> editTextArray=new ArrayList<EditText>();
    ArrayList<TextView> textViewArray=new ArrayList<TextView>();
    ArrayList<Spinner> spinnerArray=new ArrayList<Spinner>();
    ArrayList<CheckBox> checkBoxArray=new ArrayList<CheckBox>();
    /**
     * Last parsed form definition; its element 0 holds the Values list.
     */
    JSONArray formDataArray=new JSONArray();
    /**
     * Last parsed contact data. contactListAlert reads element 0's Contacts array and maps list
     * row p above 0 to Contacts[p−1].
     */
    JSONArray contactDataArray=new JSONArray();

    // builds read-only form fields from the server form definition
    void UIgeneretor(JSONArray array){
        // Builds one disabled widget per Values entry of array[0] into linearLayout, tagging each
        // with its index i. label is declared outside the loop, so an entry without a label reuses
        // the previous one. An entry without type is skipped, and an unknown type builds nothing.
        String type="", label="";

        try {
            JSONArray valuesArray=array.getJSONObject(0).getJSONArray("Values");

            for (int i=0;i<valuesArray.length();i++){
                JSONObject valueObject=valuesArray.getJSONObject(i);
                if(valueObject.has("type")) {
                    type = valueObject.getString("type");

                    if (valueObject.has("label")) {
                        label = valueObject.getString("label");
                    }
                    // Missing keys default to a single space, not to empty. For spinners this
                    // means a missing value searches for " ", and only an explicitly empty value
                    // falls back to defaultvalue.
                    String placeholder = " ", defaultvalue = " ", listitems = " ", value = " ";
                    if (valueObject.has("placeholder")) {
                        placeholder = valueObject.getString("placeholder");
                    }



                    if (valueObject.has("defaultvalue")) {
                        defaultvalue = valueObject.getString("defaultvalue");
                    }

                    if (valueObject.has("listitems")) {
                        listitems = valueObject.getString("listitems");
                    }
                    if (valueObject.has("value")) {
                        value =valueObject.getString("value");
                    }

                    switch (type){
                        case "EditText":


                            EditText editText=new EditText(CustomerDetails.this);
                             editText.setTag(i);
                            editText.setHint(placeholder);
                            editText.setText(value);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            // Form widgets are disabled because this screen only shows the stored
                            // answers.
                            editText.setEnabled(false);
                            editTextArray.add(editText);
                            linearLayout.addView(editText);
                            break;
                        case "TextView":


                            TextView textView=new TextView(CustomerDetails.this);
                            textView.setTag(i);
                            textView.setText(label);
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setEnabled(false);
                            textViewArray.add(textView);
                            linearLayout.addView(textView);

                            break;
                        case "Spinner":

                            Spinner spinner=new Spinner(CustomerDetails.this);
                             spinner.setTag(i);
                            // listitems is split on commas without trimming: "Red,Green,Blue" with
                            // value "Green" selects index 1. The split result also overwrites the
                            // activity's items field.
                            items = listitems.split(",");

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter);

                            if (!value.equals("")) {
                                for(int k=0;k<items.length;k++){
                                    if(items[k].equals(value)){
                                        spinner.setSelection(k);
                                    }
                                }
                            } else {
                                for(int k=0;k<items.length;k++){
                                    if(items[k].equals(defaultvalue)){
                                        spinner.setSelection(k);
                                    }
                                }
                            }
                            spinner.setEnabled(false);
                            spinnerArray.add(spinner);
                            linearLayout.addView(spinner);

                            break;
                        case "CheckBox":

                            CheckBox checkBox=new CheckBox(CustomerDetails.this);
                            checkBox.setTag(i);
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                            // An explicit value of "1" or "0" takes precedence. Otherwise
                            // defaultvalue decides, and any other value leaves the box unchecked.
                            if (value.equals("1")) {
                                checkBox.setChecked(true);
                            } else if (value.equals("0")) {
                                checkBox.setChecked(false);
                            } else if (defaultvalue.equals("1")) {
                                checkBox.setChecked(true);

                            } else if(defaultvalue.equals("0")) {
                                checkBox.setChecked(false);
                            }
                            checkBox.setEnabled(false);
                            checkBoxArray.add(checkBox);
                            linearLayout.addView(checkBox);
                            break;
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks whether to take over a timer running for another customer. Yes stops and uploads that
     * run first, then starts a fresh one for this customer. The order matters: uploadElapsedTime
     * reads the old owner and times from preferences before they are overwritten here.
     */
    private void timerAlert() {
        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Timer already running</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message=(TextView) dialog.findViewById(R.id.message);
        message.setText("The timer already running on some another customer. do you want to stop that and continue with this customer?");
        yes_button.setText("Yes");
        no_button.setText("No");

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                editor.putLong("customer_timer_stop_date", Calendar.getInstance().getTimeInMillis());
                editor.commit();
                // The upload shows its own progress dialog here. Its preference reads happen
                // synchronously, before the new start values below are written.
                uploadElapsedTime(true);
                Calendar rightNow = Calendar.getInstance();
                editor.putLong("customer_timer_start_date", rightNow.getTimeInMillis());
                // Sets running back to "y" after uploadElapsedTime set it to "n".
                editor.putString("customer_timer_running","y");
                editor.putString("customer_timer_customer_id",customer_id);
                editor.putString("customer_timer_uploaded","n");
                editor.commit();
                timercustomerid=customer_id;
                istimerActive="y";
                Date currentDate=new Date();
                currentDate.setTime(rightNow.getTimeInMillis());
                long starttime = currentDate.getTime();
                long elapsedRealtimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                chronometer.setBase(starttime - elapsedRealtimeOffset);
                chronometer.start();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                System.out.println(sdf.format(rightNow.getTime()));
                startDate.setText(String.valueOf(sdf.format(rightNow.getTime())));
                startBtn.setEnabled(false);
                stopBtn.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }


                dialog.dismiss();

            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Row holder for StokAdapter: the product name label and the editable count.
     */
    static class ListContent {
        TextView textView;
        EditText editText;

    }
    /**
     * Lists stock rows from a JSONArray with an editable count per product. getItem returns null
     * and every id is 0, so the list relies only on getView. Edited counts are written into the
     * row objects when a field loses focus.
     */
    public class StokAdapter extends BaseAdapter {
        JSONObject object;
        Context context;
        String status;
        LayoutInflater inflater;
        JSONArray settings;

        public StokAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Replaces the activity's imageLoader field with one built for this context.
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            return settings.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("RtlHardcoded")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ListContent holder;


            // Rows are recycled; the holder stored in the tag avoids looking up the child views
            // again.
            if (v == null) {
                v = inflater.inflate(R.layout.stock_row, null);
                holder = new ListContent();

                holder.textView = (TextView) v.findViewById(R.id.productName);
                holder.editText = (EditText) v.findViewById(R.id.stockCount);


                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }

            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf"); // light

                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf"); // thin

                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");


                // the row position is kept in the view id for the focus listener
                holder.editText.setId(position);

                holder.textView.setText(settings.getJSONObject(position).getString("productname"));
                holder.editText.setText(settings.getJSONObject(position).getString("productstock"));


                // Registered again on every bind, so a recycled field writes to its current row
                // rather than the one it first showed.
                holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            final int position = v.getId();
                            final EditText Caption = (EditText) v;
                            try {
                                // Writes the same key into arraylistStock and into this adapter's
                                // array. When the adapter was built from arraylistStock, both
                                // calls reach the same row object.
                                arraylistStock.getJSONObject(position).put("productstock",Caption.getText());
                                settings.getJSONObject(position).put("productstock",Caption.getText());
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

    }

    /**
     * Timeline adapter. Each row shows a type icon, subject, description, the author's fullname,
     * creation date and time, an "on" time for appointments, and an attach icon when the row
     * carries gallery data. Its constructor also replaces the activity's imageLoader field.
     */
    public class CustomerDetailsListAdapter extends BaseAdapter {
        JSONObject object;
        Context context;
        String status;
        LayoutInflater inflater;
        JSONArray settings;

        public CustomerDetailsListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        @Override
        public int getCount() {
            return settings.length();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("RtlHardcoded")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;


            if (v == null) {
                v = inflater.inflate(R.layout.timeline_row, null);
            }
            ImageView attachI;
            try {
                TextView address = (TextView) v.findViewById(R.id.visitListVisitDescription);
                TextView DateT = (TextView) v.findViewById(R.id.visitListDate);
                TextView TimeT = (TextView) v.findViewById(R.id.visitListTime);
                TextView NoofVisitT = (TextView) v.findViewById(R.id.visitListNoofVisit);
                NoofVisitT.setTextSize(16);
                TextView visitListName = (TextView) v.findViewById(R.id.visitListName);
                TextView visitListVisitOn = (TextView) v.findViewById(R.id.visitListVisitOn);
                ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                // Optional parts are hidden on every bind because rows are recycled; the code
                // below shows them again only for rows that need them.
                visitListVisitOn.setVisibility(View.GONE);
                attachI=(ImageView)v.findViewById(R.id.attach);
                attachI.setVisibility(View.GONE);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf"); // light

                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf"); // thin

                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");

                /////////////////////////////////////////////////////////////////////



                String date_new = settings.getJSONObject(position).getString("createddate");
                String on="";
                try {
                    on = settings.getJSONObject(position).getString("tempdate");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // createddate is UTC ISO text, shown as "dd MMM yy" in the device zone and as a
                // lower-cased 12-hour time, for example 14:05:00 becomes "2:05pm".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String ontime=on;
                String ontime2="";
                try {
                    Date dd = sdf.parse(ontime);

                    // The appointment time uses "dd-MMM-yy  h:mma", with two spaces. A missing or
                    // unparsable tempdate leaves it empty.
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MMM-yy  h:mma");
                    ontime2 = sdf3.format(dd);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.i("ontime",ontime2);
                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);


                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mma");
                String currentTime = f2.format(ds).toLowerCase();
                //////////////
                String activitytype = settings.getJSONObject(position).getString("activitytype");

                // Icon by activity type. VISIT and FEEDBACK share one drawable, and PAYMENT and
                // EXPENSE share another.
                if (activitytype.equals("UPDATED")||activitytype.equals("STAGE CHANGE")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));
                } else if (activitytype.equals("CREATED")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));
                } else if (activitytype.equals("WISHLIST")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));
                } else if (activitytype.equals("VISIT")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));

                } else if (activitytype.equals("APPOINMENT")||activitytype.equals("APPOINTMENT")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                    visitListVisitOn.setVisibility(View.VISIBLE);
                    try {
                        visitListVisitOn.setText("on : " + ontime2.toString());
                    }catch (Exception e){


                    }

                }  else if (activitytype.equals("PURCHASE")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));


                }
                else if (activitytype.equals("FEEDBACK")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));


                }
                else if (activitytype.equals("PAYMENT")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));


                } else if (activitytype.equals("INTERESTED")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));
                } else if (activitytype.equals("STOCK")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }
                else if (activitytype.equals("EXPENSE")) {
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));
                }

                String subject = settings.getJSONObject(position).getString("subject").toString();
                String description = settings.getJSONObject(position).getString("description").toString();
                subject= Renaimer.iPWRenamimer(subject);
                description= Renaimer.iPWRenamimer(description);
                NoofVisitT.setText(subject);
                address.setText(description);
                visitListName.setText(settings.getJSONObject(position).getString("fullname"));


                // For expense rows, the subject line becomes "Expense added for <subject>".
                if (activitytype.equals("EXPENSE")) {

                    NoofVisitT.setText("Expense added for "+subject);

                }

                DateT.setText(currentData);
                TimeT.setText(currentTime);

            } catch (Exception e) {

                e.printStackTrace();
                // A parse failure returns the row as filled so far, skipping the attach check.
                return v;
            }
            try {
                if(settings.getJSONObject(position).has("galleryactivityType")&&settings.getJSONObject(position).has("galleryjson")){

                    // The attach icon appears when both gallery fields are present and neither
                    // holds the text "null".
                    if(!settings.getJSONObject(position).getString("galleryactivityType").equals("null")&&
                            !settings.getJSONObject(position).getString("galleryjson").equals("null")){

                        attachI.setVisibility(View.VISIBLE);

                    }
                }
            }catch (Exception e){

            }
            return v;
        }

    }

    /**
     * Applies the Constantss feature flags to header blocks, menu entries and tabs. Tabs are
     * hidden through their views in the TabLayout's first child, indexed in the order onCreate
     * added them, so this must run after the tabs exist.
     */
    void setViewElementsVisibility() {
        if (Constantss.INVOICE_ACTIVE) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
        if (Constantss.OUTSTANDING_ACTIVE) {
            balenceLayout.setVisibility(View.VISIBLE);
        } else {
            balenceLayout.setVisibility(View.GONE);
        }
        // The invoice/quotation menu entry stays visible if either document type is active.
        if (Constantss.INVOICE_ACTIVE||Constantss.QUOTATION_ACTIVE) {
            createInvoice.setVisibility(View.VISIBLE);

        } else {
            createInvoice.setVisibility(View.GONE);
        }
        // tab 2 is the payment tab
        if (Constantss.PAYMENT_ACTIVE) {
            createPayment.setVisibility(View.VISIBLE);
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View vgTab = vg.getChildAt(2);

            vgTab.setVisibility(View.VISIBLE);

        } else {
            createPayment.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View vgTab = vg.getChildAt(2);

            vgTab.setVisibility(View.GONE);
        }
        // tab 5 is the expenses tab
        if (Constantss.SHOW_EXPENSE) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View vgTab = vg.getChildAt(5);
            vgTab.setVisibility(View.VISIBLE);
            expenseLayout.setVisibility(View.VISIBLE);

        } else {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View vgTab = vg.getChildAt(5);

            vgTab.setVisibility(View.GONE);
            expenseLayout.setVisibility(View.GONE);

        }
        if (Constantss.EVENT_ACTIVE) {
            creatEvent.setVisibility(View.VISIBLE);
        } else {
            creatEvent.setVisibility(View.GONE);
        }
        if (Constantss.NOTE_ACTIVE) {
            createNote.setVisibility(View.VISIBLE);
        } else {
            createNote.setVisibility(View.GONE);
        }
        if (Constantss.WISH_ACTIVE) {
            createWish.setVisibility(View.VISIBLE);
        } else {
            createWish.setVisibility(View.GONE);
        }

    }


    /**
     * When location permission is held and the GPSTracker can provide a location, stores its
     * latitude and longitude; if it cannot, shows the tracker's settings alert. Without permission
     * the fields stay unchanged.
     */
    void getlatlong() {
        if (isLocationPermissionGranted()) {
            gps = new GPSTracker(this);

            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } else {
                gps.showSettingsAlert();
            }

        }
    }

    /**
     * From Android M on, both coarse and fine permission must already be granted. If they are not,
     * it requests each one with request code 2 and returns false at once, without waiting for the
     * answer. Below M, permissions are granted at install time, so it returns true.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Spinner adapter over the items field, with right-aligned labels in the gray spinner layout.
     * It reuses AddFeadback.ListContent as its holder, and positions serve as both item and id.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerDetails con) {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            final AddFeadback.ListContent holder;

            if (v == null) {
                v = mInflater.inflate(R.layout.myspinner_layout_graytp, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.name.setGravity(Gravity.RIGHT);
                holder.name.setMinWidth(30);

                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }


            holder.name.setText("" + items[position]);

            return v;
        }

    }

    /**
     * Returning to this screen after it was left without finish() brings the Activity tab forward
     * and reloads the customer, so changes made elsewhere appear. Selecting a tab that is already
     * selected fires no listener, hence the explicit Loadcontent.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        tabLayout.getTabAt(0).select();
        Loadcontent();
    }

    /**
     * Toolbar Up follows the same path as Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back first closes the floating menu if it is open. Callers tagged exactly "AddCustomerNew",
     * "Addcustomer", "customer_list", "purchase" or "AddcustomerNew" get a fresh CustomerListNew
     * in a cleared task; any other caller goes back normally.
     */
    @Override
    public void onBackPressed() {
        if (transperentViewCustomer.getVisibility() == View.VISIBLE) {
            transperentViewCustomer.setVisibility(View.GONE);
        } else if (from.equals("AddCustomerNew") || from.equals("Addcustomer") || from.equals("customer_list") || from.equals("purchase") || from.equals("AddcustomerNew")) {
            Intent i = new Intent(getApplication(), CustomerListNew.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }
    }
// adapter for the customer stage spinner
    public class CustomerStageList extends BaseAdapter {
        JSONObject object;
        Context context;
        String status;
        LayoutInflater inflater;
        ArrayList<String> settings;
        /**
         * This adapter keeps its own ImageLoader field instead of replacing the activity's one.
         */
        ImageLoader imageLoader;

        public CustomerStageList(Context c, ArrayList<String> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Stage rows use my_spinner_style with the title colour, right alignment and a
         * semi-transparent white background. An empty stage name is not written to the label.
         */
        @Override
        @SuppressLint("RtlHardcoded")
        @SuppressWarnings("deprecation")
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            final AddFeadback.ListContent holder;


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
            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            if (!settings.get(position).isEmpty()) {
                try {

                    holder.name.setText("" + settings.get(position));
                } catch (Exception e) {
                }
            }


            return v;
        }

    }

    private void contactListAlert() {
        // Shows a wrap-sized dialog on the right side listing the contacts through
        // Adapter.ContactListAdapter, and a tap places a call. When contactDataArray has no
        // element 0 or no Contacts array, the adapter receives an empty array.
        final Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.RIGHT);

        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        final ListView listview = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        cancelB.setVisibility(View.GONE);
        textViewtitle.setText("Choose Contact");
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        JSONArray jsonArray=new JSONArray();
        try {
           jsonArray= contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(), jsonArray, customer_name_main, customer_phone_main);

        listview.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // row 0 is the customer's main contact

                try {
                    // Row p above 0 reads Contacts[p−1]; for example, row 2 dials Contacts[1]'s
                    // number. contact_number is overwritten with the chosen number.
                    if(position==0){
                        contact_number=customer_phone_main;



                    }else {
                        contact_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position-1).getString("contactnumber").toString();
                    }

                    Uri call = Uri.parse(contact_number);
                    // ACTION_CALL dials directly, so it is started only when CALL_PHONE is
                    // granted; otherwise the tap does nothing.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_number));

                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });


    }
    /**
     * Contact rows with the customer's main contact placed first. Row 0 shows customer_name_main
     * and customer_phone_main, and row p shows array entry p−1. Its constructor also replaces the
     * activity's imageLoader field.
     */
    public class ContactListAdapter extends BaseAdapter {
        JSONObject object;
        Context context;
        String status;
        LayoutInflater inflater;
        JSONArray settings;

        public ContactListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
            Log.d("Contact array", value.toString());
        }

        @Override
        public int getCount() {
            // One extra row for the main contact; for example, three stored contacts give four
            // rows.
            return settings.length() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("RtlHardcoded")
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;


            if (v == null) {
                v = inflater.inflate(R.layout.contact_row, null);
            }
            LinearLayout imageLayout = (LinearLayout) v.findViewById(R.id.imageLayout);
            LinearLayout dateLayout = (LinearLayout) v.findViewById(R.id.dateLayout);
            LinearLayout textLayout = (LinearLayout) v.findViewById(R.id.textLayout);
            TextView name = (TextView) v.findViewById(R.id.visitListNoofVisit);
            TextView job_title = (TextView) v.findViewById(R.id.visitListVisitDescription);
           TextView phone_number = (TextView) v.findViewById(R.id.visitListVisitOn);
            TextView outline = (TextView) v.findViewById(R.id.outline);
            phone_number.setVisibility(View.GONE);
            outline.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            try {
                String name_contact ="";
                String job_title_temp="";
                String phone_number_temp="";
                if(position==0){
                    name_contact=customer_name_main;
                    phone_number_temp=customer_phone_main;
                }else{

                    if (settings.getJSONObject(position-1).has("contactname")) {
                        name_contact = settings.getJSONObject(position-1).getString("contactname").toString();
                    }if (settings.getJSONObject(position-1).has("role")) {
                        job_title_temp = settings.getJSONObject(position-1).getString("role").toString();
                    }
                    if (settings.getJSONObject(position-1).has("contactnumber")) {
                        phone_number_temp = settings.getJSONObject(position-1).getString("contactnumber").toString();
                    }
                }

                name.setText(name_contact+"("+phone_number_temp+")");
                job_title.setText(job_title_temp);
                String temp=name_contact+phone_number_temp;
                // The job title hides when it is empty or "null". The name line hides only when
                // name and number are both empty, or when together they read "null".
                if(job_title_temp.equals(null)||job_title_temp.length()<1||job_title_temp.equals("null")){
                    job_title.setVisibility(View.GONE);
                }
                if(temp.equals(null)||temp.length()<1||temp.equals("null")){
                    name.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }

    }
}
