/*
 * Lists phone numbers with their type labels, pairing ph[i] with type[i] in one
 * profile_phone_list_row per index. The row count comes from ph, so type must be at least as long.
 */
package com.crm.tigris.newlife;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ProfileAdapterPhone extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] ph;
    private final String[] type;

    public ProfileAdapterPhone(Activity context, String[] ph, String[] type) {
        super(context, R.layout.profile_phone_list_row, ph);
        this.context = context;
        this.ph = ph;
        this.type = type;

    }
    /**
     * A fresh row is inflated for every position and the recycled view argument is never used.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.profile_phone_list_row, null, true);
        final TextView txtph = (TextView) rowView.findViewById(R.id.ph_list);
        final TextView txttype = (TextView) rowView.findViewById(R.id.ph_type);
        txtph.setText(ph[position]);
        txttype.setText(type[position]);
        return rowView;
    }
}
