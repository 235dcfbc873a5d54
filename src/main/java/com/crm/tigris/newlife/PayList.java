/*
 * Lists one customer's payments and opens the edit form for a tapped payment. onCreate reads the
 * signed-in user and organisation from the "User" preferences, and the customer id and outstanding
 * amount from the "data" extra. It then calls payList, which requests the customer's payments from
 * the server and fills the list from the reply. PayListAdapter draws each payment row from the
 * same list of JSON objects that the click handler reads by position.
 */
package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One customer's payments (the customer comes in "data"); a row opens AddPayment to edit that payment. */
public class PayList extends AppCompatActivity
{
    ListView productList;
    /**
     * Holds one JSON object per payment. It is replaced on each reply and shared with the adapter
     * and the click handler.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    private SharedPreferences prefs;
    Typeface Roboto_Thin;
    int colour;
    /**
     * These values are set in onCreate. customerid and outstandingAmount stay null if the "data"
     * extra cannot be parsed.
     */
    String userid, orgid, customerid, outstandingAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // These are the keys the start screen writes after a successful sign-in.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        try {
            // The extra must be a JSON object with both keys. If either key is missing, the
            // exception is only printed and the request still goes out.
            JSONObject customer = new JSONObject(getIntent().getStringExtra("data"));
            customerid = customer.getString("customerid");
            outstandingAmount = customer.getString("outstanding_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productList = (ListView) findViewById(R.id.listview);
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">"+Constantss.PAYMENT_NAME+"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // The request is sent last, after the list view it fills has been found.
        payList();
    }

    private void payList() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Builds the query from the three ids. Spaces are escaped as %20 when the request is made,
        // and no other characters are escaped.
        String url = URLs.PAYMENT_LIST_URL + "userid=" + userid + "&orgid=" + orgid + "&customerid=" + customerid;
        Log.d("url", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // The reply's "Response" array carries a status object at [0][0] and
                            // the payment rows at index 3.
                            JSONArray array = new JSONObject(response).getJSONArray("Response");
                            String message = array.getJSONArray(0).getJSONObject(0).getString("_logmessage");
                            arrylist = new ArrayList<JSONObject>();
                            // Rows are read only for status code "6039". Any other code shows the
                            // server's message, and because the list is then empty, the "No …
                            // found" toast follows as well.
                            if (array.getJSONArray(0).getJSONObject(0).getString("_logcode").equals("6039")) {
                                JSONArray jsonArray1 = array.getJSONArray(3);
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    arrylist.add(jsonArray1.getJSONObject(i));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No "+Constantss.PAYMENT_NAME+" found", Toast.LENGTH_LONG).show();
                            }
                            // The adapter and the listener are both set up on every reply, against
                            // the list built just above.
                            productList.setAdapter(new PayListAdapter(PayList.this, arrylist));
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
                                    Intent intent = new Intent(getApplicationContext(), AddPayment.class);
                                    intent.putExtra("from", "paylist");
                                    // The tapped row's full JSON goes to AddPayment, along with
                                    // the customer's outstanding amount from the launching intent.
                                    intent.putExtra("data", arrylist.get(position).toString());
                                    intent.putExtra("outstandingamount", outstandingAmount);
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(50000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Draws one payment row per JSON object: mode of payment, description, name, amount and time
     * since creation. Call is hidden.
     */
    public class PayListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;

        public PayListAdapter(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // A recycled row view is reused instead of inflated. Its fields are overwritten as far
            // as parsing gets.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.payrow, null);
            }
            // A missing key or an unparsable date stops filling at that point. Fields further down
            // then keep whatever the recycled view last showed.
            try {
                ((TextView) v.findViewById(R.id.visitListNoofVisit)).setText(settings.get(position).getString("modeofpay"));
                ((TextView) v.findViewById(R.id.visitListVisitDescription)).setText(settings.get(position).getString("description"));
                ((TextView) v.findViewById(R.id.visitListName)).setText(settings.get(position).getString("fullname"));
                ((TextView) v.findViewById(R.id.payAmount)).setText("\u20b9 : " + settings.get(position).getString("amount"));
                v.findViewById(R.id.call).setVisibility(View.GONE);
                // createddate must be UTC ISO-8601 with milliseconds and a literal Z, such as
                // "2020-01-02T03:04:05.000Z". It is shown relative to now at day granularity, for
                // example as "Yesterday".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                ((TextView) v.findViewById(R.id.purchaseT)).setText(DateUtils.getRelativeTimeSpanString(
                        sdf.parse(settings.get(position).getString("createddate")).getTime(),
                        System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }
}
