/*
 * Shows one customer's record and lets the user act on it. onCreate reads the user, organisation
 * and customer ids from the "User" shared preferences, builds five tabs and calls initView, which
 * wires every control and starts Loadcontent to fetch the customer with a Volley GET. That
 * response fills the header counters, the activity timeline, the stage spinner and, for non-zero
 * coordinates, a map marker through setUpMapIfNeeded and setUpMap. The tabs switch the shared
 * ListView between the timeline and an editable stock list, or fill a read-only dynamic form. An
 * optional visit timer keeps its state in shared preferences so it survives restarts and is
 * uploaded as a start and stop time.
 */
package com.crm.tigris.newlife;

import android.Manifest;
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
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetails_old extends AppCompatActivity {

    /**
     * Logged-in user id from the User preferences; it is concatenated into every request URL, so a
     * null here is sent as the text null.
     */
    String userid;
    /**
     * Organisation id from the same preferences, used beside userid in every request.
     */
    String orgid;
    /**
     * Id of the customer on screen; besides the requests, it is compared with the stored timer
     * owner to decide whether a running timer belongs to this screen.
     */
    String customer_id;
    /**
     * Raw strings from response arrays 3 and 4; the text null or an empty string makes the header
     * show a fallback instead of the value.
     */
    String total_visit, lastvisit, totla_purcase;
    /**
     * Photo file name from the customer record; the text null or an empty string selects the
     * default drawable, both in the header and in the preview dialog.
     */
    String imagefield1;
    /**
     * First element of the latest response, holding the _logcode and _logmessage pair;
     * Loadcontent, setCustomerstage and getCustomerStage all overwrite it.
     */
    JSONObject object;
    /**
     * Customer record from response array 1; it starts as an empty object, so the action buttons
     * can serialise it even before a load finishes, and it is the data extra for most screens
     * launched from here.
     */
    JSONObject object2 = new JSONObject();
    JSONObject object3;
    JSONObject object4;
    JSONObject object5;
    /**
     * Timeline entries from response array 5; null until the first successful load, a case the
     * Activity tab catches by reloading.
     */
    JSONArray customerActivityObject;
    /**
     * Full Response array of the latest reply, shared by Loadcontent, setCustomerstage and
     * getCustomerStage.
     */
    JSONArray result;
    JSONArray result1;
    /**
     * Replaced whenever a timeline or stock adapter is built, because both adapter constructors
     * assign a new loader to this field.
     */
    ImageLoader imageLoader;
    /**
     * Shared by Loadcontent, uploadStockData and setCustomerstage; each replaces it before showing
     * a dialog, and their callbacks dismiss whatever the field holds when they run.
     */
    private ProgressDialog progressDialog;
    String statusCode;
    String message;
    Typeface Roboto_light;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    LinearLayout heallay;
    ListView listView;
    LinearLayout visits, lastvisits;
    LinearLayout purcase, balenceLayout, invoiceLayout;
    LinearLayout createInvoice, creatEvent, createNote, createWish, createPayment;
    TabLayout tabLayout;
    TextView tabText;
    ScrollView advancedScroll;
    LinearLayout maplyout;
    /**
     * Set as soon as buildAlertMessageNoGps runs, so the GPS prompt appears at most once per
     * activity instance.
     */
    boolean isGPSAlertShown = false;
    /**
     * Primary colour as an int, inserted into the HTML font tags of the dialog titles.
     */
    int colour;
    ImageView callbtn;
    ImageView back;
    TextView followupCount, purchaseAmount, lastFollowupCount;
    TextView followupLabel, purchaseLabel, lastFollowupLabel;
    TextView custStageT, outstandingAmountT;
    ImageView bgimage;
    /**
     * Caller tag read from the intent; onBackPressed uses it to choose between opening the
     * customer list in a new task and the default back behaviour.
     */
    String from = "customerdetails";
    TextView CustomerDetailsTextPuyList;
    TextView CustomerDetailsTextPuy;
    /**
     * Overlay holding the quick-action menu; the FAB shows it, and tapping it, pressing Back or
     * choosing an action hides it.
     */
    View transperentViewCustomer;
    FloatingActionButton fab;
    ImageView customerIconsBuy;
    ImageView customerIconsAppoinment;
    ImageView customerIconsFeadback;
    ImageView customerIconsWhish;
    TextView customerTextAppoinment;
    TextView customerTextFeadback;
    TextView addvisiting;
    ImageView addvisiting_image;
    ImageView CustomerIconsPayList;
    TextView customerTextWhishList;
    TextView customerTextBuy;
    ImageView payIconI;
    LinearLayout paylistLayout;
    ImageView CustomerIconsPay;
    LinearLayout menuLayot;
    TextView customerDetailsTabName1, customerDetailsTabName2;
    TextView customerDetailsSubHeadtext1, customerDetailsSubHeadtext2, customerDetailsSubHeadtext3;
    TextView customerDetailsHeadtext1, customerDetailsHeadtext2, customerDetailsHeadtext3;
    LinearLayout subMenuLayout;
    /**
     * Label array; it first holds fixed stage names and is later overwritten by every Spinner
     * field that UIgeneretor builds.
     */
    String[] items;
    String[] spinnerItems;
    Spinner spinner;
    Button resetBtn;

    /**
     * Device position sent with a stage change; only getlatlong assigns these, otherwise they keep
     * the default 0.0.
     */
    double latitude, longitude;
    GPSTracker gps;
    Location currentLocation;
    LocationManager locationManager;
    ImageView editCustomer;
    /**
     * Customer coordinates parsed from the latlong object; null until a load succeeds, which
     * onResume checks before touching the map.
     */
    Double lat, lng;
    String comapny_name;
    String contact_name;
    String contact_number;
    String outstandingAmount;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    LinearLayout linearLayout;
    ImageView Stageofcustomer;
    /**
     * customerstage holds the stage reported by the server and chooses the spinner position;
     * customerStage holds the user's pick that setCustomerstage sends.
     */
    String customerstage;
    String customerStage;
    /**
     * Data extra for the wish screen; a single space until loaded, and empty when the server sends
     * the text null.
     */
    String productwish = " ";
    LinearLayout editProfileLayout;
    Chronometer chronometer;
    TextView startDate, stopDate;
    Button startBtn, stopBtn;
    /**
     * Stock rows from the server, edited in place by the StokAdapter focus listener and serialised
     * by uploadStockData.
     */
    JSONArray arraylistStock = new JSONArray();
    JSONArray marraylistStock;
    LinearLayout stoplayout;
    /**
     * Local y or n copy of the customer_timer_running preference.
     */
    String istimerActive;
    TextView cancelTab, saveTab;
    ImageView backarrow;
    LinearLayout backlayout;
    /**
     * Value of isstockshow from the customer record; 0 hides the Stock tab after a load.
     */
    String isstockshow = "0";
    /**
     * Counts spinner selection callbacks since the adapter was last set; only counts above 1 are
     * treated as the user's own choice.
     */
    int isfirstLoad = 0;
    ArrayList<JSONObject> arrayList;
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();

    /**
     * Per-type lists of views created by UIgeneretor; they are only appended to, even when the
     * Advanced layout is emptied.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    /**
     * Parsed form definition from getForm; UIgeneretor reads its first object's Values array.
     */
    JSONArray formDataArray=new JSONArray();
    /**
     * True while the Stock tab is selected; it switches the FAB from opening the menu to uploading
     * stock counts.
     */
    boolean isStockselected=false;

    RelativeLayout imagelayout,listlayout;
    LinearLayout callLayout;
    TextView textView1,customerName,companyName;
    /**
     * Customer the stored timer belongs to, from customer_timer_customer_id, defaulting to this
     * customer when no timer was ever started.
     */
    String timercustomerid="";

    /**
     * Extra contacts from the getForm response; contactListAlert reads Contacts from its first
     * element, and while it is empty that lookup throws and an empty list is shown.
     */
    JSONArray contactDataArray=new JSONArray();
    ImageView callImage;
    /**
     * Main contact name and number from the customer record; row 0 of the call dialog dials this
     * number.
     */
    String customer_name_main="";
    String customer_phone_main="";

    /**
     * Map handed over by getMapAsync; null until that callback runs.
     */
    GoogleMap mMap;
    MapView mMapView;
    Marker userMarker;
    JSONObject selectedMarkerObj;
    private GoogleMap googleMap;

    /**
     * Builds the toolbar, fonts and tabs, resolves the caller tag and starts the MapView before
     * initView, which needs all of these fields bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_new);

        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read once so dialog titles can embed the colour without looking it up again.
        colour = getResources().getColor(R.color.colorPrimary);
        // All three ids come from shared preferences, not from the intent, so the caller must
        // store customer_id there before starting this screen.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww"+customer_id);

        // The three typefaces are loaded from the assets folder; a missing font file makes
        // createFromAsset throw and onCreate fail.
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        imageLoader = new ImageLoader(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // Tab order matters: onTabSelected switches on positions 0 to 4, and the payment and stock
        // tabs are hidden later by their child index 2 and 4.
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Edit"));

        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        tabLayout.addTab(tabLayout.newTab().setText("Advanced"));
        tabLayout.addTab(tabLayout.newTab().setText("Stock"));


        // Each tab gets an inflated custom_tab TextView so its text colour can be forced to black.
        for (int i = 0; i <tabLayout.getTabCount(); i++) {
            TextView tv=(TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
            tv.setTextColor(getResources().getColor(R.color.black));
            tabLayout.getTabAt(i).setCustomView(tv);
        }


        // Starts from the stage list cached in Constantss; when it is empty, Loadcontent fetches
        // the stages with getCustomerStage.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;

        // The Advanced form and the shared list occupy the same area, so only one of them is
        // visible at a time.
        linearLayout = (LinearLayout) findViewById(R.id.advancedLayout);
        advancedScroll = (ScrollView) findViewById(R.id.advancedScroll);
        advancedScroll.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.CustomerDetailsList);
        listView.setVisibility(View.VISIBLE);

        // The caller tag falls back to customerdetails when there are no extras, when reading
        // fails, or when the key is absent and getString returns null.
        from = "customerdetails";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception ex) {
                ex.printStackTrace();
                from = "customerdetails";
            }
        } else {
            from = "customerdetails";
        }
        if (from == null) {
            from = "customerdetails";
        }
        // MapsInitializer prepares the maps library before map objects are used; a failure is only
        // printed, so the screen still opens without a map.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded to it, starting with onCreate here and
        // continuing in onResume, onDestroy and onLowMemory.
        mMapView.onCreate(savedInstanceState);
        // Called last because it uses tabLayout, listView, linearLayout and the scroll view bound
        // above.
        initView();

    }

    /**
     * Requests a GoogleMap once GPS is on and location permission is held; with GPS off it shows
     * the enable prompt, but only once per instance. The marker is not drawn here: the my-location
     * listener calls setUpMap on location updates for as long as currentLocation is null.
     */
    private void setUpMapIfNeeded() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!isGPSAlertShown) {
                buildAlertMessageNoGps();
            }
        } else {
            // Below API 23 permissions are granted at install, so the check is skipped; on newer
            // versions either fine or coarse location is enough.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Only request the map when it or the current location is still missing
                if (mMap == null || currentLocation == null) {
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;
                            if (mMap != null) {
                                // Zoom buttons are hidden; the my-location button and map toolbar
                                // are enabled below.
                                mMap.getUiSettings().setZoomControlsEnabled(false);
                                // Permission is checked again inside the callback because
                                // setMyLocationEnabled throws a SecurityException without it.
                                if (ActivityCompat.checkSelfPermission(CustomerDetails_old.this.getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED
                                        || ActivityCompat.checkSelfPermission(CustomerDetails_old.this.getApplicationContext(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    googleMap.setMyLocationEnabled(true);
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                                    // Location updates serve only as a trigger; setUpMap places
                                    // the marker on the customer's lat and lng, not on the device
                                    // position.
                                    mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                        @Override
                                        public void onMyLocationChange(Location location) {
                                            if (currentLocation == null) {
                                                setUpMap();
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
     * Forwards resume to the MapView and, once a load has filled lat and lng, requests the map
     * again; the first load calls setUpMapIfNeeded itself.
     */
    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();
        if (lat!=null&&lng!=null){
            setUpMapIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed together with the activity so it releases its resources.
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the MapView free cached tiles when the system is short of memory.
        mMapView.onLowMemory();
    }

    /**
     * Clears the map, moves the camera to zoom level 13 on the customer's coordinates and adds one
     * marker titled user. Any exception, such as a null mMap or a null lat or lng during unboxing
     * into LatLng, is printed and the map is left unchanged.
     */
    private void setUpMap() {
        try {
            final Double value_to_store_in_sharedpref_for_latitude;
            final Double value_to_store_in_sharedpref_for_longitude;

            value_to_store_in_sharedpref_for_latitude = lat;
            value_to_store_in_sharedpref_for_longitude = lng;

            // Clearing first keeps a single marker, even though this runs on each location update.
            mMap.clear();
            LatLng current_location = new LatLng(value_to_store_in_sharedpref_for_latitude, value_to_store_in_sharedpref_for_longitude);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(current_location).zoom(13).build();

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mMap.addMarker(new MarkerOptions().position(current_location).title("user"));
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Binds the header views, sets the create-button label from the invoice and quotation flags,
     * wires the stage spinner, starts the first Loadcontent, and attaches the quick-action, tab
     * and timer handlers. Loadcontent's response is delivered later on the main thread, after
     * initView has returned, so the views bound below are ready by then.
     */
    private void initView() {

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
        maplyout=(LinearLayout)findViewById(R.id.maplayout);
        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        // The payment label follows the configured payment name rather than fixed text.
        CustomerDetailsTextPuy.setText(Constantss.PAYMENT_NAME);

        custStageT = (TextView) findViewById(R.id.custStage);

        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);

        // When exactly one of invoice and quotation is active the button names it; with both flags
        // true, or both false, the label joins INVOICE_NAME and QUOTATION_NAME with a slash.
        if (Constantss.INVOICE_ACTIVE&&!Constantss.QUOTATION_ACTIVE){
            customerTextBuy.setText("Create "+Constantss.INVOICE_NAME);
        }else if (!Constantss.INVOICE_ACTIVE&&Constantss.QUOTATION_ACTIVE){
            customerTextBuy.setText("Create "+Constantss.QUOTATION_NAME);
        }else{
            customerTextBuy.setText("Create "+Constantss.INVOICE_NAME+"/"+Constantss.QUOTATION_NAME);
        }


        companyName=(TextView)findViewById(R.id.companyName);
        customerName=(TextView)findViewById(R.id.customerName);
        followupCount = (TextView) findViewById(R.id.followupCount);

        TextView v = (TextView) findViewById(R.id.outstandingLabel);
        lastFollowupCount = (TextView) findViewById(R.id.lastFollowupCount);

        purchaseAmount = (TextView) findViewById(R.id.purchaseAmount);
        followupLabel = (TextView) findViewById(R.id.followupLabel);
        lastFollowupLabel = (TextView) findViewById(R.id.lastFollowupLabel);
        purchaseLabel = (TextView) findViewById(R.id.purchaseLabel);

        balenceLayout = (LinearLayout) findViewById(R.id.Linear_Balance);
        invoiceLayout = (LinearLayout) findViewById(R.id.Linear_purcahse);

        callImage=(ImageView)findViewById(R.id.callImage);

        createInvoice = (LinearLayout) findViewById(R.id.createQutaionInvoiceLayout);
        creatEvent = (LinearLayout) findViewById(R.id.createEventLayout);
        createNote = (LinearLayout) findViewById(R.id.createNoteLayout);
        createWish = (LinearLayout) findViewById(R.id.createWishLayout);
        createPayment = (LinearLayout) findViewById(R.id.createPaymentLayuot);


        // Must follow the findViewById calls above because it sets visibility on those layouts and
        // on the tab strip.
        setViewElementsVisibility();
        spinner = (Spinner) findViewById(R.id.spinner);
        items = new String[]{"New", "Demo Shown", "Interested", "Hot", "Not Interested"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        // A selection maps the spinner position into arrylistCustomerStage, so the spinner's
        // adapter must be built from that same list in the same order.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every callback counts, including the one that follows setting an adapter.
                isfirstLoad++;
                try{
                    // An index outside the list throws and is only printed, leaving customerStage
                    // and the label unchanged.
                    customerStage=arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                    custStageT.setText(customerStage);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The first selection comes from setting the adapter, not from the user
                if (isfirstLoad>1){
                    // isfirstLoad is reset to 0 right before each setAdapter, so the count starts
                    // over for every new adapter.
                    setCustomerstage();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

       // First load of the customer; it also installs the timeline adapter and, once stages are
       // known, the spinner adapter.
       Loadcontent();

        transperentViewCustomer = (View) findViewById(R.id.transpertViewCustomer);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);

        // Outside the Stock tab the FAB opens the quick-action overlay and sets Constantss.flagg;
        // on the Stock tab it uploads the edited counts.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isStockselected){
                    Constantss.flagg = true;
                    transperentViewCustomer.setVisibility(View.VISIBLE);
                }else{
                    try {
                        listView.clearFocus(); // the count being edited is stored when its field loses focus
                        uploadStockData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Sets Constantss.buyClick to 1 and opens the product picker with the customer JSON; this
        // screen then finishes, so returning from the picker does not come back here.
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                intent.putExtra("from_customer", "from");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        // Opens the notes screen with the customer JSON and closes this screen.
        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddFeadback.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        // finish is called before startActivity here; both still take effect because finish only
        // schedules the close.
        customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent_appoinment = new Intent(getApplicationContext(), AddAppoinment.class);
                intent_appoinment.putExtra("from", "customerdetails");
                intent_appoinment.putExtra("data", object2.toString());
                finish();
                startActivity(intent_appoinment);
            }
        });

        // Same action as the buy icon, so the label and the icon behave alike.
        customerTextBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                intent.putExtra("from_customer", "from");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        customerTextFeadback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddFeadback.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        customerTextAppoinment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddAppoinment.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        // Passes outstandingAmount as shown in the header; it is null until the first load
        // succeeds.
        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddPayment.class);
                intent.putExtra("data", object2.toString());
                intent.putExtra("from", "customerdetails");
                intent.putExtra("outstandingamount", outstandingAmount);
                startActivity(intent);
                finish();
            }
        });

        CustomerIconsPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddPayment.class);
                intent.putExtra("data", object2.toString());
                intent.putExtra("from", "customerdetails");
                intent.putExtra("outstandingamount", outstandingAmount);
                startActivity(intent);
                finish();
            }
        });

        transperentViewCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);

            }
        });

        // Opens the visit screen for this customer; the icon below does the same.
        addvisiting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        addvisiting_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        // Unlike most actions, the payment list leaves this activity open, so Back returns here
        // and onRestart reloads the customer.
        CustomerIconsPayList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), PayList.class);
                intent.putExtra("data", object2.toString());
                startActivity(intent);

            }
        });

        CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), PayList.class);
                intent.putExtra("data", object2.toString());
                startActivity(intent);

            }
        });

        customerIconsWhish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);

                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategory.class);
                intent.putExtra("from_customer", "from");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        // Opens AddWish and passes the stored productwish text as its data extra instead of the
        // customer JSON.
        customerIconsWhish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), AddWish.class);
                intent.putExtra("from_customer", "from");
                intent.putExtra("data", productwish);
                startActivity(intent);
                finish();
            }
        });

        customerTextWhishList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), AddWish.class);
                intent.putExtra("from_customer", "from");
                intent.putExtra("data", productwish);
                startActivity(intent);
                finish();
            }
        });

        // Routes through onBackPressed so the overlay and caller-tag rules apply.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // The call dialog lists the main contact first, then any extra contacts loaded by the
        // Advanced tab.
        callImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contactListAlert();
            }
        });
        // Tapping the header photo opens a larger preview.
        bgimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert();
            }
        });

        // Every selection first turns stock mode off and restores the plus icon, so only case 4
        // turns it back on. Tabs 1 and 2 start other screens without changing what is visible, and
        // selecting the current tab again does nothing because onTabReselected is empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isStockselected=false;
                fab.setImageResource(R.drawable.plus);
                switch (tab.getPosition()) {

                    case 0:
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.VISIBLE);

                        try {
                            // Reuses the cached timeline when it has entries; an empty array, or a
                            // null one that throws into the catch, triggers a fresh load instead.
                            if (customerActivityObject.length()==0){
                                Loadcontent();
                            }else{
                                CustomerDetailsListAdapter listAdapter=new CustomerDetailsListAdapter(CustomerDetails_old.this,customerActivityObject);
                                listView.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            Loadcontent();
                        }
                        break;

                    case 1:
                        // The Edit tab passes the customer JSON and id; on return, onRestart
                        // selects tab 0 and reloads.
                        Intent newInt1 = new Intent(CustomerDetails_old.this, AddCustomerNew2.class);
                        newInt1.putExtra("from", "customer");
                        newInt1.putExtra("data", object2.toString());
                        newInt1.putExtra("customId", customer_id);
                        startActivity(newInt1);
                        break;

                    case 2:
                        // The payment tab opens the payment list; it is hidden unless payments are
                        // active.
                        Intent intent = new Intent(getApplicationContext(), PayList.class);
                        intent.putExtra("data", object2.toString());
                        startActivity(intent);
                        break;

                    case 3:
                        // The previous form views are removed first, otherwise each visit to the
                        // tab would append another copy of the form.
                        if (linearLayout.getChildCount()>0){
                            linearLayout.removeAllViews();
                        }
                        advancedScroll.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        maplyout.setVisibility(View.GONE);
                        // The form arrives asynchronously and UIgeneretor fills linearLayout when
                        // it does.
                        advancedDatageter();

                        break;

                    case 4:
                        isStockselected=true;
                        fab.setImageResource(R.drawable.tick);
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.GONE);
                        // Stock uses the same ListView as the timeline, replacing its adapter with
                        // a StokAdapter.
                        getStock(true);
                        break;

                    default:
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

        // The timer row stays hidden unless the timer feature is enabled below.
        stoplayout = (LinearLayout) findViewById(R.id.stoplayout);
        stoplayout.setVisibility(View.GONE);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // A null format makes the Chronometer show its default MM:SS or H:MM:SS text.
        chronometer.setFormat(null);
        startBtn=(Button)findViewById(R.id.startBtn);
        stopBtn=(Button)findViewById(R.id.stopBtn);
        startDate=(TextView)findViewById(R.id.startTime);
        stopDate=(TextView)findViewById(R.id.stopTime);

        // Everything below runs only when Constantss.IS_TIMER_ENABLE is 1; otherwise the timer row
        // stays hidden and the buttons get no listeners.
        if (Constantss.IS_TIMER_ENABLE==1){
            stoplayout.setVisibility(View.VISIBLE);

            // Upload a timer that was left running too long
            if (prefs.getString("customer_timer_uploaded", "y").equals("n")){
                // An absent start time reads as 0, which makes the difference huge and forces an
                // upload. Example: a timer started 130 minutes ago gives diff 7,800,000 ms,
                // diffMinutes 130 and diffHours 2, so the stop time is set to now and the interval
                // is sent.
                long timertime=prefs.getLong("customer_timer_start_date", 0);
                long diff = Calendar.getInstance().getTimeInMillis() - timertime;
                long diffMinutes = diff / (60 * 1000);
                long diffHours = diff / (60 * 60 * 1000);
                long diffDays = diff / (24 * 60 * 60 * 1000);
                // diffHours above 1 means at least two full hours, because the integer divisions
                // truncate; the minute limit comes from Constantss.CUSTOMER_TIMER_TIME_LIMIT.
                if (diffMinutes>Constantss.CUSTOMER_TIMER_TIME_LIMIT||diffHours>1){
                    editor.putLong("customer_timer_stop_date", Calendar.getInstance().getTimeInMillis());
                    editor.commit();
                    // uploadElapsedTime writes running n and uploaded y before it returns, so the
                    // preference read below sees the timer as stopped.
                    uploadElapsedTime(false);
                }
            }

            // Default to this customer so that, with no stored owner, a running timer counts as
            // this screen's own.
            timercustomerid=prefs.getString("customer_timer_customer_id", customer_id);
            istimerActive="n";
            istimerActive = prefs.getString("customer_timer_running","n");
            // A running timer is shown live only when it belongs to this customer; for another
            // customer Start stays enabled, and pressing it leads to timerAlert.
            if (istimerActive.equals("y")){
                if (timercustomerid.equals(customer_id)){
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);

                    // Current time
                    final Calendar c = Calendar.getInstance();
                    Log.w("Current time ",""+c.getTime());
                    try {
                        // The chronometer resumes from the saved start instant, so the elapsed
                        // time includes the period when the screen was closed.
                        long time=prefs.getLong("customer_timer_start_date", 0);
                        c.setTimeInMillis(time);
                        Date dt = new Date();
                        dt.setTime(c.getTimeInMillis());
                        long starttime = dt.getTime();

                        // Chronometer bases are on the elapsedRealtime clock, so the wall-clock
                        // start is shifted by the offset between the clocks. Example: start
                        // 1,000,000 ms, current wall time 1,060,000 ms and elapsedRealtime 500,000
                        // ms give w 560,000 and base 440,000, so 60 seconds are shown.
                        long w = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        chronometer.setBase(starttime - w);
                        chronometer.start();
                        // hh:mm:ss a gives a 12-hour clock with an AM or PM marker in the default
                        // locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(sdf.format(c.getTime()));
                        startDate.setText(sdf.format(c.getTime()));
                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        // setBackground exists only from API 16, so older devices keep the default
                        // button backgrounds.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }
                    }catch (Exception e){

                    }

                }else {
                    // The timer belongs to another customer, so this screen offers Start and
                    // disables Stop.
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                }
            }
            else{
                // No timer is running: Start is enabled and Stop is greyed.
                startBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
            }
            // Start refuses only when a different customer owns a timer whose stored state is not
            // n; otherwise it saves the start time, owner ids and an uploaded flag of n, then
            // starts the chronometer.
            startBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Current time
                    final Calendar c = Calendar.getInstance();
                    Log.w("Current time ",""+c.getTime());
                    if (!timercustomerid.equals(customer_id)&&!istimerActive.equals("n")){
                        timerAlert();
                    }else {
                        // uploadElapsedTime later sends these stored user and organisation ids
                        // rather than the current ones.
                        editor.putLong("customer_timer_start_date", c.getTimeInMillis());
                        editor.putString("customer_timer_running", "y");
                        editor.putString("customer_timer_customer_id", customer_id);
                        editor.putString("customer_timer_user_id", userid);
                        editor.putString("customer_timer_org_id", orgid);
                        editor.putString("customer_timer_uploaded","n");
                        // commit writes synchronously, so the started state is on disk before the
                        // chronometer starts.
                        editor.commit();
                        timercustomerid=customer_id;
                        Date dt = new Date();
                        dt.setTime(c.getTimeInMillis());
                        long starttime = dt.getTime();

                        long w = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                        chronometer.setBase(starttime - w);
                        chronometer.start();
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(sdf.format(c.getTime()));
                        startDate.setText(sdf.format(c.getTime()));
                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }
                    }
                }
            });

            // Stop saves the stop instant and the chronometer text, marks the timer stopped, and
            // then sends the interval with uploadElapsedTime.
            stopBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Current time
                    final Calendar c = Calendar.getInstance();
                    Log.w("Current time ",""+c.getTime());
                    chronometer.stop();
                    editor.putLong("customer_timer_stop_date", c.getTimeInMillis());
                    editor.putString("customer_timer_running", "n");
                    editor.putString("customer_timer_elapesd_time", (String) chronometer.getText());
                    editor.commit();

                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(sdf.format(c.getTime()));
                    stopDate.setText(sdf.format(c.getTime()));
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                    uploadElapsedTime(false);
                }
            });
        }
    }

    /**
     * Fetches the customer details with a GET. On code 6012 it reads fixed positions of the
     * Response array: 0 status, 1 customer record, 3 purchase total, 4 visit figures and 5
     * timeline, then fills the header, the list and the stage spinner. Another code toasts the
     * server message, and a JSONException stops the remaining updates with earlier ones already
     * applied.
     */
    private void Loadcontent() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Values are concatenated without URL encoding; only spaces are turned into %20 when the
        // request is built.
        String url ="http://" + URLs.serverip + "/customer_details?user_id=" + userid + "&org_id=" + orgid + "&cust_id=" + customer_id;
        Log.d("URLLL  ", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Dismissed before parsing so a parse error does not leave the dialog on
                        // screen.
                        progressDialog.dismiss();
                        try {

                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();

                            // The status object is the first element of the first inner array.
                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6012")) {

                                object2 = result.getJSONArray(1).getJSONObject(0);

                                object3 = result.getJSONArray(3).getJSONObject(0);

                                object4 = result.getJSONArray(4).getJSONObject(0);

                                customerActivityObject = result.getJSONArray(5);
                                result1 = result.getJSONArray(1);

                                // getString throws JSONException for a missing key, which abandons
                                // the rest of the handler, including the item click listener and
                                // spinner setup.
                                outstandingAmount = object2.getString("outstanding_amount");
                                comapny_name = object2.getString("companyname");
                                contact_name = object2.getString("contactname");
                                contact_number = object2.getString("contactnumber");
                                customerstage = object2.getString("customerstage");
                                // The latlong object's x string becomes lat and its y string
                                // becomes lng.
                                lat = Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                                lng = Double.valueOf(object2.getJSONObject("latlong").getString("y"));
                                productwish = object2.getString("productwish");

                                try {
                                    // A missing isstockshow key is ignored and keeps the previous
                                    // value; 0 hides the tab at index 4 inside the TabLayout's
                                    // first child, which holds the tab views.
                                    isstockshow = object2.getString("isstockshow").toString();
                                    if (isstockshow.equals("0")){
                                        ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(4).setVisibility(View.GONE);
                                    }
                                }catch (Exception e){

                                }

                                // The literal text null from the server turns into an empty wish.
                                if (object2.getString("productwish").equals(null)||object2.getString("productwish").equals("null")){
                                    productwish = "";
                                }

                                // The label shows the server's stage at once, before the spinner
                                // adapter is attached.
                                custStageT.setText(customerstage);
                                customer_name_main=contact_name;
                                customer_phone_main=contact_number;
                                // Coordinates 0,0 mean no location, so the map is hidden; other
                                // values show it and request the map.
                                if (lat==0.0&&lng==0.0){
                                    maplyout.setVisibility(View.GONE);
                                }else{
                                    if (lat!=null &&lng!=null){
                                        maplyout.setVisibility(View.VISIBLE);
                                        // The header row is given a weight sum of 10 for its
                                        // weighted children once the map is shown.
                                        heallay.setWeightSum(10);

                                        setUpMapIfNeeded();
                                    }else{
                                        maplyout.setVisibility(View.GONE);
                                    }
                                }
                                // Purchase total and visit figures come from response arrays 3 and
                                // 4, not from the customer record.
                                totla_purcase = object3.getString("total_purchase");
                                total_visit = object4.getString("Total Visit");
                                lastvisit = object4.getString("Last Visit");

                                imagefield1 = object2.getString("photo1");


                                companyName.setText(comapny_name);
                                customerName.setText(contact_name);

                                // A missing visit count shows 0.
                                if (total_visit.equals("null") || total_visit.equals("")) {
                                    followupCount.setText("0");
                                } else {
                                    followupCount.setText(total_visit);
                                }

                                // Last Visit is a day count: 0 shows Today, 5 shows 5 days, and
                                // null or empty shows a blank.
                                if (lastvisit.equals("null") || lastvisit.equals("")) {
                                    lastFollowupCount.setText(" ");
                                } else {
                                    if (lastvisit.equals("0")){
                                        lastFollowupCount.setText("Today");
                                    }else{
                                        lastFollowupCount.setText(lastvisit + " days");
                                    }
                                }

                                // Example: 12345.6 rounds to 12346 and US grouping gives 12,346
                                // after the currency symbol; a value that fails parsing is shown
                                // as raw text.
                                if (totla_purcase.equals("null") || totla_purcase.equals("")) {
                                    purchaseAmount.setText("\u20B9 0");
                                } else {
                                    purchaseAmount.setText("\u20B9 " + totla_purcase);
                                    try {
                                        int t= (int) Math.round(Double.parseDouble(totla_purcase));
                                        purchaseAmount.setText("\u20B9 " +
                                                NumberFormat.getNumberInstance(Locale.US).format(t).toString());
                                    }catch (Exception e){
                                        purchaseAmount.setText("\u20B9 "+ totla_purcase);
                                    }

                                }

                                // The outstanding amount is shown as sent, without rounding or
                                // grouping.
                                outstandingAmountT.setText("\u20B9 " + outstandingAmount);

                                // The header photo comes from the customerimage folder on the
                                // image server, or the default drawable when none is set.
                                if (imagefield1.equals("null") || imagefield1.equals("")) {
                                    bgimage.setImageResource(R.drawable.defultuser);

                                } else {
                                    String image ="http://" + URLs.imageUrl + "/images/customerimage/" + imagefield1;
                                    imageLoader.DisplayImage(CustomerDetails_old.this, image, bgimage,false,512);
                                }

                                // Building this adapter also replaces the activity's imageLoader,
                                // as its constructor does.
                                CustomerDetailsListAdapter customerDetailsListAdapter = new CustomerDetailsListAdapter(CustomerDetails_old.this,customerActivityObject);
                                listView.setAdapter(customerDetailsListAdapter);

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // The listener is set after every reply, even on a failure code; a tap
                            // opens customerActivityDetailes for that row, which reads
                            // customerActivityObject at the same position.
                            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                                    customerActivityDetailes(position);
                                }
                            });

                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }
                            // An empty stage list triggers a fetch; otherwise the cached list is
                            // stored back into Constantss and a fresh CustomerStageList is
                            // attached.
                            if (arrylistCustomerStage.size()==0){
                                getCustomerStage(true);
                            }else{
                                Constantss.COUSTOMER_STAGE_ARRAY=arrylistCustomerStage;
                                CustomerStageList stageList = new CustomerStageList(CustomerDetails_old.this, arrylistCustomerStage);
                                stageList.notifyDataSetChanged();
                                // Reset before setAdapter so the callback that follows it is
                                // counted as the first, not as a user choice.
                                isfirstLoad=0;
                                spinner.setAdapter(stageList);

                                // indexOf returns -1 when the server's stage is not in the list,
                                // and then the spinner keeps its first position.
                                if (arrylistCustomerStage.indexOf(customerstage)>=0&&arrylistCustomerStage.indexOf(customerstage)<arrylistCustomerStage.size()){
                                    try {
                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                                    }catch (Exception e){

                                    }
                                }
                            }




                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        // Volley errors are shown with their toString text.
                        Toast.makeText(CustomerDetails_old.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        //Create request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each request builds a new RequestQueue, so calls do not share a queue.
        requestQueue.add(stringRequest);
        // A 50,000 ms socket timeout with 0 retries means one attempt per call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Loads the customer's stock rows into the shared ListView with StokAdapter. On code 6422 the
     * stockdata string inside array 1 is parsed as a JSON array; if that parse fails, the previous
     * arraylistStock is still shown. Other codes, JSON errors and network errors hide the list
     * until the Activity tab shows it again.
     */
    private void getStock(boolean show){
        // A local dialog, unlike Loadcontent's shared field, so every callback dismisses exactly
        // the dialog this call created.
        final ProgressDialog progressDialog= new ProgressDialog(this);
        if(show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url ="http://" + URLs.serverip + "/getStockData?userid=" + userid + "&orgid=" + orgid+"&customerid="+customer_id;
        Log.d("stockurl", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            JSONObject object = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);

                            String message = object.getString("_logmessage");
                            String statusCode = object.getString("_logcode");

                            if (statusCode.equals("6422")) {

                                JSONArray result1 = new JSONArray();
                                result1 = result.getJSONArray(1);

                                try {
                                    String jsonfilters = "";
                                    // stockdata holds JSON text inside a JSON string, so it is
                                    // parsed a second time here.
                                    jsonfilters = result.getJSONArray(1).getJSONObject(0).getString("stockdata");

                                    JSONArray obj = new JSONArray(jsonfilters);
                                    Log.d("My App", obj.toString());

                                    arraylistStock=new JSONArray();
                                    arraylistStock=obj;
                                    // marraylistStock points to the same array object as
                                    // arraylistStock.
                                    marraylistStock=arraylistStock;
                                } catch (Throwable t) {
                                    Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                                }

                                // The adapter edits arraylistStock in place, which is what
                                // uploadStockData later sends.
                                StokAdapter stockAdapter=new StokAdapter(CustomerDetails_old.this,arraylistStock);
                                stockAdapter.notifyDataSetChanged();
                                listView.setAdapter(stockAdapter);


                            } else {
                                Toast.makeText(getApplicationContext(), "No Stock found..!", Toast.LENGTH_SHORT).show();
                                // Hiding the list also hides the timeline; selecting the Activity
                                // tab makes it visible again.
                                listView.setVisibility(View.GONE);
                            }

                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                            listView.setVisibility(View.GONE);

                            try{
                                progressDialog.dismiss();
                            }catch (Exception ee){

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(CustomerDetails_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        listView.setVisibility(View.GONE);
                        try{
                            progressDialog.dismiss();
                        }catch (Exception ee){

                        }
                    }
                });
        //Create request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Posts the edited stock to addCustomerStock. The body holds the ids and the stock array under
     * stockjson as JSON text nested inside the body. On code 6423 the Activity tab is selected,
     * which rebuilds the timeline; any other code or failure only toasts.
     */
    public void uploadStockData() throws JSONException {

        // Uses the shared progressDialog field, so it is also dismissed by whichever callback
        // reads that field next.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url ="http://" + URLs.serverip + "/addCustomerStock";

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("userid", userid);
        jsonBody.put("orgid", orgid);
        jsonBody.put("customerid", customer_id);
        // The counts come from arraylistStock, which changes only when a row's field loses focus,
        // so the FAB clears focus before calling this.
        jsonBody.put("stockjson", arraylistStock.toString());
        final String requestBody = jsonBody.toString();

        Log.d("array", requestBody.toString());
        // Although built as a VolleyMultipartRequest, the overrides below make getBody return the
        // UTF-8 JSON text and getHeaders add a JSON Content-Type header.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The response bytes are decoded with the platform default charset.
                String resultResponse = new String(response.data);

                try {
                    try{
                        progressDialog.dismiss();
                    }catch (Throwable t){

                    }


                    JSONObject response1 = new JSONObject(resultResponse);
                    JSONArray result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    JSONObject object = new JSONObject();

                    object = result.getJSONArray(0).getJSONObject(0);

                    String message = object.getString("_logmessage");
                    String statusCode = object.getString("_logcode");

                    if (statusCode.equals("6423")) {
                        Toast.makeText(getApplicationContext(),"Stock updated successfully.",Toast.LENGTH_SHORT).show();
                        // Selecting tab 0 runs the tab listener, which turns stock mode off,
                        // restores the plus icon and shows the timeline again.
                        tabLayout.getTabAt(0).select();

                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ..!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // requestBody was built before the request, so the same bytes are sent on
                    // every attempt.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };

        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Unlike the GET calls, this POST keeps the library's default retry count, so a slow reply
        // can cause the body to be sent again.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(volleyMultipartRequest);
    }

    /**
     * Sends the saved timer interval to addCustomerElapsedTime. Start and stop instants come from
     * preferences, formatted as yyyy-MM-dd HH:mm:ss in the device time zone, with the ids saved
     * when the timer started. The timer is marked uploaded and stopped before the request goes
     * out, so the interval is not sent again after a network failure.
     */
    private void uploadElapsedTime(boolean show){
        // The dialog appears only when show is true; both callbacks dismiss it only in that case.
        final ProgressDialog progressDialog= new ProgressDialog(this);
        if(show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        final Calendar c = Calendar.getInstance();
        // A missing key reads as 0, which formats as the epoch in the device time zone.
        long time=prefs.getLong("customer_timer_start_date", 0);
        c.setTimeInMillis(time);

        // Locale.US keeps ASCII digits in the timestamps whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String starttime = sdf.format(c.getTime());

        time=prefs.getLong("customer_timer_stop_date", 0);
        c.setTimeInMillis(time);

        String stoptime = sdf.format(c.getTime());

        // Stored ids win; the current screen's values are used only when the timer never stored
        // its own.
        timercustomerid=prefs.getString("customer_timer_customer_id", customer_id);
        String userid=prefs.getString("customer_timer_user_id", this.userid);
        String orgid=prefs.getString("customer_timer_org_id", this.orgid);

        // Marking the timer uploaded and stopped here means the next screen start does not upload
        // it again.
        editor.putString("customer_timer_uploaded","y");
        editor.putString("customer_timer_running", "n");
        editor.commit();

        // The space between date and time in each timestamp becomes %20 after the replace below;
        // the colons are sent unchanged.
        String url ="http://" + URLs.serverip + "/addCustomerElapsedTime?userid=" + userid + "&orgid=" + orgid+"&customerid="+timercustomerid+"&starttime="+starttime+"&stoptime="+stoptime;
        Log.d("stockurl", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (show){
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject response1 = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            JSONObject object = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);

                            String message = object.getString("_logmessage");
                            String statusCode = object.getString("_logcode");

                            // Code 6440 gives the fixed success text; any other code shows the
                            // server's message.
                            if (statusCode.equals("6440")) {
                                Toast.makeText(getApplicationContext(),"Elapsed time updated successfully",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is network problem..!'", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (show) progressDialog.dismiss();

                        Toast.makeText(CustomerDetails_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                    }
                });
        //Create request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows the customer photo in a dialog titled with the contact name in a fixed colour through
     * an HTML font tag.
     */
    private void alert() {
        final Dialog dialog = new Dialog(CustomerDetails_old.this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + contact_name + "</font>"));

        dialog.show();


        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        // The dialog's own bgimage view, not the header view with the same id.
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);

        if (imagefield1.equals("null") || imagefield1.equals("")) {
            img.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

        } else {
            // This preview loads the photo from the images folder path on the image server.
            String image = "http://" + URLs.imageUrl + "/images/" + imagefield1;
            imageLoader.DisplayImage(CustomerDetails_old.this, image, img, false, 512);
        }

    }


    /**
     * Asks whether to open the location settings; either answer just closes the dialog, and since
     * the flag is set first the prompt is not shown again until the activity is recreated.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * Opens a read-only preview of one timeline entry: event type, subject, description, a created
     * date and time, and for appointments and visits a scheduled date. FEEDBACK shows as NOTES,
     * and WISHLIST, PURCHASE and PAYMENT show the configured quotation, invoice and payment names
     * in upper case. Appointments and visits show their typeofapp value instead.
     */
    private void customerActivityDetailes(int position) {

        final Dialog dialog = new Dialog(CustomerDetails_old.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));

        dialog.show();


        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);


        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        // The dialog layout is shared with a product preview, so its FAB and header image area are
        // hidden here.
        fab.setVisibility(View.GONE);

        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);

        EditText activityE = (EditText) dialog.findViewById(R.id.textView_title);
        EditText subjectE = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText descriptionE = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText type_txt = (EditText) dialog.findViewById(R.id.textView_description);


        LinearLayout backImage = (LinearLayout) dialog.findViewById(R.id.viewA);
        backImage.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);


        ImageView view = (ImageView) dialog.findViewById(R.id.bgimage);
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        // The four input layouts are relabelled for activity fields.
        description_layout.setHint("Event type");
        description_layout2.setHint("Subject");
        description_layout3.setHint("Description");
        description_layout4.setHint("at");

        // The placeholder date does not match the parser's pattern, so when tempdate is missing
        // the date row shows only the comma separator.
        String date_new = "0000-00-00";
        String onDate = "";
        String activityType = "";
        try {

            activityType = customerActivityObject.getJSONObject(position).getString("activitytype").toString();

            String subject = customerActivityObject.getJSONObject(position).getString("subject").toString();
            String description = customerActivityObject.getJSONObject(position).getString("description").toString();
            // Subject and description go through Renaimer.iPWRenamimer before display, as in the
            // timeline rows.
            subject = Renaimer.iPWRenamimer(subject);
            description = Renaimer.iPWRenamimer(description);
            subjectE.setText(subject);
            type_txt.setText(description);
            // For ordinary entries the main date is tempdate.
            date_new = customerActivityObject.getJSONObject(position).getString("tempdate").toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (activityType.equals("FEEDBACK")) {
            activityE.setText("NOTES");
        } else if (activityType.equals("WISHLIST")) {
            activityE.setText(Constantss.QUOTATION_NAME.toUpperCase());
        } else if (activityType.equals("PURCHASE")) {
            activityE.setText(Constantss.INVOICE_NAME.toUpperCase());
        } else if (activityType.equals("PAYMENT")) {
            activityE.setText(Constantss.PAYMENT_NAME.toUpperCase());
        } else {
            activityE.setText(activityType);
        }

        // Both spellings of appointment are accepted; for these and VISIT the main date becomes
        // createddate, the scheduled date becomes tempdate and the label becomes typeofapp.
        if (activityType.equals("APPOINMENT") || activityType.equals("APPOINTMENT") || activityType.equals("VISIT")) {

            LinearLayout4.setVisibility(View.VISIBLE);

            try {

                onDate = customerActivityObject.getJSONObject(position).getString("tempdate").toString();
                date_new = customerActivityObject.getJSONObject(position).getString("createddate").toString();
                activityType = customerActivityObject.getJSONObject(position).getString("typeofapp").toString();
                activityE.setText(activityType);
            } catch (Exception e) {

            }

        } else {

            LinearLayout4.setVisibility(View.GONE);
        }


        String currentDatas = "", currentTime = "";
        Date d;
        try {

            // Server times are ISO-8601 with milliseconds and a literal Z, parsed as UTC and then
            // formatted in the device zone. Example: T14:05:00.000Z on a UTC+5:30 device gives
            // 19:35:00, which becomes 7:35 pm.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            d = sdf.parse(date_new);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);

            final String OLD_FORMAT = "HH:mm:ss";
            final String NEW_FORMAT = "h:mm a";

            // The HH:mm:ss text is parsed again and formatted as h:mm a, then lower-cased.
            DateFormat f1 = new SimpleDateFormat(OLD_FORMAT);
            Date ds = f1.parse(currenttime);
            DateFormat f2 = new SimpleDateFormat(NEW_FORMAT);
            currentTime = f2.format(ds).toLowerCase();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        textView_date.setText(currentDatas + " , " + currentTime);
        textView_time.setText("");

        // For entries without a scheduled date, onDate is empty and parsing fails, so the
        // description field keeps the dd MMM yy date computed above.
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            d = sdf.parse(onDate);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy h:mma");
            currentDatas = sdf2.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        descriptionE.setText(currentDatas);

    }

    /**
     * Sends the stage chosen in the spinner, with latitude and longitude, as a GET. On code 6500
     * it toasts, hides the overlay, resets the selection counter and calls Loadcontent so the
     * header and timeline show the new stage; any other code toasts the server message.
     */
    private void setCustomerstage(){

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Stage names with spaces are sent with %20 after the replace below; other characters go
        // unencoded.
        String url ="http://" + URLs.serverip + "/changecustomerstage?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id+"&customerstage="+ customerStage+"&lat="+latitude+"&lon="+longitude;
        Log.d("URLLL  ", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        try {

                            JSONObject response1 = new JSONObject(response);
                            result = new JSONArray();
                            result = response1.getJSONArray("Response");
                            object = new JSONObject();
                            // object2 is cleared before the code is checked, so the action buttons
                            // send an empty customer until Loadcontent fills it again.
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6500")) {

                               Toast.makeText(getApplicationContext(),"Customer stage changes successfully",Toast.LENGTH_SHORT).show();
                                transperentViewCustomer.setVisibility(View.GONE);
                                // Reset before Loadcontent so the spinner's next adapter starts
                                // counting from zero.
                                isfirstLoad=0;
                                Loadcontent();
                            } else {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        Toast.makeText(CustomerDetails_old.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        //Create request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches the organisation's stage names without a progress dialog, replaces
     * arrylistCustomerStage and the cached list in Constantss, attaches a fresh CustomerStageList
     * and selects the customer's current stage when it is present.
     */
    private void getCustomerStage(boolean show) {


        String url = "http://" + URLs.serverip + "/getStage?userid=" + userid+"&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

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

                                JSONArray result1 = new JSONArray();
                                result1 = result.getJSONArray(1);
                                // A new list is built, so the list that Constantss held before is
                                // left unchanged until it is replaced below.
                                arrylistCustomerStage = new ArrayList<>();
                                isfirstLoad = 0;
                                for (int i = 0; i < result1.length(); i++) {
                                    // Server order becomes spinner order, and the selection
                                    // listener maps positions back through this list.
                                    arrylistCustomerStage.add(result1.getJSONObject(i).getString("stagename"));

                                }
                                Constantss.COUSTOMER_STAGE_ARRAY=arrylistCustomerStage;

                                CustomerStageList stageList = new CustomerStageList(CustomerDetails_old.this, arrylistCustomerStage);
                                stageList.notifyDataSetChanged();
                                spinner.setAdapter(stageList);

                                // Selecting the server's stage makes the spinner show it; when it
                                // is absent the first stage stays selected.
                                if (arrylistCustomerStage.indexOf(customerstage)>=0&&arrylistCustomerStage.indexOf(customerstage)<arrylistCustomerStage.size()){
                                    try {
                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));

                                    }catch (Exception e){

                                    }
                                }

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

                        Toast.makeText(CustomerDetails_old.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        //Create request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter over the items array that shows right-aligned labels in
     * myspinner_layout_graytp rows and reuses AddFeadback.ListContent as its view holder.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerDetails_old con) {
            mInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned as the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final AddFeadback.ListContent holder;
            // Views are inflated once and reused through the holder stored as the tag.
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
     * Stage spinner adapter over a list of names; row order equals list order, which the selection
     * listener relies on. getItem returns null and getItemId 0, so callers go through the backing
     * list rather than the adapter.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> settings;
        AddFeadback.ListContent holder;
        ImageLoader imageLoader;
        JSONObject object;
        String status;

        public CustomerStageList(Context c, ArrayList<String> value) {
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

            // Recycled rows reuse the holder from their tag, so only new rows look up the
            // TextView.
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);

                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            // Colour, alignment and background are applied on every bind, for new and recycled
            // rows alike.
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            // Empty names are not written to the row.
            if (!settings.get(position).isEmpty()) {
                try {

                    holder.name.setText("" + settings.get(position));

                } catch (Exception e) {

                }

            }
            return v;

        }

    }

    /**
     * Loads the form definition for this customer. In the Response array, element 1's first record
     * holds formdata, parsed into formDataArray and rendered by UIgeneretor, and element 2, when
     * present, holds contactdata for the call dialog. A parse failure in either is only logged, so
     * the Advanced tab stays empty or the contacts keep their previous value.
     */
    private void advancedDatageter() {
        String url = "http://" + URLs.serverip + "/getForm?userid=" + userid + "&orgid=" + orgid+"&customerid="+customer_id;
        Log.d("urllappnt",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject response1 = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = response1.getJSONArray("Response").getJSONArray(0);

                            String json = "";
                            json = response1.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("formdata");

                            String jsonContact = "";
                            try{
                                // Missing contact data leaves jsonContact empty, which then fails
                                // to parse and keeps the earlier contacts.
                                jsonContact = response1.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("contactdata");
                            }catch (Exception e){

                            }

                            try {

                                JSONArray obj = new JSONArray(json);
                                Log.d("My App", obj.toString());

                                formDataArray = obj;
                                // Views are added only after the parse succeeds; the tab handler
                                // already emptied the layout.
                                UIgeneretor(formDataArray);
                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
                            }

                            try {
                                JSONArray obj = new JSONArray(jsonContact);
                                Log.d("My App", obj.toString());
                                contactDataArray=obj;

                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        //Create request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Builds disabled views into the Advanced layout from the first object's Values array, one per
     * entry typed EditText, TextView, Spinner or CheckBox. Each view is tagged with its index in
     * Values and appended to the matching per-type list. Entries with no type or another type are
     * skipped, and a JSON error stops building at that entry.
     */
    void UIgeneretor(JSONArray array){
        String label = "";
        try {

            JSONArray valuesArray = array.getJSONObject(0).getJSONArray("Values");
            for (int i = 0; i < valuesArray.length(); i++) {

                JSONObject  valueObject = valuesArray.getJSONObject(i);
                if (valueObject.has("type")) {
                    String type = valueObject.getString("type");

                    // label is declared outside the loop, so an entry without a label reuses the
                    // previous entry's label.
                    if (valueObject.has("label")) {
                        label = valueObject.getString("label");

                    }

                    // Missing placeholder, defaultvalue, listitems and value keys become a single
                    // space, not an empty string.
                    String placeholder;
                    if (valueObject.has("placeholder")) {
                        placeholder = valueObject.getString("placeholder");

                    } else {
                        placeholder = " ";
                    }

                    String defaultvalue;
                    if (valueObject.has("defaultvalue")) {
                        defaultvalue = valueObject.getString("defaultvalue");

                    } else {
                        defaultvalue = " ";
                    }

                    String listitems;
                    if (valueObject.has("listitems")) {
                        listitems = valueObject.getString("listitems");

                    } else {
                        listitems = " ";
                    }

                    String value;
                    if (valueObject.has("value")) {
                        value = valueObject.getString("value");

                    } else {
                        value = " ";
                    }

                    switch (type) {

                        case "EditText":

                            // EditText fields show the stored value with the placeholder as hint
                            // and are disabled, so the form is read only.
                            EditText editText = new EditText(this);
                            editText.setTag(i);
                            editText.setHint(placeholder);
                            editText.setText(value);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editText.setEnabled(false);
                            editTextArray.add(editText);
                            linearLayout.addView(editText);
                            break;

                        case "TextView":
                            TextView textView=new TextView(this);
                            textView.setTag(i);
                            textView.setText(label);
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textView.setEnabled(false);
                            textViewArray.add(textView);
                            linearLayout.addView(textView);
                            break;

                        case "Spinner":

                            Spinner spinner=new Spinner(this);
                            spinner.setTag(i);
                            // listitems is split on commas without trimming, so a, b gives a and a
                            // second item starting with a space; this also overwrites the shared
                            // items field.
                            items=listitems.split(",");

                            ArrayAdapter<String> adaptersp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adaptersp);
                            // A stored value wins over defaultvalue; because a missing value
                            // becomes a single space, the defaultvalue branch runs only when the
                            // server sends an empty string. With duplicate items, the last match
                            // is selected.
                            if (!value.equals("")){
                                for (int d=0;d<items.length;d++){
                                    if (items[d].equals(value)){
                                        spinner.setSelection(d);
                                    }
                                }
                            }else{
                                for (int d=0;d<items.length;d++){
                                    if (items[d].equals(defaultvalue)){
                                        spinner.setSelection(d);
                                    }
                                }
                            }
                            spinner.setEnabled(false);
                            spinnerArray.add(spinner);
                            linearLayout.addView(spinner);
                            break;

                        case "CheckBox":

                            CheckBox checkBox=new CheckBox(this);
                            checkBox.setTag(i);
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                            // A value of 1 or 0 decides the state; any other value falls back to
                            // defaultvalue, and if that is neither 1 nor 0 the box stays
                            // unchecked.
                            if (value.equals("1")){
                                checkBox.setChecked(true);
                            }else if(value.equals("0")){
                                checkBox.setChecked(false);
                            }else if (defaultvalue.equals("1")){
                                checkBox.setChecked(true);
                            }else if (defaultvalue.equals("0")){
                                checkBox.setChecked(false);
                            }

                            checkBox.setEnabled(false);
                            checkBoxArray.add(checkBox);
                            linearLayout.addView(checkBox);
                            break;

                        default:
                            break;
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Timeline adapter over the activity JSON array. Each row shows subject, description, author
     * name, the created date and time in the device zone, an icon chosen by activity type, and for
     * appointments the scheduled time. An exception while binding is printed and the row is
     * returned partly filled.
     */
    public class CustomerDetailsListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        JSONObject object;
        String status;

        public CustomerDetailsListAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Constructing this adapter also replaces the activity's imageLoader.
            CustomerDetails_old.this.imageLoader = new ImageLoader(c);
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
            View v = convertView;
            // Rows are reused without a holder, so every bind looks up the views again.
            if (v == null) {
                v = inflater.inflate(R.layout.timeline_row, null);
            }
            try {

                TextView address = (TextView) v.findViewById(R.id.visitListVisitDescription);
                TextView DateT = (TextView) v.findViewById(R.id.visitListDate);
                TextView TimeT = (TextView) v.findViewById(R.id.visitListTime);
                TextView NoofVisitT = (TextView) v.findViewById(R.id.visitListNoofVisit);
                NoofVisitT.setTextSize(16);
                TextView visitListName = (TextView) v.findViewById(R.id.visitListName);
                TextView visitListVisitOn = (TextView)v.findViewById(R.id.visitListVisitOn);
                ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                // The scheduled-time line is hidden by default and shown only for appointments
                // below.
                visitListVisitOn.setVisibility(View.GONE);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                String date_new = settings.getJSONObject(position).getString("createddate");
                // tempdate is optional; when it is missing, on stays empty and the scheduled time
                // is left blank.
                String on=""; try{
                    on= settings.getJSONObject(position).getString("tempdate");
                }catch (Exception e){
                    e.printStackTrace();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String ontime=on;
                String ontime2="";
                try {
                    Date dd = sdf.parse(ontime);
                    // Scheduled times use dd-MMM-yy, two spaces, and h:mma.
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MMM-yy  h:mma");
                    ontime2 = sdf3.format(dd);
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.i("ontime",ontime2);
                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                System.out.println("my timeeeeeeeeee" + currenttime);
                final String OLD_FORMAT = "HH:mm:ss";
                // Example: 14:05:00 formats as 2:05PM with h:mma and is lower-cased to 2:05pm.
                final String NEW_FORMAT = "h:mma";

                DateFormat f1 = new SimpleDateFormat(OLD_FORMAT);
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat(NEW_FORMAT);
                String formattedTime = f2.format(ds).toLowerCase();

                String activitytype = settings.getJSONObject(position).getString("activitytype");

                // VISIT and FEEDBACK share the feedback icon; any other type leaves the row's icon
                // as it was.
                if (activitytype.equals("UPDATED") || activitytype.equals("STAGE CHANGE")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));
                } else if (activitytype.equals("CREATED")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));
                } else if (activitytype.equals("WISHLIST")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));
                } else if (activitytype.equals("VISIT")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                } else if (activitytype.equals("APPOINMENT")||activitytype.equals("APPOINTMENT")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                    // Only appointments reveal the on line, filled from tempdate.
                    visitListVisitOn.setVisibility(View.VISIBLE);
                    try {
                        visitListVisitOn.setText("on : "+ontime2.toString());
                    }catch (Exception e){
                    }
                } else if (activitytype.equals("PURCHASE")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));
                } else if (activitytype.equals("FEEDBACK")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                } else if (activitytype.equals("PAYMENT")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));
                } else if (activitytype.equals("INTERESTED")) {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));
                }else if (activitytype.equals("STOCK")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }
                String subject = settings.getJSONObject(position).getString("subject").toString();
                String description = settings.getJSONObject(position).getString("description").toString();
                // Subject and description are passed through Renaimer.iPWRenamimer before display.
                subject= Renaimer.iPWRenamimer(subject);
                description= Renaimer.iPWRenamimer(description);
                NoofVisitT.setText(subject);
                address.setText(description);
                // fullname is required; if it is missing the catch leaves the date and time cells
                // as they were.
                visitListName.setText(settings.getJSONObject(position).getString("fullname"));

                DateT.setText(currentData);
                TimeT.setText(formattedTime);



            } catch (Exception e) {

                e.printStackTrace();

            }
            return v;

        }

    }

    /**
     * Editable stock list: each row shows productname and an EditText with productstock. An edit
     * is written back when its field loses focus, keyed by the row position stored as the
     * EditText's view id.
     */
    public class StokAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        ListContent holder;
        JSONObject object;
        String status;
        public StokAdapter(Context c, JSONArray value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CustomerDetails_old.this.imageLoader = new ImageLoader(c);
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
            View v = convertView;
            // New rows get a fresh holder; recycled rows take the holder from their tag.
            if (v == null) {
                v = inflater.inflate(R.layout.stock_row, null);
                holder = new ListContent();
                holder.textView=(TextView) v.findViewById(R.id.productName);
                holder.editText=(EditText) v.findViewById(R.id.stockCount);

                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }

            try {

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // The row position is kept in the view id for the focus listener
                holder.editText.setId(position);
                holder.textView.setText(settings.getJSONObject(position).getString("productname"));
                holder.editText.setText(settings.getJSONObject(position).getString("productstock"));
                // A new listener replaces the old one on each bind, so a recycled field reports
                // the position it was last bound to.
                holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus){
                            // The id set above is the row position, so it indexes straight into
                            // the stock arrays.
                            int position=v.getId();
                            final EditText Caption = (EditText) v;
                            try {
                                // The Editable itself is stored, not a String, and serialisation
                                // uses its text; when built from getStock, settings is the same
                                // array, so the second put repeats the first.
                                arraylistStock.getJSONObject(position).put("productstock", Caption.getText());
                                settings.getJSONObject(position).put("productstock", Caption.getText());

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
     * View holder for stock rows: the product name label and the count field.
     */
    static class ListContent {
        TextView textView;
        EditText editText;
    }

    /**
     * Asks whether to stop the timer running for another customer. Yes records the stop time,
     * uploads the old interval with a visible progress dialog, then starts a new timer for this
     * customer; No just closes the dialog.
     */
    private void timerAlert() {
        final Dialog dialog = new Dialog(CustomerDetails_old.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Timer already running</font>"));

        dialog.show();


        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);


        TextView message=(TextView)dialog.findViewById(R.id.message);
        message.setText("The timer already running on some another customer. do you want to stop that and continue with this customer?");

        yes_button.setText("Yes");
        no_button.setText("No");

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putLong("customer_timer_stop_date", Calendar.getInstance().getTimeInMillis());
                editor.commit();
                // uploadElapsedTime reads the stored start time and owner ids before the lines
                // below overwrite them, so the old interval is sent for the old customer.
                uploadElapsedTime(true);

                // Current time
                final Calendar c = Calendar.getInstance();
                editor.putLong("customer_timer_start_date", c.getTimeInMillis());
                editor.putString("customer_timer_running", "y");
                editor.putString("customer_timer_customer_id", customer_id);
                editor.putString("customer_timer_uploaded","n");
                editor.commit();
                timercustomerid=customer_id;
                // Setting the local state to y keeps Start's ownership check in step with the new
                // timer.
                istimerActive="y";
                Date dt = new Date();
                dt.setTime(c.getTimeInMillis());
                long starttime = dt.getTime();
                // Same clock offset as in initView: the base is moved from wall time to
                // elapsedRealtime.
                long w = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                chronometer.setBase(starttime - w);
                chronometer.start();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                System.out.println(sdf.format(c.getTime()));
                startDate.setText(sdf.format(c.getTime()));
                startBtn.setEnabled(false);
                stopBtn.setEnabled(true);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }


                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows or hides the summary panels, quick-action entries and the payment tab, child 2 of the
     * tab strip, from the Constantss feature flags; the create entry shows when either invoices or
     * quotations are active.
     */
    void setViewElementsVisibility(){
        if (Constantss.INVOICE_ACTIVE){
            invoiceLayout.setVisibility(View.VISIBLE);
        }else{
            invoiceLayout.setVisibility(View.GONE);
        }

        if (Constantss.OUTSTANDING_ACTIVE){
            balenceLayout.setVisibility(View.VISIBLE);
        }else{
            balenceLayout.setVisibility(View.GONE);
        }

        if (Constantss.INVOICE_ACTIVE||Constantss.QUOTATION_ACTIVE){
            createInvoice.setVisibility(View.VISIBLE);
        }else{
            createInvoice.setVisibility(View.GONE);
        }

        if (Constantss.PAYMENT_ACTIVE){
            createPayment.setVisibility(View.VISIBLE);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);

        }else{
            createPayment.setVisibility(View.GONE);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

        if (Constantss.EVENT_ACTIVE){
            creatEvent.setVisibility(View.VISIBLE);
        }else{
            creatEvent.setVisibility(View.GONE);
        }

        if (Constantss.NOTE_ACTIVE){
            createNote.setVisibility(View.VISIBLE);
        }else{
            createNote.setVisibility(View.GONE);
        }

        if (Constantss.WISH_ACTIVE){
            createWish.setVisibility(View.VISIBLE);
        }else{
            createWish.setVisibility(View.GONE);
        }
    }

    /**
     * Fills latitude and longitude from GPSTracker when permission is held and a fix is available;
     * otherwise it shows GPSTracker's settings prompt, or leaves permission to
     * isLocationPermissionGranted.
     */
    void getlatlong() {

        if (isLocationPermissionGranted()) {
            gps = new GPSTracker(CustomerDetails_old.this);

            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } else {
                gps.showSettingsAlert();

            }
        }
    }

    /**
     * On API 23 and above returns true only when both coarse and fine location are granted;
     * otherwise it sends two permission requests with code 2 and returns false at once, so the
     * caller must try again later.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    ) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Shows a right-aligned dialog listing the main contact and the extra contacts, and dials the
     * chosen number with ACTION_CALL. Row 0 is the main number and row n maps to Contacts index n
     * minus 1. Without CALL_PHONE permission a tap does nothing.
     */
    private void contactListAlert() {
        final Dialog dialog = new Dialog(CustomerDetails_old.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));

        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        final Window window = dialog.getWindow();
        // Wrap-content size and right gravity make the dialog a narrow panel at the screen edge.
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.RIGHT);

        TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);

        // The list is dismissed by tapping outside it, since the cancel button is hidden.
        cancelB.setVisibility(View.GONE);

        textViewtitle.setText("Choose Contact");

        cancelB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        JSONArray jsonArray=new JSONArray();

        try {
            // contactDataArray is filled only by advancedDatageter, so before the Advanced tab has
            // loaded this lookup fails and an empty array is shown.
            jsonArray=contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter gets the main name and number so it can show them as the first row.
        Adapter.ContactListAdapter contactListAdapter=new Adapter.ContactListAdapter(getApplicationContext(),jsonArray,customer_name_main,customer_phone_main);
        listview.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The first row is the main contact, the rest come from the contact list
                    if (position==0){
                        contact_number=customer_phone_main;

                    }else {
                        // Example: tapping row 2 dials the number of Contacts entry 1.
                        contact_number=contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position-1).getString("contactnumber").toString();
                    }

                    Uri call = Uri.parse(contact_number);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact_number));
                    // ACTION_CALL dials at once, so without CALL_PHONE permission the tap is
                    // silently ignored.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Returning from a launched screen selects the Activity tab and reloads, so changes made
     * elsewhere appear; if tab 0 was already selected, the tab listener does not fire and this
     * Loadcontent is the only reload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        tabLayout.getTabAt(0).select();
    Loadcontent();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow follows the same rules as the back key.
        onBackPressed();
        return true;
    }

    /**
     * Back first closes the quick-action overlay. Callers tagged as the add-customer screens, the
     * customer list or purchase get a fresh CustomerListNew in a new task that clears the back
     * stack; any other caller gets the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (transperentViewCustomer.getVisibility() == View.VISIBLE) {
            transperentViewCustomer.setVisibility(View.GONE);

        } else if (from.equals("AddCustomerNew") || from.equals("Addcustomer")
                || from.equals("customer_list") || from.equals("purchase") || from.equals("AddcustomerNew")) {

            Intent i = new Intent(getApplication(), CustomerListNew.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            super.onBackPressed();
        }

    }
}
