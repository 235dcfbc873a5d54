/*
 * Keeps a local SQLite file of customers and their coordinates, and finds the nearest customer
 * using the SpatiaLite functions MakePoint and st_distance. openDB must run first. It opens or
 * creates the database file under external storage and loads the "User" preferences, where insert
 * times are recorded. createTable builds the customer table, insertdataCustomer loads rows in one
 * transaction, and getCount and getNeraestCustomer query the table. createTable and both queries
 * append log text to the shared sb buffer.
 */
package com.crm.tigris.newlife.Util.DataBases;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import jsqlite.Database;
import jsqlite.Stmt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandiler {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Database db = new Database();
    /**
     * Log text builds up across every call on this handler and is never cleared, so createTable's
     * return value also holds text from earlier calls.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Each successful getNeraestCustomer result is appended here, so the array grows with every
     * lookup.
     */
    JSONArray jsonArray = new JSONArray();
    Context mContext;
    public DatabaseHandiler(Context mContext) {
        this.mContext = mContext;
    }

    public void openDB() {
        try {
            // mkdirs creates the hidden parent folders when they are missing. The open flags then
            // create the database file itself on first use.
            File sdcardDir = new File(Environment.getExternalStorageDirectory()+"/.SalesPad/"+".CustomerLocationTracker"+"/");
            if (!sdcardDir.exists() || !sdcardDir.isDirectory()) {
                sdcardDir.mkdirs();
            }

            File spatialDbFile = new File(sdcardDir, "customerDataa.sqlite");
            db.open(spatialDbFile.getAbsolutePath(), jsqlite.Constants.SQLITE_OPEN_READWRITE |
                    jsqlite.Constants.SQLITE_OPEN_CREATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Returning here leaves pref and editor null, so the timestamp step in
            // insertdataCustomer throws and is caught there.
            return;
        }

        try {
            pref = mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
            editor = pref.edit();
        }
        catch(Exception ex){

        }

    }


    public String createTable() {

        try {
            // There is no IF NOT EXISTS clause. On a second call prepare fails because the table
            // already exists, and the error text is appended to sb instead of being thrown.
            String tablecreate = "CREATE TABLE customer(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,lat REAL,lon REAL,customerid TEXT);";


            sb.append("Coordinate transformation...\n");
            String query = tablecreate;
            sb.append("Execute query: ").append(query).append("\n");
            try {
                Stmt stmt = db.prepare(query);
                // A CREATE statement yields no row, so step returns false and this branch is
                // normally skipped.
                if (stmt.step()) {
                    String pointStr = stmt.column_string(0);
                    sb.append("\t").append("4326/32632" + "/EPSG:4326").append(" = ")
                            .append(pointStr + "/EPSG:32632").append("...\n");
                }
                stmt.close();
            } catch (Exception e) {
                e.printStackTrace();
                sb.append(e).append(e.getLocalizedMessage()).append("\n");
            }
            sb.append("Done...\n");
        } catch (Exception e) {
          }
        return sb.toString();

    }

    public void insertdataCustomer(ArrayList<JSONObject> source) {

        String tabledata = "Insert into customer( name, customerid , lat,lon) VALUES (?,?,?,?);";
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // If a source object lacks any of the four keys, getString throws and only that object is
        // skipped. The remaining objects are still inserted.
        for (int i = 0; i < source.size(); i++) {
            try {
                String name = source.get(i).getString("companyname");
                String customerid = source.get(i).getString("customerid");
                String lat = source.get(i).getString("lat");
                String lon = source.get(i).getString("lon");

                // The values follow the SQL column order name, customerid, lat, lon, because they
                // are bound by position 1 to 4. lat and lon are bound as text, and the REAL column
                // affinity turns numeric text into numbers.
                rows.add(new String[]{name, customerid, lat, lon});

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // All rows go in under one transaction. Either every row is committed, or a failing
            // step triggers ROLLBACK, which undoes them all, and the exception is rethrown to the
            // outer catch.
            db.exec("BEGIN;", null);
            try {
                Stmt stmt = db.prepare(tabledata);
                try {
                    for (String[] row : rows) {
                        // reset lets the single prepared statement be reused for the next row.
                        stmt.reset();
                        for (int p = 0; p < row.length; p++) {
                            stmt.bind(p + 1, row[p]);
                        }
                        stmt.step();
                    }
                } finally {
                    stmt.close();
                }
                db.exec("COMMIT;", null);
            } catch (Exception e) {
                db.exec("ROLLBACK;", null);
                throw e;
            }
            Log.d("Data inserted","Data inserted");
            try {

                // The timestamp is stored only after a successful COMMIT. A failed insert leaves
                // the previous value in place.
                Calendar c = Calendar.getInstance();
                editor.putLong("TIMER_CUSTOMER_DATA_LAST_INSERTED", c.getTimeInMillis());
                editor.commit(); // commit changes
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Data insertion failed","Data insertion failed"+e.toString());
        }

    }

    public String getCount() {
        sb.append("Query Comuni...\n");

        // COALESCE keeps the result at 0 for an empty table. The count comes back as text.
        String query = "SELECT  COALESCE(count(id), 0) as 'count'  from customer ;";
        sb.append("Execute query: ").append(query).append("\n");
        String count = "0";
        try {
            Stmt stmt = db.prepare(query);
            while (stmt.step()) {
				count = stmt.column_string(0);

            }
            sb.append("\t...");
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
            // "-1" marks a failed query, such as when the table was never created, and is kept
            // distinct from an empty table's "0".
            count = "-1";
        }
        return count;
    }

    public JSONObject getNeraestCustomer(double lat , double lon) {
        sb.append("Query Comuni...\n");
        JSONObject cust = new JSONObject();
        // lat and lon are concatenated into the SQL text. Rows are ordered by st_distance between
        // the given point and each stored point, and only the closest row is kept. The reported
        // distance multiplies that value by 111.325 and rounds it to two places, so a raw distance
        // of 0.5 gives 55.66.
        String query = "SELECT name, customerid , lat,lon , round((st_distance(MakePoint("+lat+","+lon+"), MakePoint(lat,lon))*111.325),2) as 'distance'  from customer order by   st_distance(MakePoint("+lat+","+lon+"), MakePoint(lat,lon)) asc limit 1  ;";
        sb.append("Execute query: ").append(query).append("\n");
        try {
            Stmt stmt = db.prepare(query);
            while(stmt.step()) {
                String name = stmt.column_string(0);
                String customerid = stmt.column_string(1);
                String lon1 = stmt.column_string(3);
                // Column 2 is lat and column 3 is lon, matching the SELECT order.
                String lat1 = stmt.column_string(2);
                String distace = stmt.column_string(4);

                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("name", name);
                    jsonobj.put("customerid", customerid);
                    jsonobj.put("lat", lat1);
                    jsonobj.put("lon", lon1);
                    jsonobj.put("distance", distace);
                    cust= jsonobj;
                    jsonArray.put(jsonobj);
                    Log.d("Data feach successfully","Data feach successfully");
                    stmt.close();
                    // The first row is returned at once after the statement is closed. With LIMIT
                    // 1 there is never a second row.
                    return cust;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sb.append("\t...");
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Data feach failed","Data feach failed");
         }
        sb.append("Done...\n");
        // This line is reached on an empty table, a failed query or a JSON error. In each case
        // cust is still the empty JSONObject.
        return cust;
    }


}
