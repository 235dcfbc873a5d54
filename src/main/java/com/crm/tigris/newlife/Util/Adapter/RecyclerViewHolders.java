/*
 * Holds one strip card's name text and picture, looked up once when the holder is built, so
 * binding code can set them without searching the layout again.
 */
package com.crm.tigris.newlife.Util.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.tigris.newlife.R;

/** A card of the thumbnail strip (card_view_list). */
public class RecyclerViewHolders extends RecyclerView.ViewHolder {

    public TextView countryName;
    public ImageView countryPhoto;

    public RecyclerViewHolders(View itemView, Context context) {
        super(itemView);
        countryName = (TextView) itemView.findViewById(R.id.country_name);
        countryPhoto = (ImageView) itemView.findViewById(R.id.country_photo);
    }
}
