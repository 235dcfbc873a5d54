/*
 * Supplies the rows of a contact list, where row 0 shows the primary customer name and phone
 * passed to the constructor and each later row shows the JSON contact object one index earlier in
 * the array. getView inflates or reuses a contact_row view and resets the visibility of its parts.
 * It then fills the "name (phone)" line and the role line, and hides either line when its text is
 * empty or the literal "null". getItem and getItemId return fixed values, so row data reaches the
 * screen only through getView.
 */
package com.crm.tigris.newlife.Util.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.tigris.newlife.ImageLoader;
import com.crm.tigris.newlife.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter{


    /**************************************************************************************
     *****************************    Contact List Adapter      **********************************
     **************************************************************************************/
    public static class ContactListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        JSONObject object;
        String status;
        String customer_name_main,customer_phone_main;


        public ContactListAdapter(Context c, JSONArray setting, String name, String phone){
            this.context = c;
            this.settings = setting;
            this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ImageLoader imageLoader = new ImageLoader(c);
            customer_name_main = name;
            customer_phone_main = phone;
            // Logs the whole contact array on every construction, so a null array fails here
            // before any row is drawn.
            Log.d("Contact array",setting.toString());
        }

        @Override
        public int getCount() {
            // One extra row is reserved for the primary contact, so an empty array still yields a
            // count of 1 and an array of 3 contacts yields 4.
            return settings.length()+1;
        }

        @Override
        public Object getItem(int position) {return null;}

        @Override
        public long getItemId(int position) {return 0;}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is, so every field set or hidden below must be
            // reset for each row.
            View v= convertView;
            if(v==null)
                v=inflater.inflate(R.layout.contact_row, null);

            LinearLayout imageLayout = v.findViewById(R.id.imageLayout);
            LinearLayout layout = v.findViewById(R.id.textLayout);
            TextView nameT = v.findViewById(R.id.visitListNoofVisit);
            TextView jobTitle = v.findViewById(R.id.visitListVisitDescription);
            TextView phoneNo = v.findViewById(R.id.visitListVisitOn);
            TextView outline = v.findViewById(R.id.outline);

            // These visibility resets undo a GONE left on a recycled view by an earlier row whose
            // name or role was empty.
            phoneNo.setVisibility(View.GONE);
            outline.setVisibility(View.VISIBLE);
            nameT.setVisibility(View.VISIBLE);
            jobTitle.setVisibility(View.VISIBLE);

            imageLayout.setVisibility(View.VISIBLE);
            try {
                String name = "",phone = "",designation = "";
                // Position 0 never reads the array, so it works even when the array is empty.
                if(position == 0){
                    name = customer_name_main;
                    phone = customer_phone_main;
                    designation = "Primary";
                }
                else {
                    // Rows after the first read array index position-1, so position 3 shows
                    // element 2; a missing key leaves that value as an empty string.
                    if (settings.getJSONObject(position-1).has("contactname"))
                        name = settings.getJSONObject(position-1).getString("contactname").toString();

                    if (settings.getJSONObject(position-1).has("role"))
                        designation = settings.getJSONObject(position-1).getString("role").toString();

                    if (settings.getJSONObject(position-1).has("contactnumber"))
                        phone = settings.getJSONObject(position-1).getString("contactnumber").toString();
                }
                // Empty parts still print, so name "Ann" with no number shows "Ann ()".
                nameT.setText(name+" ("+phone+")");
                jobTitle.setText(designation);

                String temp = name + phone;
                // A missing role, an empty role or the text "null" hides the role line.
                if(designation.equals(null)||designation.length()<1 || designation.equals("null")){
                    jobTitle.setVisibility(View.GONE);
                }

                // The name line is hidden only when name and phone are both empty, or when joined
                // they spell exactly "null".
                if(temp.equals(null)|| temp.length()<1|| temp.equals("null")){
                    nameT.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }


    }


}
