package com.crm.tigris.newlife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Edits the products the customer of the details screen wishes to buy (extras "from_customer", "data" = his
 * productwish text) and saves them as his productwish.
 */
public class AddWish extends AppCompatActivity {

    String userid, orgid, id_customer;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    EditText wishE;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wish);
        getSupportActionBar().setTitle("Wish list");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        wishE = (EditText) findViewById(R.id.wishText);
        save = (Button) findViewById(R.id.wishSave);
        String data = getIntent().getStringExtra("data");
        wishE.setText(data == null ? "" : data.trim());

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWish();
            }
        });
    }

    private void saveWish() {
        final String requestBody;
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("userid", userid);
            jsonBody.put("orgid", orgid);
            jsonBody.put("customerid", id_customer);
            jsonBody.put("productwish", wishE.getText().toString());
            requestBody = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = "http://" + URLs.serverip + "/savewish";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("Response");
                            JSONObject object = result.getJSONArray(0).getJSONObject(0);
                            Toast.makeText(getApplicationContext(), object.getString("_logmessage"), Toast.LENGTH_LONG).show();
                            if (object.getString("_logcode").equals("6495")) {
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                finish();
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AddWish.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
        startActivity(intent);
        finish();
    }
}
