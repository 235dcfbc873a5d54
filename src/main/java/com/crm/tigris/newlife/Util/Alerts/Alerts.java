/*
 * Shows a dialog that previews one image under a red HTML-styled title. A usable image id is
 * handed to ImageLoader for display; otherwise the default user drawable is shown.
 */
package com.crm.tigris.newlife.Util.Alerts;

import com.crm.tigris.newlife.URLs;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import com.crm.tigris.newlife.ImageLoader;
import com.crm.tigris.newlife.R;
import com.crm.tigris.newlife.Util.BaseActivity;

public class Alerts extends BaseActivity {
    ImageLoader imageLoader;

    String contact_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void singleImagePreviewalert(Context context, String heading, String imageid){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.imagepreview);
        String title = heading;
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + title + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);

        // An id equal to the literal text "null", or an empty id, counts as no image, so the
        // fallback drawable is used.
        if(!imageid.equals("null") && !imageid.equals("")){
            String imageurl = "http://" + URLs.imageUrl + "/images/"+imageid;

            imageLoader=new ImageLoader(context);
            // ImageLoader receives the raw id rather than imageurl, along with the flag false and
            // the size 512.
            imageLoader.DisplayImage(context,imageid,img,false,512); // preview after clicking
        }
        else{
            img.setImageDrawable(context.getResources().getDrawable(R.drawable.defultuser));
        }
    }
}
