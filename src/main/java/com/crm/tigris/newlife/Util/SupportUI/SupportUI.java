/*
 * Fills a customer summary layout passed in from outside. It finds an image view and four text
 * views inside the given view, shows the stage, company and customer name, and clears the id text.
 * It then shows either a bundled default picture or a server image loaded through ImageLoader. All
 * of this work runs in the constructor.
 */
package com.crm.tigris.newlife.Util.SupportUI;

import com.crm.tigris.newlife.URLs;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.tigris.newlife.ImageLoader;
import com.crm.tigris.newlife.R;
import com.crm.tigris.newlife.Util.BaseActivity;

public class SupportUI extends BaseActivity {

    ImageView imageIV;
    TextView stageTV,compenyNameTV,contactNmaeTV,custuidTV;
    ImageLoader imageLoader;
    public SupportUI(Context context, View view,String image,String stage,String ComName,String custname) {

        imageLoader=new ImageLoader(context);
        imageIV=(ImageView)view.findViewById(R.id.bgimage);
        stageTV=(TextView)view.findViewById(R.id.custStage);
        compenyNameTV=(TextView)view.findViewById(R.id.companyName);
        contactNmaeTV=(TextView)view.findViewById(R.id.customerName);
        custuidTV=(TextView)view.findViewById(R.id.customeruid);
        stageTV.setText(stage);
        compenyNameTV.setText(ComName);
        contactNmaeTV.setText(custname);
        custuidTV.setText("");

        // image must not be null; the text "null" and the empty string both choose the default
        // picture.
        if(image.equals("null")||image.equals("")){
            imageIV.setImageDrawable(context.getResources().getDrawable(R.drawable.defultuser));
        }
        else{
            String image1="http://" + URLs.imageUrl + "/images/"+image;
            imageLoader.DisplayImage(context, image1, imageIV, false, 512);
        }

    }
}
