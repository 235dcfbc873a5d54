/*
 * Loads a server-defined report for the signed-in user and organisation, lists its rows, and lets
 * the user narrow them with dropdown filters built from the report definition. onCreate reads the
 * user and organisation ids from the "User" preferences and the report id from the intent, then
 * lodadInitiealData fetches one response whose nested arrays hold the status, rows, column names,
 * filter definitions and base data query. filterAdapter turns each dropdown filter into a Spinner
 * inside filterLayout. Database dropdowns get their entries through spinnerDataFecher, static ones
 * from the filter definition, and both are shown through MyArrayAdapter. Choosing an entry makes
 * SpinnerHandler append that filter's condition to dataquery and post it through executeQueryPost,
 * whose rows replace the list. Each spinner's tag is its filter's index in filterArray, and that
 * index links the spinners, the stored entry arrays and the tag holder lists.
 */
package com.crm.tigris.newlife;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filter panel and the report list take turns on screen: the floating button shows
 * filterLayout and hides productList, and a filter choice or a back press switches them back.
 */
public class CustomReport_old extends AppCompatActivity {

	ListView productList;
	/**
	 * Each request that shows a dialog puts a new one in this field, and its callbacks dismiss
	 * whatever dialog the field holds when they run.
	 */
	private ProgressDialog progressDialog;
	Typeface Roboto_light, Roboto_Thin, DroidSan;
	int urlFinder = 0;
	JSONArray result, result1;
	String statusCode, message;
	SearchView searchView;
	int i = 0, f = 0, ff = 0, currentpage = 0, colour;
	String userid, orgid, sss, newdate, newdescriotion, newtitle, time_new, address_new, newtime, newTimeData, mahesh2,
			appoinment_id, appioinment_id, visit_time, customr_id, time, currentData,
			currentDatas, currenttime, username, localTime, date_news, purpouse;
	private SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * arrylist holds the rows shown in the list: lodadInitiealData appends to it, while the query
	 * methods give it a fresh list.
	 */
	ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>(), arrayList;
	Dialog dialog;
	ImageLoader imageLoader;
	TextView textView_date, textView_time, wishlistTextView, listofsales, visitsTextView, warning_message,
			CustomerDetailsTabName1, CustomerDetailsTabName2, ending_date, starting_date, daterange_textview,
			thismonth_textview, thisweek_textview, today_textview;
	private TextView timePicker;
	EditText textView_title, textView_user, textView_description, textView_subject;
	TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
	LinearLayout layout1, layout2, layout3, LinearLayout4, LayoutVisitTime, button_layout, date_layout,
			thismonth_layout, thisweek_layout, today_layout, dateranglayuout;
	FloatingActionButton fab;
	private DatePicker datePicker;
	private Calendar calendar;
	Button cancel, complete, no_button, yes_button;
	/**
	 * dataquery holds the base query from the report definition that filter selections extend, and
	 * reportId defaults to "0" and is sent as the reportid parameter.
	 */
	String Customername, contactname, companyname, description, date_start, date_end, imagefield1, dataquery,
			dataquerySecondery, from = "",reportId="0";

	/**
	 * Container that receives the filter spinners at run time.
	 */
	LinearLayout filterLayout;
	/**
	 * One queue serves every request here; it is created on first use and stopped in onDestroy.
	 */
	RequestQueue requestQueue;

	/**
	 * Both arrays start empty, so if the response lacks columns or filters, the code that reads
	 * them sees zero entries rather than null.
	 */
	JSONArray formDataArray = new JSONArray(), filterArray = new JSONArray();
	/**
	 * Column names in the order the report definition lists them; the row adapter reads indexes 0
	 * to 4 as the five text fields of each row.
	 */
	ArrayList<String>selectfileds=new ArrayList<String>();

	/**
	 * One entry array per database dropdown, with element 0 stamped with "tag" and "spinnerNAME",
	 * so binders and selection code can find a spinner's entries by its tag.
	 */
	ArrayList<JSONArray> dbDropdownspinnerDataArray=new ArrayList<JSONArray>();
	/**
	 * Entry arrays for static dropdowns, stamped in element 0 the same way as the database ones.
	 */
	ArrayList<JSONArray> staticspinnerDataArray=new ArrayList<JSONArray>();

	/**
	 * Spinners by filter type, each tagged with the index of its filter in filterArray.
	 */
	ArrayList<Spinner> dbDropdownSpinner=new ArrayList<Spinner>();
	ArrayList<Spinner> staticSpinnerArray=new ArrayList<Spinner>();

	/**
	 * Filter indexes by type, which SpinnerHandler uses to pick the condition builder for a
	 * selection.
	 */
	ArrayList<Integer> staticDropdownTagHolder=new ArrayList<Integer>();
	ArrayList<Integer> dpDropdownTagHolder=new ArrayList<Integer>();

	private int year;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int day;
	private int month;
	private int mHour;
	private int mMinute;
	private int mAm;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_report);

		Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
		Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
		DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

		colour = getResources().getColor(R.color.tabTextColor);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Report</font>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
		imageLoader = new ImageLoader(this);

		// Missing ids stay null. They then show up as the text "null" in request URLs, and
		// replaceWithRealdata cannot use them.
		prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
		editor = prefs.edit();
		userid = prefs.getString("userid", null);
		orgid = prefs.getString("orgid", null);

		System.out.println("user idddddddddddddddddddddd" + userid);
		System.out.println("user orgiidddddddddddddddddd" + orgid);

		Bundle extras = getIntent().getExtras();

		// Without extras the id stays "0". With extras but no "reportid" key, getString returns
		// null, which is sent as the text "null".
		if (extras != null) {
			try{
				reportId = extras.getString("reportid");
			}
			catch (Exception e){
				reportId = "0";
				e.printStackTrace();
			}
		}


		productList = (ListView) findViewById(R.id.listview);
		// The first load appends to arrylist, so the list is emptied before it starts.
		arrylist.clear();
		ff = 0;
		// The request starts before filterLayout is looked up, but Volley delivers its reply on
		// the main thread after onCreate returns, so filterAdapter finds the layout set.
		lodadInitiealData(true);

        filterLayout=(LinearLayout)findViewById(R.id.filterLayout);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// The button only swaps views; the spinners in filterLayout are built once the initial
		// response arrives.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				filterLayout.setVisibility(View.VISIBLE);
				productList.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Fetches the report definition and its first rows with a GET to getreportMobile, optionally
	 * behind a progress dialog. The Response array is read by position: element 0 holds the log
	 * code and message, 1 the rows, 2 the column list, 3 the filter list and 4 the base data
	 * query. Elements 2 to 4 are each read in their own try block, so a missing or malformed part
	 * leaves that piece of state as it was while the rest still loads.
	 */
	private void lodadInitiealData(boolean show) {
		urlFinder = 0;
		boolean isshow =false;
		if (show) {
			 isshow = true;
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
		}

		String url = "http://" + URLs.serverip + "/getreportMobile?userid=" + userid + "&orgid=" + orgid + "&reportid="+reportId;

		Log.d("urllappnt", url);
        // The anonymous listener can only capture effectively final locals, hence this copy of
        // isshow.
        final  boolean finalIsshow = isshow;
        // Only spaces are escaped; the ids are inserted as they are.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if (finalIsshow) {
							progressDialog.dismiss();
						}

						try {
							JSONObject response1 = new JSONObject(response);
							result = new JSONArray();
							result = response1.getJSONArray("Response").getJSONArray(0);
							message = result.getJSONObject(0).getString("_logmessage");
							statusCode = result.getJSONObject(0).getString("_logcode");
							// Only log code 6445 leads to reading the payload; any other code
							// shows the server's message instead.
							if (statusCode.equals("6445")) {

								result1 = new JSONArray();
								result1 = response1.getJSONArray("Response").getJSONArray(1);

								for (int ii = 0; ii < result1.length(); ii++) {
									arrylist.add(result1.getJSONObject(ii));

								}

								System.out.println("my resultttttttttttttttttttttt" + result1);

                                arrayList = new ArrayList<JSONObject>();

								for (int j = 0; j < result1.length(); j++) {
									arrayList.add(result1.getJSONObject(j));
								}

								try{

									// The "columns" value is a JSON string that holds an array, so
									// it is parsed a second time.
									String json = response1.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("columns");

									JSONArray obj = new JSONArray(json);
									Log.d("My App", obj.toString());

									formDataArray=obj;

									// Names are added in definition order, for example columns
									// [{"dbcolumn":"name"},{"dbcolumn":"city"}] give selectfileds
									// ["name","city"].
									for(int i=0;i<formDataArray.length();i++){
										selectfileds.add(formDataArray.getJSONObject(i).getString("dbcolumn"));
									}
								}
								catch (Throwable t) {
								}



								// The adapter is still set on an empty result, so the list is
								// redrawn with no rows.
								if (arrylist.isEmpty()) {
									Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
								}

								// The rows are bound after selectfileds is filled, so getView can
								// find the column names when the list draws.
								AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport_old.this,
										arrylist);
								productList.setAdapter(appoinmentListAdapter);
								appoinmentListAdapter.notifyDataSetChanged();
								productList.setSelection(0);
								appoinmentListAdapter.notifyDataSetChanged();

								try{

									// Filters come as a JSON string inside element 3 and are
									// parsed like the columns.
									String jsonfilters = response1.getJSONArray("Response").getJSONArray(3).getJSONObject(0).getString("filters");

									JSONArray obj = new JSONArray(jsonfilters);
									Log.d("My App", obj.toString());

									filterArray=obj;

									// The spinners are built only after filterArray holds the
									// parsed definitions, since filterAdapter reads that field.
									filterAdapter();

									Log.i("filter_json",filterArray.toString());

								}
								catch (Throwable t) {
								}

								try{

								// The base query is kept for SpinnerHandler, which appends filter
								// conditions to it; dataquerySecondery keeps a copy.
								dataquery=response1.getJSONArray("Response").getJSONArray(4).getJSONObject(0).getString("dataquery");
									dataquerySecondery=dataquery;
								}catch (Throwable t) {
								}


								
							} else {
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (finalIsshow) progressDialog.dismiss();
						Toast.makeText(CustomReport_old.this, error.toString(), Toast.LENGTH_LONG).show();

					}

				});

		// Requests made before and after this point share the same queue, so the lazy creation
		// runs once.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
		// Timeout of 50 seconds with zero retries, as on the other GET requests.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

    /**
     * Runs the stored data query with a GET to runQuery and replaces the list with its rows. The
     * filled-in query is written back to dataquery, so later filter conditions are appended to the
     * filled text.
     */
    private void executeQuery(boolean show) {
        urlFinder = 0;
        boolean isshow =false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }


        dataquery=replaceWithRealdata(dataquery);
        // The query goes into the URL as it is; only spaces become %20 below.
        String url = "http://" + URLs.serverip + "/runQuery?query=" + dataquery;

        Log.d("urllappnt", url);
        final  boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject response1 = new JSONObject(response);

                            // Unlike the initial load, status and message come from top-level
                            // statusCode and statusMessage, and 6000 is the code that leads to
                            // reading rows.
                            statusCode =response1.getString("statusCode");
                            message = response1.getString("statusMessage");
                            if (statusCode.equals("6000")) {

                                result1 = new JSONArray();
                                // Rows are element 1 of Response here.
                                result1 = response1.getJSONArray("Response").getJSONArray(1);

                                // A fresh list is used so that the adapter set earlier keeps its
                                // own list and is not changed under it.
                                arrylist=new ArrayList<JSONObject>();

                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }

                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }

                                AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport_old.this,
                                        arrylist);
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                productList.setSelection(0);
                                appoinmentListAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) progressDialog.dismiss();
                Toast.makeText(CustomReport_old.this, error.toString(), Toast.LENGTH_LONG).show();

            }

        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


	/**
	 * Posts a query to runQueryPost as the JSON body {"query": ...} and replaces the list with the
	 * returned rows. The progress dialog is always shown here. The rows are the Response array
	 * itself rather than one of its elements. Any exception while handling the reply dismisses the
	 * dialog and shows a generic network message.
	 */
	public void executeQueryPost(String query) throws JSONException {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Placeholders are filled in this local copy only; the caller's dataquery field keeps its
        // text.
        query=replaceWithRealdata(query);
        String url = "http://" + URLs.serverip + "/runQueryPost";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("query", query);
        // The body is built once and captured by getBody below.
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());

        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The reply bytes are decoded with the platform default charset.
                String resultResponse = new String(response.data);
                try {
                    JSONObject response1 = new JSONObject(resultResponse);

                    // The dismiss call is guarded so that a failure there does not stop the reply
                    // from being parsed.
                    try{
                        progressDialog.dismiss();
                    }catch (Throwable t) {
                    }

                    JSONObject obj = new JSONObject();
                    statusCode = response1.getString("statusCode");
                    message = response1.getString("statusMessage");
                    // Same success code and top-level status fields as the GET query path.
                    if (statusCode.equals("6000")) {
                        result1 = new JSONArray();
                        result1 = response1.getJSONArray("Response");

                        // As in executeQuery, a new list is built so the previous adapter is not
                        // changed under it.
                        arrylist = new ArrayList<JSONObject>();

                        for (int ii = 0; ii < result1.length(); ii++) {
                            arrylist.add(result1.getJSONObject(ii));
                        }

                        if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                        }


                        AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport_old.this,
                                arrylist);
                        productList.setAdapter(appoinmentListAdapter);
                        appoinmentListAdapter.notifyDataSetChanged();
                        productList.setSelection(0);
                        appoinmentListAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();


            }
        }) {

            // The header declares the JSON body that getBody supplies.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is sent as UTF-8 bytes; if that encoding were unsupported, it logs
                    // and sends no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }


        };

        int socketTimeout = 50000;// 50 seconds
        // 50 second timeout with one retry, unlike the GET requests, which use zero.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Row adapter for report rows: each row shows the values of the first five column names in
     * selectfileds. getItem returns null and getItemId returns 0 for every row, so getView is the
     * only method that reads row data.
     */
    public class AppoinmentListAdapter extends BaseAdapter {
		Context context;
		JSONObject object;
		ArrayList<JSONObject> settings;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		String status;

		public AppoinmentListAdapter(Context c, ArrayList<JSONObject> value) {
			context = c;
			settings = value;
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(c);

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				// A recycled row view is reused as it is; a new one is inflated only when none is
				// given.
				v = inflater.inflate(R.layout.customreport_layout, null);
			}

			try {

				TextView textView1 = (TextView) v.findViewById(R.id.textView1);
				TextView textView2 = (TextView) v.findViewById(R.id.textView2);
				TextView textView3 = (TextView) v.findViewById(R.id.textView31);
				TextView textView5 = (TextView) v.findViewById(R.id.textView5);
				TextView textView4 = (TextView) v.findViewById(R.id.textView4);

				Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
				Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
				Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

				// textView2 is set first. If a row lacks a key, or selectfileds has fewer than
				// five names, the exception is caught, and the views after that point keep their
				// earlier text, which on a recycled view comes from another row.
				textView2.setText(settings.get(position).getString(selectfileds.get(1)));
				textView1.setText(settings.get(position).getString(selectfileds.get(0)));

				textView3.setText(settings.get(position).getString(selectfileds.get(2)));
				textView4.setText(settings.get(position).getString(selectfileds.get(3)));
				textView5.setText(settings.get(position).getString(selectfileds.get(4)));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

	}

    /**
     * Builds one Spinner per dropdown filter in filterArray, then loads their entries. Each
     * spinner's tag is its filter's index. Database dropdowns with a source query start an
     * asynchronous fetch and are bound when it returns, while static dropdowns are filled and
     * bound at once.
     */
    void filterAdapter(){
        // key is kept across iterations, so an entry without filtertype is handled as the previous
        // entry's type; if there is no earlier type, the entry matches no case.
        String key = "";


        for(int i = 0; i < filterArray.length(); i ++) {
            JSONObject loc;
            try {
                loc = filterArray.getJSONObject(i);
                if (loc.has("filtertype")) {
                    key = loc.getString("filtertype");
                }
                String displayname="";
                if (loc.has("displayname")) {
                    displayname = loc.getString("displayname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // textsearch falls through to predefined, and neither adds a view.
            switch (key){
                case "textsearch":


                case "predefined":

					break;

                case "dbdropdown":
                    Spinner spinner = new Spinner(getApplicationContext());
                    // The tag is the filter's index, which getSpinnerSourseQuery, the binders and
                    // the selection builders use to find its definition and entries.
                    spinner.setTag(i);
                    // Each spinner gets its own handler, so the skip of the first selection
                    // applies to each spinner separately.
                    SpinnerHandler spinnerHandler = new SpinnerHandler(this);
                    spinner.setOnItemSelectedListener(spinnerHandler);

                    dbDropdownSpinner.add(spinner);

                    filterLayout.addView(spinner);

                    dpDropdownTagHolder.add(i);
                    break;

                case "staticdropdown":

					spinner = new Spinner(getApplicationContext());
					spinner.setTag(i);
					spinnerHandler = new SpinnerHandler(this);
					spinner.setOnItemSelectedListener(spinnerHandler);

					staticSpinnerArray.add(spinner);

					filterLayout.addView(spinner);

					staticDropdownTagHolder.add(i);

                    break;


            }
        }

        // Entries load only after every spinner exists, so the tag lookups below find all of them.
        for (Spinner s:dbDropdownSpinner) {
            int tag =(int) s.getTag();

            String[] query =getSpinnerSourseQuery(tag);

            // The text "null" is the default getSpinnerSourseQuery returns when the filter has no
            // sourcestring, so such spinners start no fetch.
            if(!query[0].equals("null")){
                // The fetch runs without a dialog, and the display name becomes the spinner's
                // header text.
                spinnerDataFecher(false,query[0],query[1],tag+"");
            }
        }

        for (Spinner s:staticSpinnerArray) {

            int tag =(int) s.getTag();
            // The order matters: the binder looks for the entry array that the fetcher has just
            // stored under this tag.
            staticSpinnerDataFeacher(tag+"");

            staticSpinnerDataBinder(tag,s);

        }


    }


    /**
     * Returns the filter's source query with placeholders filled, plus its display name. Either
     * one is the text "null" when absent, and both are when the index is out of range, since the
     * JSONException is caught and the defaults are kept.
     */
    private String[] getSpinnerSourseQuery(int tag) {
        String[] query=new String[2];
        JSONArray filterArray = this.filterArray;
        String sourceQuery="null",displayname="null";

            JSONObject loc;
            try {
                loc = filterArray.getJSONObject(tag);
                if (loc.has("sourcestring")) {
                    sourceQuery = loc.getString("sourcestring");
                }


                if (loc.has("displayname")) {
                    displayname = loc.getString("displayname");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Example: "select name from t where org=[ORGID]" with orgid "7" becomes "select name from
        // t where org=7"; the default "null" has no placeholders and stays as it is.
        sourceQuery= replaceWithRealdata(sourceQuery);

        query[0]=sourceQuery;
        query[1]=displayname;





        return query;
    }


    /**
     * Fetches one database dropdown's entries by running its source query through runQuery, stamps
     * element 0 of the result with the spinner's tag and display name, stores the array and binds
     * it. The tag arrives as text and is parsed back to an int for the binder.
     */
    private void spinnerDataFecher(boolean show, String query, final String key, final String tag) {
        urlFinder = 0;
        boolean isshow =false;
        if (show) {
            isshow = true;
            progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }


        // Here the whole query is percent-encoded, unlike executeQuery.
        String url = "http://" + URLs.serverip + "/runQuery?query=" + Uri.encode(query);

        Log.d("urllappnt", url);
        final  boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }


                        try {
                            JSONObject response1 = new JSONObject(response);

                            statusCode =response1.getString("statusCode");
                            message = response1.getString("statusMessage");
                            if (statusCode.equals("6000")) {

                                JSONArray result1 = new JSONArray();
                                result1 = response1.getJSONArray("Response");
                                // The tag is stored as a String, which is why the binders compare
                                // it with Integer.toString(tag). An empty result throws here and
                                // is caught, so nothing is stored and the spinner gets no adapter.
                                result1.getJSONObject(0).put("tag", tag);
                                result1.getJSONObject(0).put("spinnerNAME", key);

                                dbDropdownspinnerDataArray.add(result1);

                                // Binding right after storing means each spinner is filled as soon
                                // as its own reply arrives, in whatever order the replies come.
                                spinnerDataBinder(Integer.parseInt(tag));

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomReport_old.this, error.toString(), Toast.LENGTH_LONG).show();

            }

        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Gives the spinner with this tag an adapter over each stored entry array stamped with the
     * same tag; if several arrays match, the adapter set last remains.
     */
    private void spinnerDataBinder(int tag){

        for (Spinner s:dbDropdownSpinner) {
            int tag1 =(int) s.getTag();
            if(tag1 ==tag) {
                for (int i = 0; i < dbDropdownspinnerDataArray.size(); i++) {
                    try {
                        // get("tag") returns the String stamped in, so equals matches the text
                        // form of the int; an array without a tag throws, is logged, and is
                        // skipped.
                        if(dbDropdownspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(tag)))
                        {
                            MyArrayAdapter myArrayAdapter = new MyArrayAdapter(this, dbDropdownspinnerDataArray.get(i));
                            s.setAdapter(myArrayAdapter);
                            myArrayAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }




    }

    /**
     * filterAdapter passes the spinner's own tag, so the check always passes from there; the
     * adapter then covers the stored static array with that tag.
     */
    private void staticSpinnerDataBinder(int tag, Spinner s){

        int tag1 =(int) s.getTag();
        if(tag1 ==tag) {
            for (int i = 0; i < staticspinnerDataArray.size(); i++) {
                try {
                    if(staticspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(tag)))
                    {
                        MyArrayAdapter myArrayAdapter = new MyArrayAdapter(this, staticspinnerDataArray.get(i));
                        s.setAdapter(myArrayAdapter);
                        myArrayAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }



    }

    /**
     * Takes a static dropdown's entries from the displaycolumns array of its filter definition,
     * stamps element 0 with the tag and display name, and stores the array. A filter without
     * displaycolumns, or with an empty one, stores nothing, so its spinner gets no adapter.
     */
    private void staticSpinnerDataFeacher(String tag) {

        JSONArray filterArray = this.filterArray;
        String displayname="null";



            JSONObject loc;
            try {
                loc = filterArray.getJSONObject(Integer.parseInt(tag));
                if (loc.has("displaycolumns")) {
                    JSONArray result1 = new JSONArray();
                    result1 = loc.getJSONArray("displaycolumns");

                    if (loc.has("displayname")) {
                        displayname = loc.getString("displayname");
                    }
                    result1.getJSONObject(0).put("tag", tag);
                    result1.getJSONObject(0).put("spinnerNAME", displayname);
                    staticspinnerDataArray.add(result1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }



    /**
     * One handler per spinner. Choosing the header row reruns the base query; any other row picks
     * that filter's condition, appends it to dataquery, hides the filter panel and posts the
     * combined query.
     */
    public class SpinnerHandler implements AdapterView.OnItemSelectedListener
    {
        // skips the selection event fired when the spinner is first populated
        private boolean        isFirst  = true;
        private CustomReport_old activity;

        public SpinnerHandler(CustomReport_old activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> spinner, View view, int position, long id)
        {
       
            if (isFirst)
            {
               isFirst=false;
            }
            else
            {
                String selected = spinner.getItemAtPosition(position).toString();

                // getTag returns the Integer index set in filterAdapter, which is unboxed here.
                int tag =(int) spinner.getTag();

                // position 0 is the header entry, so it runs the unfiltered query
                if(position==0){
                    try {
                        executeQueryPost(dataquery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    String queryAppend;

                    // Each filter index goes into only one holder in filterAdapter, so at most one
                    // branch matches; an index in neither holder does nothing.
                    if (staticDropdownTagHolder.contains(tag)) {
                        // Adapter row 0 is the header, so row 3, for example, maps to entry 2 of
                        // the array.
                        queryAppend = staticSpinnerOnSelected(tag, (position - 1));
                        // Example: dataquery "select * from t where a=1" and condition "b='x'"
                        // give "select * from t where a=1 and b='x'". Each choice starts again
                        // from dataquery, so only the latest filter applies.
                        String finalQuery = dataquery + " and " + queryAppend;

                        filterLayout.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        try {
                            executeQueryPost(finalQuery);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (dpDropdownTagHolder.contains(tag)) {
                        queryAppend = dbSpinnerOnSelect(tag, (position - 1));

                        String finalQuery = dataquery + " and " + queryAppend;


                        filterLayout.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        try {
                            executeQueryPost(finalQuery);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
         
        }
    }

    /**
     * Builds the condition for a chosen database dropdown entry. It starts from the filter's
     * searchstring, and each replacefieldsearch item names a placeholder (replacestring) and an
     * entry field (replacewith) whose value replaces it. Example: searchstring "cust_id=[ID]" with
     * item {"replacestring":"[ID]","replacewith":"id"} and chosen entry {"id":"42"} gives
     * "cust_id=42". A filter without replacefieldsearch yields an empty string.
     */
    private String dbSpinnerOnSelect(int tag, int position) {

        JSONArray filterArray = this.filterArray;
        String searchstring="";
        try {
            JSONObject loc;
            loc = filterArray.getJSONObject(tag);
            if (loc.has("replacefieldsearch")) {
                JSONArray replaceFields = new JSONArray();
                replaceFields = loc.getJSONArray("replacefieldsearch");
                 searchstring = loc.getString("searchstring");

                for(int i=0;i<replaceFields.length();i++){

                    String value=replaceFields.getJSONObject(i).getString("replacewith");
                    String key=replaceFields.getJSONObject(i).getString("replacestring");




                    for (int j = 0; j < dbDropdownspinnerDataArray.size(); j++) {
                        try {
                            if(dbDropdownspinnerDataArray.get(j).getJSONObject(0).get("tag").equals(Integer.toString(tag)))
                            {
                              // position is already the entry index, because SpinnerHandler
                              // subtracted the header row.
                              value=dbDropdownspinnerDataArray.get(j).getJSONObject(position).getString(value);

                              // Every occurrence of the placeholder is replaced.
                              searchstring=searchstring.replace(key,value);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }



                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchstring;
    }

    /**
     * Returns the dropdownsearchstring of the chosen entry in the static array stamped with this
     * tag. It is an empty string if no array matches, and the last match wins if several do.
     */
    private  String staticSpinnerOnSelected(int tag, int position) {

        JSONArray filterArray = this.filterArray;
        String searchstring="";
        for (int j = 0; j < staticspinnerDataArray.size(); j++) {
            try {
                if(staticspinnerDataArray.get(j).getJSONObject(0).get("tag").equals(Integer.toString(tag)))
                {

                    searchstring=staticspinnerDataArray.get(j).getJSONObject(position).getString("dropdownsearchstring");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        return searchstring;
    }












	/*				SPINNERADAPTER				*/

	static class ListContent {
		/**
		 * View holder kept in each spinner row's tag, so the text views are looked up only once
		 * per inflated view.
		 */
		TextView name, border;
	}

	/**
	 * Spinner adapter over one entry array plus a header row. getItem returns the position itself,
	 * so SpinnerHandler's getItemAtPosition gives an Integer, not entry data. BaseAdapter also
	 * uses getView for the drop-down rows.
	 */
	private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private JSONArray  spinnerData;

        public MyArrayAdapter(CustomReport_old con, JSONArray data) {
            mInflater = LayoutInflater.from(con);
            spinnerData=data;

        }

        @Override
        public int getCount() {
            // One extra row for the header: 3 entries give 4 rows, with row 0 showing spinnerNAME
            // and rows 1 to 3 showing entries 0 to 2.
            return spinnerData.length()+1;

        }

        @Override
        public Object getItem(int position) {
            return position;

        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            ListContent holder;

            if (v == null) {

                v = mInflater.inflate(R.layout.my_spinner_style, null);

                holder = new ListContent();

                holder.name = (TextView) v.findViewById(R.id.spinnertextView);
                holder.border = (TextView) v.findViewById(R.id.border);


                 // Colours are set only when a view is inflated; recycled views keep them.
                 holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                 holder.border.setBackgroundColor(getResources().getColor(R.color.blue));

                 v.setBackgroundColor(getResources().getColor(R.color.white));



                v.setTag(holder);
            } else {
                holder = (ListContent) v.getTag();
            }
            try {

             // first row shows the spinner's display name, the rest are the data entries
             if(position==0){
                // The header text comes from the spinnerNAME stamped on element 0, so an empty
                // array throws here and the row keeps its earlier text.
                holder.name.setText(spinnerData.getJSONObject(0).get("spinnerNAME") + "");
             }
             else {

                 holder.name.setText(spinnerData.getJSONObject(position-1).get("dropdownname") + "");
             }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return v;
        }
	}

    // fills the user and organisation placeholders of a server-supplied query
    private String replaceWithRealdata(String query){

        // Every occurrence of each placeholder is replaced. userid and orgid must be non-null,
        // since String.replace throws NullPointerException on a null replacement.
        query=query.replace("[USERID]",userid);
        query=query.replace("[ORGID]",orgid);
        return query;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that no further requests run after the activity is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so it closes an open filter panel before
        // leaving.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the filter panel and shows the list again; only a back press with the
        // panel hidden leaves the activity.
        if(filterLayout.getVisibility()==View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

}
