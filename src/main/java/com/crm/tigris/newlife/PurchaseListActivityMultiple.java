/*
 * Shows the signed-in user's sales records as an expandable list fetched page by page from the
 * server, with a header row per group and one child row per product line. onCreate reads the user
 * and organisation ids from the "User" preferences and requests page 0. Each successful response
 * appends its groups to the shared arry, and a fresh ExpandableListAdapter is built over all of
 * them. Scrolling to rest at the end requests the next page until a response marks the last one.
 * Group rows open a contact picker that places a phone call, and child rows open a read-only
 * product-details dialog.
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
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
 * The activity holds the paging state, the accumulated JSON groups and the contact chosen for a
 * call; its inner adapter and dialogs read and write these fields directly rather than receiving
 * copies.
 */
public class PurchaseListActivityMultiple extends AppCompatActivity {
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;

    ExpandableListView productList;
    SearchView searchView;
    Typeface Roboto_Thin, DroidSan;
    ImageLoader imageLoader;
    TextView hourago, amount;
    TextView compenynameT;
    TextView NameT, taxT, product_name, user_name;
    ImageView ImageidT;

    /**
     * Read once in onCreate from the "User" preferences and sent with every list request; if
     * either key is missing, getString returns null and the literal text "null" goes into the URL.
     */
    String userid, orgid;

    JSONObject object;
    JSONArray result;
    JSONArray object2;
    Intent callIntent;

    String customer_id, customername, quantity, price, productname, userfullname, message, statusCode, createddate;
    String imagefield, tax;

    int colour;

    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    /**
     * Paging flag: 0 means more pages may follow, 1 means a response showed no further data, after
     * which scrolling to the end only shows a toast.
     */
    int f = 0;
    /**
     * Zero-based page index sent as the page query parameter; incremented just before each
     * follow-up request.
     */
    int currentpage = 0;

    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Every group received so far, across all pages, each entry being a JSONArray of rows; the
     * adapter is given this same array, and contactListAlert indexes into it by group position.
     */
    JSONArray arry = new JSONArray();
    ArrayList<JSONObject> arrylistMain = new ArrayList<>();
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrayList;

    JSONArray jsonArrayMain = new JSONArray();
    JSONArray jsonArraySub = new JSONArray();
    JSONObject jsonObjectOppurtunity = new JSONObject();
    JSONObject jsonObjectProduct = new JSONObject();

    ArrayList<String> oppurtunitylist = new ArrayList<>();
    ArrayList<Integer> oppurtunityChange = new ArrayList<>();

    FloatingActionButton fab2;

    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_list_multiple);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour =this.getResources().getColor(R.color.tabTextColor);//tab text color
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">"  + Constantss.INVOICE_NAME + "</font>"));
        imageLoader = new ImageLoader(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ExpandableListView) findViewById(R.id.listview);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        // The floating action button in this layout is not used on this screen.
        fab2.setVisibility(View.GONE);

        // The request runs asynchronously, so reading the "from" extra after this call still
        // happens before any response is handled.
        customerlist(true);

        // The "from" extra decides in onBackPressed whether to relaunch the navigation screen; any
        // failure reading it falls back to an empty string.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from = extras.getString("from", "");
            } catch (Exception ex) {
                from = "";
                ex.printStackTrace();
            }
        }
        // The listener keeps the latest scroll metrics in its own fields, because onScroll
        // supplies positions and onScrollStateChanged supplies the idle state, and a page load
        // needs both.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            private LinearLayout lBelow;

            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int totalItem;

            // loads the next page once the list has come to rest at its end
            private void isScrollCompleted() {

                // True only when the visible rows reach the last row and scrolling has stopped;
                // for example, 20 rows with first visible 14 and 6 visible gives 20 - 14 = 6. A
                // list shorter than the screen also meets this test once the user stops a scroll.
                if (((this.totalItem - this.currentFirstVisibleItem) == this.currentVisibleItemCount) && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // Only the first state advances the page; after f is set to 1, further
                    // end-of-list stops only show the "No more" toast.
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        customerlist(true);
                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(), "No more " +Constantss.INVOICE_NAME+ " found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);

                }
            }
        });


    }

    /**
     * Fetches one page for currentpage and, on status 6060, appends its groups to arry and
     * rebuilds the adapter. Both callers in this class pass true, so a progress dialog is shown
     * and then dismissed on success or on error.
     */
    private void customerlist(boolean show) {
        final boolean isshow = show?true:false;
        if (isshow) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Builds the list URL from the server address, the user and organisation ids, the current
        // page and the single-user setting, and replaces spaces with %20 before sending.
        String url = "http://" + URLs.serverip + "/sales_listMultiple?user_id=" + userid + "&org_id=" + orgid+"&page="+currentpage+"&onlyuserdata="+ Constantss.ONLY_SINGLE_USER;
        final  boolean finalIsshow = isshow;
        Log.i("urlsales_listMultiple", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // The dialog is dismissed first, so it closes even when parsing below
                        // throws.
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            // Response is an array of arrays: element 0 holds the status object,
                            // and the middle elements are the groups of rows.
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            // A response whose first element is not a non-empty array throws here;
                            // the catch below only logs it, so the list stays as it was.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            // Only status 6060 is treated as data; any other code shows the
                            // server's log message as a toast and leaves the list unchanged.
                            if (statusCode.equals("6060")) {

                                object2 = new JSONArray();
                                // If Response has no element 1, or element 1 is empty (isNull on a
                                // missing index returns true), this page is treated as the last
                                // and f becomes 1.
                                try {
                                    object2 = result.getJSONArray(1);
                                } catch (Exception ex) {
                                    f = 1;
                                }
                                if (object2.isNull(0)) {
                                    f = 1;
                                }
                                // Copies elements 1 through length - 2 into arry, skipping the
                                // status element and the final element; for a Response of length
                                // 5, groups 1, 2 and 3 are appended and i ends at 4.
                                int i = 1;
                                while (i < result.length() - 1) {

                                    arry.put(result.getJSONArray(i));
                                    i++;
                                }
                                // A new adapter over the whole arry replaces the old one, which
                                // resets the expanded state of groups already shown.
                                ExpandableListAdapter adapter = new ExpandableListAdapter(PurchaseListActivityMultiple.this, arry);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // After a later page, moves the list to the first group just
                                // added: with 10 groups before and 3 appended, getGroupCount() is
                                // 13 and i - 1 is 3, so the selection is 10. Because groups start
                                // collapsed, group index and flat position match.
                                if (currentpage!=0) {
                                    productList.setSelection(adapter.getGroupCount() - (i-1));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            System.out.println("arraylist" + arrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the progress dialog is closed and the Volley error
                // text is shown; the page counter has already been incremented by the scroll
                // handler.
                if (finalIsshow) progressDialog.dismiss();

                Toast toast = Toast.makeText(PurchaseListActivityMultiple.this, volleyError.toString(), Toast.LENGTH_LONG);
                toast.show();
            }
        });
        // A new request queue is created for every page request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Sets a 50,000 ms timeout with zero retries, so a slow page fails once instead of being
        // sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Request code 1 is the one contactListAlert uses when asking for CALL_PHONE; if permission is
     * granted, the call intent stored there is started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);

                }
        }

    }

    /**
     * Maps settings, an array of row arrays, onto the list: each inner array is one group, its
     * first object feeds the group header, and every object, including the first, is a child. Rows
     * are read straight from settings by position, so getGroup and getChild are not needed by the
     * views.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        ImageLoader imageLoader;
        String status;
        JSONObject object;


        /**
         * The activity passes its own arry here, so later appends and the contact lookup by group
         * position use the same data.
         */
        public ExpandableListAdapter(Context c, JSONArray value) {

            this.context = c;
            this.settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getGroupCount() {

            return this.settings.length();
        }

        /**
         * A group whose entry is not an array counts as having no children, instead of throwing
         * into the list view.
         */
        public int getChildrenCount(int groupPosition) {
            int cc=0;
            try {
                cc = this.settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return cc;
        }

        public Object getGroup(int groupPosition) {

            return null;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        public long getGroupId(int groupPosition) {
            return 0;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Binds the header from the group's first row. The amount view shows the user's full name
         * and the price view the grand total. Any JSON, number or date failure in the try block
         * stops binding there, and the catch only logs it, so a recycled view can still show the
         * previous row's later fields.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                TextView hourago, amount;
                TextView NameT, taxT, user_name;
                TextView compenynameT;
                ImageView ImageidT;
                ImageView call;


                NameT = (TextView) convertView.findViewById(R.id.textView4);

                taxT = (TextView) convertView.findViewById(R.id.tax);
                compenynameT = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) convertView.findViewById(R.id.price);
                hourago = (TextView) convertView.findViewById(R.id.amount);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                // Resets the recycled image to the placeholder before the thumbnail may load.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                user_name = (TextView) convertView.findViewById(R.id.customer_name);
                call = (ImageView) convertView.findViewById(R.id.callbtn);
                // The tag carries the group index into the click handler, so the call button knows
                // which group's contact to use.
                call.setTag(groupPosition);

                // These activity-wide fields are overwritten by every bound row, so afterwards
                // they hold the values of whichever row was drawn last.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                String companyname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");

                // The server may send the text "null" for a missing total; such a total is shown
                // as 0.0.
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals("null")) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                } else {
                    price = "0";
                }
                Double cgst,sgst,tax;
                cgst=0.0;
                sgst=0.0;
                tax=0.0;
                // Each GST part is parsed separately, and a missing key or non-numeric value
                // leaves that part at 0.0, so a bad SGST does not stop CGST from being read.
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)) {
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    } else {
                        sgst = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)) {
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    } else {
                        cgst = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tax=cgst+sgst;

                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");

                // The literal "Grand total" label goes into the price view, and the name goes into
                // the view whose id is amount.
                hourago.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                user_name.setText(companyname);
                NameT.setText(customername);
                // Parsing the total as a double normalises its display, for example "1500" becomes
                // 1500.0.
                amount.setText("Grand total : \u20b9" + Double.parseDouble(price.toString().trim()));
                compenynameT.setVisibility(View.GONE);
                // The customer UID line stays hidden unless the key exists and is not the text
                // "null".
                if (settings.getJSONArray(groupPosition).getJSONObject(0).has("customeruid") &&
                        !settings.getJSONArray(groupPosition).getJSONObject(0).getString("customeruid").equals("null")) {
                    compenynameT.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("customeruid"));
                    compenynameT.setVisibility(View.VISIBLE);
                }
                // Headers use the thumbnail path; "null" or blank names keep the placeholder
                // drawable.
                if (!(imagefield.equals("null") || imagefield.trim().equals(""))) {

                    String image="http://" + URLs.imageUrl + "/images/thumb/"+imagefield;
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, ImageidT, false,512);
                } else {

                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

                }




                // createddate is read as an ISO timestamp with milliseconds and a literal Z,
                // interpreted in UTC, and shown as relative text such as "5 minutes ago" in the
                // tax view.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Long time = simpleDateFormat.parse(createddate).getTime();
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                taxT.setText(timePassedString);
                // On tap, the group's contact number and customer name are stored in activity
                // fields so that contactListAlert and its adapter can show the customer as the
                // first choice.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index comes from the button's tag, which was set from groupPosition
                        // when this view was bound.
                        int id = (int) call.getTag();
                        String phn_no = "";
                        String name = "";
                        try {
                            phn_no = settings.getJSONArray(id).getJSONObject(0).getString("contactnumber");
                            name = settings.getJSONArray(id).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_phone_main= phn_no;
                        customer_name_main=name;
                        contactListAlert(id);
                    }
                });

                // Tapping the image stores the group's customer id under "customer_id" with a
                // synchronous commit before the details screen opens, so the value is saved before
                // that screen starts.
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {
                            String customr_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                            System.out.println("customer_id" + customr_id);
                            editor.putString("customer_id", customr_id);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone","");
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }


        /**
         * Binds one product line. It reuses the group layout but hides the call button, the
         * description, amount, tax, price and name views, and tints the row gray, leaving the name
         * view for the product name, the quantity and the image.
         */
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                // The ids are swapped against getGroupView: here customer_name holds the line's
                // product name and textView4 is hidden.
                NameT = (TextView) convertView.findViewById(R.id.customer_name);
                taxT = (TextView) convertView.findViewById(R.id.tax);
                TextView qtyT=(TextView)convertView.findViewById(R.id.qty);
                qtyT.setVisibility(View.VISIBLE);
                product_name = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) convertView.findViewById(R.id.amount);
                hourago = (TextView) convertView.findViewById(R.id.price);
                product_name.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                taxT.setVisibility(View.GONE);
                hourago.setVisibility(View.GONE);
                ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);
                LinearLayout purchaselistLayout=(LinearLayout)convertView.findViewById(R.id.purchaselistLayout);
                purchaselistLayout.setBackgroundColor(getResources().getColor(R.color.litegray));
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                // Tagged with the group index even though hidden; children are reached through the
                // row's own click listener instead.
                call.setVisibility(View.GONE);
                call.setTag(groupPosition);

                customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                // userfullname is filled with the product name here, which is what the visible
                // name view shows.
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String total = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                // As with the header, the text "null" for price becomes 0, which keeps the later
                // parse from throwing on that value.
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals("null")) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                } else {
                    price = "0";
                }
                // DiscountType decides the discount label: "Amount" shows a rupee amount, and any
                // other value is shown as a percentage.
                String discountType=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("DiscountType").toString();
                Double cgst, sgst, tax;
                cgst = 0.0;
                sgst = 0.0;
                tax = 0.0;
                // A missing or non-numeric tax part falls back to 0.0, so the shown rate is
                // whatever parsed, e.g. SGST 9 plus a bad CGST gives 9.0%.
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)) {
                    try {
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                    } catch (Exception e) {
                        sgst = 0.0;
                    }
                } else {
                    sgst = 0.0;
                }
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)) {
                    try {
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                    } catch (Exception e) {
                        cgst = 0.0;
                    }
                } else {
                    cgst = 0.0;
                }

                Double taxx= cgst + sgst;

                // Quantity and discount must be numeric: a value such as "null" throws a
                // NumberFormatException, and the outer catch skips binding the rest of this row,
                // including its click listener.
                double productPrice =Double.parseDouble(price.toString().trim());
                double qtyy =Double.parseDouble(qty.toString().trim());
                double discountt =Double.parseDouble(discount.toString().trim());
                double d3 = (((taxx/100)*productPrice)+productPrice)*qtyy -discountt;

                quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");

                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));
                NameT.setText(userfullname);
                product_name.setText("Price : \u20b9 " + Double.parseDouble(price.toString().trim()));

                if (discountType.equals("Amount")){
                    amount.setText("Discount (\u20b9): " + discount);
                }else {
                    amount.setText("Discount (%) :  "+discount);
                }

                // The rate shown is SGST plus CGST as percents, e.g. 9 and 9 give "18.0%".
                taxT.setText("Tax   : " + taxx + "%");

                hourago.setText("Total"+" : \u20b9" + Double.parseDouble(total.toString().trim()));
                qtyT.setText("Qty. :" +quantity);

                // Child rows use the full-size image path rather than the thumbnail folder.
                if (!(imagefield.equals("null") || imagefield.trim().equals(""))) {

                    String image="http://" + URLs.imageUrl + "/images/"+imagefield;
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, ImageidT, false,512);
                } else {
                    String image="http://" + URLs.imageUrl + "/images/noimage.jpg";
                    // Without an image, only rows in the first group fetch the remote noimage
                    // file; other groups use the bundled drawable.
                    if (groupPosition == 0) {
                        imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, ImageidT, false,512);
                    } else
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                }

                // This parse has no UTC time zone set, unlike the header, and a malformed date
                // throws before the click listener below is attached.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Long time = simpleDateFormat.parse(createddate).getTime();
                CharSequence timePassedString = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                // The whole row layout handles taps and opens the details dialog for this exact
                // child object, because isChildSelectable returns false.
                purchaselistLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            alert(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }


        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }



    }

    /**
     * Routes the toolbar back arrow through onBackPressed, so the notification redirect there also
     * applies.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    ///alertbox/////
    private void alert(final JSONObject job) {

        // Shows one product line in a read-only dialog: the fields are read from job, with
        // defaults of "" and 0.0 kept for anything that fails, then written into the form views
        // and the image.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        TextView CustomerDetailsTabName1, textView_date, textView_time;
        EditText textView_mode_of_pay, textView_opportunity_type, textView_total_amount, textView_total_price, textView_quantity, textView_tax, textView_discount, textView_contact_number, textView_comment;
        Button button, button1;
        ImageView img;
        LinearLayout buttonLayout;
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_mode_of_pay = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        textView_opportunity_type = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        textView_total_amount = (EditText) dialog.findViewById(R.id.textView_total);
        textView_total_price = (EditText) dialog.findViewById(R.id.textView_total_amount);
        textView_quantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        textView_tax = (EditText) dialog.findViewById(R.id.textView_tax);
        textView_discount = (EditText) dialog.findViewById(R.id.textView_discount);
        textView_contact_number = (EditText) dialog.findViewById(R.id.textView_contact_number);
        textView_comment = (EditText) dialog.findViewById(R.id.textView_comment);
        button = (Button) dialog.findViewById(R.id.cancel);
        button1 = (Button) dialog.findViewById(R.id.buy);
        img = (ImageView) dialog.findViewById(R.id.bgimage);
       buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout commentsLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        commentsLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        // The tax section is shown only when the GST setting is 1.
        if (Constantss.IS_GST_ENABLE ==1){
            taxLayout.setVisibility(View.VISIBLE);
        }else {
            taxLayout.setVisibility(View.GONE);
        }
        TextInputLayout description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        TextInputLayout description_layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        TextInputLayout description_layout16 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        TextInputLayout description_layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        TextInputLayout description_layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);
        // The payment row is hidden and its text is left empty below.
        LinearLayout layoutModeofPay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        layoutModeofPay.setVisibility(View.GONE);
        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Defaults are declared before the try block, so any value read before a failure is still
        // shown, and any value after it stays "" or 0.0.
        String string_total = "", customer_name = "", user_name = "", string_mode_of_pay = "", string_quaantity = "", string_contact = "", string_discount = "", imagefield1 = "", comment = "", product_name = "";
        Double total_price, productPrice = 0.0, total_discount_double = 0.0, tax_double = 0.0;
        String currenttime = "",currentDatas="",mahes2="";
        double taxx=0.0;

        // Reads run in order: string fields first, then numeric parses. A missing key or bad
        // number for qty, Amount, price, totaldiscount, tax, SGST or CGST jumps to the catch,
        // leaving the tax rate at 0.0 and the date and time blank.
        try {

            string_total = job.getString("Amount");
            customer_name = job.getString("customername");
            user_name = job.getString("userfullname");
            string_quaantity = job.getString("qty");
            string_contact = job.getString("contactnumber");
            product_name = job.getString("productname");
            string_discount = job.getString("discount");
            String new_date = job.getString("createddate");
            imagefield1 = job.getString("productimage1");
            comment = job.getString("comments").toString();
            // modeofpay and qty are fetched only so that their absence or a non-numeric qty stops
            // the reads here.
            job.getString("modeofpay");
            Double.parseDouble(job.getString("qty"));
            total_price = Double.parseDouble(job.getString("Amount"));
            productPrice = Double.parseDouble(job.getString("price"));
            total_discount_double = Double.parseDouble(job.getString("totaldiscount"));
            tax_double= Double.parseDouble(job.getString("tax"));

            Double sgst1 = Double.parseDouble(job.getString("SGST"));
            Double cgst1 = Double.parseDouble(job.getString("CGST"));


                try {


                 taxx = sgst1 + cgst1;
            }catch (Exception e){
                    taxx=0.0;
                }

            // The timestamp is parsed as UTC and then formatted in the device's default zone,
            // giving a dd-MM-yyyy date and an HH:mm:ss time.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d9 = sdf.parse(new_date);

                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newtimesdf= new SimpleDateFormat("HH:mm:ss");
                currentDatas = sdf2.format(d9);
                currenttime = newtimesdf.format(d9);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
                System.out.println("my timeeeeeeeeee"+currenttime);

                // The 24-hour time is parsed back and reformatted as lowercase 12-hour time, e.g.
                // "14:05:00" becomes "2:05 pm".
                DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
                Date ds = f1.parse(currenttime);
                DateFormat f2 = new SimpleDateFormat("h:mm a");
                mahes2 = f2.format(ds).toLowerCase();

            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }


        CustomerDetailsTabName1.setText(product_name);
        textView_date.setText(currentDatas);
        textView_time.setText(mahes2);
        textView_mode_of_pay.setText(string_mode_of_pay);
        textView_opportunity_type.setText(product_name);
        textView_total_amount.setText("\u20b9" + string_total);

        textView_total_price.setText("\u20b9" + productPrice);

        textView_quantity.setText(string_quaantity);
        textView_tax.setText(taxx + "%");
        textView_discount.setText(string_discount);
        textView_contact_number.setText(string_contact);
        textView_comment.setText(comment);


        // An image name of "null" or empty shows the bundled placeholder; otherwise the full-size
        // image is loaded.
        if (!(imagefield1.equals("null") || imagefield1.equals(""))) {

            String image="http://" + URLs.imageUrl + "/images/"+imagefield1;
            imageLoader.DisplayImage(PurchaseListActivityMultiple.this, image, img, false,512);
        } else img.setImageResource(R.drawable.noimage);
    }

    /**
     * The normal back action runs first. When the screen was opened with from equal to "FCM", the
     * navigation screen is then started in a new task with the old one cleared, so back returns to
     * that screen rather than leaving the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from.equals("FCM")) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Set by the group call button just before contactListAlert runs, and passed to the contact
     * adapter and used for the first row's number.
     */
    String customer_phone_main="";
    String customer_name_main="";
    /**
     * Parsed contact data for the group shown in the picker; it is replaced on every call so an
     * earlier group's contacts are not reused.
     */
    JSONArray contactDataArray = new JSONArray();


    /**
     * Opens a contact picker for one group and calls the number chosen. position is a group index
     * into arry, and the dialog's list comes from that group's first row.
     */
    private void contactListAlert(int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '"+this.colour+"'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView CustomerDetailsTabName1,textViewtitle;
        ListView listview;
        Button cancelB;
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        listview = (ListView) dialog.findViewById(R.id.listview);
        cancelB = (Button) dialog.findViewById(R.id.cancelB);
        textViewtitle.setText("Choose Contact");
        cancelB.setVisibility(View.GONE);
        // Reset before parsing so that if contactdata is missing or malformed, the picker lists
        // only the customer row.
        contactDataArray = new JSONArray();
        String jsonContact="";
        try {
            // contactdata is a JSON string inside the row, not a nested array, so it is parsed
            // separately below.
            jsonContact= arry .getJSONArray(position).getJSONObject(0).getString("contactdata");
        } catch (Exception e) {
        }
        try {
            // Any parse failure, including the empty string left when the key is missing, is
            // logged and keeps the empty array.
            JSONArray obj = new JSONArray(jsonContact);
            Log.d("My App", obj.toString());
            contactDataArray=obj;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonContact + "\"");
        }
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Extra contacts come from the Contacts array of the first contactdata entry; if that is
        // absent, an empty array is passed and only the customer row remains.
        JSONArray jsonArray=new JSONArray();
        try {
            jsonArray = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter gets the customer's name and phone number, which the click handler below
        // treats as list row 0.
        Adapter.ContactListAdapter contactListAdapter=new Adapter.ContactListAdapter(getApplicationContext(),jsonArray,customer_name_main,customer_phone_main);
        listview.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String contact_number="";
                try {
                    // the first row is the customer itself, the others come from "Contacts"
                    if (position==0){
                        contact_number=customer_phone_main;
                    }else {
                         contact_number=contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position-1).getString("contactnumber").toString();
                    }
                    // Contacts after the first row are offset by one, so row 2 dials Contacts[1].
                    // The number is made into a tel: URI for a direct call.
                    Uri number = Uri.parse(contact_number);
                    callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    // With CALL_PHONE granted, the call starts at once. Otherwise the intent is
                    // kept in callIntent and permission is requested with code 1, and
                    // onRequestPermissionsResult starts the call if the user allows it.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    } else {
                        ActivityCompat.requestPermissions(PurchaseListActivityMultiple.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
