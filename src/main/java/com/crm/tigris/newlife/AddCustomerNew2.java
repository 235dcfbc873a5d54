/*
 * Collects a customer record in a form, saves it to the server through a query-string GET, then
 * uploads the photo, extra contacts and server-defined extra fields. onCreate starts asynchronous
 * loads of lead stages and the form definition and, when the from extra is customer, prefills the
 * fields from the data extra. Saving runs fieldValidation, then register; a success code triggers
 * the photo upload when imageFilePath is set, and readDataContact must precede readAdvancedData,
 * which posts contactDataArray too. formDataArray, contactDataArray and the tracked widget lists
 * link the builders that create widgets to the readers that copy values back.
 */
package com.crm.tigris.newlife;

import android.Manifest;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerNew2 extends BaseActivity {

    public static int count = 0;

    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin, Gstn, customeruid;
    EditText organization_name;

    ImageView cameraImage, locationImage;
    String Base64string = "";
    /**
     * orgid and userid come from the User preferences and go into every server URL; customer_id
     * starts as the stored value and is replaced by the id the server returns after an add.
     */
    String orgid, userid, customer_id;
    private Button button_Register;
    Button button_Advanced;
    /**
     * Zero until a location fix or an existing customer's latlong fills them; register sends
     * whatever they hold, so a lead saved without a fix is sent with 0.0 and 0.0.
     */
    double latitude, longitude;
    String message;
    String status;
    /**
     * statusCode and message are overwritten by each save or upload response with the status row's
     * _logcode and _logmessage.
     */
    String statusCode,emailPattern;

    /**
     * Shared by register and UpdatecustomerImage, which each put a new dialog here; the
     * getCustomerStage handlers dismiss whatever this field holds at that moment.
     */
    private ProgressDialog progressDialog;

    private SharedPreferences prefs;
    SearchView searchView;
    ImageLoader imageLoader;
    JSONArray result;
    Spinner spinner;
    Typeface Droid_san, Roboto_Thin, TextFontStyle;
    TabLayout tabLayout;
    TextView textView1;
    int colour;

    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    boolean isConnected;

    SharedPreferences.Editor editor;
    LinearLayout sublayout1,addContact;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    TextView centrealTextTab, cancelTab, saveTab;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the gallery and camera
     * results apart by them, and any other code clears imageFilePath.
     */
    private static int GALLERY_REQUEST = 1555, CAMERA_REQUEST = 1557, LOCATION_RESULT = 1559;

    GPSTracker gps;

    int TAKE_PHOTO_CODE = 0;
    String from;
    /**
     * Path of the photo to upload after a successful save; empty means no upload. Set by
     * callCameraIntent or the gallery branch of onActivityResult, cleared by any other activity
     * result.
     */
    String imageFilePath = "";
    static final int REQUEST_IMAGE_CAPTURE = 1;

    ListView listview;
    String[] items;
    /**
     * Sent as the ischeck query parameter. Starts at 1; the Yes button in alertPhEmail sets it to
     * 0 and resends, and it stays 0 for later saves in this activity unless No is pressed.
     */
    int ischeck = 1;
    /**
     * leadtype defaults to a single space, so a lead saved without choosing a type sends
     * leadtype=%20 after Uri.encode.
     */
    String contact_number, leadtype = " ";
    /**
     * Stage names in spinner order; the selection listener indexes this list by position because
     * the adapter's getItem returns null.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    /**
     * Counts spinner selection callbacks so that the first one can be ignored.
     */
    int isfirstLoad = 0;
    /**
     * Read by the widget builders: each generated form widget and contact row is enabled or
     * disabled from this flag at the moment it is created.
     */
    boolean isEditable=true;
    LinearLayout advancedLayout, linearAddContact;
    Uri imageUri;

    /**
     * Each generated field widget is added to its list and tagged with its index in the Values
     * array, which readAdvancedData uses to write the value back. Only the EditText, Spinner and
     * CheckBox lists are read back; TextView labels are not.
     */
    ArrayList<EditText> editTextArray=new ArrayList<>();
    ArrayList<TextView> textViewArray=new ArrayList<>();
    ArrayList<Spinner>  spinnerArray=new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray=new ArrayList<>();
    /**
     * Holds the extra contact rows. It is looked up with the same id as linearAddContact, so both
     * fields refer to the same layout.
     */
    private LinearLayout mContainerView;

    /**
     * Form definition parsed from the formdata string of getForm; element 0 holds a Values array
     * of field objects whose value keys are updated in place before being posted back.
     */
    JSONArray formDataArray=new JSONArray();
    /**
     * Element 0 holds a Contacts array of objects with contactname, role, contactnumber and
     * contactemail, the same keys createContactChildLayoutAdapter reads and readDataContact
     * writes.
     */
    JSONArray contactDataArray=new JSONArray();

    public AddCustomerNew2() {
        emailPattern="[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer_new2);

        // from selects add or update mode and is compared with equals further down, so callers
        // must always pass it.
        from = getIntent().getStringExtra("from");
        imageLoader = new ImageLoader(this);

        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_san = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        centrealTextTab = findViewById(R.id.centerText);
        cancelTab = findViewById(R.id.cancel);
        saveTab = findViewById(R.id.save);
        mContainerView = findViewById(R.id.linearAddContact);

        colour = getResources().getColor(R.color.tabTextColor);

        // Credentials and the last saved customer id are read once here; register later writes
        // customer_id back to the same preferences after an add.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);

        /**
         * Create directory if not exist.
         */
        String folder_main = "picFolder";
        // The public pictures subfolder is created when it does not exist; mkdirs also creates any
        // missing parent folders.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder_main + "/";

        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        sublayout1 = findViewById(R.id.sublayout1);
        Company = findViewById(R.id.Compeny);
        Contact = findViewById(R.id.Contact);
        Phone = findViewById(R.id.phonenumber);
        Email = findViewById(R.id.email);
        Locality = findViewById(R.id.locality);
        Address = findViewById(R.id.address);
        City = findViewById(R.id.city);
        State = findViewById(R.id.state);
        Pin = findViewById(R.id.pin);
        Gstn = findViewById(R.id.gstn);
        spinner = findViewById(R.id.leadType);
        customeruid = findViewById(R.id.customeruid);
        // Hidden by default; updteUI, called below, then decides whether it is shown.
        customeruid.setVisibility(View.GONE);
        ischeck = 1;

        cameraImage = findViewById(R.id.cameraImage);
        button_Register = findViewById(R.id.button_Register);
        button_Advanced = findViewById(R.id.button_Advanced);
        advancedLayout = findViewById(R.id.linearMain);
        linearAddContact = findViewById(R.id.linearAddContact);
        listview = findViewById(R.id.listview);
        addContact = findViewById(R.id.addContact);

        updteUI();

        button_Register.setTextColor(Color.WHITE);

        // Update mode only relabels here; the fields themselves are filled further down from the
        // data extra.
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }
        locationImage = findViewById(R.id.LocationImage);

        // Deletes any profile_img.jpg left from an earlier capture, since callCameraIntent always
        // writes the camera output to that same path.
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdir();
            }
            String imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";
            File file = new File(imageFilePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Both requests are asynchronous and Volley delivers their responses on the main thread
        // after onCreate returns, so the prefill block below always runs before the stage list or
        // the form definition exist.
        getCustomerStage(false);
        advancedData();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first callback is skipped so the initial selection made when the adapter is
                // attached does not overwrite a lead type loaded from the data extra; from the
                // second callback on, the chosen stage name becomes leadtype.
                isfirstLoad++;
                    try {
                        if(isfirstLoad>1) {
                            leadtype = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null object adds an empty row.
                createContactChildLayoutAdapter(null);
            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission is already held, the permission callback is invoked directly
                // with a synthetic grant so the same code path reads the GPS fix and geocodes it;
                // otherwise the system calls it later in answer to the request made in
                // isLocationPermissionGranted.
                if (isLocationPermissionGranted()) {
                    onRequestPermissionsResult(2, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If storage access is missing, the permissions are requested and the dialog is
                // not shown; the user has to tap the image again after granting.
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });

        button_Register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same button acts as Edit and Save: a disabled company field means the
                // read-only state, so that press unlocks the form and a later press validates and
                // saves.
                if(!Company.isEnabled()){
                    allowEdit();
                }else {
                    fieldValidation();
                }
            }
        });

        button_Advanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(advancedLayout.getVisibility()==View.VISIBLE) {
                    advancedLayout.setVisibility(View.GONE);
                }else {
                    advancedLayout.setVisibility(View.VISIBLE);
                    // The form is fetched again only when the layout has no children, for example
                    // after the first request failed.
                    if(advancedLayout.getChildCount()==0){
                        advancedData();
                    }
                }
            }
        });

        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the register button so both controls behave the same way.
                if(!Company.isEnabled()){
                    allowEdit();
                }else {
                    fieldValidation();
                }

            }
        });

        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        if (from.equals("customer")) {

            // data is the customer JSON passed by the caller. Each getString throws when its key
            // is absent, which skips every later field in this block; allowEdit still runs
            // afterwards.
            String data = getIntent().getStringExtra("data");
            JSONObject object2;
            try {
                object2 = new JSONObject(data);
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

                // latlong is an object whose x and y strings become latitude and longitude; a
                // non-numeric string throws and ends the prefill here.
                latitude = Double.valueOf(object2.getJSONObject("latlong").getString("x").toString());
                longitude = Double.valueOf(object2.getJSONObject("latlong").getString("y").toString());

                if (object2.has("customeruid")) {
                    customeruid.setText(object2.getString("customeruid"));
                }

                String led = object2.getString("leadtype").toString().toString();

                // The server may send the literal text null; both spellings are shown as an empty
                // field.
                if (object2.getString("GSTIN").toString().equals("null") || object2.getString("GSTIN").toString().equals("Null") || object2.getString("GSTIN").equals(null)) {
                    Gstn.setText("");
                } else {
                    Gstn.setText(object2.getString("GSTIN").toString());
                }
                if (led.equals("Null") || led.equals("null")||led.equals(null)) {
                    leadtype = "";
                } else {
                    leadtype = object2.getString("leadtype").toString();
                }

                try {
                    // arrylistCustomerStage is still empty at this point, so indexOf gives -1; the
                    // stage response reselects leadtype once the list has been filled.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype));
                } catch (Exception e) {

                }

                // A photo name of null or empty shows the default image; any other name is loaded
                // from the server's customerimage folder.
                if (!(imagefield1.equals("null") || imagefield1.equals(""))) {

                    String image = "http://" + URLs.imageUrl + "/images/customerimage/" + imagefield1;

                    imageLoader.DisplayImage(AddCustomerNew2.this, image, cameraImage, false, 512);

                } else {
                    cameraImage.setImageResource(R.drawable.defultuser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Update mode opens fully editable, so the first press of the save button validates
            // rather than unlocking.
            allowEdit();
        }
    }

    /**
     * Returns true only when both coarse and fine location are held, and always below API 23.
     * Otherwise it requests both under code 2 and returns false; the answer then reaches case 2 of
     * onRequestPermissionsResult.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Returns true when both storage permissions are held or the API level is below 23. Otherwise
     * it issues two separate requests under code 3 and returns false; code 3 has no branch in
     * onRequestPermissionsResult, so nothing runs by itself after the grant.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Reverse-geocodes the current latitude and longitude through the app server and passes the
     * JSON to showJSON. It waits 10 seconds and retries once; only timeouts are reported to the
     * user, other errors are dropped.
     */
    private void sendRequest() {
        String URLL = "http://" + URLs.serverip + "/maps/api/geocode/json?key=YOUR_GOOGLE_MAPS_API_KEY&latlng=" + latitude + "," + longitude;

        Log.d("URLLL ", latitude + "," + longitude);

        StringRequest stringRequest = new StringRequest(URLL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        showJSON(response);
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError) {
                            Toast.makeText(AddCustomerNew2.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }

                    }

                });
        int MY_SOCKET_TIMEOUT_MS = 10000;
        int DEFAULT_MAX_RETRIES = 1;

        RetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        // A new queue is created for each call, as in the other requests of this activity.
        RequestQueue requestoueue = Volley.newRequestQueue(this);

        stringRequest.setRetryPolicy(policy);

        requestoueue.add(stringRequest);


    }//end of the send request method

    /**
     * ParseJSON fills its static location array, and the fields take positions 0, 1, 3, 5 and 7. A
     * shorter array stops at the first absent index: with four entries, Locality, Address and City
     * are set, reading index 5 throws, and State and Pin keep their old text.
     */
    private void showJSON(String json) {
        ParseJSON pj = new ParseJSON(json);
        pj.parseJSON();
        String[] labels = {"Locality", "Address", "City", "State", "PIN"};

        String[] location = ParseJSON.location;

        try {
            Locality.setText(location[0]);
            Address.setText(location[1]);
            City.setText(location[3]);
            State.setText(location[5]);
            Pin.setText(location[7]);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Offers gallery or camera; each choice closes the dialog and starts an activity whose result
     * arrives in onActivityResult.
     */
    public void showPhotoDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_photo_options);
        d.show();
        final LinearLayout gallery = d.findViewById(R.id.gallery);
        final LinearLayout camera = d.findViewById(R.id.camera);
        TextView view1 = d.findViewById(R.id.gallerytv);
        TextView view2 = d.findViewById(R.id.cameraTv);
        TextView view3 = d.findViewById(R.id.tvDialog);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks from the internal media store under GALLERY_REQUEST.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_REQUEST);
                d.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    /**
     * Sets imageFilePath to the fixed camera output file before checking permission, so case 1 of
     * onRequestPermissionsResult can reuse that path when the permission is granted later. The
     * camera writes the full image to the file through EXTRA_OUTPUT.
     */
    private void callCameraIntent(int request) {

        // Create an image file name
        File folder = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        imageFilePath = folder.getAbsolutePath() + "/profile_img.jpg";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File  f = new File(imageFilePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                // Kept so onActivityResult can load the image the camera wrote; the result intent
                // is not used for it.
                imageUri = Uri.fromFile(f);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(imageFilePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            imageUri = Uri.fromFile(f);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // For gallery picks the image goes through galleryOrientationChange, and the path that
            // saveImage returns replaces imageFilePath, so the later upload sends that saved copy.
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    Uri selURI = data.getData();

                    final Bitmap selectedPhoto = galleryOrientationChange(selURI, "profile_img.pdf", 256);

                    imageFilePath = saveImage(selectedPhoto, "profile_img.pdf");
                    Base64string = getStringPdf(selectedPhoto);
                    cameraImage.setImageBitmap(selectedPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                // Camera results are read from the file at imageFilePath: its orientation is
                // corrected on disk first, then the bitmap is loaded through imageUri and shown.
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File file = new File(imageFilePath);
                CustomCamera CustomCamera = new CustomCamera();
                CustomCamera.correctImageOrientation(file, false);

                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));

                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }
            } else {
                // Cancelled or unknown results clear the path, which also drops a photo chosen
                // earlier, so the next save uploads nothing.
                imageFilePath = "";
            }

        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Only company and phone are checked, in that order, and only the first failing field gets an
     * error and focus. Phone length must be 9 to 13 characters inclusive: 8 digits fails, 9 and 13
     * pass, 14 fails.
     */
    private void fieldValidation() {

        String compeny = Company.getText().toString();
        String email = Email.getText().toString();
        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");
            Company.requestFocus();
        } else if (Phone.getText().toString().equals("")) {
            Phone.setError("Mandatory");
            Phone.requestFocus();
        } else if (Phone.getText().toString().length() < 9 || Phone.getText().toString().length() > 13) {
            Phone.setError("invalid phone number");
            Phone.requestFocus();
        }  else {
            register();
        }

    }

    /**
     * Builds the save_customer GET URL from the form and sends it; the response code decides what
     * follows. User text goes through Uri.encode, while ids, coordinates, country and UUID are
     * appended as they are.
     */
    private void register() {

        final String organization = Company.getText().toString();
        String contact_name = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        String contact_email = Email.getText().toString();
        String locality = Locality.getText().toString();
        String organization_address = Address.getText().toString();
        String organization_district = City.getText().toString();
        String organization_state = State.getText().toString();
        String organization_pin = Pin.getText().toString();
        String gstn = Gstn.getText().toString();
        String customeruidS=customeruid.getText().toString();

        String county = "India";
        String CustomeruidT="";

        try {

            // A blank or malformed customer UID is replaced by a random UUID, so every request
            // carries one; an empty field, for example, throws here and yields a new random value
            // on each save.
            CustomeruidT= UUID.fromString(customeruidS).toString();
        }catch (Exception e){
            e.printStackTrace();
            CustomeruidT = UUID.randomUUID().toString();
        }

        String url="";

        // User-entered values are percent-encoded so they cannot alter the query string
        if (from.equals("customer")) {
            // Update mode adds the customerid parameter from the customId extra; apart from that
            // the two URLs are identical.
            String customerid = getIntent().getStringExtra("customId");

            url = "http://" + URLs.serverip + "/save_customer?user_id=" + userid + "&org_id=" + orgid + "&companyname=" + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) + "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) + "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) + "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + county + "&lat=" + latitude + "&lon=" + longitude + "&customerid=" + customerid+"&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck + "&leadtype=" + Uri.encode(leadtype) + "&customeruid=" + CustomeruidT + "";

        } else {

            url = "http://" + URLs.serverip + "/save_customer?user_id="  + userid + "&org_id=" + orgid + "&companyname=" + Uri.encode(organization) + "&contactname=" + Uri.encode(contact_name) + "&contactnumber=" + Uri.encode(contact_number) + "&email=" + Uri.encode(contact_email) + "&locality=" + Uri.encode(locality) + "&address=" + Uri.encode(organization_address) + "&city=" + Uri.encode(organization_district) + "&state=" + Uri.encode(organization_state) + "&pin=" + Uri.encode(organization_pin) + "&country=" + county + "&lat=" + latitude + "&lon=" + longitude + "&gstin=" + Uri.encode(gstn) + "&ischeck=" + ischeck + "&leadtype=" + Uri.encode(leadtype) + "&customeruid=" + CustomeruidT + "";

        }
        System.out.println("hgsjgjsgu" + url);

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        // The space replacement only affects the unencoded parts, since Uri.encode has already
        // turned spaces in user text into %20.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        JSONObject data1 = new JSONObject(),
                                data2 = new JSONObject();

                        try {
                            JSONObject jb = new JSONObject(response);

                            result = new JSONArray();
                            result = jb.getJSONArray("Response");

                            // Response is an array of arrays: element 0 holds the status row with
                            // _logcode and _logmessage, element 1 holds the saved customer row
                            // when there is one.
                            JSONObject data = result.getJSONArray(0).getJSONObject(0);
                            message = data.getString("_logmessage");
                            statusCode = data.getString("_logcode");


                            // On 6020 the new customer id is stored in preferences and becomes
                            // customer_id, which saveAdvacedValues sends. With a photo the upload
                            // handler finishes the flow; without one, contacts and form values are
                            // posted and CustomerDetails opens as a new task.
                            if (statusCode.equals("6020")) {
                                data = result.getJSONArray(1).getJSONObject(0);

                                Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();

                                customer_id = data.getString("customerid");
                                editor.putString("customer_id", customer_id);
                                editor.commit();
                                if (!imageFilePath.equals("")) {
                                    UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                } else {

                                    // readDataContact must run first: it refreshes
                                    // contactDataArray, which readAdvancedData then posts along
                                    // with the form.
                                    readDataContact();
                                    readAdvancedData();

                                    Intent i = new Intent(getApplication(), CustomerDetails.class);
                                    i.putExtra("phone", contact_number);
                                    i.putExtra("from", "AddCustomerNew");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                                // Runs after either branch, without waiting for the upload.
                                if (Constantss.IS_LOCATIONTRACK_ENABLE == 1) {
                                    insertNewCustomerData();
                                }
                            } else if (statusCode.equals("6021")) {
                                // On 6021 with a photo, the upload starts and contacts and form
                                // values are posted right away; the upload's success handler posts
                                // them again and navigates. Without a photo the flow matches the
                                // add case, except that customer_id is not taken from the
                                // response.
                                data = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();

                                if (!imageFilePath.equals("")) {
                                    customer_id = data.getString("customerid");
                                    UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                                    readDataContact();
                                    readAdvancedData();
                                } else {

                                    readDataContact();
                                    readAdvancedData();

                                    Intent i = new Intent(getApplication(), CustomerDetails.class);
                                    i.putExtra("phone", contact_number);
                                    i.putExtra("from", "AddCustomerNew");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            } else if (statusCode.equals("6022")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            } else if (statusCode.equals("6023")||statusCode.equals("6024")) {
                                alertPhEmail();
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
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(AddCustomerNew2.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

        };

        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Up to 50 seconds per attempt, with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Uploads the file at filePath as the multipart part named image to uploadfile, with the ids
     * in the query string. On 6072 it posts contacts and form values and opens CustomerDetails;
     * any other code only shows the message, and a network error just closes the dialog.
     */
    public void UpdatecustomerImage(final String filePath, final String user_id, final String org_id, final String Customer_id) {
        progressDialog = new ProgressDialog(AddCustomerNew2.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String Url = "http://" + URLs.serverip + "/uploadfile?user_id=" +user_id + "&org_id="+org_id +"&associate_id=" + Customer_id + "&imagetype=customerimage";

        System.out.println("Url is" +Url);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        progressDialog.dismiss();
                        String resultResponse = new String(response.data);

                        try {

                            JSONObject jb = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = jb.getJSONArray("Response");
                            JSONObject data1 = new JSONObject(), data2 = new JSONObject();
                            JSONObject data = result.getJSONArray(0).getJSONObject(0);
                            message = data.getString("_logmessage");
                            statusCode = data.getString("_logcode");
                            Log.d("abceded", resultResponse);

                            if (statusCode.equals("6072")) {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                readDataContact();
                                readAdvancedData();
                                Intent i = new Intent(getApplication(), CustomerDetails.class);
                                i.putExtra("phone", contact_number);
                                i.putExtra("from", "AddCustomerNew");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                Toast.makeText(AddCustomerNew2.this, message, Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // The part name is the current time in milliseconds plus .png when the path
                    // ends in png and .jpg otherwise; a path ending in profile_img.jpg gives a
                    // name like <millis>.jpg with type image/jpeg.
                    if(filePath.substring(filePath.lastIndexOf(".") + 1).equals("png")){
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));
                    }else if(filePath.substring(filePath.lastIndexOf(".") + 1).equals("pdg")){
                        params.put("image", new DataPart(System.currentTimeMillis() + ".pdf", getByteArrayImage(filePath), "pdf"));
                    }else{
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }
                } catch (Exception e) {
                    // If reading the file throws, the map is returned empty.
                    e.printStackTrace();
                }

                return params;
            }

        };

        // 50 seconds per attempt with one retry.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        mRequestQueue.add(multipartRequest);
        progressDialog.show();
    }


    /**
     * Shown for codes 6023 and 6024. Yes resends the same form with ischeck 0; No sets ischeck
     * back to 1 and leaves the form untouched.
     */
    private void alertPhEmail() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = dialog.findViewById(R.id.yes_button);
        Button no_button = dialog.findViewById(R.id.cancel_button);
        TextView warning_message = dialog.findViewById(R.id.message);
        yes_button.setText("Yes");
        no_button.setText("No");
        warning_message.setText("This Phone no. / Email already exist.Do you want to continue..?");
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ischeck = 0;
                register();

                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ischeck = 1;

                dialog.dismiss();

            }
        });

    }

    /**
     * Handles code 1 for the camera and code 2 for location; other codes, including 3 from the
     * storage request, do nothing. onCreate also calls it directly with code 2 when location
     * permission is already held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Starts the capture that callCameraIntent could not, writing to the path it
                // already stored in imageFilePath.
                if (grantResults.length > 0 && grantResults[0]

                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(imageFilePath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    imageUri = Uri.fromFile(f);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
                break;
            case 2: {
                // Fine location defaults to denied, so an answer that does not list it counts as
                // denied; an empty result, as on a cancelled request, does nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // With a fix, the coordinates are stored and geocoded only when a network
                        // is connected or connecting; without a network a dialog appears whose
                        // buttons only close it. Without a fix the GPS settings prompt is shown.
                        gps = new GPSTracker(this);
                        if (gps.canGetLocation()) {

                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm =
                                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {

                                sendRequest();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
                            gps.showSettingsAlert();
                        }
                    }
                }
                break;
            }
            default: {
            }
        }
    }

    /**
     * Reads the EXIF orientation of the file at imagePath and returns the rotation in degrees: 90,
     * 180 or 270 for the rotate tags, and 0 for normal, for any other tag such as the mirrored
     * ones, and when reading fails.
     */
    public int getCameraPhotoOrientation(Context context,
                                         Uri imageUri, String imagePath) {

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
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads lead stages from geleadtype into the lead-type spinner. Code 6445 carries the list in
     * Response element 1 as stagename objects; any other code shows the message. onCreate passes
     * false, so no dialog of its own is shown.
     */
    private void getCustomerStage(boolean isPrgress) {

        if (isPrgress) {

            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = "http://" + URLs.serverip + "/geleadtype?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jb = new JSONObject(response);

                            JSONArray result = new JSONArray();
                            result = jb.getJSONArray("Response");

                            JSONObject data = result.getJSONArray(0).getJSONObject(0);
                            String message = data.getString("_logmessage");
                            String statusCode = data.getString("_logcode");

                            if (statusCode.equals("6445")) {

                                JSONArray allData = new JSONArray();
                                allData = result.getJSONArray(1);

                                // The list is replaced rather than cleared, so the listener and
                                // later lookups see only the latest response.
                                arrylistCustomerStage = new ArrayList<String>();

                                for (int i = 0; i < allData.length(); i++) {
                                    JSONObject object1 = allData.getJSONObject(i);
                                    String stagename = object1.getString("stagename");
                                    arrylistCustomerStage.add(stagename);
                                }

                                final CustomerStageList customerStageList;
                                customerStageList = new CustomerStageList(AddCustomerNew2.this, arrylistCustomerStage);
                                customerStageList.notifyDataSetChanged();
                                spinner.setAdapter(customerStageList);

                                try {
                                    // Reapplies the lead type loaded in onCreate now that the list
                                    // exists; a name not in the list gives -1, and any exception
                                    // is ignored.
                                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype));
                                } catch (Exception e) {

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // The shared progressDialog field may still be null here, because only
                            // register and UpdatecustomerImage assign it, so the dismiss is
                            // guarded.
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
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AddCustomerNew2.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }) {

        };

        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter over stage names. getItem returns null and getItemId returns 0, so callers
     * must use the position with the backing list rather than getSelectedItem.
     */
    public class CustomerStageList extends BaseAdapter {

        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        JSONObject object;

        String status;
        ImageLoader imageLoader;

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
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Inflates a row once and caches its text view in an AddFeadback.ListContent holder;
         * styling is reapplied on every call, and the second background colour replaces the first.
         * An empty name leaves the text view unchanged.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = convertView;

            AddFeadback.ListContent holder;

            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();

                holder.name = v.findViewById(R.id.spinnertextView);


                v.setTag(holder);
            } else {

                holder = (AddFeadback.ListContent) v.getTag();

            }

            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            holder.border = v.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            v.setBackgroundColor(getResources().getColor(R.color.Background));

            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            if (!settings.get(pos).isEmpty()) {
                try {
                    holder.name.setText("" + settings.get(pos));
                } catch (Exception e) {
                }
            }

            return v;
        }
    }

    /**
     * Fetches the extra-field and contact definitions from getForm, adding customerid in update
     * mode so stored values come back. Element 1 carries formdata and element 2 may carry
     * contactdata, each a JSON array held as a string and parsed a second time. Without
     * contactdata the string stays empty, its parse throws and contactDataArray keeps its previous
     * value.
     */
    private void advancedData() {
        String url;
        if (from.equals("customer")) {
            url = "http://" + URLs.serverip + "/getForm?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id;
        } else {
            url = "http://" + URLs.serverip + "/getForm?userid=" + userid + "&orgid=" + orgid ;
        }
        Log.d("urllappnt",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jb = new JSONObject(response);
                            Log.w("response", "" + response);
                            JSONArray result = new JSONArray();
                            result = jb.getJSONArray("Response");

                            result.getJSONArray(0);


                            String json = jb.getJSONArray("Response").getJSONArray(1).getJSONObject(0).getString("formdata");
                            String jsonContact="";
                            try {
                                jsonContact= jb.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("contactdata");
                            }catch (Exception e){

                            }
                            try {
                                JSONArray obj = new JSONArray(json);
                                Log.d("My App", obj.toString());
                                formDataArray=obj;
                                // Contacts embedded in formdata are built first; contactdata,
                                // parsed next, clears the container and rebuilds the rows, so it
                                // wins when both are present.
                                UIgeneretor(formDataArray);
                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
                            }
                            try {
                                JSONArray obj = new JSONArray(jsonContact);
                                Log.d("My App", obj.toString());
                                contactDataArray=obj;
                                UIgeneretorContact(contactDataArray);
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
                }) {

        };

        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Rebuilds the extra-field widgets from json[0].Values, one per entry with a known type, each
     * tagged with its index j so setValue can find the entry later. Entries with another type or
     * no type create nothing but still use up their index. When json[0] has Contacts, the contact
     * rows are rebuilt too, in a separate try so a failure in the fields does not stop it.
     */
    void UIgeneretor(JSONArray json){
        advancedLayout.removeAllViews();
        // The label is kept across fields that do not define their own
        String label = "";
       try {
           Log.w("values array",json+"");
           JSONArray valuesArray= null;
           valuesArray = json.getJSONObject(0).getJSONArray("Values");
           for (int j = 0; j < valuesArray.length(); j++) {
               JSONObject valueObject=valuesArray.getJSONObject(j);
               int viewTag=j;
               if (valueObject.has("type")) {
                   String viewType = valueObject.getString("type");
                   if (valueObject.has("label")) {
                       label = valueObject.getString("label");
                   }
                   String placeholder ="";
                   if (valueObject.has("placeholder")) {
                       placeholder = valueObject.getString("placeholder");
                   }
                   String defaultvalue="";
                   if (valueObject.has("defaultvalue")) {
                        defaultvalue = valueObject.getString("defaultvalue");
                   }
                   String listitems="";
                   if (valueObject.has("listitems")) {
                        listitems = valueObject.getString("listitems");
                   }
                   String value="";
                   if (valueObject.has("value")) {
                       value = valueObject.getString("value");
                   }
                   switch (viewType) {
                       case "EditText":
                           EditText editText = new EditText(this);
                           editText.setTag(viewTag);
                           editText.setHint(placeholder);
                           editText.setText(value);
                           editText.setTextColor(getResources().getColor(R.color.black));
                           editText.setEnabled(isEditable);
                           editTextArray.add(editText);
                           advancedLayout.addView(editText);
                           break;
                       case "TextView":
                           TextView textView = new TextView(this);
                           textView.setTag(viewTag);
                           textView.setText(label);
                           textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                           textView.setTextColor(getResources().getColor(R.color.black));
                           textView.setEnabled(isEditable);
                           textViewArray.add(textView);
                           advancedLayout.addView(textView);
                           break;
                       case "Spinner":
                           Spinner spinner = new Spinner(this);
                           spinner.setTag(viewTag);
                           // listitems is split on commas, so A,B,C gives three entries. value
                           // picks the selection and defaultvalue is used only when value is
                           // empty; value empty with default B selects index 1. With duplicate
                           // entries the last match wins.
                           items = listitems.split(",");
                           ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
                           spinner.setAdapter(adapter);
                           if(!value.equals("")){
                               for (int i = 0; i < items.length; i++) {
                                   if (items[i].equals(value)) {
                                       spinner.setSelection(i);
                                   }
                               }
                           }else{
                               for (int i = 0; i < items.length; i++) {
                                   if (items[i].equals(defaultvalue)) {
                                       spinner.setSelection(i);
                                   }
                               }
                           }
                           spinner.setEnabled(isEditable);
                           spinnerArray.add(spinner);
                           advancedLayout.addView(spinner);
                           break;
                       case "CheckBox":
                           CheckBox checkBox = new CheckBox(this);
                           checkBox.setTag(viewTag);
                           checkBox.setText(placeholder);
                           checkBox.setTextColor(getResources().getColor(R.color.black));
                           // value 1 or 0 decides first, then defaultvalue 1 or 0; anything else
                           // leaves the box unchecked.
                           if (value.equals("1")) {
                               checkBox.setChecked(true);
                           } else if(value.equals("0")){
                               checkBox.setChecked(false);
                           }else if(defaultvalue.equals("1")){
                               checkBox.setChecked(true);
                           }else if(defaultvalue.equals("0")){
                               checkBox.setChecked(false);
                           }
                           checkBox.setEnabled(isEditable);
                           checkBoxArray.add(checkBox);
                           advancedLayout.addView(checkBox);
                           break;
                   }

               }
           }

       }catch (JSONException e){
           e.printStackTrace();
       }

       // ContactLayout

        try {
           // An empty json array throws at getJSONObject(0), which is caught and leaves the rows
           // as they are.
           if(json.getJSONObject(0).has("Contacts")) {
               int childs = json.getJSONObject(0).getJSONArray("Contacts").length();
               mContainerView.removeAllViews();
               for (int i=0;i<childs;i++) {
                       JSONObject c = json.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i);
                       createContactChildLayoutAdapter(c);
               }
         }
       }catch (JSONException e){
           e.printStackTrace();
       }
   }

    /**
     * Rebuilds the contact rows from json[0].Contacts. The container is cleared only when that key
     * exists; an empty array throws at getJSONObject(0) and changes nothing, as happens in
     * onCreate's allowEdit before any response.
     */
    void UIgeneretorContact(JSONArray json){
        try {
            if(json.getJSONObject(0).has("Contacts")) {
                int childs = json.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int i=0;i<childs;i++) {
                    JSONObject c = json.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i);
                    createContactChildLayoutAdapter(c);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Writes value into the Values entry at position in formDataArray, in place; position is the
     * tag given by UIgeneretor, so it must refer to the array currently held. Bad positions are
     * logged and ignored.
     */
    void setValue(int position, String value){
        try {
            JSONObject valueObject= formDataArray.getJSONObject(0).getJSONArray("Values").getJSONObject(position);
            valueObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies each tracked EditText, Spinner and CheckBox back into formDataArray through setValue,
     * storing check boxes as 1 or 0, then posts the whole form together with the current
     * contactDataArray.
     */
    public void readAdvancedData(){
        String valueStr="";
        int pos=0;
        for(EditText editText:editTextArray){
            valueStr=editText.getText().toString();
            pos=(int)editText.getTag();
            setValue(pos,valueStr);
        }

        for(Spinner spinner:spinnerArray){
            // ArrayAdapter returns the item string itself, so the selected list text is stored.
            valueStr=spinner.getSelectedItem().toString();
            pos=(int)spinner.getTag();
            setValue(pos,valueStr);
        }


        for(CheckBox checkBox:checkBoxArray){
            if(checkBox.isChecked()){
                valueStr="1";
            }else {
                valueStr="0";
            }
            pos=(int)checkBox.getTag();
            setValue(pos,valueStr);
        }
        try {
            saveAdvacedValues();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts customer id, user id, org id, formDataArray and contactDataArray as one JSON body to
     * updateForms. Headers and body of the multipart request are overridden, so a plain JSON body
     * is sent. The reply must carry an error key whose text is null; any other value, an absent
     * key or a parse failure shows the network message, and success is silent.
     */
    public void saveAdvacedValues() throws JSONException {
        //Post form data and contact data
        String Url="http://" + URLs.serverip + "/updateForms";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("Customerid",customer_id);
        jsonBody.put("Userid",userid);
        jsonBody.put("Orgid",orgid);
        jsonBody.put("Data",formDataArray);
        jsonBody.put("ContactData", contactDataArray);
        final String requestBody = jsonBody.toString();
         Log.d("array",requestBody.toString());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject jb = new JSONObject(resultResponse);
                            JSONObject data1 = new JSONObject();
                            if (!jb.getString("error").toString().equals("null")) {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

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

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        mRequestQueue.add(multipartRequest);

    }
    /**
     * Starts the DownloadCustomerData service; register calls it after an add when location
     * tracking is on.
     */
    void insertNewCustomerData(){

        try {
            final Intent intent = new Intent(getApplicationContext(), DownloadCustomerData.class);
            startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Inflates one contact row, fills it from contactObject when that is non-null and non-empty,
     * and appends it to the container. Only a row added to an empty container shows the
     * otherContactT heading. Fields and the close icon follow isEditable, and the close icon
     * removes its own parent from the container.
     */
    private void createContactChildLayoutAdapter(JSONObject contactObject) {
        final View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_contact_row, null);
        EditText NameT = (EditText) v.findViewById(R.id.contactName);
        EditText contactTag = (EditText) v.findViewById(R.id.contactTag);
        EditText phoneNumber = (EditText) v.findViewById(R.id.phoneNumber);
        EditText subEmail = (EditText) v.findViewById(R.id.subEmail);
        ImageView closeSubcontact=(ImageView) v.findViewById(R.id.closeSubcontact);
        TextView otherContactT=(TextView) v.findViewById(R.id.otherContactT);
        int childCount=mContainerView.getChildCount();
        if(childCount==0){
            otherContactT.setVisibility(View.VISIBLE);
        }else {
            otherContactT.setVisibility(View.GONE);
        }
        try {
            if(contactObject!=null && contactObject.length() > 0) {
                if (contactObject.has("contactname")) {
                    NameT.setText(contactObject.getString("contactname"));
                }
                if (contactObject.has("role")) {
                    contactTag.setText(contactObject.getString("role"));
                }
                if (contactObject.has("contactnumber")) {
                    phoneNumber.setText(contactObject.getString("contactnumber"));
                }
                if (contactObject.has("contactemail")) {
                    subEmail.setText(contactObject.getString("contactemail"));
                }
            }
            NameT.setEnabled(isEditable);
            contactTag.setEnabled(isEditable);
            phoneNumber.setEnabled(isEditable);
            subEmail.setEnabled(isEditable);
            closeSubcontact.setEnabled(isEditable);
        }catch (JSONException e){
            e.printStackTrace();
        }
        closeSubcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainerView.removeView((View) v.getParent());
            }
        });
        mContainerView.addView(v);
    }

    /**
     * Rebuilds the Contacts array from the rows currently in the container and stores it in
     * contactDataArray[0], creating that element if needed. With no rows an empty array replaces
     * the old contacts, so removed rows are dropped on the next save.
     */
    void readDataContact(){
        String contactNameS="";
        String contactTagS="";
        String phoneNumberS="";
        String subEmailS="";
        JSONArray childArrayValues=new JSONArray();
        JSONObject childValueObject=new JSONObject();
        int childCount=mContainerView.getChildCount();
        ArrayList<View> chiledViews=new ArrayList<>();

        for(int i=0;i<childCount;i++){
            chiledViews.add(mContainerView.getChildAt(i));
        }
        for(View v:chiledViews){
            try {
                EditText NameT = (EditText) v.findViewById(R.id.contactName);
                EditText contactTag = (EditText) v.findViewById(R.id.contactTag);
                EditText phoneNumber = (EditText) v.findViewById(R.id.phoneNumber);
                EditText subEmail = (EditText) v.findViewById(R.id.subEmail);

                contactNameS=NameT.getText().toString();
                contactTagS=NameT.getText().toString();

                phoneNumberS=NameT.getText().toString();
                subEmailS=NameT.getText().toString();

                contactNameS=NameT.getText().toString();
                contactTagS=contactTag.getText().toString();
                phoneNumberS=phoneNumber.getText().toString();
                subEmailS=subEmail.getText().toString();
            }catch (Exception e){

            }
            childValueObject=new JSONObject();
            try {
                childValueObject.put("contactname",contactNameS);
                childValueObject.put("role",contactTagS);
                childValueObject.put("contactnumber",phoneNumberS);
                childValueObject.put("contactemail",subEmailS);
            }catch (JSONException e){
                e.printStackTrace();
            }
            childArrayValues.put(childValueObject);
        }
        try {
            if(contactDataArray.length()>=1){
                contactDataArray.getJSONObject(0).put("Contacts",childArrayValues);
            }else {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("Contacts", childArrayValues);
                contactDataArray.put(jsonobject);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the screen into read-only mode: the main fields, photo, location and contact controls
     * are disabled, and isEditable is cleared so widgets built later start disabled. The buttons
     * then read Edit, so the next press reaches allowEdit. Extra-field widgets that already exist
     * are left as they are.
     */
    void prieventEdit(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isEditable=false;
        Company.setEnabled(false);
        Contact.setEnabled(false);
        Phone.setEnabled(false);
        Email.setEnabled(false);
        Locality.setEnabled(false);
        Address.setEnabled(false);
        City.setEnabled(false);
        State.setEnabled(false);
        Pin.setEnabled(false);
        Gstn.setEnabled(false);
        spinner.setEnabled(false);
        customeruid.setEnabled(false);
        locationImage.requestFocus();
        cameraImage.setEnabled(false);
        button_Register.setText("Edit");
        saveTab.setText("Edit");
        linearAddContact.setEnabled(false);
        locationImage.setEnabled(false);
        addContact.setVisibility(View.GONE);
        cancelTab.setText("Back");
        priventContactEditable();
    }

    /**
     * Reverses prieventEdit and relabels the buttons Update. Contact rows and extra fields are
     * recreated from contactDataArray and formDataArray rather than re-enabled, so they show the
     * last loaded or saved values and come up enabled through isEditable.
     */
    void allowEdit(){
        isEditable=true;
        Company.setEnabled(true);
        Contact.setEnabled(true);
        Phone.setEnabled(true);
        Email.setEnabled(true);
        Locality.setEnabled(true);
        Address.setEnabled(true);
        City.setEnabled(true);
        State.setEnabled(true);
        Pin.setEnabled(true);
        Gstn.setEnabled(true);
        spinner.setEnabled(true);
        customeruid.setEnabled(true);
        cameraImage.setEnabled(true);
        button_Register.setText("Update");
        saveTab.setText("Update");
        linearAddContact.setEnabled(true);
        locationImage.setEnabled(true);
        addContact.setVisibility(View.VISIBLE);
        cancelTab.setText("Cancel");
        UIgeneretorContact(contactDataArray);
        UIgeneretor(formDataArray);
    }

    /**
     * Disables the four text fields of every contact row; a row without them is skipped by the
     * empty catch.
     */
    void priventContactEditable(){
        int childCount=mContainerView.getChildCount();
        ArrayList<View> chiledViews=new ArrayList<>();
        for(int i=0;i<childCount;i++){
            chiledViews.add(mContainerView.getChildAt(i));
        }
        for(View v:chiledViews){
            EditText NameT = null;
            EditText contactTag =null;
            EditText phoneNumber =null;
            EditText subEmail = null;
            try {
                NameT = (EditText) v.findViewById(R.id.contactName);
                contactTag = (EditText) v.findViewById(R.id.contactTag);
                phoneNumber = (EditText) v.findViewById(R.id.phoneNumber);
                subEmail = (EditText) v.findViewById(R.id.subEmail);

                NameT.setEnabled(false);
                contactTag.setEnabled(false);
                phoneNumber.setEnabled(false);
                subEmail.setEnabled(false);
            }catch (Exception e){

            }
            synchronized (mContainerView) {
                mContainerView.notifyAll();
            }
        }
    }

    /**
     * Enables the four text fields of every current contact row.
     */
    void allowContactEditable(){
        int childCount=mContainerView.getChildCount();
        ArrayList<View> chiledViews=new ArrayList<>();
        for(int i=0;i<childCount;i++){
            chiledViews.add(mContainerView.getChildAt(i));
        }
        for(View v:chiledViews){
            try {
                EditText NameT = (EditText) v.findViewById(R.id.contactName);
                EditText contactTag = (EditText) v.findViewById(R.id.contactTag);
                EditText phoneNumber = (EditText) v.findViewById(R.id.phoneNumber);
                EditText subEmail = (EditText) v.findViewById(R.id.subEmail);

                NameT.setEnabled(true);
                contactTag.setEnabled(true);
                phoneNumber.setEnabled(true);
                subEmail.setEnabled(true);
            }catch (Exception e){

            }
        }
    }

    /**
     * Disables every tracked extra-field widget without changing isEditable.
     */
    public void priventAdvancedDataEdita(){

        try{
            for(EditText editText:editTextArray){
                editText.setEnabled(false);
            }
            for(Spinner spinner:spinnerArray){
                spinner.setEnabled(false);
            }
            for(CheckBox checkBox:checkBoxArray){
                checkBox.setEnabled(false);
            }
        }catch (Exception e){

        }

    }

    /**
     * Shows the customer UID and GSTIN fields only when their Constantss flags are on, using the
     * configured names as hints.
     */
    void updteUI(){
        if(Constantss.CUSTOMER_UID_ACTIVE){
            customeruid.setVisibility(View.VISIBLE);
            customeruid.setHint(Constantss.CUSTOMER_UID_NAME);
        }else {
            customeruid.setVisibility(View.GONE);
        }

        if(Constantss.CUSTOMER_GST_ACTIVE){
            Gstn.setVisibility(View.VISIBLE);
            Gstn.setHint(Constantss.CUSTOMER_GST_NAME);
        }else {
            Gstn.setVisibility(View.GONE);
        }
    }

}
