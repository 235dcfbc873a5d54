/*
 * Binds a list of ItemObject entries to card views, where each item's name selects an image stored
 * under two folders whose URLs are built from Constantss parts. onBindViewHolder loads the
 * thumbnail-folder image into the card through ImageLoader. A tap on the card opens a preview
 * alert of the expense-folder image with the same name. The list is held by reference, so the item
 * count and bound names follow its current contents.
 */
package com.crm.tigris.newlife.Util.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crm.tigris.newlife.Constantss;
import com.crm.tigris.newlife.ImageLoader;
import com.crm.tigris.newlife.R;
import com.crm.tigris.newlife.Util.Alerts.Alerts;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders>{
    private List<ItemObject> itemList;
    private Context context;
    ImageLoader imageLoader;
    private StorageReference storageReference;


    public RecyclerViewAdapter(Context context, List<ItemObject> itemList) {
        this.itemList = itemList;
        this.context = context;
        imageLoader = new ImageLoader(context);
        storageReference = FirebaseStorage.getInstance().getReference();
    }
    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card layout is inflated without a parent, so its root layout parameters are not
        // applied from the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView, context);
        return rcv;
    }

    StorageReference riversRef;
    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
        // Clears any text left on a recycled holder; the card shows only the image.
        holder.countryName.setText("");
        // Thumbnail URL is BASE1 + thumbnail folder + item name + BASE2, while s uses the expense
        // folder in the same pattern.
        String path = Constantss.FIREBASE_URL_BASE1+ Constantss.FIREBASE_THUMB_FOLDER+ itemList.get(position).getName()+Constantss.FIREBASE_URL_BASE2;
        final String s = Constantss.FIREBASE_URL_BASE1+ Constantss.FIREBASE_EXPENSE_FOLDER+ itemList.get(position).getName()+Constantss.FIREBASE_URL_BASE2;
        imageLoader.DisplayImage(context, path, holder.countryPhoto,false,512);
        holder.countryPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt at click time from the position captured at bind, so it reads whatever
                // item sits at that index when tapped.
                String url = Constantss.FIREBASE_URL_BASE1+ Constantss.FIREBASE_EXPENSE_FOLDER+ itemList.get(position).getName()+Constantss.FIREBASE_URL_BASE2;
                Alerts alerts = new Alerts();
                alerts.singleImagePreviewalert(context, "", url);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Count comes straight from the shared list, so changes to it must be followed by a notify
        // call before the view rebinds.
        return this.itemList.size();
    }
}
