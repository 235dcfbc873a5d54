/*
 * Lists email addresses with their type labels, pairing email[i] with type[i] in one
 * profile_email_list_row per index. The row count comes from email, so type must be at least as
 * long.
 */
package com.crm.tigris.newlife;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ProfileAdapterEmail extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] email;
    private final String[] type;

    public ProfileAdapterEmail(Activity context, String[] email, String[] type) {
        super(context, R.layout.profile_email_list_row, email);
        this.context = context;
        this.email = email;
        this.type = type;
    }

    /**
     * A fresh row is inflated for every position and the recycled view argument is never used.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.profile_email_list_row, null, true);
        final TextView txtemail = (TextView) rowView.findViewById(R.id.email_List);
        final TextView txttype = (TextView) rowView.findViewById(R.id.email_type);
        txtemail.setText(email[position]);
        txttype.setText(type[position]);
        return rowView;
    }
}
