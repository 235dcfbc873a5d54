/*
 * Shows the customer's product wish text for editing and posts the edited text to the server as
 * that customer's productwish. The text arrives in the "data" extra and the customer id comes from
 * the "User" preferences. The save goes through AddAppoinment.saveForCustomer, which shows the
 * server's message and returns to the customer details on success.
 */
package com.crm.tigris.newlife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;


import org.json.JSONException;
import org.json.JSONObject;


/**
 * Edits the products the customer of the details screen wishes to buy (extras "from_customer", "data" = his
 * productwish text) and saves them as his productwish.
 */
public class AddWish extends AppCompatActivity {

    String userid, orgid, id_customer;
    SharedPreferences prefs;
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
        // A missing extra shows an empty box; surrounding whitespace is trimmed before display.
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
            // The text is sent as typed, untrimmed; an empty box is sent as an empty string.
            jsonBody.put("productwish", wishE.getText().toString());
            requestBody = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // 6495 is the code that makes saveForCustomer return to the customer details.
        AddAppoinment.saveForCustomer(this, "/savewish", requestBody, "6495");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens CustomerDetails and finishes this screen, whichever screen came
        // before.
        Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
        startActivity(intent);
        finish();
    }
}
