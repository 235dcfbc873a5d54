/*
 * Uploads a batch of images to Firebase Storage, each as a full-size file and a small thumbnail,
 * then reports the batch to the server's save_gallery endpoint. onCreate loads userid, orgid and
 * the customer id from the "User" preferences. uploadCall then starts both uploads for every Uri
 * and adds one fileName entry per image to mUrlArray. Success callbacks write the storage name
 * into that entry, and every callback, success or failure, increments uploadsDone. The callback
 * that brings the count to twice the number of entries triggers saveImageDetailes, and a server
 * reply with log code 6213 closes the activity.
 */
package com.crm.tigris.newlife.Util.FirebaseUploads;

import com.crm.tigris.newlife.URLs;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.newlife.Constantss;
import com.crm.tigris.newlife.Util.BaseActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUploads extends BaseActivity {

    String id_customer;
    Context context;
    UploadTask uploadTask;
    StorageReference riversRef;
    String paththumb = null;
    String pathmain = null;
    String imageUrlMain = "";
    String imageUrlthumb = "";
    /**
     * Holds one JSON object per image, indexed by upload position. Callbacks add mainurl and
     * thumburl to the object at their position, and the whole array becomes the Image value sent
     * to the server.
     */
    JSONArray mUrlArray = new JSONArray();
    /**
     * Counts finished uploads, successes and failures alike. Two are expected per image.
     */
    int uploadsDone = 0;
    private StorageReference storageReference;
    private SharedPreferences prefs;
    /**
     * activitytype and activityid are shared by every upload and form part of each storage name,
     * so they must be set before any upload starts, as uploadCall does.
     */
    String orgid, userid, activitytype = "", activityid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paththumb = Constantss.FIRE_BASE_PATH_THUMB;
        storageReference = FirebaseStorage.getInstance().getReference();

        context = getApplicationContext();

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
    }


    protected void uploadFile(Uri filePath, int position, String nodefolder) {

        // The storage name is folder + type__id__position. For example, type visit, id 42 and
        // position 0 give the folder followed by visit__42__0.
        pathmain = nodefolder + activitytype + "__" + activityid + "__" + position;
        storageReference = FirebaseStorage.getInstance().getReference();
        if (filePath != null) {
            // riversRef and uploadTask are overwritten on each call, so after a batch they refer
            // to the last upload started. Each listener works from its own captured position
            // instead.
            riversRef = storageReference.child(pathmain);
            uploadTask = riversRef.putFile(filePath);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    try {
                        // Only the name without the folder prefix is stored, so the server
                        // receives type__id__position.
                        mUrlArray.getJSONObject(position).put("mainurl", activitytype + "__" + activityid + "__" + position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The summary toast is tied to the last position, not to whichever upload
                    // finishes last.
                    if (position == mUrlArray.length() - 1) {
                        Toast.makeText(FirebaseUploads.this.getApplicationContext(), "File Uploaded Successfully", Toast.LENGTH_LONG).show();
                    }
                    // With n entries, whichever callback finishes 2n-th, main or thumbnail, starts
                    // the save. With 3 images, that is the sixth callback.
                    if (++uploadsDone == 2 * mUrlArray.length()) saveImageDetailes();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(FirebaseUploads.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    if (position == mUrlArray.length() - 1) {
                        Toast.makeText(FirebaseUploads.this.getApplicationContext(), "File Uploaded failed", Toast.LENGTH_LONG).show();
                    }
                    // Failures also count, so one failed upload does not stop the batch from being
                    // saved. Its entry simply lacks mainurl.
                    if (++uploadsDone == 2 * mUrlArray.length()) saveImageDetailes();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                }
            });

        }

    }

    protected void uploadFileThumbnail(Uri filePath, int position) {
        String thumbUri = new String();
        // Thumbnails go under FIRE_BASE_PATH_THUMB with the same type__id__position name as the
        // full image, so the two can be paired by name.
        paththumb = Constantss.FIRE_BASE_PATH_THUMB + activitytype + "__" + activityid + "__" + position;
        storageReference = FirebaseStorage.getInstance().getReference();
        if (filePath != null) {
            String URI = "";
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                // The image is read through the content resolver, shrunk with getResizedBitmap
                // using 70 and 75, and written out by saveImage. The path saveImage returns
                // becomes the upload source.
                Bitmap thumBitmap = getResizedBitmap(bitmap, 70, 75);
                URI = saveImage(thumBitmap, "thumb_image" + position + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            File photo = new File(URI);
            Uri imageUri = Uri.fromFile(photo);
            riversRef = storageReference.child(paththumb);
            uploadTask = riversRef.putFile(imageUri);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    try {

                        // Records the thumbnail's name in the same entry as the full image.
                        mUrlArray.getJSONObject(position).put("thumburl", activitytype + "__" + activityid + "__" + position);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (++uploadsDone == 2 * mUrlArray.length()) saveImageDetailes();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(FirebaseUploads.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    // A failed thumbnail still counts toward the total, so the save can proceed
                    // without thumburl for this entry.
                    if (++uploadsDone == 2 * mUrlArray.length()) saveImageDetailes();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                }
            });

        }

    }

    /**
     * For each Uri, starts the thumbnail and full uploads, then appends a {fileName:
     * actstatusid__i} entry at index i. The uploads begin before their entry exists. Firebase
     * delivers these listeners on the main thread, so when this runs there, the loop finishes
     * adding entries before any callback reads mUrlArray.
     */
    protected void uploadCall(String actstatusid, String activity_type, ArrayList<Uri> mArrayUri, String custId) {
        // Replaces the customer id read from preferences in onCreate. saveImageDetailes sends this
        // value.
        id_customer = custId;
        Uri filePath;
        for (int i = 0; i < mArrayUri.size(); i++) {
            filePath = mArrayUri.get(i);
            try {
                String nodefolder;
                activityid = actstatusid;
                activitytype = activity_type;
                String random = UUID.randomUUID().toString();
                nodefolder = Constantss.FIRE_BASE_PATH_EXPENSE;
                uploadFileThumbnail(filePath, i);
                uploadFile(filePath, i, nodefolder);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            try {
                JSONObject fileName = new JSONObject();
                fileName.put("fileName", actstatusid + "__" + i);
                mUrlArray.put(fileName);
            } catch (Exception e) {

            }
        }

    }


    /**
     * Fetches the download URL of whatever riversRef last pointed at and shows it in a toast.
     */
    private void getFileDownloadUrl() {
        riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                Toast.makeText(FirebaseUploads.this.getApplicationContext(), uri.toString(), Toast.LENGTH_LONG).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }


    private void saveImageDetailes() {


        // Wraps the entries as [{"Image": mUrlArray}] for the galleryjson parameter. For example:
        // [{"Image":[{"fileName":"42__0","mainurl":"visit__42__0","thumburl":"visit__42__0"}]}].
        JSONArray jarry = new JSONArray();
        jarry.put(new JSONObject());
        try {
            jarry.getJSONObject(0).put("Image", mUrlArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only galleryjson is percent-encoded. The other values are inserted as they are, and the
        // replace below then turns any remaining spaces into %20.
        String url = "http://" + URLs.serverip + "/save_gallery?userid=" + userid + "&orgid=" + orgid + "&customerid=" + id_customer + "&activityid=" + activityid + "&activitytype=" + activitytype + "&galleryjson=" + Uri.encode(jarry.toString());

        Log.i("exp url", url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                System.out.println("my responseeeeeeeeeeeeeeeeeeeeee" + response);
                try {
                    JSONObject MyResponse = new JSONObject(response);
                    JSONArray Response = new JSONArray();

                    // The reply is expected to carry _logmessage and _logcode at Response[0][0]
                    // and, on success, the saved id at Response[1][0]. Any other shape throws
                    // JSONException, which is only logged.
                    Response = MyResponse.getJSONArray("Response");
                    JSONObject object = new JSONObject();
                    object = Response.getJSONArray(0).getJSONObject(0);
                    String logmessagge = object.getString("_logmessage");
                    String logcode = object.getString("_logcode");

                    // Only log code 6213 is treated as success. Any other code leaves the activity
                    // open with no message.
                    if (logcode.equals("6213")) {

                        JSONArray mTableData = Response.getJSONArray(1);
                        String id = mTableData.getJSONObject(0).getString("id");
                        Toast.makeText(FirebaseUploads.this.getApplicationContext(), "Image uploaded Sucessfully", Toast.LENGTH_SHORT).show();
                        // finish is followed by onBackPressed, closing this screen after the
                        // confirmation toast.
                        finish();
                        FirebaseUploads.this.onBackPressed();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FirebaseUploads.this.getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        queue.add(strReq);
        // A 50-second timeout with zero retries means a slow server produces one error toast
        // instead of a repeated GET.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


}
