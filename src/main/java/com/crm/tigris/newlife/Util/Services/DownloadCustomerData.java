/*
 * Fetches the customer list for the stored user and organisation from the server with Volley,
 * saves the returned rows through the local database handler, and then stops the service. onCreate
 * must open the database and read the ids from the "User" preferences before customerlist runs,
 * because the request URL is built from parentuserid and orgid. The request asks for either the
 * full list or only changes since a saved timestamp, depending on whether that timestamp key
 * exists. Success, JSON failure and network error all end with stopSelf followed by onDestroy,
 * which stops the request queue.
 */
package com.crm.tigris.newlife.Util.Services;

import com.crm.tigris.newlife.URLs;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.DataBases.DatabaseHandiler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCustomerData extends Service{
    DatabaseHandiler databaseHandiler;
    Context mContext;
    String userid,parentuserid,orgid;
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    RequestQueue requestQueue;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext =getApplicationContext();
        databaseHandiler=new DatabaseHandiler(mContext);
        databaseHandiler.openDB();
        databaseHandiler.createTable();
        pref = mContext.getSharedPreferences("User", MODE_PRIVATE);
        editor = pref.edit();
        userid = pref.getString("userid", null);
        orgid = pref.getString("orgid", null);
        // With no stored parent id, the user's own id is sent as the server's userid parameter.
        parentuserid = pref.getString("parentuserid", userid);
        // Only the presence of the key matters here; its stored value is read later when the
        // update URL is built.
        customerlist(pref.contains("TIMER_CUSTOMER_DATA_LAST_INSERTED"));
    }

    private void customerlist(boolean isUpdateCustomerList) {
        String url;
        url = "http://" + URLs.serverip + "/listAllCustomersByUser?onlyuserdata=0&userid=" + parentuserid + "&orgid=" + orgid;
        if(isUpdateCustomerList){
            Calendar calendar = Calendar.getInstance();
            // The current time is the default only if the key is absent at read time.
            long time = pref.getLong("TIMER_CUSTOMER_DATA_LAST_INSERTED", calendar.getTimeInMillis());
            calendar.setTimeInMillis(time);
            // Locale.US keeps the digits ASCII on any device; the pattern puts a space between
            // date and time, which the replace call below encodes as %20.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String starttime = sdf2.format(calendar.getTime());
            url = "http://" + URLs.serverip + "/listAllCustomersByUser?onlyuserdata=0&userid=" + parentuserid + "&orgid=" + orgid+"&isupdate=1&lastupdated="+starttime;
        }


        Log.d("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray;
                            jsonArray=new JSONArray();

                            jsonArray                    =jsonObject.getJSONArray("Response");
                            ArrayList<JSONObject> arraylist=new ArrayList<>();

                            // The "Response" array holds a status object at [0][0] and, on
                            // success, the customer rows at [1].
                            JSONObject jsonObject2        =jsonArray.getJSONArray(0).getJSONObject(0);

                            String status               =jsonObject2.getString("_logmessage");
                            String code                  =jsonObject2.getString("_logcode");
                            // Only code "6030" stores anything; any other code skips the insert
                            // and goes straight to stopping the service.
                            if (code.equals("6030")) {
                                JSONArray jsonArray1;
                                jsonArray1 = new JSONArray();
                                jsonArray1 = jsonArray.getJSONArray(1);
                                ArrayList<JSONObject> arrylist = new ArrayList<>();

                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject obj = jsonArray1.getJSONObject(i);
                                    arrylist.add(obj);
                                }
                                // All rows from the second element go to the database in a single
                                // call.
                                databaseHandiler.insertdataCustomer(arrylist);
                                try
                                {
                                    // Exceptions thrown while stopping are caught and ignored, so
                                    // the listener still returns normally.
                                    DownloadCustomerData.this.stopSelf();
                                    DownloadCustomerData.this.onDestroy();
                                }
                                catch(Exception ex){}
                            }


                            System.out.println("arraylist"+arraylist);

                            try
                            {
                                DownloadCustomerData.this.stopSelf();
                                DownloadCustomerData.this.onDestroy();
                            }
                            catch(Exception ex){}

                        }
                        catch (JSONException e)
                        {
                            // Malformed JSON or a missing key lands here, and no rows are written.
                            e.printStackTrace();
                            try
                            {
                                DownloadCustomerData.this.stopSelf();
                                DownloadCustomerData.this.onDestroy();
                            }
                            catch(Exception ex){}
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {
                    // A network failure or the 50-second timeout ends the service without touching
                    // the database.
                    DownloadCustomerData.this.stopSelf();
                    DownloadCustomerData.this.onDestroy();
                }
                catch(Exception ex){}
            }
        });
        // The queue is created only on the first call, so each service instance reuses one queue.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
        // Zero retries means one attempt, which may wait up to 50 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(50), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestQueue is always set here, because onCreate always calls customerlist, which
        // creates it.
        requestQueue.stop();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
}
