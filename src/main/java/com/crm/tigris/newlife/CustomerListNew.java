/*
 * Shows customers page by page from the server, filtered by an optional search text, and either
 * opens a tapped customer or collects customers for a shared payment. arrylist is the one list the
 * adapter displays. customerList appends each fetched page to it, while reload empties it, resets
 * the page counter and end flag, and fetches page 0 again. The scroll listener asks for the next
 * page when the list comes to rest on its last row, until a response without rows sets f.
 * selectedIds holds customer ids chosen by long press. While it is non-empty, taps toggle
 * selection instead of opening a customer, and the Payment menu entry passes the ids to
 * AddPayment.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The customer list: pages as it is scrolled, searches, and opens a customer. A long press selects customers;
 * the Payment entry then records one payment for all of them.
 */
public class CustomerListNew extends AppCompatActivity {

    /**
     * Item id of the menu entry this screen adds.
     */
    static final int MENU_PAYMENT = 1;

    ListView listview;
    SearchView searchView;
    /**
     * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Holds ids rather than positions, so a selection stays with its customer however the list
     * grows.
     */
    ArrayList<String> selectedIds = new ArrayList<String>();
    CustomerListAdapter adapter;
    ImageLoader imageLoader;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String userid, orgid, search = "", from = "";
    /**
     * currentpage is the last page requested. f becomes 1 once the server answers a page with a
     * code other than 6030, and stops further paging until reload.
     */
    int currentpage = 0, f = 0, colour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        imageLoader = new ImageLoader(this);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Customers</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        Bundle extras = getIntent().getExtras();
        // from stays "" unless the extra is given, so the FCM check in onBackPressed does not
        // match for other callers.
        if (extras != null && extras.getString("from") != null) {
            from = extras.getString("from");
        }

        listview = (ListView) findViewById(R.id.listview);
        adapter = new CustomerListAdapter(this, arrylist);
        listview.setAdapter(adapter);
        searchView = (SearchView) findViewById(R.id.search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setQueryHint("Search customers");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query restarts the list from page 0 with the trimmed text.
                search = query.trim();
                reload();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the box after a search restores the unfiltered list; clearing it when
                // no search is active fetches nothing. Returning false leaves the SearchView's
                // default handling in place.
                if (newText.isEmpty() && !search.isEmpty()) {
                    search = "";
                    reload();
                }
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once anything is selected, a tap only adds or removes that customer instead of
                // opening it.
                if (!selectedIds.isEmpty()) {
                    toggleSelection(position);
                    return;
                }
                try {
                    // The chosen customer is handed over through the shared preferences under
                    // customer_id; commit writes it before CustomerDetails starts.
                    editor.putString("customer_id", arrylist.get(position).getString("customerid"));
                    editor.commit();
                    Intent intent = new Intent(getApplication(), CustomerDetails.class);
                    intent.putExtra("from", "customer_list");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                toggleSelection(position);
                // Returning true consumes the long press, so the ordinary click is not also
                // delivered.
                return true;
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The last values from onScroll, kept so the end check can run when
            // onScrollStateChanged reports that scrolling stopped.
            private int currentFirstVisibleItem, currentVisibleItemCount, currentScrollState, totalItem;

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

            // loads the next page once the list has come to rest at its end
            private void isScrollCompleted() {
                // True when the last row is visible. For example, with 20 rows, first visible row
                // 14 and 6 rows visible, 20 - 14 = 6, so page currentpage + 1 is requested once
                // the scroll is idle.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        customerList();
                    } else {
                        // Once the end flag is set, each stop at the bottom only shows this toast.
                        Toast.makeText(getApplicationContext(), "No more customers", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Loads page 0 with an empty search.
        customerList();
    }

    /**
     * Also clears the selection, because the rows it refers to may no longer be shown.
     */
    private void reload() {
        currentpage = 0;
        f = 0;
        arrylist.clear();
        selectedIds.clear();
        adapter.notifyDataSetChanged();
        customerList();
    }

    private void toggleSelection(int position) {
        try {
            String id = arrylist.get(position).getString("customerid");
            // remove returns false when the id was not selected, in which case it is added, so one
            // call flips that customer's state.
            if (!selectedIds.remove(id)) {
                selectedIds.add(id);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void customerList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The search text is percent-encoded, pages count from 0, and onlyuserdata comes from
        // Constantss.ONLY_SINGLE_USER.
        String url = URLs.CUSTOMER_LIST_URL + "user_id=" + userid + "&org_id=" + orgid + "&page=" + currentpage
                + "&search=" + Uri.encode(search) + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        Log.d("url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject status = result.getJSONArray(0).getJSONObject(0);
                    // Only code 6030 carries rows, in the second element of Response; any other
                    // code is taken as the end of the list and its message is shown.
                    if (status.getString("_logcode").equals("6030")) {
                        JSONArray rows = result.getJSONArray(1);
                        for (int i = 0; i < rows.length(); i++) {
                            arrylist.add(rows.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        f = 1;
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
                Toast.makeText(CustomerListNew.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The entry's title follows the configured payment name.
        menu.add(Menu.NONE, MENU_PAYMENT, Menu.NONE, Constantss.PAYMENT_NAME);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PAYMENT) {
            // An empty selection opens nothing; the toast tells the user how to select customers.
            if (selectedIds.isEmpty()) {
                Toast.makeText(this, "Long press to select customers", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getApplication(), AddPayment.class);
                intent.putExtra("from", "customerlist");
                // A copy of the ids goes in the "data" extra as a string list, with from set to
                // customerlist.
                intent.putStringArrayListExtra("data", new ArrayList<String>(selectedIds));
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first. When the screen was opened with from FCM, the
        // navigation screen is then started in a new, cleared task, so it replaces whatever was in
        // that task.
        super.onBackPressed();
        if ("FCM".equals(from)) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public class CustomerListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;

        public CustomerListAdapter(Context c, ArrayList<JSONObject> value) {
            context = c;
            settings = value;
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Recycled rows are reused, but their views are looked up again on each call.
                v = inflater.inflate(R.layout.payrow, null);
            }
            TextView companyT = (TextView) v.findViewById(R.id.visitListNoofVisit);
            TextView custuidT = (TextView) v.findViewById(R.id.visitListVisitDescription);
            TextView contactT = (TextView) v.findViewById(R.id.visitListName);
            TextView userNameT = (TextView) v.findViewById(R.id.visitListUserName);
            TextView stageT = (TextView) v.findViewById(R.id.payAmount);
            ImageView imageT = (ImageView) v.findViewById(R.id.visitListImage);
            // Hides the purchase, outstanding and call views of the payrow layout, which this list
            // does not fill.
            v.findViewById(R.id.purchaseT).setVisibility(View.GONE);
            v.findViewById(R.id.outstandingLabel).setVisibility(View.GONE);
            v.findViewById(R.id.call).setVisibility(View.GONE);
            try {
                JSONObject customer = settings.get(position);
                companyT.setText(customer.getString("companyname"));
                contactT.setText(customer.getString("contactname") + "  " + customer.getString("contactnumber"));
                userNameT.setText(customer.getString("username"));
                stageT.setText(customer.getString("customerstage"));
                String uid = customer.getString("customeruid");
                custuidT.setText(uid);
                // org.json's getString returns the text "null" for a JSON null, so either that or
                // an empty value hides the UID line.
                custuidT.setVisibility(uid.equals("null") || uid.isEmpty() ? View.GONE : View.VISIBLE);
                String photo = customer.getString("photo1");
                // With no usable photo the tag is cleared and the default icon shown; otherwise
                // the thumbnail is loaded from the images/thumb path under URLs.imageUrl.
                if (photo.equals("null") || photo.trim().isEmpty()) {
                    imageT.setTag(null);
                    imageT.setImageResource(R.drawable.defultuser);
                } else {
                    imageLoader.DisplayImage(CustomerListNew.this, "http://" + URLs.imageUrl + "/images/thumb/" + photo,
                            imageT, false, 128);
                }
                // The background is set on every bind, so a recycled row never keeps another
                // customer's selection colour.
                v.setBackgroundColor(getResources().getColor(selectedIds.contains(customer.getString("customerid"))
                        ? R.color.litegray : R.color.transparent));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
    }
}
