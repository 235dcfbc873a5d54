/*
 * Loads the stored user's quotations from the server one page at a time and shows them in an
 * expandable list. onCreate reads the user and organisation ids from the User preferences and the
 * optional from extra, then fetches page 0. The scroll listener fetches the next page when the
 * list rests at its end, until a page with no quotations sets f. Each successful answer appends
 * its quotation arrays to arry, which WishAdapter reads directly. Back, when from is FCM, restarts
 * the main navigation.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The quotations, one group per quotation with its lines, page by page, on the sales list's layouts. */
public class WishListMultiple extends AppCompatActivity {

    private ProgressDialog progressDialog;
    ExpandableListView wishList;
    /**
     * All quotations loaded so far, one JSONArray per quotation whose first object holds the
     * header fields; it only grows.
     */
    JSONArray arry = new JSONArray();
    String userid, orgid, from = "";
    /**
     * Page last requested; it starts at 0 and rises by one before each further fetch.
     */
    int currentpage = 0;
    /**
     * 0 while more pages may exist, 1 once a page has brought no quotation; it never goes back to
     * 0.
     */
    int f = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_multiple);
        int colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + Constantss.QUOTATION_NAME + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // Hides the layout's floating button, which this list does not use.
        findViewById(R.id.fab).setVisibility(View.GONE);
        wishList = (ExpandableListView) findViewById(R.id.listview);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from", "");
        }
        wishlist();

        wishList.setOnScrollListener(new AbsListView.OnScrollListener() {
            int first, visible, total;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // loads the next page once the list has come to rest at its end
                if (scrollState == SCROLL_STATE_IDLE && total - first == visible) {
                    // Example: 20 rows with 6 visible from row 14 gives 20 - 14 = 6, the end; once
                    // f is 1, each such rest only shows the no-more message.
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        wishlist();
                    } else {
                        Toast.makeText(getApplicationContext(), "No more " + Constantss.QUOTATION_NAME + " found", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                first = firstVisibleItem;
                visible = visibleItemCount;
                total = totalItemCount;
            }
        });
    }

    private void wishlist() {
        // A new dialog is made per fetch and dismissed by whichever callback answers.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The page number and the single-user switch from Constantss are sent with the ids as
        // query parameters.
        String url = URLs.WISH_LIST_URL + "user_id=" + userid + "&org_id=" + orgid + "&page=" + currentpage
                + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Element 0 of Response is an array whose first object carries _logcode and
                    // _logmessage; 6060 marks success.
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject status = result.getJSONArray(0).getJSONObject(0);
                    if (status.getString("_logcode").equals("6060")) {
                        // one array per quotation; the last element is the server's trailing packet
                        if (result.length() <= 2) {
                            f = 1;
                        }
                        // Example: a length of 12 copies elements 1 to 10, ten quotations.
                        for (int i = 1; i < result.length() - 1; i++) {
                            arry.put(result.getJSONArray(i));
                        }
                        // The adapter is rebuilt over the same arry, so old and new pages show
                        // together.
                        wishList.setAdapter(new WishAdapter(WishListMultiple.this, arry));
                        if (currentpage != 0) {
                            // Jumps to the first group of the new page: 10 groups before plus 10
                            // new gives 20 - 10 = 10.
                            wishList.setSelection(arry.length() - (result.length() - 2));
                        }
                    } else {
                        // Any other code shows the server's message and leaves the list and paging
                        // as they were.
                        Toast.makeText(getApplicationContext(), status.getString("_logmessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(WishListMultiple.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Waits up to 50 seconds, with no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public class WishAdapter extends BaseExpandableListAdapter {
        LayoutInflater inflater;
        JSONArray settings;

        public WishAdapter(Context c, JSONArray value) {
            // settings is arry itself, not a copy, so rows added to arry appear here.
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getGroupCount() {
            return settings.length();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every element of the quotation array is a child, element 0 included, though element
            // 0 also heads the group.
            return settings.optJSONArray(groupPosition).length();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.purchaselist, null);
            }
            ((ImageView) convertView.findViewById(R.id.ProductListImage)).setImageResource(R.drawable.defultuser);
            convertView.findViewById(R.id.callbtn).setVisibility(View.GONE);
            try {
                // The header comes from the quotation's first object: customer, company, the
                // user's full name, grand total and creation time.
                JSONObject quotation = settings.getJSONArray(groupPosition).getJSONObject(0);
                ((TextView) convertView.findViewById(R.id.textView4)).setText(quotation.getString("customername"));
                ((TextView) convertView.findViewById(R.id.customer_name)).setText(quotation.getString("companyname"));
                ((TextView) convertView.findViewById(R.id.amount)).setText(quotation.getString("userfullname"));
                ((TextView) convertView.findViewById(R.id.price)).setText("Grand total : \u20b9" + Double.parseDouble(quotation.getString("totalamount")));
                // The date is read as UTC in the form yyyy-MM-ddTHH:mm:ss.SSSZ and shown relative
                // to now, such as 3 hours ago; totalamount goes through Double, so 1500 shows as
                // 1500.0.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                long time = simpleDateFormat.parse(quotation.getString("createddate")).getTime();
                ((TextView) convertView.findViewById(R.id.tax)).setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
            } catch (Exception e) {
                // A missing key, a bad number or a bad date stops filling the row at that field;
                // the row is still returned.
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.purchaselist, null);
            }
            ((LinearLayout) convertView.findViewById(R.id.purchaselistLayout)).setBackgroundColor(getResources().getColor(R.color.litegray));
            ((ImageView) convertView.findViewById(R.id.ProductListImage)).setImageResource(R.drawable.noimage);
            // Child rows reuse the group layout on a grey background, showing only the product
            // name and the Qty. line, which is set visible on every bind.
            for (int id : new int[]{R.id.textView4, R.id.amount, R.id.price, R.id.tax, R.id.callbtn}) {
                convertView.findViewById(id).setVisibility(View.GONE);
            }
            TextView qtyT = (TextView) convertView.findViewById(R.id.qty);
            qtyT.setVisibility(View.VISIBLE);
            try {
                // childPosition indexes the quotation array directly, so child 0 is the same
                // object the group header reads.
                JSONObject line = settings.getJSONArray(groupPosition).getJSONObject(childPosition);
                ((TextView) convertView.findViewById(R.id.customer_name)).setText(line.getString("productname"));
                qtyT.setText("Qty. :" + line.getString("qty"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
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
        // After the usual back step, a screen opened with from = FCM starts the main navigation
        // screen as a new task, clearing the old one.
        if (from.equals("FCM")) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
