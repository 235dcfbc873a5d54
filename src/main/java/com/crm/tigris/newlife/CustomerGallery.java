/*
 * Shows a customer's image gallery as tabs of thumbnails. onCreate reads the user, organisation
 * and customer ids from the "User" shared preferences and calls getGallery, which requests the
 * gallery over Volley. On a response code of "6212", gallerySplitter sorts the returned entries
 * into expense, note and payment lists, records a tab label for each non-empty list and adds the
 * tabs. getAllItemList turns the galleries behind one tab into grid items, first for tab 0 when
 * the response arrives (if any tab exists) and again on each tab selection. The tab position
 * doubles as an index into activityArray, so tabs and labels must stay in the same order.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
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
import com.crm.tigris.newlife.Util.Alerts.Alerts;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerGallery extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * These are read once in onCreate and concatenated into the request URL, so a missing
     * preference appears there as the text "null".
     */
    String orgid, userid, id_customer;
    Alerts alerts;

    private GridLayoutManager lLayout;

    List<ItemObject> rowListItem;
    RecyclerView rView;

    Typeface Roboto_Thin;

    String url = "";
    TabLayout tabLayout;
    StorageReference riversRef;

    private StorageReference storageReference;

    /**
     * This list is filled only by extaractGallery, with every parsed gallery regardless of
     * activity type.
     */
    ArrayList<JSONArray> mGalleryArray = new ArrayList<>();
    /**
     * Holds the raw gallery entries taken from element 1 of the server response.
     */
    JSONArray mGallery = new JSONArray();
    /**
     * Every image object read in getAllItemList is appended here, and the array is not reset
     * between calls, so entries accumulate across tab selections.
     */
    JSONArray imageArray = new JSONArray();
    /**
     * Holds tab labels in the fixed order Expenses, Note, Payment, including only types that have
     * entries. Entry i is the label of tab i.
     */
    ArrayList<String> activityArray = new ArrayList<>();
    /**
     * These three lists hold one parsed galleryjson array per server entry of the matching
     * activity type.
     */
    ArrayList<JSONArray> mGalleryArrayExpense = new ArrayList<>();
    ArrayList<JSONArray> mGalleryArrayNote = new ArrayList<>();
    ArrayList<JSONArray> mGalleryArrayPayment = new ArrayList<>();
    /**
     * Defaults to "customer" and is replaced by the "from" intent extra when extras exist.
     */
    String from = "customer";
    /**
     * Created lazily on the first request and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gallery);

        //removing actionBar title and setting the custom title
        setTitle(null);
        int colour = getResources().getColor(R.color.tabTextColor);
        Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" +Roboto_Thin + ">Gallery</font>" ));

        //setBackFunctionality in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        //fetching user details from sharedPreferences
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        alerts = new Alerts();

        //initiating TabLayout and the firebase storage reference
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorSecondary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        storageReference = FirebaseStorage.getInstance().getReference();
        String path = "Tigcrm/Images/Expenses/image2" ;
        riversRef = storageReference.child(path);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            try{
                from = extras.getString("from");
            }
            catch (Exception e){
                from = "customer";
                e.printStackTrace();
            }
        }
        // getGallery runs before rView is looked up, yet its listener uses rView. This works
        // because Volley delivers responses on the main thread, which cannot happen until onCreate
        // has returned.
        getGallery();
        rView = (RecyclerView) findViewById(R.id.recycler_view);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions match activityArray indexes because addTab creates the tabs in that
                // list's order. A new grid manager and adapter replace the previous ones on every
                // selection.
                int tabposition=tab.getPosition();
                rowListItem = getAllItemList(tabposition);

                lLayout = new GridLayoutManager(CustomerGallery.this, 4);
                rView.setHasFixedSize(true);
                rView.setLayoutManager(lLayout);
                RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(CustomerGallery.this, rowListItem);
                rView.setAdapter(rcAdapter);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Maps a tab position to the gallery list for its label and collects image URLs. Only the
     * first object of each gallery array is read: every object in its "Image" array is copied into
     * imageArray, and those with a "mainurl" key become an ItemObject with the adduser drawable.
     * Example: one gallery with three images (two with mainurl) and another with one mainurl image
     * give three items. A position beyond activityArray throws IndexOutOfBoundsException.
     */
    private List<ItemObject> getAllItemList(int tab) {
        ArrayList<JSONArray> arrayArrayList = new ArrayList<>();
        if (activityArray.get(tab).equals("Expenses")) {
            arrayArrayList = mGalleryArrayExpense;
        }
        else if (activityArray.get(tab).equals("Note")) {
            arrayArrayList = mGalleryArrayNote;
        }
        else if (activityArray.get(tab).equals("Payment")) {
            arrayArrayList = mGalleryArrayPayment;
        }

        List<ItemObject> allItems = new ArrayList<ItemObject>();
        for(int i =0 ; i<arrayArrayList.size();i++)
        {
            try {
                for(int j =0 ;j <arrayArrayList.get(i).getJSONObject(0).getJSONArray("Image").length();j++)
                {
                    imageArray.put(arrayArrayList.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j));
                    try {


                        if (arrayArrayList.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).has("mainurl"))
                            allItems.add(new ItemObject(arrayArrayList.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).getString("mainurl"), R.drawable.adduser));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return allItems;
    }






    //getting downloadUrl from firebase storage
    private void getFileDownloadUrl(){
        // On success the URL is kept in the url field and shown in a long toast. A failure is
        // ignored and leaves url unchanged.
        riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                url = uri.toString();
                Toast.makeText(getApplicationContext(),uri.toString(),Toast.LENGTH_LONG).show();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }

    //fetching the gallery from the server
    private void getGallery() {
        // The dialog stays up until either the success or the error listener dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String URL;
        if(from.equals("expense")){
            URL = "http://" + URLs.serverip + "/getGallery?userid=" + userid + "&orgid=" + orgid + "&expenseid=&customerid=" + id_customer;
        }
        else{
            URL = "http://" + URLs.serverip + "/getGallery?userid=" + userid + "&orgid=" + orgid + "&expenseid=&customerid=" + id_customer;
        }
        Log.i("exp url", URL);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("my responseeeeeeeeeeeeeeeeeeeeee" + response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            JSONArray responseJson = new JSONArray();
                            responseJson = obj.getJSONArray("Response");
                            JSONObject logobject = new JSONObject();
                            // The first element of "Response" is an array whose first object
                            // carries the status fields. Gallery entries are read from element 1
                            // only when _logcode is "6212"; any other code just dismisses the
                            // dialog.
                            logobject = responseJson.getJSONArray(0).getJSONObject(0);
                            String logmessage = logobject.getString("_logmessage");
                            String logcode = logobject.getString("_logcode");
                            if (logcode.equals("6212")) {
                                JSONArray nameJsonArray = new JSONArray();
                                nameJsonArray = responseJson.getJSONArray(1);
                                mGallery = nameJsonArray;
                                gallerySplitter(mGallery);
                                // With no recognised activity type there are no tabs, so the grid
                                // is left unset rather than indexing an empty activityArray.
                                if (activityArray.size() != 0) {
                                    rowListItem = getAllItemList(0);

                                    lLayout = new GridLayoutManager(CustomerGallery.this, 4);
                                    rView.setHasFixedSize(true);
                                    rView.setLayoutManager(lLayout);
                                    RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(CustomerGallery.this, rowListItem);
                                    rView.setAdapter(rcAdapter);
                                }

                            }
                        } catch (JSONException e) {
                            // Malformed JSON or missing keys are only logged, because the dialog
                            // was already dismissed at the top of onResponse.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CustomerGallery.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }
        );
        // The queue is created once and reused for later requests from this activity.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(CustomerGallery.this);
        requestQueue.add(stringRequest);
        // Allows 50 seconds per attempt and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parses each entry's galleryjson string into a JSONArray and adds it to mGalleryArray,
     * without sorting by activity type. Entries whose galleryjson is missing or not valid JSON are
     * skipped, and parsing happens only on API 19 (KitKat) and above.
     */
    void extaractGallery(){
        JSONArray mainArray = new JSONArray();
        mainArray = mGallery;
        for(int i=0;i<mainArray.length();i++){
            try {
                String galleryjson = mainArray.getJSONObject(i).getString("galleryjson");
                if (galleryjson != null) {
                    try {
                        JSONArray galleryArray = new JSONArray();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            // only for KitKat and newer versions
                            galleryArray = new JSONArray (galleryjson);
                            mGalleryArray.add(galleryArray);
                        }
                    }catch(Exception e){
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /*sorts the galleries by activity type and adds a tab for every type that has entries
    */
    void gallerySplitter(JSONArray mainArray){
        // Activity types are compared in lower case ("expense", "note", "payment") while tab
        // labels are capitalised. Any other type, a missing key or an unparsable galleryjson drops
        // that entry silently. Example: entries of types expense, payment, expense give two
        // expense galleries, one payment gallery and the labels Expenses then Payment, so tab 1
        // shows payments.
        for(int i=0;i<mainArray.length();i++){
            try {
                String activitytype = mainArray.getJSONObject(i).getString("activitytype");
                String galleryjson = mainArray.getJSONObject(i).getString("galleryjson");
                if (galleryjson != null) {
                    try {
                        JSONArray galleryArray = new JSONArray();
                        // Below API 19 nothing is added to any list, so no tabs appear.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            galleryArray = new JSONArray (galleryjson);
                            if(activitytype.equals("expense")) {
                                mGalleryArrayExpense.add(galleryArray);
                            }
                            else if(activitytype.equals("note")){
                                mGalleryArrayNote.add(galleryArray);
                            }
                            else if(activitytype.equals("payment")){
                                mGalleryArrayPayment.add(galleryArray);
                            }
                        }
                    }catch(Exception e){
                    }
                }
            } catch (Exception e) {
            }
        }
        // Labels are added in this fixed order, which sets the tab order and the meaning of each
        // tab position.
        if(mGalleryArrayExpense.size() !=0){activityArray.add("Expenses");}
        if(mGalleryArrayNote.size() !=0){activityArray.add("Note");}
        if(mGalleryArrayPayment.size() !=0){activityArray.add("Payment");}
        addTab();
    }


    /**
     * Adds one tab per label in activityArray order, so tab i corresponds to entry i. With no
     * labels, no tab is added.
     */
    void addTab(){
        if(activityArray.size()!=0){
            for (int i = 0; i < activityArray.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(activityArray.get(i)));
            }
        }
    }

    //action bar up button behaves like the back button
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests are processed once the activity is
        // destroyed.
        if (requestQueue != null) requestQueue.stop();
    }
}
