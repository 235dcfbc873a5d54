/*
 * onCreate fetches the categories; filling the spinner selects one, whose products are then
 * fetched and listed. Tapping a product asks its quantity, which is kept in quantities by
 * productid so picks survive switching category. Saving posts every picked product with its
 * quantity in one JSON body. All calls go through request, whose answer is routed by its _logcode.
 */
package com.crm.tigris.newlife;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The products by category, for the customer of the details screen (extras "from_customer", "data" = the customer):
 * tapping a product sets its quantity, and saving makes an invoice or a quotation (as Constantss allows; with
 * both, the user chooses) of the products picked in any category.
 */
public class productListMultipleselectionWithCategory extends AppCompatActivity {

    String userid, orgid, id_customer;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    Spinner categorySP;
    ListView productList;
    Button save;
    /**
     * Category names in spinner order, replaced by each categories answer.
     */
    String[] categories = new String[0];
    /**
     * Rows of the category shown now; list positions index it and the three arrays below alike.
     */
    JSONArray products = new JSONArray();
    String[] Name, Discription, Amount;
    ProductListAdapters adapter;
    // productid -> quantity picked, over all categories
    LinkedHashMap<String, Integer> quantities = new LinkedHashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_category);
        // With both kinds active the title joins their names with a slash; otherwise it shows the
        // active one, or the quotation name when invoices are off.
        getSupportActionBar().setTitle(Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE
                ? Constantss.INVOICE_NAME + "/" + Constantss.QUOTATION_NAME
                : Constantss.INVOICE_ACTIVE ? Constantss.INVOICE_NAME : Constantss.QUOTATION_NAME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // The customer id comes from the User preferences, not from the data extra, which only
        // gives the subtitle.
        id_customer = prefs.getString("customer_id", null);
        // A missing or malformed data extra is printed and leaves no subtitle.
        try {
            getSupportActionBar().setSubtitle(new JSONObject(getIntent().getStringExtra("data")).getString("companyname"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        categorySP = (Spinner) findViewById(R.id.categorySpinner);
        productList = (ListView) findViewById(R.id.productListView);
        save = (Button) findViewById(R.id.productSave);

        categorySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs for every selection, including the first the spinner makes once filled; the
                // name is URL-encoded, so a category with spaces or & stays one parameter.
                request("/productlist_by_category?orgid=" + orgid + "&category=" + Uri.encode(categories[position]), null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askQuantity(position);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks are checked over all categories, not just the one shown.
                if (quantities.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select a product", Toast.LENGTH_SHORT).show();
                } else if (Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
                    // The dialog lists the invoice first, so the tapped index 0 or 1 is passed
                    // straight on as iswish.
                    new AlertDialog.Builder(productListMultipleselectionWithCategory.this)
                            .setTitle("Save as")
                            .setItems(new String[]{Constantss.INVOICE_NAME, Constantss.QUOTATION_NAME},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveInvoice(which);
                                        }
                                    })
                            .show();
                } else {
                    // Only one kind active: 0 when invoices are, else 1.
                    saveInvoice(Constantss.INVOICE_ACTIVE ? 0 : 1);
                }
            }
        });

        // Only the categories are fetched here; products follow from the spinner's selection.
        request("/product_categories?orgid=" + orgid, null);
    }

    /** Asks the quantity of a product of the list; 0 or nothing unpicks it. */
    void askQuantity(final int position) {
        final EditText qtyE = new EditText(this);
        qtyE.setInputType(InputType.TYPE_CLASS_NUMBER);
        try {
            // position refers to the current products, so the dialog edits the product tapped in
            // this category.
            final String productid = products.getJSONObject(position).getString("productid");
            // An existing pick is shown in the box, so OK without typing keeps it.
            if (quantities.containsKey(productid)) {
                qtyE.setText(String.valueOf(quantities.get(productid)));
            }
            new AlertDialog.Builder(this)
                    .setTitle(Name[position])
                    .setView(qtyE)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String qty = qtyE.getText().toString().trim();
                            // Example: 3 stores 3 and the row shows Qty: 3; 0 or an empty box
                            // removes the product, and the row shows Qty: 0.
                            if (qty.equals("") || Integer.parseInt(qty) == 0) {
                                quantities.remove(productid);
                            } else {
                                quantities.put(productid, Integer.parseInt(qty));
                            }
                            // The row's text is rewritten in place and the adapter told to redraw.
                            Discription[position] = "Qty: " + (quantities.containsKey(productid) ? quantities.get(productid) : 0);
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 0: an invoice, 1: a quotation. */
    void saveInvoice(int iswish) {
        try {
            // Example body: userid, orgid, customerid, iswish 1 and items [{productid: p1, qty:
            // 3}], the items in picking order.
            JSONArray items = new JSONArray();
            for (Map.Entry<String, Integer> e : quantities.entrySet()) {
                items.put(new JSONObject().put("productid", e.getKey()).put("qty", e.getValue()));
            }
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userid", userid);
            jsonBody.put("orgid", orgid);
            jsonBody.put("customerid", id_customer);
            jsonBody.put("iswish", iswish);
            jsonBody.put("items", items);
            // Picks stay as they are until the 6490 answer; any other code only shows the server's
            // message.
            request("/saveinvoice", jsonBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** GETs (no body) or POSTs (a JSON body) one of the screen's endpoints and takes its answer. */
    void request(final String path, final String requestBody) {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // No body means GET; a body means POST to the same server address.
        StringRequest stringRequest = new StringRequest(requestBody == null ? Request.Method.GET : Request.Method.POST,
                "http://" + URLs.serverip + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject object = result.getJSONArray(0).getJSONObject(0);
                            String statusCode = object.getString("_logcode");
                            // 6480 is the category list and 6481 the products of one category,
                            // both with their rows in element 1; 6490 is a saved invoice or
                            // quotation.
                            if (statusCode.equals("6480")) {
                                JSONArray rows = result.getJSONArray(1);
                                categories = new String[rows.length()];
                                for (int i = 0; i < rows.length(); i++) {
                                    categories[i] = rows.getJSONObject(i).getString("category");
                                }
                                // A new spinner adapter over the fresh names, so spinner positions
                                // match categories.
                                categorySP.setAdapter(new ArrayAdapter<String>(productListMultipleselectionWithCategory.this,
                                        android.R.layout.simple_spinner_dropdown_item, categories));
                            } else if (statusCode.equals("6481")) {
                                showProducts(result.getJSONArray(1));
                            } else if (statusCode.equals("6490")) {
                                Toast.makeText(getApplicationContext(), object.getString("_logmessage"), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                // After a save the screen closes and the customer details open
                                // again.
                                finish();
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), object.getString("_logmessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(productListMultipleselectionWithCategory.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // GET requests carry no body; for POST the JSON text is sent as UTF-8, matching
                // the declared charset.
                return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        // Waits up to 50 seconds and never resends, so a slow save is not posted twice by the
        // queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    void showProducts(JSONArray rows) throws JSONException {
        // Replacing products and the three arrays together keeps list positions, dialogs and rows
        // in step.
        products = rows;
        Name = new String[rows.length()];
        Discription = new String[rows.length()];
        Amount = new String[rows.length()];
        Integer[] imageid = new Integer[rows.length()];
        for (int i = 0; i < rows.length(); i++) {
            JSONObject product = rows.getJSONObject(i);
            // Quantities come from the shared map, so a product picked earlier shows its count
            // again: 2 of a product still shows Qty: 2 after switching away and back.
            Integer qty = quantities.get(product.getString("productid"));
            Name[i] = product.getString("productname");
            Discription[i] = "Qty: " + (qty == null ? 0 : qty);
            Amount[i] = product.getString("price");
            // Every row shows the same placeholder picture.
            imageid[i] = R.drawable.noimage;
        }
        adapter = new ProductListAdapters(this, Name, Discription, Amount, imageid);
        productList.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the customer details screen, closing this one, whatever was picked.
        Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
        startActivity(intent);
        finish();
    }
}
