/*
 * Lets a user add a customer lead, or edit one passed as JSON under the data extra when from is
 * customer, and saves it to the server. onCreate wires the views and calls getCustomerStage to
 * fill the lead-type spinner. The location icon takes a GPS fix that sendRequest turns into
 * address fields, and the photo icon sets imageFilePath from the gallery or camera. Save runs
 * fieldValidation, then register; on success either the photo upload or readAdvancedData follows,
 * and each leads to CustomerDetails. The Advanced button builds a server-defined form whose views
 * are tagged with their index in formDataArray, so readAdvancedData can write values back for
 * saveAdvacedValues.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.BaseActivity;
import com.crm.tigris.newlife.Util.CustomCamera;
import com.crm.tigris.newlife.Util.Services.DownloadCustomerData;
import com.crm.tigris.newlife.Util.VolleyMultipartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley callbacks share state through fields rather than return values: register and
 * UpdatecustomerImage overwrite result, statusCode, message and progressDialog, and customer_id
 * and imageFilePath carry data from one request to the next.
 */
public class AddCustomerNew2_old extends BaseActivity {
    Typeface Roboto_Thin;
    Typeface Droid_san ;
    Typeface TextFontStyle ;
    /**
     * Checked in fieldValidation only when the phone field is empty. It needs letters, digits,
     * dots, underscores or hyphens before the @, then lowercase letters, one or more dots and
     * lowercase letters again, so a domain with capitals or digits fails the whole-string match.
     */
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    NetworkInfo activeNetwork;
    ConnectivityManager cm ;
    boolean isConnected;
    /**
     * Parsed Response array of the latest register or photo-upload reply. getCustomerStage and
     * advancedData use their own locals instead.
     */
    JSONArray result;
    String statusCode;
    String orgid;
    String status;
    String message;
    LinearLayout advancedLayout;
    TextView centrealTextTab,cancelTab,saveTab;
    int colour;
    ImageView cameraImage;
    ImageView locationImage;
    ImageLoader imageLoader;
    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin, organization_name,Gstn;
    Spinner spinner;
    private Button button_Register;
    Button button_Advanced;
    TextView textView1;
    /**
     * contact_number is set in register and passed as the phone extra to CustomerDetails after a
     * save. customer_id starts from preferences and is replaced by the id the server returns.
     */
    String contact_number,userid,customer_id;
    String from;
    String[] items;
    SearchView searchView;
    GPSTracker gps ;
    /**
     * Both stay 0.0 until a GPS fix or the latlong object of an edited record sets them, and
     * register always appends them as lat and lon.
     */
    double latitude =0.0;
    double longitude=0.0 ;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    Uri imageUri;
    TabLayout tabLayout;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The permission
     * request codes 1, 2 and 3 are separate numbers passed to requestPermissions.
     */
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    private static int LOCATION_RESULT = 1559;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    int TAKE_PHOTO_CODE = 0;
    /**
     * Empty means no new photo is pending. register checks this after a successful save to decide
     * between uploading the image and going straight to the advanced form.
     */
    String imageFilePath = "";
    /**
     * Holds whatever getStringPdf returns for a gallery pick.
     */
    String Base64string = "";
    public static int count = 0;
    /**
     * Sent as the ischeck parameter of each save. It is 1 by default, and alertPhEmail sets it to
     * 0 before resubmitting when the user accepts a duplicate phone or email.
     */
    int ischeck=1;
    /**
     * The lead type sent with each save. It starts as a single space, which Uri.encode turns into
     * %20, and is replaced by the spinner choice or by the edited record's value.
     */
    String leadtype=" ";
    /**
     * Stage names from the server. Spinner position p maps to index p - 1 here, because the
     * adapter puts a hint row at position 0.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    /**
     * Counts onItemSelected calls so the first one, fired when the spinner first reports a
     * selection, does not overwrite leadtype.
     */
    int isfirstLoad = 0;
    /**
     * Views built by UIgeneretor. Each one's tag is its index in the form's Values array, which
     * readAdvancedData passes to setValue.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    /**
     * Form definition returned by getForm. setValue writes user values into it and
     * saveAdvacedValues posts it whole; it stays an empty array until the Advanced section is
     * opened.
     */
    JSONArray formDataArray = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer_new2);
        // The caller must supply this extra. The value customer selects update mode here and in
        // register and advancedData; any other value means add mode.
        from = getIntent().getStringExtra("from");
        imageLoader = new ImageLoader(AddCustomerNew2_old.this);
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_san = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        centrealTextTab = (TextView)findViewById(R.id.centerText);
        cancelTab = (TextView)findViewById(R.id.cancel);
        saveTab = (TextView)findViewById(R.id.save);
        colour = getResources().getColor(R.color.tabTextColor);


        // Ensures the Pictures/picFolder directory exists; mkdirs just returns false if it is
        // already there.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File newdir = new File(dir);
        newdir.mkdirs();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Login data stored under the User preferences file; each id is null if the key was never
        // written.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);

        Company = (EditText) findViewById(R.id.Compeny);
        Contact = (EditText) findViewById(R.id.Contact);
        Phone = (EditText) findViewById(R.id.phonenumber);
        Email = (EditText) findViewById(R.id.email);
        Locality = (EditText) findViewById(R.id.locality);
        Address = (EditText) findViewById(R.id.address);
        City = (EditText) findViewById(R.id.city);
        State = (EditText) findViewById(R.id.state);
        Pin = (EditText) findViewById(R.id.pin);
        Gstn = (EditText) findViewById(R.id.gstn);
        spinner =(Spinner)findViewById(R.id.leadType);
        ischeck=1;
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        button_Advanced = (Button) findViewById(R.id.button_Advanced);
        advancedLayout = (LinearLayout)findViewById(R.id.linearMain);
        button_Register.setTextColor(Color.WHITE);
        // In update mode only the labels change here; the fields are filled further down once all
        // listeners are attached.
        if(from.equals("customer")) { //when update customer
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }
        locationImage = (ImageView) findViewById(R.id.LocationImage);
        // Removes any leftover profile_img.jpg from an earlier capture. The local imageFilePath
        // shadows the field, so the field stays empty and no upload happens unless a new photo is
        // chosen.
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!f.exists() || !f.isDirectory()) {
                f.mkdir();
            }
            String imageFilePath = f.getAbsolutePath() + "/profile_img.jpg";
            File imageFile = new File(imageFilePath);
            imageFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Asynchronous: the stage list arrives after onCreate has finished, so the spinner
        // selection made for an edited record below is applied again when the list loads.
        getCustomerStage(false);



        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first callback only advances the counter to 1 and is skipped, so leadtype
                // loaded from an edited record survives the spinner's initial selection.
                isfirstLoad = isfirstLoad+1;
                // Position 0 is the hint row and never changes leadtype.
                if(position != 0){
                    try{
                        if (isfirstLoad > 1) {
                            // Shifts past the hint row, for example position 3 reads
                            // arrylistCustomerStage index 2. Positions are read directly because
                            // the adapter's getItem returns null.
                            leadtype = arrylistCustomerStage.get(spinner.getSelectedItemPosition() - 1);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // On API 23 and later this may only start a permission request and return false;
                // the fix is then taken in onRequestPermissionsResult case 2, which repeats these
                // steps.
                if(isLocationPermissionGranted()) {
                    gps = new GPSTracker(AddCustomerNew2_old.this);

                    // Check if GPS enabled
                    if (gps.canGetLocation()) {

                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        // Reverse geocoding needs the network, so the GPS coordinates are kept but
                        // the address lookup is skipped when nothing is connected.
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                        if (isConnected) {
                            sendRequest();                                 //send location request to google map api
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew2_old.this);
                            // Both buttons only close the dialog; retrying means tapping the
                            // location icon again.
                            builder.setMessage("Do you Want to Retry ?")
                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                    } else {
                        // GPS or network is not enabled, ask user to enable it in settings.
                        gps.showSettingsAlert();
                    }
                }
            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {

                // If storage permissions are missing, this call only requests them and the photo
                // dialog is not shown; the user must tap again after granting.
                if(isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Register button and the Save tab run the same validation and save path.
                fieldValidation();
            }
        });
        button_Advanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the advanced form. The form is fetched only when the layout has no
                // children, so reopening it does not add a second set of views.
                if(advancedLayout.getVisibility() == View.VISIBLE){
                    advancedLayout.setVisibility(View.GONE);
                }
               else{
                    advancedLayout.setVisibility(View.VISIBLE);
                    if(advancedLayout.getChildCount() == 0) {
                        advancedData();
                    }
                }
            }
        });

        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });

        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if(from.equals("customer")) { //when update customer
            // Expects a JSON object whose fields map one to one onto the form. A missing key makes
            // getString throw, which skips every later field, the lead type and the photo.
            String data = getIntent().getStringExtra("data");
            try {
                JSONObject object2 = new JSONObject(data);
                Company.setText(object2.getString("companyname").toString());
                Contact.setText(object2.getString("contactname").toString());
                Phone.setText(object2.getString("contactnumber").toString());
                Email.setText(object2.getString("email").toString());
                Locality.setText(object2.getString("locality").toString());
                State.setText(object2.getString("state").toString());
                City.setText(object2.getString("city").toString());
                Address.setText(object2.getString("address").toString());
                Pin.setText(object2.getString("pin").toString());
                String imagefield1 = object2.getString("photo1").toString();
                // The x member of latlong becomes latitude and y becomes longitude, and both are
                // sent back unchanged unless a new GPS fix replaces them.
                latitude =  Double.valueOf(object2.getJSONObject("latlong").getString("x").toString());
                longitude =  Double.valueOf(object2.getJSONObject("latlong").getString("y").toString());
                String led = object2.getString("leadtype").toString().toString();
                // The server may send the text null or Null; either is shown as an empty GSTIN
                // field.
                if(object2.getString("GSTIN").toString().equals("null") || object2.getString("GSTIN").toString().equals("Null") || object2.getString("GSTIN").equals(null)){
                    Gstn.setText("");
                } else{
                    Gstn.setText(object2.getString("GSTIN").toString());
                }
                // Same text-null handling as GSTIN, giving an empty lead type.
                if(led.equals("Null") || led.equals("null") || led.equals(null)){
                    leadtype = "";
                } else{
                    leadtype = object2.getString("leadtype").toString();
                }
                try{
                    // indexOf gives -1 when the stage is unknown or the list has not loaded yet,
                    // which selects the hint row 0; with stages A and B and lead type B it selects
                    // position 2.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                }catch (Exception e){

                }

                // A photo1 value that is empty or the text null shows the default picture;
                // otherwise the image is loaded from the customer image folder on URLs.imageUrl.
                if(imagefield1.equals("null") || imagefield1.equals("")){
                    cameraImage.setImageResource(R.drawable.defultuser);
                }else{
                    String image = "http://" + URLs.imageUrl + "/images/customerimage/" + imagefield1;
                    imageLoader.DisplayImage(this, image, cameraImage, false,512);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns true only when both coarse and fine location are already granted, or on versions
     * before API 23. Otherwise it requests both under code 2 and returns false, and the caller
     * stops.
     */
    public boolean isLocationPermissionGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {


                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    return false;
                } else {
                    return true;
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                return true;
            }
    }
    /**
     * Requests write and read storage as two calls under code 3. onRequestPermissionsResult has no
     * case 3, so granting them only takes effect on the next tap.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Reverse-geocodes the current latitude and longitude, for example 12.5 and 77.6 give
     * latlng=12.5,77.6, and hands the reply to showJSON. Only a timeout shows a message; other
     * errors leave the fields unchanged.
     */
    private void sendRequest() {
        String URLL = "http://" + URLs.serverip + "/maps/api/geocode/json?key=YOUR_GOOGLE_MAPS_API_KEY&latlng=";
        URLL = URLL + latitude+","+longitude;
        Log.d("URLLL ", latitude + "," + longitude);
        StringRequest stringRequest = new StringRequest(URLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        showJSON(response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {
                            Toast.makeText(AddCustomerNew2_old.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Ten-second socket timeout per attempt, with Volley's default retry count and backoff.
        int timeout = 10000;

        //adding it to requestqueue
        RetryPolicy policy = new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Each call creates its own request queue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * ParseJSON fills its static location array, and indices 0, 1, 3, 5 and 7 go to locality,
     * address, city, state and PIN. A shorter array throws partway through; with length 4,
     * locality, address and city are set and state and PIN keep their old text.
     */
    private void showJSON(String json){
        ParseJSON pj = new ParseJSON(json);
        pj.parseJSON();
        String[] ss={"Locality", "Address", "City", "State", "PIN"};
        String[] location=ParseJSON.location;
        try {
            Locality.setText(location[0]);
            Address.setText(location[1]);
            City.setText(location[3]);
            State.setText(location[5]);
            Pin.setText(location[7]);
        }catch (ArrayIndexOutOfBoundsException e){}


    }

    /**
     * The gallery option picks from the internal media store and returns through GALLERY_REQUEST;
     * the camera option goes through callCameraIntent.
     */
    public void showPhotoDialog() {
        final Dialog photoDialog = new Dialog(this);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.setContentView(R.layout.dialog_photo_options);
        photoDialog.show();
        LinearLayout gallery = (LinearLayout) photoDialog.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) photoDialog.findViewById(R.id.camera);
        TextView tv1 = (TextView) photoDialog.findViewById(R.id.gallerytv);
        TextView tv2 = (TextView) photoDialog.findViewById(R.id.cameraTv);
        TextView tv3 = (TextView) photoDialog.findViewById(R.id.tvDialog);


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_REQUEST);
                photoDialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }

        });

    }

    /**
     * Sets imageFilePath to .SalesPad/profile_img.jpg before checking permission, so
     * onRequestPermissionsResult case 1 can start the capture with the same path once camera
     * access is granted. The parameter shadows the static field of the same name.
     */
    private void callCameraIntent(int CAMERA_REQUEST) {
        File f = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!f.exists() || !f.isDirectory()) {
            f.mkdir();
        }
        imageFilePath = f.getAbsolutePath() + "/profile_img.jpg";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photo));
                // The camera writes to the EXTRA_OUTPUT file, so the Uri is kept here for
                // onActivityResult to load instead of reading the result intent.
                imageUri = Uri.fromFile(photo);
                startActivityForResult(intent, CAMERA_REQUEST);
            }

        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(imageFilePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Gallery pick: the image is reoriented and scaled by galleryOrientationChange, saved,
            // and its saved path replaces imageFilePath for the later upload. A null data intent
            // throws and is caught, leaving the path unchanged.
            if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
                try {
                    Uri selURI = data.getData();
                    Bitmap selectedPhoto = galleryOrientationChange(selURI, "profile_img.pdf", 256);
                    imageFilePath = saveImage(selectedPhoto, "profile_img.pdf");
                    Base64string = getStringPdf(selectedPhoto);
                    cameraImage.setImageBitmap(selectedPhoto);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST) {
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File file = new File(imageFilePath);
                CustomCamera cm = new CustomCamera();
                cm.correctImageOrientation(file, false);
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));

                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("Camera", e.toString());
                }
            } else {
                // Any other result, including a cancelled pick or capture, clears the path. A
                // cancel after an earlier successful pick therefore also drops that earlier photo
                // from the save.
                imageFilePath = "";
            }
        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Only the first failing rule gets an error. Company and contact are required; then either the
     * phone has 9 to 13 characters, so 123456789 passes and 12345678 fails, or, if the phone is
     * empty, the email must match emailPattern. Locality, address, city and state must then be
     * non-empty; PIN and GSTIN are not checked.
     */
    private void fieldValidation() {
        String compeny = Company.getText().toString();
        String contact = Contact.getText().toString();
        String phone = Phone.getText().toString();
        String email = Email.getText().toString();
        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");

        } else if (Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
        }else{
            // A non-empty phone makes the email optional and unchecked.
            if (!Phone.getText().toString().equals("")) {
                if (Phone.getText().toString().length() >= 9 && Phone.getText().toString().length() <= 13) {
                    if (Locality.getText().toString().equals("")) {
                        Locality.setError("invalid locatons");

                    } else if (Address.getText().toString().equals("")) {
                        Address.setError("invalid locatons");

                    } else if (City.getText().toString().equals("")) {
                        City.setError("invalid locatons");
                    } else if (State.getText().toString().equals("")) {
                        State.setError("invalid locatons");
                    } else {
                        register();
                    }
                } else {
                    Phone.setError("invalid phone number");
                }
            } else {
                // With no phone, the email becomes the required contact field.
                if (email.matches(emailPattern)) {
                    if (Locality.getText().toString().equals("")) {
                        Locality.setError("invalid locatons");

                    } else if (Address.getText().toString().equals("")) {
                        Address.setError("invalid locatons");

                    } else if (City.getText().toString().equals("")) {
                        City.setError("invalid locatons");

                    } else if (State.getText().toString().equals("")) {
                        State.setError("invalid locatons");

                    } else {
                        register();
                    }
                } else {
                    Email.setError("invalid user input");
                }
            }
        }
    }



    /**
     * Sends every form field as an encoded query parameter of a GET to save_customer. Update mode
     * also sends customerid from the customId extra, and the same path is called again by
     * alertPhEmail with ischeck set to 0.
     */
    private void register() {
        String organization = Company.getText().toString().toString();
        String contact_name = Contact.getText().toString().toString();
        contact_number = Phone.getText().toString().toString();
        String contact_email = Email.getText().toString().toString();
        String locality = Locality.getText().toString().toString();
        String organization_address = Address.getText().toString().toString();
        String organization_district = City.getText().toString().toString();
        String organization_state = State.getText().toString().toString();
        String organization_pin = Pin.getText().toString().toString();
        String gstn = Gstn.getText().toString().toString();
        // Country is always sent as India.
        String county = "India";
        String url ;
        // Both URLs are identical except for the customerid parameter, which only the update
        // request carries.
        if(from.equals("customer")){
            String customerid = getIntent().getStringExtra("customId");
            url = "http://" + URLs.serverip + "/save_customer?user_id=" + Uri.encode(userid) + "&org_id=" + Uri.encode(orgid) +
                    "&companyname=" + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) +
                    "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) +
                    "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) +
                    "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + Uri.encode(county) + "&lat=" + latitude +
                    "&lon=" + longitude +"&customerid=" + Uri.encode(customerid) + "&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck+ "&leadtype=" + Uri.encode(leadtype);

        }
        else{
         url = "http://" + URLs.serverip + "/save_customer?user_id=" + Uri.encode(userid) + "&org_id=" + Uri.encode(orgid) +
                "&companyname=" + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) +
                "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) +
                "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) +
                "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + Uri.encode(county) + "&lat=" + latitude +
                 "&lon=" + longitude +"&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck+ "&leadtype=" + Uri.encode(leadtype);
        }
        System.out.println("hgsjgjsgu"+ url);
        // The dialog is dismissed in both the success and the error listener, so it stays up until
        // the server answers or the request fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject object1 = new JSONObject();
                        JSONObject object = new JSONObject();
                        try {
                            // Replies carry a status object at Response[0][0] with _logcode and
                            // _logmessage; on the add and update codes Response[1][0] carries the
                            // customerid.
                            JSONObject resObj = new JSONObject(response);
                            result = new JSONArray();
                            result = resObj.getJSONArray("Response");
                            object1 = result.getJSONArray(0).getJSONObject(0);
                            message = object1.getString("_logmessage");
                            statusCode = object1.getString("_logcode");
                            // Code 6020 stores the new id in preferences. With a pending photo,
                            // the upload's own success handler saves the advanced form and opens
                            // CustomerDetails; without one this branch does both. When
                            // Constantss.IS_LOCATIONTRACK_ENABLE is 1, the customer-data service
                            // is started as well.
                            if (statusCode.equals("6020")) {
                                object = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();
                                customer_id = object.getString("customerid");
                                editor.putString("customer_id", customer_id);
                                editor.commit();
                                if(!imageFilePath.equals("")){
                                    UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                }else {
                                    readAdvancedData();
                                    Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                    intent.putExtra("phone", contact_number);
                                    intent.putExtra("from", "AddCustomerNew");
                                    // NEW_TASK with CLEAR_TASK makes CustomerDetails the only
                                    // activity left in the task, so Back does not return to this
                                    // form.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                if(Constantss.IS_LOCATIONTRACK_ENABLE == 1){
                                    insertNewCustomerData();
                                }
                            } else {
                                // Code 6021 refreshes customer_id from the reply only when a photo
                                // is pending; without a photo, saveAdvacedValues posts the id
                                // loaded from preferences in onCreate.
                                if (statusCode.equals("6021")) {
                                    object = result.getJSONArray(1).getJSONObject(0);
                                    Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();
                                    if (!imageFilePath.equals("")) {
                                        customer_id = object.getString("customerid");
                                        // The advanced form is saved here and again by the
                                        // upload's 6072 handler, so on this path the form values
                                        // are posted twice.
                                        UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                        readAdvancedData();

                                    } else {
                                        readAdvancedData();
                                        Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                        intent.putExtra("phone", contact_number);
                                        intent.putExtra("from", "AddCustomerNew");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                } else if (statusCode.equals("6022")) {
                                    // Code 6022 and any unlisted code only show the server's
                                    // message and keep the form open.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                } else if (statusCode.equals("6023") || statusCode.equals("6024")) {
                                    // Codes 6023 and 6024 ask whether to save despite an existing
                                    // phone or email.
                                    alertPhEmail();
                                } else {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(AddCustomerNew2_old.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // A 50-second timeout with zero retries, so a timeout reaches the error listener instead
        // of resending the save.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Uploads the image at filePath as a multipart POST to uploadfile with the ids in the query
     * string. Code 6072 saves the advanced form and opens CustomerDetails; any other code only
     * shows the message and keeps the user on this screen.
     */
    public void UpdatecustomerImage(final String filePath, final String user_id, final String org_id, final String Customer_id){
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // These query values are not passed through Uri.encode, unlike those in register.
        String Url = "http://" + URLs.serverip + "/uploadfile?user_id="+user_id+"&org_id="+org_id+"&associate_id="+Customer_id+"&imagetype=customerimage";
        System.out.println("Url is"+Url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url, new
                Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject resObject = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = resObject.getJSONArray("Response");
                            JSONObject object1 = new JSONObject();
                            JSONObject object = new JSONObject();
                            object1 = result.getJSONArray(0).getJSONObject(0);
                            message = object1.getString("_logmessage");
                            statusCode = object1.getString("_logcode");
                            Log.d("abceded", resultResponse);
                            if (statusCode.equals("6072")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                readAdvancedData();
                                Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                intent.putExtra("phone", contact_number);
                                intent.putExtra("from", "AddCustomerNew");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(AddCustomerNew2_old.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // No text parts are sent; the ids travel only in the URL.
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                try {
                    // Picks the part name and type from the text after the last dot. A png suffix
                    // sends a .png name; exactly pdg sends a .pdf name with type pdf; anything
                    // else, such as jpg from the camera path, sends a .jpg name as image/jpeg.
                    if(filePath.substring(filePath.lastIndexOf(".")+1).equals("png")) {
                        byte[] byteArray = getByteArrayImage(filePath);
                        // The current time in milliseconds gives each upload a fresh file name.
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", byteArray, "image/jpeg"));
                    }else if(filePath.substring(filePath.lastIndexOf(".")+1).equals("pdg")) {
                        byte[] byteArray = getByteArrayImage(filePath);
                        params.put("image", new DataPart(System.currentTimeMillis() + ".pdf", byteArray, "pdf"));
                    }else{
                        byte[] byteArray = getByteArrayImage(filePath);
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", byteArray, "image/jpeg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // A 50-second timeout with one retry, so a timed-out upload can be sent a second time.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);
        progressDialog.show();
    }

    /**
     * Confirms saving when the phone or email already exists. Yes sets ischeck to 0 and calls
     * register again; No resets ischeck to 1 and leaves the form as it is.
     */
    private void alertPhEmail() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color=\'#f44336\'>" + "Alert" + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_message = (TextView) dialog.findViewById(R.id.message);
        yes_button.setText("Yes");
        no_button.setText("No");
        warning_message.setText("This Phone no. / Email already exist.Do you want to continue..?");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ischeck = 0;
                register();
                dialog.dismiss();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ischeck = 1;
                dialog.dismiss();
            }
        });
    }

    /**
     * Continues the actions that were paused for a permission request. Code 1 is the camera, code
     * 2 is location, and code 3 from the storage request falls to default and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Starts the capture with the imageFilePath that callCameraIntent set before
                // asking for permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(imageFilePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);
                    startActivityForResult(intent, CAMERA_REQUEST);

                }
            }
            break;

            case 2:
                // Seeding fine location as denied means an answer that omits it, or an empty
                // result, counts as refused. Only fine location decides whether the fix is taken;
                // coarse is ignored here.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for ACCESS_FINE_LOCATION
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        gps = new GPSTracker(AddCustomerNew2_old.this);

                        // Check if GPS enabled
                        if (gps.canGetLocation()) {

                            // Repeats the location icon's flow: take the fix, check the network,
                            // then reverse-geocode or offer the no-connection dialog.
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                            if (isConnected) {
                                sendRequest();                                 //send location request to google map api
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew2_old.this);
                                builder.setMessage("Do you Want to Retry ?")
                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();

                            }
                        } else {
                            // GPS or network is not enabled, ask user to enable it in settings.
                            gps.showSettingsAlert();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the EXIF orientation tag of the file at imagePath to degrees: 90, 180 or 270 for the
     * matching rotate tags, and 0 for normal, any other tag or any exception while reading.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Handles the toolbar up arrow like Back, and returns true to mark the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Loads the lead-type list into the spinner. onCreate passes false, so no progress dialog is
     * shown on that path.
     */
    private void getCustomerStage(boolean showprogress){
        if(showprogress){
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The user and org ids go into the query unencoded; only spaces are escaped by the replace
        // below.
        String url = "http://" + URLs.serverip + "/geleadtype?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resObj = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = resObj.getJSONArray("Response");
                            JSONObject object1 = new JSONObject();
                            object1 = result.getJSONArray(0).getJSONObject(0);
                            String message = object1.getString("_logmessage");
                            String statusCode = object1.getString("_logcode");
                            // Code 6445 lists stages at Response[1] as objects with a stagename.
                            // The list is rebuilt, a new adapter is set, and leadtype is selected
                            // again with the +1 offset for the hint row, which is what restores an
                            // edited record's choice.
                            if(statusCode.equals("6445")){
                                JSONArray jsonArray = new JSONArray();
                                jsonArray = result.getJSONArray(1);
                                arrylistCustomerStage = new ArrayList<>();
                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    arrylistCustomerStage.add(jsonObject.getString("stagename"));

                                }
                                CustomerStageList customerStageList = new CustomerStageList(AddCustomerNew2_old.this,arrylistCustomerStage);
                                customerStageList.notifyDataSetChanged();
                                spinner.setAdapter(customerStageList);
                                try {
                                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                                }
                                catch (Exception e){

                                }
                            }
                            else{
                                // Any other code shows the server's message and leaves the spinner
                                // without an adapter.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            try {
                                progressDialog.dismiss();
                            }catch (Exception e){

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try{
                                progressDialog.dismiss();
                            }catch (Exception e1){

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AddCustomerNew2_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        try{
                            progressDialog.dismiss();
                        }catch (Exception e){

                        }
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // A 50-second timeout with zero retries; a failure shows the network message and the
        // spinner keeps whatever adapter it had.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter over the stage names with a hint row in front, so getCount is the list size
     * plus one. getItem returns null and getItemId returns 0; callers read names by position from
     * arrylistCustomerStage.
     */
    public class CustomerStageList extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> settings;
        String status;
        JSONObject object;
        Context context;
        ImageLoader imageLoader;

        public CustomerStageList(Context context, ArrayList<String> newsettings) {
            this.context = context;
            settings = newsettings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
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

        /**
         * Holds the row being built; it is reassigned on each getView call.
         */
        View v;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            v = convertView;
            // Reuses the row holder type from AddFeadback; name is cached in the tag when the row
            // is inflated, while border is looked up again on every call.
            AddFeadback.ListContent al = null;

            if (v == null) {

                v = inflater.inflate(R.layout.my_spinner_style, null);
                al = new AddFeadback.ListContent();
                al.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(al);
            } else {
                al = (AddFeadback.ListContent) v.getTag();
            }
            al.name.setTextSize(18);

            al.name.setPadding(5, 10, 10, 0);
            al.border = (TextView) v.findViewById(R.id.border);

            al.name.setTextColor(getResources().getColor(R.color.TitleText));
            v.setBackgroundColor(getResources().getColor(R.color.Background));
            al.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            al.name.setGravity(Gravity.LEFT | Gravity.BOTTOM);

            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            // Position 0 is the hint entry; the stages start at position 1.
            if(position == 0){
                al.name.setText("Choose lead type");
            } else {
                // An empty stage name leaves whatever text a recycled row already showed.
                if (!settings.get(position-1).isEmpty()) {
                    try {
                        al.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }
            }



            return v;
        }


        }
    /**
     * Fetches the advanced form definition. In update mode customerid comes from customer_id, the
     * value read from preferences, not from the customId extra used by register.
     */
    private void advancedData(){
        String url ;
        if(from.equals("customer")){
            url = "http://" + URLs.serverip + "/getForm?userid=" + userid + "&orgid=" + orgid+ "&customerid=" + customer_id;
        }else{
            url = "http://" + URLs.serverip + "/getForm?userid=" + userid + "&orgid=" + orgid;
        }
        Log.d("urllappnt",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resObj = new JSONObject(response);
                            Log.w("response", response + "");
                            JSONArray result = new JSONArray();
                            result = resObj.getJSONArray("Response");
                            JSONArray innerarray = result.getJSONArray(0);
                             // The form definition arrives as a JSON string inside
                             // Response[1][0].formdata and is parsed into an array here.
                             String json = result.getJSONArray(1).getJSONObject(0).getString("formdata");

                            try {
                                JSONArray obj = new JSONArray(json);
                                Log.d("My App", obj.toString());
                                // Stored before the views are built, because the view tags index
                                // into this same array when readAdvancedData writes values back.
                                formDataArray = obj;
                                UIgeneretor(formDataArray );

                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Builds one view per entry of Response[0].Values that has a type, appending it to
     * advancedLayout and to the list for its kind. Entries without a type, or with another type,
     * add nothing but still use up their index, so tags stay aligned with the Values array.
     */
    void UIgeneretor(JSONArray Response){
        String type = "";
        String label = "";
        String placehodler = "";
        String defaultvalue = "";
        String Listitems = "";
        String value = "";
        try {
            Log.w("values array",Response+ "");
            JSONObject jsonObject = Response.getJSONObject(0);
            JSONArray valuesArray = jsonObject.getJSONArray("Values");
            for (int i = 0; i < valuesArray.length(); i++) {
                JSONObject valuesobject = valuesArray.getJSONObject(i);
                if (valuesobject.has("type")) {
                    type = valuesobject.getString("type");
                    // label is not reset between entries, so an entry without one reuses the
                    // previous entry's label.
                    if (valuesobject.has("label")) {
                        label = valuesobject.getString("label");
                    }
                    if (valuesobject.has("placeholder")) {
                        placehodler = valuesobject.getString("placeholder");
                    } else {
                        placehodler = "";
                    }
                    if (valuesobject.has("defaultvalue")) {
                        defaultvalue = valuesobject.getString("defaultvalue");
                    } else {
                        defaultvalue = "";
                    }
                    if (valuesobject.has("listitems")) {
                        Listitems = valuesobject.getString("listitems");
                    } else {
                        Listitems = "";
                    }
                    if (valuesobject.has("value")) {
                        value = valuesobject.getString("value");
                    } else {
                        value = "";
                    }

                    switch (type){
                        case "EditText":

                            EditText editText = new EditText(this);
                            editText.setTag(i);
                            editText.setHint(placehodler);
                            editText.setText(value);
                            editText.setTextColor(getResources().getColor(R.color.black));
                            editTextArray.add(editText);
                            advancedLayout.addView(editText);
                            break;
                        case "TextView":
                            TextView textView = new TextView(this);
                            textView.setTag(i);
                            textView.setText(label);
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textView.setTextColor(getResources().getColor(R.color.black));
                            textViewArray.add(textView);
                            advancedLayout.addView(textView);
                            break;
                        case "Spinner":

                            Spinner spinner = new Spinner(this);
                            spinner.setTag(i);
                            // Items are split on commas with no trimming: Hot,Warm,Cold gives
                            // three items and a value of Warm selects index 1, while Hot, Warm
                            // gives a second item with a leading space that Warm does not match.
                            items = Listitems.split(",");
                            ArrayAdapter<String> spinerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(spinerAdapter);
                            // A saved value takes priority over the default. When neither matches
                            // an item, the spinner stays on index 0.
                            if(!value.equals("")) {
                                for (int a = 0; a < items.length; a++) {
                                    if (items[a].equals(value)) {
                                        spinner.setSelection(a);
                                    }
                                }
                            }else{
                                for (int a = 0; a < items.length; a++) {
                                    if (items[a].equals(defaultvalue)) {
                                        spinner.setSelection(a);
                                    }
                                }
                            }
                            spinnerArray.add(spinner);
                            advancedLayout.addView(spinner);
                            break;
                        case "CheckBox":
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setTag(i);
                            checkBox.setText(placehodler);
                            checkBox.setTextColor(getResources().getColor(R.color.black));
                            // A saved 1 or 0 wins over the default; any other values leave the box
                            // unchecked.
                            if(value.equals("1")){
                                checkBox.setChecked(true);
                            }else if(value.equals("0")){
                                checkBox.setChecked(false);
                            }else if(defaultvalue.equals("1")){
                                checkBox.setChecked(true);
                            }else if(defaultvalue.equals("0")){
                                checkBox.setChecked(false);
                            }
                            checkBoxArray.add(checkBox);
                            advancedLayout.addView(checkBox);
                            break;
                    }
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Writes into the Values entry at the view's tag index. A bad index throws JSONException,
     * which is only logged, so that value is not saved.
     */
    void setValue(int position,String value){
        try {
            formDataArray.getJSONObject(0).getJSONArray("Values").getJSONObject(position).put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Copies current input from edit texts, spinners and check boxes into formDataArray, then
     * posts it; text views are labels and are not read. If the Advanced section was never opened,
     * the lists are empty and an empty Data array is posted.
     */
    public void readAdvancedData(){
        String value = "";
        int position = 0;
        try {
            for (EditText editText : editTextArray) {
                value = editText.getText().toString();
                position = (int) editText.getTag();
                setValue(position, value);

            }

            for (Spinner spinner : spinnerArray) {
                // Every spinner built by UIgeneretor has at least one item, since split always
                // returns at least one element, so a selection exists.
                value = spinner.getSelectedItem().toString();
                position = (int) spinner.getTag();
                setValue(position, value);
            }
            for (CheckBox checkBox : checkBoxArray) {
                if (checkBox.isChecked())
                    value = "1";
                else
                    value = "0";
                position = (int) checkBox.getTag();
                setValue(position, value);
            }
            saveAdvacedValues();
        }catch(JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Posts customer, user and org ids with the whole form array as a JSON body. The multipart
     * request's headers and body are replaced so the server receives plain UTF-8 JSON.
     */
    public void saveAdvacedValues() throws JSONException {
        String Url = "http://" + URLs.serverip + "/updateForms";
        final JSONObject jsonBody = new JSONObject();
        jsonBody.put("Customerid", customer_id);
        jsonBody.put("Userid", userid);
        jsonBody.put("Orgid", orgid);
        jsonBody.put("Data", formDataArray);
        final String requestBody = jsonBody.toString();
        Log.d("array",requestBody.toString());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url, new
                Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {


                        String resultResponse = new String(response.data);
                        try {
                            JSONObject resObject = new JSONObject(resultResponse);
                            JSONObject object = new JSONObject();
                            // The reply must hold an error field whose text is null; any other
                            // text, or a missing field (which throws), shows the network message.
                            // Nothing else in the reply is read.
                            if (!resObject.getString("error").toString().equals("null")) {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON text as UTF-8 bytes, matching the charset in the Content-Type
                    // header.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {

                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return  null;
                }

            }

        };
        // A 50-second timeout with one retry, so the form may be posted a second time after a
        // timeout.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(multipartRequest);
    }

    /**
     * Starts the DownloadCustomerData service; register calls this only after an add (code 6020)
     * and only when Constantss.IS_LOCATIONTRACK_ENABLE is 1.
     */
    void insertNewCustomerData() {
        try{
            Intent i = new Intent(getApplicationContext(),DownloadCustomerData.class);
            startService(i);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
