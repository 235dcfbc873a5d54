/*
 * Shows the customers who have outstanding amounts, fetched from the server, and lets the user
 * open a customer or phone one of its contacts. onCreate reads the user and organisation ids from
 * the "User" preferences and calls outstandList. outstandList sends a GET request and, on a valid
 * reply, fills arrylist and binds it through PayListAdapter. Tapping a row or its photo stores the
 * customer id under "customer_id" in the same preferences and then opens CustomerDetails. Tapping
 * a row's call icon first stores that row's contact name and number in customer_name_main and
 * customer_phone_main. contactListAlert then builds a chooser, and a pick places a call, asking
 * for CALL_PHONE first when it is not yet granted.
 */
package com.crm.tigris.newlife;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutstandingListAll extends AppCompatActivity {

    /**
     * Call built by the contact chooser. It is kept as a field so onRequestPermissionsResult can
     * start it once CALL_PHONE has been granted.
     */
    Intent callIntent;
    /**
     * Rows of the current list, one JSON object per customer. A successful response replaces it,
     * and the row click handler, PayListAdapter and contactListAlert all index it by list
     * position.
     */
    ArrayList<JSONObject> arrylist =new ArrayList<JSONObject>();
    String orgid,userid,date_start,date_end;
    ListView productList;
    Typeface Roboto_Thin, Roboto_light, DroidSan;
    private SharedPreferences prefs;
    FloatingActionButton fab2;
    private int mYear, mMonth, mDay,mYear1, mMonth1, mDay1;
    SharedPreferences.Editor editor;
    int colour;
    private int year,month,day;
    /**
     * Value of the "from" extra, which onBackPressed compares with "FCM". It stays empty when
     * there are no extras or reading the extra throws.
     */
    String from="";
    /**
     * Parsed "contactdata" of the customer whose call icon was tapped. The "Contacts" array of its
     * first object backs the chooser, and a pick is looked up here again by position.
     */
    JSONArray contactDataArray  = new  JSONArray();
    /**
     * Name and number of the tapped row's main contact. The call icon listener sets them just
     * before contactListAlert runs, and they become the chooser's first entry.
     */
    String customer_name_main="",customer_phone_main="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // userid and orgid are null when they were never stored, and the request URL then carries
        // the text "null" for them.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        productList =(ListView)findViewById(R.id.listview);
        System.out.println("user idddddddddddddddddddddd"+userid);
        System.out.println("user orgiidddddddddddddddddd"+orgid);
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Outstanding List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // The request is asynchronous and its reply is delivered on the main thread, so "from"
        // below is read before any response handler runs.
        outstandList();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from=extras.getString("from");
            }
            catch (Exception e){
                from="";
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a progress dialog, requests the outstanding list and, on reply, rebuilds arrylist and
     * the list adapter. Both the success and the error listener dismiss the dialog first.
     */
    private void outstandList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();

        // The custom progress_dialog content is set after show(), so the dialog's own layout,
        // which is created when it is shown, does not replace it.
        progressDialog.setContentView(R.layout.progress_dialog);
        int isall;
        // isall is 0 when Constantss.ONLY_SINGLE_USER is 1 and 1 for any other value, and it is
        // sent as the isall query parameter.
        if (Constantss.ONLY_SINGLE_USER == 1) {
            isall = 0;
        } else {
            isall = 1;
        }
        String url = "http://" + URLs.serverip + "/getoutstandlist?userid=" +
                userid + "&orgid="+orgid+"&isall="+isall;
        Log.d("url",url);
        // Spaces are the only characters escaped here. For example, an id of "a b" is sent as
        // "a%20b", while other reserved characters pass through unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    JSONArray json_arr = new JSONArray();
                    // The reply is read as {"Response": [[{"_logcode", "_logmessage"}], [row, row,
                    // ...]]}. The first inner array carries the status and the second carries the
                    // rows.
                    JSONArray succ = job.getJSONArray("Response");
                    JSONArray jsonarray = succ.getJSONArray(0);
                    ArrayList<JSONObject> arraylist = new ArrayList<JSONObject>();
                    String logmessage = jsonarray.getJSONObject(0).getString("_logmessage");
                    // Only code 6086 replaces arrylist. Any other code toasts the server's message
                    // and shows the previous arrylist again, which is empty on the first load.
                    if (jsonarray.getJSONObject(0).getString("_logcode").equals("6086")) {
                        json_arr = new JSONArray();
                        json_arr = job.getJSONArray("Response").getJSONArray(1);
                        System.out.println("my resultttttttttttttttttttttt" + json_arr);
                        arrylist = new ArrayList<JSONObject>();
                        for (int i = 0; i < json_arr.length(); i++) {
                            arrylist.add(json_arr.getJSONObject(i));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                    }
                    // This check also runs after a failed status, so the user can see both the
                    // server message and this toast.
                    if (arrylist.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No Outstanding found", Toast.LENGTH_LONG).show();
                    }
                    // Each response builds a new adapter. The click listener is reattached each
                    // time and reads arrylist at click time.
                    PayListAdapter visitsListAdapter = new PayListAdapter(OutstandingListAll.this, arrylist);
                    productList.setAdapter(visitsListAdapter);
                    visitsListAdapter.notifyDataSetChanged();
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                            String customr_id = null;
                            try {
                                // If "customerid" is missing, the exception is only printed and
                                // null is stored under "customer_id".
                                customr_id = arrylist.get(position).getString("customerid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("customer_id" + customr_id);
                            editor.putString("customer_id", customr_id);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone","");
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(OutstandingListAll.this, e1.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(OutstandingListAll.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Each call creates a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // 50-second timeout with zero retries, so a slow server produces one error toast rather
        // than repeated requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 1 is the one contactListAlert uses for CALL_PHONE. On a grant, the stored
        // callIntent is started; on a denial, nothing happens.
        switch (requestCode) {
            case 1:
                if(grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startActivity(callIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow takes the same path as the back key, including the "FCM"
        // handling.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. When it was opened with from set to "FCM", the
        // navigation screen is then started as a new task that clears the back stack.
        super.onBackPressed();
        if ("FCM".equals(from)){
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    /**
     * Shows a dialog listing the main contact followed by the "contactdata" contacts of
     * arrylist[position]. customer_name_main and customer_phone_main must already hold that row's
     * values.
     */
    private void contactListAlert(int position){
        final Dialog dialog = new Dialog(OutstandingListAll.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView txt=(TextView)dialog.findViewById(R.id.companyName);
        TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle);
        ListView listview=(ListView)dialog.findViewById(R.id.listview);
        Button cancelB=(Button)dialog.findViewById(R.id.cancelB);
        textViewtitle.setText("Choose Contact");
        // With the cancel button hidden, its listener below cannot fire, and the dialog is left
        // through the back key.
        cancelB.setVisibility(View.GONE);
        // Reset first so a failed parse leaves an empty array rather than the previous customer's
        // contacts.
        contactDataArray = new JSONArray();
        String  jsonContact="";
        try {
            // A missing key leaves jsonContact empty, which then fails to parse and is only
            // logged.
            jsonContact = arrylist.get(position).getString("contactdata");
        }
        catch (Exception e){

        }
        try {
            JSONArray obj = new JSONArray(jsonContact);
            Log.d("My App", obj.toString());
            contactDataArray = obj;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonContact + "\"");
        }
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        JSONArray jsonArray = new JSONArray();
        try {
            // With no first object or no "Contacts" key, the adapter receives an empty array.
            jsonArray=contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(), jsonArray, customer_name_main, customer_phone_main);
        listview.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                try {

                    String phone="";
                    // The first row is the customer's own number, the rest come from the contact list
                    if (position==0){
                        phone =customer_phone_main;
                    }else {

                        // Chooser position p maps to Contacts index p-1. For example, position 1
                        // dials Contacts[0].
                        phone=contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position-1).getString("contactnumber").toString();
                    }
                    Uri number = Uri.parse(phone);
                    // ACTION_CALL dials at once without the dialer's confirmation, which is why
                    // CALL_PHONE must be granted first.
                    callIntent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    } else {
                        // Until permission arrives, the call waits in callIntent for
                        // onRequestPermissionsResult with code 1.
                        ActivityCompat.requestPermissions(OutstandingListAll.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Binds each outstanding row to the payrow layout: names, three amounts, an optional customer
     * uid, a photo and a call icon. Views are recycled, so each bind resets what an earlier
     * position may have changed.
     */
    public class PayListAdapter extends BaseAdapter {
        ImageLoader imageLoader;
        LayoutInflater inflater;
        Context context;
        JSONObject object;
        ArrayList<JSONObject> settings;
        String status;
        public PayListAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            // This is the same list object the activity holds in arrylist at construction time.
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(c);
        }
        @Override
        public int getCount() {
            // The row count follows the list given to the constructor. The activity's item click
            // handler reads rows from arrylist by position rather than through getItem.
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
            View v = convertView;
            // A new row is inflated only when no recycled view is offered. Otherwise the recycled
            // view is rebound.
            if (v == null) {
                v = inflater.inflate(R.layout.payrow, null);
            }
            try{
                final TextView comNameTV = (TextView) v.findViewById(R.id.visitListNoofVisit);
                final TextView custuidT = (TextView) v.findViewById(R.id.visitListVisitDescription);
                TextView userNameT = (TextView) v.findViewById(R.id.visitListName);
                TextView purchaseT = (TextView) v.findViewById(R.id.purchaseT);
                TextView paidT = (TextView) v.findViewById(R.id.outstandingLabel);
                final TextView conNameTV = (TextView) v.findViewById(R.id.visitListUserName);
                final TextView outstandAmountTV = (TextView) v.findViewById(R.id.payAmount);
                purchaseT.setVisibility(View.VISIBLE);
                paidT.setVisibility(View.VISIBLE);
                final ImageView ImageidT = (ImageView) v.findViewById(R.id.visitListImage);
                // Resetting the image means a recycled view starts from the default picture rather
                // than the previous row's.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) v.findViewById(R.id.call);
                // The tags carry this row's position, and the call listener reads its tag at click
                // time. That value stays correct after recycling because every bind rewrites the
                // tag.
                call.setTag(position);
                ImageidT.setTag(position);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                comNameTV.setText(settings.get(position).getString("companyname").toString());
                userNameT.setText(settings.get(position).getString("username").toString());
                conNameTV.setText(settings.get(position).getString("contactname").toString());
                outstandAmountTV.setText("Outstanding \u20b9 : " +settings.get(position).getString("outstanding_amount").toString());
                purchaseT.setText("Purchased for \u20b9 : "+settings.get(position).getString("purchase_amount"));
                paidT.setText("Paid \u20b9 : "+settings.get(position).getString("payment_amount"));

                // The uid view is hidden by default and shown only when "customeruid" exists and
                // is not the text "null", so a recycled row never keeps a stale uid.
                custuidT.setVisibility(View.GONE);
                if (settings.get(position).has("customeruid")
                        && !settings.get(position).getString("customeruid").equals("null") ) {
                    custuidT.setText( settings.get(position).getString("customeruid").toString());
                    custuidT.setVisibility(View.VISIBLE);
                }
                String imagefield = settings.get(position).getString("photo1").toString();
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = 0;
                        String customid="";
                        try {
                            pos=(int)ImageidT.getTag();
                            // The captured bind position selects the customer. finish() then
                            // closes this list, so going back from the details screen does not
                            // return here.
                            customid= settings.get(position).getString("customerid");
                            editor.putString("customer_id", customid);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // For example, photo1 "abc.jpg" loads .../images/thumb/abc.jpg. A value of "null"
                // or blank loads noimage.jpg only for row 0, and every other row keeps the bundled
                // default drawable.
                if(!imagefield.equals("null") && !imagefield.trim().equals("")){
                    final String image = "http://" + URLs.imageUrl + "/images/thumb/" + imagefield;
                    imageLoader.DisplayImage(OutstandingListAll.this,image, ImageidT,false,512);
                }
                else{
                    final String image = "http://" + URLs.imageUrl + "/images/noimage.jpg";
                    if(position==0){
                        imageLoader.DisplayImage(OutstandingListAll.this,image, ImageidT,false,512);
                    }
                    else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }
                }
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = 0;
                        String phn_no = "",name="" ;
                        // The position comes from the tag set during the latest bind of this view.
                        id = (int) call.getTag();
                        try {
                            phn_no = settings.get(id).getString("contactnumber");
                            name = settings.get(id).getString("contactname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These must be set before contactListAlert, which shows them as the
                        // chooser's first entry. Missing keys leave them empty.
                        customer_phone_main=phn_no;
                        customer_name_main=name;
                        contactListAlert(id);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        return v;
        }
    }

}
