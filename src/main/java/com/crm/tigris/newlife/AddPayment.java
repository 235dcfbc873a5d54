/*
 * Records a payment (amount, mode, description, date and optional image attachments) and sends it
 * to the server, either for one customer or for a list of customers at once. onCreate reads the
 * user, org and customer ids from the "User" shared preferences, takes its mode from the "from"
 * intent extra and wires the widgets. The save button reads the fields, turns the date from
 * dd-MM-yyyy into yyyy-MM-dd, then calls addPaymentMultiple in "customerlist" mode, or getlatlong
 * and addPay otherwise. When addPay gets code 6400, it passes the returned payment id and the
 * picked image URIs to uploadCall. Images come from the gallery or the camera through
 * showPhotoDialog and onActivityResult, and both request methods share the lazily created Volley
 * requestQueue, which onDestroy stops.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.CustomCamera;
import com.crm.tigris.newlife.Util.FirebaseUploads.FirebaseUploads;
import com.crm.tigris.newlife.Util.SupportUI.SupportUI;
import com.crm.tigris.newlife.Util.VolleyMultipartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FirebaseUploads so that uploadCall can attach the picked images once the server has
 * returned a payment id.
 */
public class AddPayment extends FirebaseUploads {
    /**
     * amount, description and date are overwritten from the form on every save click, and date
     * holds the reformatted yyyy-MM-dd value by the time a request is built.
     */
    String amount;
    String description;
    String date;
    String id_customer;
    String oppurtunityid;
    String userid;
    String orgid;
    /**
     * Set only by the spinner's selection listener, as the label at the selected position in
     * items.
     */
    String modeofpay;
    /**
     * Assigned only by loadContent in "paylist" mode and sent as the id parameter, which addPay
     * adds only in that mode.
     */
    String payid;
    /**
     * Starts as an empty string, so the equals checks in onCreate still work when the activity is
     * started without extras.
     */
    String from = "";
    /**
     * Both MyArrayAdapter and the selection listener index into this array by position, so the
     * spinner rows and the sent labels stay in step only while they share this order.
     */
    String[] items;
    Button save;

    /**
     * lat and lon keep their previous values (0.0 at first) unless getlatlong gets a fix before
     * addPay builds its URL.
     */
    double lat;
    double lon;
    GPSTracker gps;
    private SharedPreferences prefs;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    EditText amountE, descriptionE, dateE;
    TextView modeofPayLabel;
    Spinner modeofPaySP;
    LinearLayout attachLayout;
    ViewGroup rootView;
    /**
     * In "customerlist" mode, replaced by the "data" string-list extra and sent as the customerid
     * JSON array.
     */
    ArrayList custIds = new ArrayList();
    /**
     * Toggled by each click on checkboxFullPay and sent as 1 or 0 in the isfullpay field.
     */
    boolean isFullPay = false;
    CheckBox checkboxFullPay;
    String outstandingAmount;
    RelativeLayout imagePreview;

    Typeface Roboto_Thin;


    /**
     * Images to upload after a save; each gallery or camera result replaces the list instead of
     * appending to it.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    /**
     * PICK_IMAGE_REQUEST and CAMERA_REQUEST let onActivityResult tell the gallery result apart
     * from the camera result.
     */
    private static final int PICK_IMAGE_REQUEST = 234;
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    /**
     * Camera output path, set by callCameraIntent and read again in onActivityResult to fix the
     * saved image's orientation.
     */
    String imageFilePath = "";
    Uri imageUri;
    TextView fileCount;
    Toolbar toolbar;
    int colour;

    /**
     * mYear, mMonth and mDay feed updateDisplay, with mMonth zero-based as Calendar returns it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mAm;
    /**
     * year, month and day seed the DatePickerDialog built in onCreateDialog.
     */
    private int year;
    private int month;
    private int day;


    /**
     * View holder for spinner rows, stored with setTag so a recycled row skips its findViewById
     * lookups.
     */
    static class ListContent {
        TextView name;
        TextView border;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment2);


        // Each id is null when it has not been stored under that key.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        amountE = (EditText) findViewById(R.id.amount);
        descriptionE = (EditText) findViewById(R.id.comments);
        dateE = (EditText) findViewById(R.id.DatePicker);
        modeofPaySP = (Spinner) findViewById(R.id.spinner);
        save = (Button) findViewById(R.id.button_Register);
        fileCount = (TextView) findViewById(R.id.fileCount);

        modeofPayLabel = (TextView) findViewById(R.id.modeofPayLabel);
        attachLayout = (LinearLayout) findViewById(R.id.attachLayout);
        attachLayout.setVisibility(View.GONE);
        modeofPayLabel.setVisibility(View.VISIBLE);
        imagePreview = (RelativeLayout) findViewById(R.id.imagePreview);
        imagePreview.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        imagePreview.setVisibility(View.VISIBLE);
        // Making the toolbar the support action bar lets the getSupportActionBar calls below set
        // its title and back arrow.
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setTitle("Add Payment");
        toolbar.setTitleTextColor (getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        getSupportActionBar().setTitle(Html
                .fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Add Payment</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        attachLayout.setVisibility(View.GONE);
        checkboxFullPay = (CheckBox) findViewById(R.id.checkboxFullPay);


        // Today's date becomes the starting date of the picker dialog.
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Intent i = getIntent();
        Bundle extras = getIntent().getExtras();

        // Three modes: "customerlist" pays many customers at once and hides the preview and
        // attachments; "customerdetails" shows the attachment row and takes the outstanding
        // amount; any other value takes the outstanding amount with attachments left hidden.
        if (extras != null) {
            if (extras.getString("from").equals("customerlist")) {
                from = extras.getString("from");
                custIds = i.getStringArrayListExtra("data");
                imagePreview.setVisibility(View.GONE);
                setSupportActionBar(toolbar);
                toolbar.setVisibility(View.VISIBLE);

                toolbar.setTitle("Add Payment");
                toolbar.setTitleTextColor (getResources().getColor(R.color.tabTextColor));
                colour = getResources().getColor(R.color.tabTextColor);
                Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
                getSupportActionBar().setTitle(Html
                        .fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Add Payment</font>"));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

                attachLayout.setVisibility(View.GONE);
            }
            else if(extras.getString("from").equals("customerdetails")) {
                attachLayout.setVisibility(View.VISIBLE);
                from = extras.getString("from");
                outstandingAmount = extras.getString("outstandingamount");
                from = extras.getString("from");

            }
            else {
                outstandingAmount = extras.getString("outstandingamount");
                from = extras.getString("from");
            }
        }

        items = new String[]{"Cash", "Credit card", "Net-Banking", "Cheque"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        // The spinner uses the custom adapter, whose rows are styled labels from items.
        MyArrayAdapter spinnerArrayAdapter = new MyArrayAdapter(this);
        modeofPaySP.setAdapter(spinnerArrayAdapter);

        // The first click fixes the amount to the outstanding amount in "customerdetails" or
        // "paylist" mode, or to "0" in any other mode, and locks the field. The next click unlocks
        // it but keeps the text.
        checkboxFullPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullPay == false) {
                    isFullPay = true;
                    if (from.equals("customerdetails") || from.equals("paylist")) {
                        amountE.setText(outstandingAmount);
                    } else {
                        amountE.setText("0");
                    }
                    amountE.setEnabled(false);

                } else {
                    isFullPay = false;
                    amountE.setEnabled(true);
                }
            }
        });
        modeofPaySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is read back by position, so modeofpay always matches a value in
                // items.
                modeofpay = items[modeofPaySP.getSelectedItemPosition()];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountE.getText().toString();
                description = descriptionE.getText().toString();
                date = dateE.getText().toString();
                amount = amountE.getText().toString();
                // Parses dd-MM-yyyy and sends yyyy-MM-dd; if the text does not parse, it goes out
                // unchanged.
                date = formatDate(date);
                if (from.equals("customerlist")) {
                    // With an empty custIds list, nothing is sent and no message is shown.
                    if (custIds.size() > 0) {
                        try {
                            addPaymentMultiple();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Runs first so that addPay can send coordinates, but if a permission request
                    // is still pending or no location provider is on, addPay uses the earlier lat
                    // and lon.
                    getlatlong();
                    addPay();
                }
            }
        });
        Typeface robotolight = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface regularfont = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        dateE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // Fills the date field with today's date through updateDisplay, without zero padding, for
        // example day 5 of the third month as "5-3-" plus the year.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateDisplay();

        // Only the single-customer modes carry a customer JSON object in the "data" extra;
        // "customerlist" carries an id list there.
        if (!from.equals("customerlist")) {
            loadContent();
        }

        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a storage permission is missing, this only requests it, and the user has to
                // tap again to open the dialog.
                if (isStoragePermissionGrantedGalleary() == true) {
                    showPhotoDialog();
                }
            }
        });
    }

    /**
     * Sends the payment as a GET whose query string carries every field. Only description is
     * URI-encoded, and spaces elsewhere become %20 just before sending. In "paylist" mode the URL
     * also carries id=payid and no isfullpay flag; other modes send isfullpay instead.
     */
    private void addPay() {
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        int isFulPay;
        if (isFullPay == true) {
            isFulPay = 1;
        } else {
            isFulPay = 0;
        }
        String url;
        if (from.equals("paylist")) {
            url = "http://" + URLs.serverip + "/savepayment?userid="
                    + userid + "&orgid=" + orgid + "&customerid=" + id_customer + "&oppurtunityid=" + oppurtunityid + "&amount=" +
                    amount + "&modeofpay=" + modeofpay + "&description=" + Uri.encode(description) + "&lat=" + lat + "&long=" + lon + "&date=" + date
                    + "&id=" + payid;
        } else {
            url = "http://" + URLs.serverip + "/savepayment?userid="
                    + userid + "&orgid=" + orgid + "&customerid=" + id_customer + "&oppurtunityid=" + oppurtunityid + "&amount=" +
                    amount + "&modeofpay=" + modeofpay + "&description=" + Uri.encode(description) + "&lat=" + lat + "&long=" + lon + "&date=" + date
                    + "&isfullpay=" + isFulPay;
        }

        Log.d("URLL ", url);
        // Spaces are replaced here because amount, date and the other fields are put into the URL
        // unencoded.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // The reply holds a "Response" array whose first element is itself an
                            // array, and that array's first object carries _logmessage and
                            // _logcode.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray response1 = new JSONArray();
                            response1 = jsonObject.getJSONArray("Response");

                            JSONObject qtype = new JSONObject();
                            qtype = response1.getJSONArray(0).getJSONObject(0);

                            String message = qtype.getString("_logmessage");
                            String statusCode = qtype.getString("_logcode");
                            // On 6400 the second inner array's first object holds paymentid, which
                            // uploadCall uses when at least one image was picked. The activity
                            // then finishes and opens CustomerDetails.
                            if (statusCode.equals("6400")) {
                                JSONObject qtype1 = new JSONObject();
                                qtype1 = response1.getJSONArray(1).getJSONObject(0);
                                String payid = qtype1.getString("paymentid");
                                if (mArrayUri.size() != 0) {
                                    uploadCall(payid, "payment", mArrayUri, id_customer);
                                }
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                finish();
                                startActivity(intent);
                            } else if (statusCode.equals("6401")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                finish();
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam " + "", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AddPayment.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Created on first use and shared with addPaymentMultiple, and onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // 50-second timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Writes d-M-yyyy without padding; mMonth is zero-based, hence the +1, for example an mMonth
     * of 2 shows as 3.
     */
    private void updateDisplay() {
        dateE.setText(
                new StringBuilder()
                        .append(mDay).append("-")
                        .append(mMonth + 1).append("-")
                        .append(mYear));
    }

    /**
     * Reads coordinates only when both location permissions are already granted; otherwise the
     * permission check sends a request and lat and lon stay as they were.
     */
    void getlatlong() {
        if (isLocationPermissionGranted() == true) {
            gps = new GPSTracker(AddPayment.this);
            // Check if GPS enabled
            if (gps.canGetLocation()) {
                lat = gps.getLatitude();
                lon = gps.getLongitude();
            } else {
                // Can't get location.
                // GPS or network is not enabled.
                // Ask user to enable GPS/network in settings.
                gps.showSettingsAlert();
            }
        }
    }


    /**
     * Returns true below API 23 or when both coarse and fine location are granted. Otherwise it
     * requests each one under request code 2 and returns false at once, without waiting for the
     * user's answer.
     */
    public boolean isLocationPermissionGranted() {
        boolean f = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(AddPayment.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(AddPayment.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                f = false;
            } else {
                f = true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            f = true;
        }
        return f;

    }

    public void setDate(View view) {
        // showDialog calls onCreateDialog only the first time for id 999 and reuses that dialog on
        // later calls.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker starts on the date captured in onCreate.
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        // Any id other than 999 gives no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int arg1, int arg2, int arg3) {
            // DatePicker months are zero-based, so 1 is added before formatting.
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Pads day and month to two digits, one branch per combination; day 7 of month 3 gives
     * "07-03-" plus the year, and day 12 of month 11 gives "12-11-" plus the year.
     */
    private void showDate(int year, int month, int day) {
        if (month < 10 && day >= 10) {
            dateE.setText(new StringBuilder().append(day).append("-").append("0" + month).append("-").append(year));
        } else if (month < 10 && day < 10)
            dateE.setText(new StringBuilder().append("0" + day).append("-").append("0" + month).append("-").append(year));
        else if (month >= 10 && day < 10) {
            dateE.setText(new StringBuilder().append("0" + day).append("-").append(month).append("-").append(year));
        } else {
            dateE.setText(new StringBuilder().append(day).append("-").append(month).append("-").append(year));

        }
    }


    /**
     * Parses the "data" extra as the customer's JSON and passes its photo1, companyname,
     * contactname and customerstage fields to SupportUI with the root view. In "paylist" mode it
     * also fills the form from the stored payment and switches the screen to update.
     */
    void loadContent() {
        String data = getIntent().getStringExtra("data");
        from = getIntent().getStringExtra("from");
        try {
            // The first child of the content frame is the inflated layout root. If this lookup
            // fails, rootView stays null.
            rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception s) {
        }

        try {
            JSONObject val = new JSONObject(data);

            String imagefield = val.getString("photo1");
            String comName = val.getString("companyname");
            String conName = val.getString("contactname");
            String customerstage = val.getString("customerstage");
            try {
                // Errors from SupportUI are ignored, so the payment form still works without the
                // header.
                SupportUI supportUI = new SupportUI(this, rootView, imagefield, customerstage, comName, conName);
            } catch (Exception e) {
            }

            if (from.equals("paylist")) {
                amountE.setText(val.getString("amount"));
                descriptionE.setText(val.getString("description"));
                String modeofpay = val.getString("modeofpay");
                String date = val.getString("createddate");
                getSupportActionBar().setTitle(Html
                        .fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Update Payment</font>"));

                // Selects the spinner row whose label equals the stored mode; without a match the
                // current selection stays.
                for (int i = 0; i < items.length; i++) {
                    if (modeofpay.equals(items[i])) {
                        modeofPaySP.setSelection(i);
                    }
                }
                save.setText("UPDATE");
                // Kept so that addPay sends it as id and the server updates this payment.
                payid = val.getString("id");
                try {
                    // createddate is read as UTC with milliseconds and a literal Z, then formatted
                    // in the device's default zone, so near midnight the shown day can differ from
                    // the UTC day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // the format of your date
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date d = sdf.parse(date);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy"); // the format shown in the field

                    String dates = sdf2.format(d);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);
                    calendar.add(Calendar.MONTH, 1);

                    mMonth = calendar.get(Calendar.MONTH);
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    mYear = calendar.get(Calendar.YEAR);

                    updateDisplay();
                    // Overwrites the text that updateDisplay just wrote, so the field shows the
                    // parsed date as dd-MM-yyyy.
                    dateE.setText(dates);

                } catch (java.text.ParseException e) {

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd. Parsing also takes unpadded values such as "5-3-" plus a
     * year, as written by updateDisplay. If the input does not parse, it is returned unchanged.
     */
    String formatDate(String date) {

        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date d = sdf.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf2.format(d);
            return date;

        } catch (ParseException e) {

        }
        return date;
    }

    /**
     * Sends one POST whose JSON body carries the payment fields plus every selected customer id.
     * The headers and body overrides make the multipart request send plain JSON. Code 6400 shows a
     * success toast and leaves through onBackPressed, while any other code, a parse error or a
     * network error shows the same generic toast.
     */
    public void addPaymentMultiple() throws JSONException {
        String Url = "http://" + URLs.serverip + "/addpaymentmultiple";
        // Each element of custIds becomes one entry of the customerid array.
        JSONArray array = new JSONArray(custIds);
        int isFulPay;
        if (isFullPay == true) {
            isFulPay = 1;
        } else {
            isFulPay = 0;
        }
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("userid", userid);
        jsonBody.put("orgid", orgid);
        jsonBody.put("amount", amount);
        jsonBody.put("modeofpay", modeofpay);
        jsonBody.put("description", description);
        jsonBody.put("date", date);
        jsonBody.put("isfullpay", isFulPay);
        jsonBody.put("customerid", array);

        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(com.android.volley.Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response bytes are decoded with the platform's default charset.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            JSONArray response1 = new JSONArray();
                            JSONObject qtype = new JSONObject();
                            response1 = jsonObject.getJSONArray("Response");
                            qtype = response1.getJSONArray(0).getJSONObject(0);
                            String message = qtype.getString("_logmessage");
                            String statusCode = qtype.getString("_logcode");
                            if (statusCode.equals("6400")) {
                                Toast.makeText(getApplicationContext(),
                                        "Payment added successfully",
                                        Toast.LENGTH_SHORT).show();
                                // Goes through the onBackPressed override below; in "customerlist"
                                // mode this is the normal back action.
                                onBackPressed();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry there is a network probleam " + "",
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Sorry there is a network probleam " + "",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Sorry there is a network probleam " + "",
                                Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the body as UTF-8 JSON, matching the encoding used in getBody.
                headers.put("Content-Type", "application/json; charset=utf-8");;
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

        // 50-second timeout with one retry, so a timed-out request can be sent a second time.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(volleyMultipartRequest);
    }

    /**
     * Opens a chooser allowing several images, and the result arrives under PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {

            // A new list replaces the old one, so only the latest selection is uploaded.
            mArrayUri = new ArrayList<Uri>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Several picked images arrive as ClipData and a single one as getData, so both
                // are checked.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    Log.i("count", String.valueOf(count));

                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        Log.i("uri", imageUri.toString());
                        mArrayUri.add(imageUri);
                    }

                    Log.i("listsize", String.valueOf(mArrayUri.size()));
                } else if (data.getData() != null) {
                    mArrayUri.add(data.getData());
                }
                // The count is shown only on API 16 and above, the only case where the list gets
                // filled.
                fileCount.setText(mArrayUri.size() + " files selected");

            }

        }
        // The camera app wrote the photo to imageFilePath through EXTRA_OUTPUT, so the stored
        // imageUri is used instead of the result intent.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            mArrayUri = new ArrayList<Uri>();
            Uri selectedImage = imageUri;
            getContentResolver().notifyChange(selectedImage, null);
            getContentResolver();
            File file = new File(imageFilePath);
            CustomCamera customCamera = new CustomCamera();
            // Fixes the saved file's orientation in place before it is queued for upload.
            customCamera.correctImageOrientation(file, false);
            mArrayUri.add(imageUri);
            fileCount.setText(mArrayUri.size() + " files selected");

        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers when the activity goes away.
        if (requestQueue != null) requestQueue.stop();
    }

    public boolean onSupportNavigateUp() {


        // In "customerdetails" mode, up and back open a fresh CustomerDetails and finish this
        // screen; other modes use the default back action.
        if (from.equals("customerdetails")) {
            Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
        return true;
    }


    public void onBackPressed() {

        if (from.equals("customerdetails")) {
            Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Same pattern as isLocationPermissionGranted, for external storage read and write under
     * request code 3.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        boolean f = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(AddPayment.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(AddPayment.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                f = false;
            } else {
                f = true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            f = true;
        }
        return f;

    }


    /**
     * Shows a two-choice dialog: gallery opens the multi-select image chooser, and camera closes
     * the dialog before launching the capture.
     */
    public void showPhotoDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.dialog_photo_options);
        d.show();
        LinearLayout gallery = (LinearLayout) d.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) d.findViewById(R.id.camera);
        TextView galleryTV = (TextView) d.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) d.findViewById(R.id.cameraTv);
        TextView heading = (TextView) d.findViewById(R.id.tvDialog);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                d.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    private void callCameraIntent(int CAMERA_REQUEST) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //check sdcard folder
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        boolean success;
        if (!mediaStorageDir.exists() || !mediaStorageDir.isDirectory()) {
            // create folder
            success = mediaStorageDir.mkdir();
        }

        // The file name is fixed, so each capture overwrites the previous photo.
        imageFilePath = mediaStorageDir.getAbsolutePath() + "/"
                + "thumb_image.jpg";
        // On API 23 and above, a missing camera permission only triggers a request under code 1,
        // and the user has to choose camera again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AddPayment.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(AddPayment.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                // Stored because onActivityResult reads the photo location from this field.
                imageUri = Uri.fromFile(photo);
                startActivityForResult(pictureIntent, CAMERA_REQUEST);
            }
        } else {
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(imageFilePath);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(pictureIntent, CAMERA_REQUEST);
        }


    }

    /**
     * Spinner adapter with one row per entry in items. getItem returns the position, not the
     * label.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddPayment con) {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            AddPayment.ListContent holder;
            if (v == null) {

                v = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddPayment.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.border = (TextView) v.findViewById(R.id.border);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                v.setTag(holder);
            } else {

                holder = (AddPayment.ListContent) v.getTag();
            }

            // Adding an empty string turns the array entry into the row text.
            holder.name.setText(items[position] + "");

            return v;
        }

    }


}
