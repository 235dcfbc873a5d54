/*
 * Shows products from four parallel arrays, one row per index, each with a name, a description, an
 * amount prefixed by the rupee sign and a drawable. The row count comes from Name, so the other
 * three arrays must be at least as long, or getView throws an index error for the extra positions.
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

class ProductListAdapters extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] Name;
    private final String[] Discription;
    private final String[] Amount;
    private final Integer[] Imageid;

    public ProductListAdapters(Activity context, String[] Name, String[] Discription, String[] Amount, Integer[] imageid) {
        super(context, R.layout.productlist_row, Name);
        this.context = context;
        this.Name = Name;
        this.Discription = Discription;
        this.Amount = Amount;
        Imageid = imageid;
    }

    /**
     * A new row is inflated on every call and the recycled view argument is ignored, so each bind
     * costs one inflation plus three font loads from the assets.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.productlist_row, null, true);

        final TextView NameT = (TextView) rowView.findViewById(R.id.ProductListProductName);
        final TextView DiscriptionT = (TextView) rowView.findViewById(R.id.ProductListProductDescription);
        final TextView AmountT = (TextView) rowView.findViewById(R.id.ProductListProductAmount);
        final ImageView ImageidT = (ImageView) rowView.findViewById(R.id.ProductListImage);

        Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        NameT.setText(Name[position]);
        DiscriptionT.setText(Discription[position]);
        AmountT.setText("\u20b9 " + Amount[position]);
        // Imageid entries are drawable resource ids, and a null entry throws when it is unboxed.
        ImageidT.setImageResource(Imageid[position]);

        return rowView;

    }
}
