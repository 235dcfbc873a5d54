/*
 * Shows a paged list of customer feedback notes fetched from a server, and adds the next page when
 * the user scrolls to the bottom. Feedbacklist builds the request from the user and organisation
 * ids held in the "User" preferences and appends each returned page to arrylist, which backs
 * FeedbackAdapter. The page counter currentpage and the end-of-data flag f are shared between the
 * scroll listener and the response handler. Tapping a row opens a detail dialog through alert.
 * Tapping a row's call icon records that row's contact and opens contactListAlert, which can place
 * a phone call.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.Adapter.Adapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the accumulated list rows in arrylist for the whole life of the screen. Each new page is
 * added to the same list, so positions from the list view index straight into it.
 */
public class CustomerFeedBackActivity extends AppCompatActivity {
    ListView lv;
    TextView CustomerDetailsTabName1, textView_date,textView_time;
    EditText subject_txt, comment_txt, type_txt, contact_txt;
    Typeface Roboto_Thin, DroidSan;
    Bitmap image;
    LinearLayout LinearLayout5, LinearLayout4, layout1, layout2, layout3;
    TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
    FloatingActionButton fab;
    private ProgressDialog progressDialog;
    RequestQueue requestQueue;
    String userid, orgid;
    JSONArray result,object2;
    JSONObject object;
    /**
     * Zero-based page number sent as the "page" query parameter. The scroll listener raises it by
     * one before each follow-up request.
     */
    int currentpage = 0;
    /**
     * Grows with every page and is never cleared here. Row clicks, the adapter and
     * contactListAlert all read rows from it by position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    Integer profile;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String message, statusCode;
    ArrayList<JSONObject> arrayList;
    /**
     * f is the end-of-data flag: 0 means more pages may exist and 1 means stop requesting. It is
     * set to 1 when a page has fewer than two rows or the server answers 6091.
     */
    int f = 0,colour;
    /**
     * from stays "" unless the launching intent supplies it. customer_name_main and
     * customer_phone_main are overwritten by each call-icon click just before the contact dialog
     * opens.
     */
    String from = "",customer_name_main = "",customer_phone_main = "";
    JSONArray contactDataArray = new JSONArray();
    String date_new,currentDatas,mahesh2,contact_new,imagefield1,type_of_feedback,subject,comment,description_txt,name_txt,customr_id;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_feedback_layout);
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(this.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Notes</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        //shared preferences.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        // Both ids default to null when absent, and they are placed into the request URL as they
        // are. They must be read before Feedbacklist runs, which is why they come ahead of the
        // first fetch.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        imageLoader = new ImageLoader(CustomerFeedBackActivity.this);

        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        initView();
        // Requests page 0 right away, so the list starts loading before the extras are read and
        // before the scroll listener is attached.
        Feedbacklist();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {
                // getString returns null when the key is missing. onBackPressed compares with
                // "FCM".equals(from), so a null value is tolerated there.
                from = extras.getString("from");
            }catch (Exception e){
                from = "";
                e.printStackTrace();
            }
        }


        // onScroll only records the latest positions. The bottom check runs in
        // onScrollStateChanged, so a fetch is triggered once, when scrolling comes to rest, and
        // not on every scroll frame.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentFirstVisibleItem;
            private int currentScrollState;
            private int currentVisibleItemCount;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            private void isScrollCompleted() {
                // The last row is visible when total minus first-visible equals the visible count.
                // For example, with 20 rows, first visible 12 and 8 visible, 20 - 12 = 8, so the
                // bottom has been reached.
                if (this.totalItem - currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // While f is 0, a scroll to the bottom advances the page and fetches again.
                    // Once f is 1, the same gesture only shows a toast.
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        Feedbacklist();
                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(), "No more Comment found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });
    }


    private void initView() {
        lv = (ListView) findViewById(R.id.listview);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);
        // The click handler is empty, so the button does nothing here.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fetches one page for currentpage and appends it to arrylist. Each call shows its own
     * progress dialog, which both the success and error callbacks dismiss.
     */
    private void Feedbacklist() {
        progressDialog = new ProgressDialog(CustomerFeedBackActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = "http://" + URLs.serverip + "/list_feadback?user_id=" + userid + "&org_id=" + orgid ;
        // The onlyuserdata flag comes from Constantss.ONLY_SINGLE_USER. Spaces in the finished URL
        // are later turned into %20, and no other characters are escaped.
        url = url + "&page=" + currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;

        Log.d("fdddback",url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a JSONException in the body still
                // leaves the screen usable.
                progressDialog.dismiss();
                try {
                    JSONObject response1 = new JSONObject(response);
                    result = new JSONArray();
                    result = response1.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<>();
                    // Response is an array of arrays. Element 0, item 0 carries _logmessage and
                    // _logcode, and for code 6090 element 1 holds the feedback rows.
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    if (statusCode.equals("6090")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        // isNull(1) is true when the page has no second element, so a page of zero
                        // or one row marks the end of the data. A page of exactly one row is still
                        // shown, but no further fetch will happen.
                        if (object2.isNull(1)) {
                            f = 1;
                        }
                        int i;
                        for (i = 0; i < object2.length(); i++) {
                            arrylist.add(object2.getJSONObject(i));

                        }

                        // A new adapter is built around the same growing arrylist on every page.
                        // That is why the earlier rows stay in the list after the adapter is
                        // replaced.
                        FeedbackAdapter feedbackadapter = new FeedbackAdapter(CustomerFeedBackActivity.this, arrylist);
                        feedbackadapter.notifyDataSetChanged();
                        lv.setAdapter(feedbackadapter);

                        if (currentpage != 0) {
                            // setAdapter scrolls back to the top, so later pages jump the view
                            // near the new rows. With 10 old rows and 10 new ones, i is 10 and the
                            // count is 20, so the selection is 20 - 9 = 11.
                            lv.setSelection(feedbackadapter.getCount() - (i - 1));
                        }
                    } else if (statusCode.equals("6091")) {
                        f = 1;
                        Toast.makeText(getApplicationContext(), "No notes found", Toast.LENGTH_SHORT).show();
                    }else if(statusCode.equals("5111")){
                        // For 5111 the server's own message is shown. Other codes fall through
                        // silently and leave f and the list unchanged.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // Registered again on every response, replacing the previous listener.
                    // Positions map directly into arrylist because the adapter is backed by that
                    // list.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                customr_id = arrylist.get(position).getString("customerid");
                                System.out.println("customer_id" + customr_id);
                                // Stores the tapped row's customer id in the shared "User"
                                // preferences, where other screens reading that key will see it.
                                // commit writes synchronously before the dialog opens.
                                editor.putString("customer_id",customr_id);
                                editor.commit();
                                alert(arrylist.get(position));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    System.out.println("arraylist" + arrayList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerFeedBackActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Sets a 50000 ms timeout with zero retries, so a slow server produces a single error
        // toast instead of repeated attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fills a read-only detail dialog from one row's JSON. It writes into the activity's view
     * fields and into text fields such as subject and date_new, so each call overwrites the values
     * left by the previous dialog.
     */
    private void alert(JSONObject job) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Feedback Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        subject_txt = (EditText) dialog.findViewById(R.id.textView_title);
        comment_txt = (EditText) dialog.findViewById(R.id.textView_subject);
        type_txt = (EditText) dialog.findViewById(R.id.textView_description);
        contact_txt = (EditText) dialog.findViewById(R.id.textView_contact);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView ImageidT = (ImageView)dialog.findViewById(R.id.bgimage);

        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        description_layout.setHint("subject");
        description_layout2.setHint("comments");
        description_layout3.setHint("type of feedback");
        description_layout4.setHint("Contact number");

        try{
            // optString returns "" for missing keys, so these assignments cannot throw. Only
            // getString("companyname") can fail, and the fields assigned before it are already set
            // when that happens.
            type_of_feedback = job.optString("typeoffeedback");
            subject = job.optString("subject");
            comment = job.optString("comments");
            date_new = job.optString("createddate");
            contact_new = job.optString("contactnumber");
            imagefield1 = job.optString("photo1");
            CustomerDetailsTabName1.setText(job.getString("companyname"));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try{
            // Parses the UTC timestamp, then formats it with the device's default zone, because
            // sdf2 and newtimesdf set no zone. A parse failure skips the rest of this block.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//Set to UTC because the input date is suffixed with Z
            Date d = sdf.parse(date_new);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
            currentDatas = sdf2.format(d);
            String currenttime = newtimesdf.format(d);

            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
            System.out.println("my timeeeeeeeeee"+currenttime);
            /*Handling time format*/


            DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
            Date ds = f1.parse(currenttime);
            // Converts 24-hour text to a 12-hour form. For example, "14:05:00" becomes "2:05PM",
            // and toLowerCase turns that into "2:05pm".
            DateFormat f2 = new SimpleDateFormat("h:mma");
            mahesh2 = f2.format(ds).toLowerCase();

        }catch (ParseException e1) {
            e1.printStackTrace();
        }

        layout3.setVisibility(View.GONE);
       textView_date.setText(currentDatas);
       textView_time.setText(mahesh2);
        subject_txt.setText(subject);
        comment_txt.setText(comment);
        type_txt.setText(type_of_feedback);
        contact_txt.setText(contact_new);

        // Rows with no photo can arrive as "" from optString or as the text "null". Both show the
        // default drawable. The dialog loads the full image path, while list rows use the
        // thumbnail path.
        if (!imagefield1.equals("null") && !imagefield1.equals("")){
            String image = "http://" + URLs.imageUrl + "/images/customerimage/" + imagefield1;
            imageLoader.DisplayImage(CustomerFeedBackActivity.this, image, ImageidT,false,512);
        }

        else{
            ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        }

    }

    /**
     * Adapter over the shared row list. getItem and getItemId return placeholders, so callers read
     * rows from the list by position instead.
     */
    public class FeedbackAdapter extends BaseAdapter {
        ArrayList<JSONObject> settings;
        Context context;
        JSONObject object;
        ImageLoader imageLoader;
        LayoutInflater inflater;
        String status;

        public FeedbackAdapter(Context c, ArrayList<JSONObject> value) {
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every field that can change is reset on each call,
            // including custuid, which is hidden before it is conditionally shown again.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.custom_feedback_lis, null);
            }

            try {
                final TextView descriptionT,NameT,DiscriptionT,time_text,time,subjectT,customerNameT,custuid; NameT = (TextView) v.findViewById(R.id.CustomerFeadbackListFeedback);
                subjectT = (TextView) v.findViewById(R.id.descrption);
                descriptionT = (TextView) v.findViewById(R.id.CustomerFeadbackListSubject);
                DiscriptionT = (TextView) v.findViewById(R.id.subject);
                custuid = (TextView) v.findViewById(R.id.custuid);
                time_text = (TextView) v.findViewById(R.id.date);
                time = (TextView) v.findViewById(R.id.time);
                customerNameT = (TextView) v.findViewById(R.id.customerName);
                descriptionT.setVisibility(View.VISIBLE);
                customerNameT.setVisibility(View.VISIBLE);
                DiscriptionT.setVisibility(View.VISIBLE);
                DiscriptionT.setMaxLines(2);
                final ImageView ImageidT = (ImageView) v.findViewById(R.id.CustomerFeadbackListImage);
                final ImageView call = (ImageView) v.findViewById(R.id.call);
                // The position is stored on the call icon's tag so the click handler reads the row
                // the view currently shows, not the one it was first built for.
                call.setTag(position);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // getString throws when a key is missing. The catch below then stops filling the
                // row, leaving the remaining views with whatever the recycled view last showed.
                String date_new = settings.get(position).getString("createddate");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//Set to UTC because the input date is suffixed with Z
                Date d = sdf.parse(date_new);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf = new SimpleDateFormat("HH:mm:ss");
                String currentData = sdf2.format(d);
                String currenttime = newtimesdf.format(d);

                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+currentData);
                System.out.println("my timeeeeeeeeee"+currenttime);

                /*Handling time format*/

                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mma");
                String mahesh = f2.format(ds).toLowerCase();

                NameT.setText(settings.get(position).getString("companyname"));

                subjectT.setText(settings.get(position).getString("UserName"));
                DiscriptionT.setText(settings.get(position).getString("comments"));
                customerNameT.setText(settings.get(position).getString("contactname"));
                descriptionT.setText(settings.get(position).getString("subject"));
                String imagefield = settings.get(position).getString("photo1");

                time_text.setText(currentData);
                time.setText(mahesh);
                custuid.setVisibility(View.GONE);

                // customeruid is shown only when the key exists and its text is not "null".
                // Otherwise the view stays hidden from the reset above.
                if (settings.get(position).has("customeruid") && !settings.get(position).getString("customeruid").equals("null")) {
                    custuid.setText(settings.get(position).getString("customeruid"));
                    custuid.setVisibility(View.VISIBLE);
                }

                if (!imagefield.equals("null") && !imagefield.equals("")){

                    String image = "http://" + URLs.imageUrl + "/images/thumb/" + imagefield;
                    imageLoader.DisplayImage(CustomerFeedBackActivity.this, image, ImageidT,false,512);
                } else { ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));}

                call.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                int id = (int) call.getTag();
                                String phn_no = "";
                                String name = "";

                                try {
                                    phn_no = settings.get(id)
                                            .getString("contactnumber");
                                    name = settings.get(id)
                                            .getString("contactname");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // These are stored on the activity because contactListAlert reads
                                // them as the first, main contact of the chooser.
                                customer_phone_main = phn_no;
                                customer_name_main = name;
                                contactListAlert(id);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if("FCM".equals(from)){
            Intent intent = new Intent(getApplicationContext(),Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created lazily in Feedbacklist. It is null when no request was
        // ever made.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Shows a contact chooser for one row and dials the chosen number. The row's "contactdata"
     * field holds JSON array text whose first object has a "Contacts" array.
     */
    private void contactListAlert(int position) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView view1 = (TextView) dialog.findViewById(R.id.companyName);
        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        cancelB.setVisibility(View.GONE);

        textViewtitle.setText("Choose Contact");
        contactDataArray = new JSONArray();
        String jsonContact = "";
        try {
            // A missing key leaves jsonContact as "". Parsing then fails below and
            // contactDataArray stays the empty array made just above.
            jsonContact = arrylist.get(position).getString("contactdata");
        } catch (Exception e) {
        }

        try {
            JSONArray obj = new JSONArray(jsonContact);
            Log.d("My App", obj.toString());
            contactDataArray = obj;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonContact + "\"");
        }
        cancelB.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


        JSONArray jsonArray = new JSONArray();
        try {
            // If there is no first object or no "Contacts" key, jsonArray stays empty. The adapter
            // then receives only the main name and phone.
            jsonArray = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(), jsonArray, customer_name_main, customer_phone_main);
        listview.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String contact_number;
                    // Position 0 is the main contact taken from customer_phone_main. Position n
                    // maps to Contacts[n - 1], so tapping position 2 dials Contacts[1].
                    if (position == 0) {
                        contact_number = customer_phone_main;
                    } else {
                        contact_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts")
                                .getJSONObject(position - 1).getString("contactnumber").toString();
                    }
                    Uri number = Uri.parse(contact_number);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_number));
                    // The call starts only when CALL_PHONE is already granted. Otherwise the tap
                    // does nothing and no permission is requested.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
