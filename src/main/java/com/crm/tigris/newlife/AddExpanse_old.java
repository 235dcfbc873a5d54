/*
 * Collects one expense entry (category, subject, description, amount and date) with optional image
 * attachments, and submits it to the CRM server as a GET request. On start it reads the user,
 * organisation and customer ids from the "User" shared preferences. It then wires the form through
 * initView and fires two asynchronous requests whose results replace the placeholder category and
 * subject spinner adapters. Tapping save runs validation, which converts the shown day/month/year
 * date to yyyy-MM-dd and calls saveExpence only when a category and an amount are present. When
 * the server reports a new expense, its id and the image URIs gathered by onActivityResult are
 * passed to the inherited uploadCall before the screen closes.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.crm.tigris.newlife.Util.FirebaseUploads.FirebaseUploads;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that extends FirebaseUploads, of which only uploadCall is used here; most state lives
 * in package-private fields shared between the form, the view listeners and the Volley callbacks.
 */
public class AddExpanse_old extends FirebaseUploads {

    TextView CustomerDetailsTabName1, CustomerDetailsTabName2;
    private TextView timePicker;
    TextInputLayout appoinment_layout, description_layout, appointmenttime, dateappointment;
    String typeofapp = "", id_appoinment, time, currentDatas;
    Button done, saveButton;
    private TextView dateView;
    Toolbar toolbar;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    LinearLayout layout_add_appoinment, imagePreview, categorylayout, subjectlayout;
    ScrollView scroll;
    Spinner typeSpinner, categorySpinnerS, subjectSpinnerS;
    EditText amount, description, Purpose, categoryE, subjectE;
    LinearLayout attachLayout;
    ImageView attachImage, imageView;
    TextView fileCount;
    GPSTracker gps;
    int colour;
    private ProgressDialog progressDialog;
    String[] item;
    private SharedPreferences prefs;
    JSONArray array;
    JSONArray result;
    String mahesh2;
    JSONObject object, object2;
    /**
     * expenseDate holds the yyyy-MM-dd form of the chosen date; validation writes it and
     * saveExpence reads it, so it only has a value once validation has parsed the date field.
     */
    String date, appoinment_id, message, statusCode, from, description_new, time_new, purpose_new, expenseDate;
    int issoftkeyenabl = 0;
    /**
     * custId stays "0" unless the screen was opened with from set to from_customer, in which case
     * it takes the stored customer id; it is sent as customerid and also passed to uploadCall.
     */
    String id_customer, Customername, orgid, userid, jsonArray, custId = "0", Array;
    ImageLoader imageLoader;
    /**
     * Category names from the last getExpenseType response; the spinner shows them at positions 1
     * to size, so a position maps to index position - 1.
     */
    ArrayList<String> mArrayCategory = new ArrayList<String>();
    /**
     * Subject names from the last getSubject response, laid out in the spinner exactly like
     * mArrayCategory.
     */
    ArrayList<String> mArraySubject = new ArrayList<String>();
    private Uri filePath;
    Button uploadButton;
    StorageReference riversRef;
    private StorageReference storageReference;
    int imageid = 1;
    double latitude, longitude;
    String path, mainUrl = "", thumbUrl = ""; //variable that stores file path
    UploadTask uploadTask;
    /**
     * Image URIs from the latest pick; onActivityResult replaces the list on each pick instead of
     * appending, and the URIs are uploaded only after the server confirms a new expense.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();

    /**
     * Request code that ties the chooser started in showFileChooser to the branch in
     * onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 234;
    TabLayout tabLayout;
    CheckBox iscompleteC;


    /**
     * Current date and time captured in initView; mMonth is the zero-based Calendar month, so
     * updateDisplay adds 1 before showing it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute, mAm;
    private DatePicker datePicker;
    private Calendar calendar;
    /**
     * Initial values for the date picker dialog; month stays zero-based because DatePickerDialog
     * expects that form.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exppenses_new);
        imageLoader = new ImageLoader(this);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        final android.support.v7.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Add Expense</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // All ids come from the private "User" preferences; a missing key yields null, which
        // string concatenation then writes into request URLs as the text null.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        System.out.println("hiiiiiiiiiiiiiiiiiiiiiii_ id appoinment" + id_appoinment);
        System.out.println("appoinment iddddddddddddddddddd" + appoinment_id);

        from = getIntent().getStringExtra("from");
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        final android.support.v7.widget.Toolbar Jobtoolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        Jobtoolbar.setVisibility(View.VISIBLE);
        attachLayout = (LinearLayout) findViewById(R.id.attachLayout);
        // The attachment area is hidden by default and only revealed for the from_customer entry
        // point below.
        attachLayout.setVisibility(View.GONE);
        Intent i = getIntent();
        Bundle bundle = getIntent().getExtras();
        // If the extras lack a from value, getString returns null and equals throws; the catch
        // then leaves custId at "0" and the attachment area hidden.
        if (bundle != null) {
            try {
                if (bundle.getString("from").equals("from_customer")) {
                    from = bundle.getString("from");
                    custId = id_customer;
                    attachLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Builds a storage reference under the Expenses images folder; with imageid at 1 the path
        // ends in image1.
        storageReference = FirebaseStorage.getInstance().getReference();
        path = "Tigcrm/Images/Expenses/image" + imageid;
        riversRef = storageReference.child(path);
        // initView has to run after the preferences are read, because the two list requests it
        // starts embed userid and orgid in their URLs.
        initView();
    }


    private void initView() {
        // calendar supplies the initial date picker values; year is read here and month and day
        // further down, all before any click can open the dialog.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        String time = mHour + ":" + mMinute;


        categorySpinnerS = (Spinner) findViewById(R.id.categorySpinner);
        subjectSpinnerS = (Spinner) findViewById(R.id.subjectSpinner);
        dateView = (EditText) findViewById(R.id.DatePicker);
        amount = (EditText) findViewById(R.id.amount);
        description = (EditText) findViewById(R.id.description);
        subjectE = (EditText) findViewById(R.id.subject);
        categoryE = (EditText) findViewById(R.id.category);
        categorylayout = (LinearLayout) findViewById(R.id.sublayout2);
        subjectlayout = (LinearLayout) findViewById(R.id.sublayout3);
        saveButton = (Button) findViewById(R.id.save);
        attachImage = (ImageView) findViewById(R.id.attachImage);
        imageView = (ImageView) findViewById(R.id.imageView);
        fileCount = (TextView) findViewById(R.id.fileCount);

        // Parses the unpadded H:m string built above, e.g. hour 9 and minute 5 give "9:5", which
        // HH:mm parsing accepts; a parse failure is only logged.
        SimpleDateFormat f24Hours = new SimpleDateFormat("HH:mm");
        String strTime = time;
        try {
            Date date = f24Hours.parse(strTime);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat f12Hours = new SimpleDateFormat("hh:mm a", Locale.US);
            f12Hours.format(date);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Prefills the date field with today, so validation has a parseable date even if the
        // picker is never opened.
        updateDisplay();

        // Both requests are asynchronous and their responses arrive on the main thread after this
        // method returns, so the placeholder adapters set next always come first; with empty lists
        // they show only the header and Other.. rows (0 + 2) until each response installs a filled
        // adapter.
        getExpenseType(true);
        getSubject(true);
        SubjectTypeAdapter g = new SubjectTypeAdapter(this, new ArrayList<String>());
        g.notifyDataSetChanged();
        subjectSpinnerS.setAdapter(g);

        ExpanceTypeAdapter f = new ExpanceTypeAdapter(this, new ArrayList<String>());
        f.notifyDataSetChanged();
        categorySpinnerS.setAdapter(f);


        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Tapping the date field opens the managed date picker dialog.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // Save runs validation, which decides whether the request is sent; a JSONException from it
        // is only logged.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    validation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        attachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        categorySpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the Expense types header and clears the category. Positions beyond
                // the list size, which can only be the trailing Other.. row, show categorylayout
                // so the user types a category into categoryE. With 3 categories the adapter has 5
                // rows: position 2 picks mArrayCategory.get(1), and position 4 is Other..
                if (position == 0) {
                    categoryE.setText("");
                    categorylayout.setVisibility(View.GONE);
                } else if (position > mArrayCategory.size()) {
                    categoryE.setText("");
                    categorylayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // getSelectedItemPosition equals position here; the chosen name is copied
                        // into categoryE, which is what validation and saveExpence actually read.
                        String selectedStatus = mArrayCategory.get(categorySpinnerS.getSelectedItemPosition() - 1);
                        categorylayout.setVisibility(View.GONE);
                        categoryE.setText(selectedStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectSpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same scheme as the category spinner: 0 is the Subject header, size + 1
                // is Other.. and reveals the free-text subject field, and anything in between maps
                // to mArraySubject.get(position - 1).
                if (position == 0) {
                    subjectE.setText("");
                    subjectlayout.setVisibility(View.GONE);
                } else if (position > mArraySubject.size()) {
                    subjectE.setText("");
                    subjectlayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        String selectedStatus = mArraySubject.get(subjectSpinnerS.getSelectedItemPosition() - 1);
                        subjectlayout.setVisibility(View.GONE);
                        subjectE.setText(selectedStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @SuppressWarnings("deprecation")
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Only id 999 is known here; any other id yields null, so no dialog is created for it.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * DatePicker reports zero-based months, so 1 is added before the date is formatted for
     * display.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(android.widget.DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    showDate(arg1, arg2 + 1, arg3);
                }
            };

    /**
     * Writes the date as day/month/year with the month padded to two digits and the day unpadded;
     * month 3 and day 7 yield "7/03/" followed by the year. Months 10 to 12 take the else branch
     * and are written as they are.
     */
    private void showDate(int year, int month, int day) {
        if (month < 10) {
            dateView.setText(new StringBuilder().append(day)
                    .append("/0").append(month).append("/").append(year));
        } else {
            dateView.setText(new StringBuilder().append(day)
                    .append("/").append(month).append("/").append(year));
        }
    }

    private void validation() throws JSONException {
        // Reads whatever the date field holds, either updateDisplay's prefill or showDate's
        // output, and reformats it for the server.
        date = dateView.getText().toString();

        String date_time=date;
        System.out.println("snilhgiusls glwf"+date_time);
        // dd/MM/yyyy parsing also accepts a single-digit day or month, so both "7/3/" and "7/03/"
        // forms parse; the result is formatted as yyyy-MM-dd, so day 7 of month 3 ends in
        // "-03-07".
        SimpleDateFormat f24Hours = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = f24Hours.parse(date_time);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat f12Hours = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
             expenseDate = f12Hours.format(date);
            System.out.println("Parsed Time " + expenseDate);


            // The category must be a listed entry or a typed Other.. value: position 0 fails, and
            // Other.. with an empty categoryE fails. Subject and description are optional.
            // Category is checked before amount, so only the first missing field is reported.
            if (categorySpinnerS.getSelectedItemPosition() != 0 && !categoryE.getText().equals(null) && !categoryE.getText().toString().equals("")) {
                // Any non-empty amount text passes and is sent exactly as typed.
                if (!amount.getText().equals("") && !amount.getText().equals(null) && amount.getText().length() > 0) {
                    saveExpence();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter an amount", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_LONG).show();
            }


        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the validated form as one GET request and handles the server's status code. This is
     * the only method that assigns progressDialog, which the list callbacks also try to dismiss.
     */
    private void saveExpence() {

        String categoryS = categoryE.getText().toString();
        String subjectS = subjectE.getText().toString();
        String descriptionS = description.getText().toString();
        String amountS = amount.getText().toString();

        // The dialog is stored in the field so that both the success and error callbacks can
        // dismiss it.
        progressDialog = new ProgressDialog(AddExpanse_old.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = null;
        // User-typed values are escaped with Uri.encode; userid, orgid, custId and expenseDate are
        // inserted as they are, and expenseid is left empty for a new record.
        url = "http://" + URLs.serverip + "/addExpense?userid=" + userid + "&orgid=" + orgid + "&expenseid=&customerid=" + custId + "&category=" + Uri.encode(categoryS) + "&_subject=" + Uri.encode(subjectS) + "&description=" + Uri.encode(descriptionS) + "&amount=" + Uri.encode(amountS) + "&expensedate=" + expenseDate;
        Log.i("exp url",url);
        // Replacing spaces covers any that remain in the unencoded parts, since Uri.encode has
        // already escaped those in the typed fields.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("my responseeeeeeeeeeeeeeeeeeeeee" + response);
                        JSONObject jsonObj = null;
                        try {
                            // The expected shape is an object whose "Response" array holds a first
                            // inner array with the status object (_logmessage, _logcode) and a
                            // second inner array with the record objects.
                            jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response");
                            JSONObject object;
                            object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // Code 6741 means the expense was added: the new id from the second
                            // array keys the attachment upload, which starts only when images were
                            // picked.
                            if (statusCode.equals("6741")) {
                                String expid = result.getJSONArray(1).getJSONObject(0).getString("id");
                                Toast.makeText(getApplicationContext(), "Added Expense Sucessfully", Toast.LENGTH_SHORT).show();
                                if(mArrayUri.size()!=0){
                                    uploadCall(expid,"expense",mArrayUri,custId);
                                }
                                // The activity finishes right after starting the upload, so
                                // uploadCall must not depend on this screen's views staying alive.
                                finish();
                                onBackPressed();
                            } else if (statusCode.equals("6742")) {
                                Toast.makeText(getApplicationContext(), "Updated Expense Sucessfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's error text and closes the progress dialog so the user can retry.
                Toast.makeText(AddExpanse_old.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        // A new request queue is created for each call rather than shared across the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Timeout of 50000 ms with zero retries, so a slow server yields a single error instead of
        // the same expense being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Spinner adapter that adds two synthetic rows around the category list: a header at position
     * 0 and Other.. at position size + 1; the listener in initView relies on this same layout.
     */
    public class ExpanceTypeAdapter extends BaseAdapter {
        Context context;
        JSONObject object;
        LayoutInflater inflater;
        ArrayList<String> settings;
        String status;
        ImageLoader imageLoader;

        public ExpanceTypeAdapter(Context c, ArrayList<String> value) {
            this.context = c;
            this.settings = value;
            this.inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            // Two extra rows for the header and Other..; e.g. 3 categories give 5 rows, and an
            // empty list gives 2.
            return settings.size() + 2;
        }

        /**
         * getItem and getItemId carry no data; selections are resolved by position against
         * mArrayCategory.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row view and its holder when the spinner passes one back; otherwise it
         * inflates my_spinner_style and tags the new view with a holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            AddFeadback.ListContent holder;
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            // The border view is looked up on every call, and the styling below is reapplied each
            // time because recycled rows come back with their old settings.
            holder.border = (TextView) v.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            v.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            if (position == 0) {
                holder.name.setText("Expense types");
            } else if (position > settings.size()) {
                holder.name.setText("Other..");
            } else {
                // An empty entry skips setText, so that row's text is left unchanged.
                if (settings.get(position - 1).isEmpty()) {
                } else {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }
            }
            return v;
        }
    }

    /**
     * Fetches the organisation's expense categories and replaces the category spinner's adapter
     * with a filled one.
     */
    private void getExpenseType(boolean visibilty) {
        if (visibilty) {
            new ProgressDialog(AddExpanse_old.this).setContentView(R.layout.progress_dialog);
        }
        String url = null;
        url = "http://" + URLs.serverip + "/getExpenseType?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // progressDialog is assigned only in saveExpence, so on first load it is
                        // still null; each dismiss in this callback is wrapped so that case is
                        // absorbed.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = jsonObj.getJSONArray("Response");
                            JSONObject object;
                            object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            String message = object.getString("_logmessage");
                            String status = object.getString("_logcode");
                            // Code 6448 marks success; each object in the second array contributes
                            // its category field, in server order.
                            if (status.equals("6448")) {
                                JSONArray menuObjects = null;

                                menuObjects = result.getJSONArray(1);
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                                // A fresh list replaces the field, and the category listener reads
                                // the field directly, so indexes stay in step with the new
                                // adapter.
                                mArrayCategory = new ArrayList<String>();
                                for (int i = 0; i < menuObjects.length(); i++) {
                                    mArrayCategory.add(menuObjects.getJSONObject(i).getString("category"));
                                }
                                ExpanceTypeAdapter g = new ExpanceTypeAdapter(AddExpanse_old.this, mArrayCategory);
                                g.notifyDataSetChanged();
                                categorySpinnerS.setAdapter(g);

                            } else {
                                // Any other code shows the server's own message and leaves the
                                // placeholder adapter in place.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception n) {

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner keeps only the header and Other.. rows, so a
                // category can still be typed by hand.
                Toast.makeText(AddExpanse_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter for subjects with the same row layout as ExpanceTypeAdapter, differing only
     * in the Subject header text.
     */
    public class SubjectTypeAdapter extends BaseAdapter {
        Context context;
        JSONObject object;
        LayoutInflater inflater;
        ArrayList<String> settings;
        String status;
        ImageLoader imageLoader;

        public SubjectTypeAdapter(Context c, ArrayList<String> value) {
            this.context = c;
            this.settings = value;
            this.inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }

        public int getCount() {
            // Two extra rows for the Subject header and Other..; e.g. 4 subjects give 6 rows.
            return settings.size() + 2;
        }

        /**
         * getItem and getItemId carry no data; selections are resolved by position against
         * mArraySubject.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same view reuse and styling as ExpanceTypeAdapter.getView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            AddFeadback.ListContent holder;
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                v.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) v.getTag();
            }
            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            holder.border = (TextView) v.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            v.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            v.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            if (position == 0) {
                holder.name.setText("Subject");
            } else if (position > settings.size()) {
                holder.name.setText("Other..");
            } else {
                // An empty entry skips setText, so that row's text is left unchanged.
                if (settings.get(position - 1).isEmpty()) {
                } else {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }
            }
            return v;
        }
    }

    /**
     * Fetches subject options and replaces the subject spinner's adapter, mirroring
     * getExpenseType.
     */
    private void getSubject(boolean visibilty) {
        if (visibilty) {
            new ProgressDialog(AddExpanse_old.this).setContentView(R.layout.progress_dialog);
        }
        String url = null;
        url = "http://" + URLs.serverip + "/getSubjectType?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // As in getExpenseType, progressDialog may still be null, and the wrapped
                        // dismiss absorbs that.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response);
                            JSONArray result = new JSONArray();
                            result = jsonObj.getJSONArray("Response");
                            JSONObject object;
                            object = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            String message = object.getString("_logmessage");
                            String status = object.getString("_logcode");
                            // Code 6449 marks success; subjects come from each object's stagename
                            // field, in server order.
                            if (status.equals("6449")) {
                                JSONArray menuObjects = null;

                                menuObjects = result.getJSONArray(1);
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                                // The field is replaced so the subject listener indexes the same
                                // list the new adapter shows.
                                mArraySubject = new ArrayList<String>();
                                for (int i = 0; i < menuObjects.length(); i++) {
                                    mArraySubject.add(menuObjects.getJSONObject(i).getString("stagename"));
                                }
                                SubjectTypeAdapter g = new SubjectTypeAdapter(AddExpanse_old.this, mArraySubject);
                                g.notifyDataSetChanged();
                                subjectSpinnerS.setAdapter(g);

                            } else {
                                // Any other code shows the server's message and leaves the
                                // placeholder subject adapter.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception n) {

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddExpanse_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Writes today's date unpadded as day/month/year after adding 1 to the zero-based mMonth; mDay
     * 7 and mMonth 2 give "7/3/" followed by the year, a form validation can still parse.
     */
    private void updateDisplay() {
        dateView.setText(
                new StringBuilder()
                        .append(mDay).append("/")
                        .append(mMonth + 1).append("/")
                        .append(mYear));

    }

    /**
     * Returns true when d, read as yyyy-MM-dd HH:mm:ss, is at or after the current moment, and
     * false when it is earlier; d has to be in that form for the comparison to run.
     */
    public boolean CheckDates(String d) {
        Date strDate = null;
        boolean b = false;
        SimpleDateFormat dfDate = new SimpleDateFormat("dd/M/yyyy");
        String startDate = d;
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        System.out.println("datess" + d);
        try {

            strDate = s.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        System.out.println("datess2" + currentDate.toString());

        if (!strDate.before(currentDate)) {
            b = true;
        }
        return b;


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills latitude and longitude from a new GPSTracker only when both location permissions are
     * held. If the tracker cannot get a location, it shows its settings alert instead, and the
     * fields keep their previous values (0.0 before any fix).
     */
    void getlatlong() {

        if (isLocationPermissionGranted()) {

            gps = new GPSTracker(AddExpanse_old.this);

            if (gps.canGetLocation()) {
                latitude = gps.getLatitude(); // returns latitude
                longitude = gps.getLongitude();
            } else {
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Returns true below API 23, or when both coarse and fine location are granted. Otherwise it
     * requests them and returns false, so the caller skips reading the location on this call.
     */
    public boolean isLocationPermissionGranted() {

        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
                // The two permissions are requested one after the other with the same request
                // code, 2.
                ActivityCompat.requestPermissions(AddExpanse_old.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 2
                );
                ActivityCompat.requestPermissions(AddExpanse_old.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 2
                );
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            result = true;
        }

        return result;
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Opens the system chooser for images, with multiple selection allowed; the result returns to
     * onActivityResult under PICK_IMAGE_REQUEST.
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
        // Only successful picks for this request code are handled; a cancelled pick keeps the
        // previous selection.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            // Each new pick replaces the earlier selection rather than adding to it.
            mArrayUri  = new ArrayList<Uri>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A multi-selection arrives as ClipData with one item per image, and a single
                // image arrives through getData; ClipData is checked first.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    Log.i("count", String.valueOf(count));
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        Log.i("uri", imageUri.toString());
                        mArrayUri.add(imageUri);
                    }
                    Log.i("listsize",String.valueOf(mArrayUri.size()));
                } else if (data.getData() != null) {
                    mArrayUri.add(data.getData());
                }
                // Shows the count of picked images, e.g. 3 images give "3 files selected"; below
                // API 16 nothing is read and the list stays empty.
                fileCount.setText(mArrayUri.size()+" files selected");
            }
        }

    }
}
