/*
 * Binds customer feedback rows to a list, where each row shows a feedback title, description, date
 * and image taken from four parallel arrays at the same position. The row count comes from the
 * feedback array passed to the superclass, and getView inflates a fresh row for every call.
 */
package com.crm.tigris.newlife;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomerFeedbackAdapter extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * The four arrays are read at the same index, so the description, date and image arrays must
     * each be at least as long as feedback, or getView throws ArrayIndexOutOfBoundsException.
     */
    private final String[] feedback;
    private final String[] Discription;
    private final String[] date;

    private final Integer[] Imageid;
    public CustomerFeedbackAdapter(Activity context, String[] feedback,String[] Discription,String[] date,Integer[] Imageid)

    {
        // The feedback array becomes the ArrayAdapter's backing list, so getCount returns its
        // length.
        super(context, R.layout.customerfeedbacklist_row, feedback);
        this.context = context;
        this.feedback= feedback;
        this.Discription= Discription;
        this.date= date;
        this.Imageid = Imageid;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();


        View rowView = inflater.inflate(R.layout.customerfeedbacklist_row, null, true);

        TextView feedbackt = (TextView) rowView.findViewById(R.id.CustomerFeadbackListFeedback);
        TextView DiscriptionT = (TextView) rowView.findViewById(R.id.CustomerFeadbackListDescription);
        TextView dateT = (TextView) rowView.findViewById(R.id.CustomerFeadbackListDate);
        ImageView ImageidT = (ImageView) rowView.findViewById(R.id.CustomerFeadbackListImage);

        final Typeface Roboto_Light=Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
        final Typeface Roboto_Thin=Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
        final Typeface Droid_Sans=Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");

        feedbackt.setText(feedback[position]);
        DiscriptionT.setText(Discription[position]);
        // Concatenating with an empty string turns a null date into the text "null" instead of
        // failing.
        dateT.setText(""+date[position]);
        // Each Imageid entry must be a drawable resource id, and unboxing a null entry throws
        // NullPointerException.
        ImageidT.setImageResource(Imageid[position]);

        return  rowView;
    }
}
