/*
 * Turns each incoming FCM message into a single system notification. onMessageReceived reads
 * "message", "image" and "activity" from the data payload and the tag from the notification part,
 * downloads the image with getBitmapFromURL, and passes everything to sendNotification.
 * sendNotification maps the activity key to the screen to open and to the channel name, and builds
 * a big-picture notification when the tag is "image". It creates the channel on Android O and
 * above and posts with ID 0, so a new notification replaces the one shown before. The builder and
 * bitmap live in fields shared by both methods.
 */
package com.crm.tigris.newlife.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crm.tigris.newlife.AppoinmentList;
import com.crm.tigris.newlife.CustomerFeedBackActivity;
import com.crm.tigris.newlife.CustomerListNew;
import com.crm.tigris.newlife.OutstandingListAll;
import com.crm.tigris.newlife.PaymentListAll;
import com.crm.tigris.newlife.PurchaseListActivityMultiple;
import com.crm.tigris.newlife.R;
import com.crm.tigris.newlife.Salespad_navigation;
import com.crm.tigris.newlife.WishListMultiple;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    NotificationCompat.Builder notificationBuilder;
    Bitmap image;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "FCM Data: " + remoteMessage.getData());

        String tag = "", msg = "", activity = "", orderid = "";
        // Steps run in order inside one try, so a data-only message with no notification part
        // throws at the tag read, skips the download and still notifies with the message and
        // activity already read.
        try {
            msg = remoteMessage.getData().get("message");
            String img = remoteMessage.getData().get("image");
            activity = remoteMessage.getData().get("activity");
            tag = remoteMessage.getNotification().getTag();
            // Blocks until the download ends; a missing "image" key gives a null URL, which throws
            // inside the helper and yields a null bitmap.
            image = getBitmapFromURL(img);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendNotification(tag, msg, image, activity, orderid);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body.
     */
    private void sendNotification(String tag,String messageBody, Bitmap img, String activity, String orderid) {

        CharSequence name = "TIGCRM";
        Intent intent ;
        // A switch on a null String throws, so a missing "activity" key is mapped to the default
        // screen.
        if (activity == null) {
            activity = "";
        }
        // "appointment" and "visit" both open the appointment list; "wish" keeps the default
        // "TIGCRM" channel name, and any unknown key opens Salespad_navigation.
        switch (activity)
        {
            case "appointment":
                intent = new Intent(getApplicationContext(), AppoinmentList.class);
                name = "Event";
                break;
            case "visit":
                intent = new Intent(getApplicationContext(), AppoinmentList.class);
                name = "Event";
                break;
            case "sales":
                intent = new Intent(getApplicationContext(), PurchaseListActivityMultiple.class);
                name = "Sales";
                break;
            case "wish":
                intent = new Intent(getApplicationContext(), WishListMultiple.class);
                break;
            case "feedback":
                intent = new Intent(getApplicationContext(), CustomerFeedBackActivity.class);
                name = "Notes";
                break;
            case "payment":
                intent = new Intent(getApplicationContext(), PaymentListAll.class);
                name = "Payment";
                break;
            case "newcustomer":
                intent = new Intent(getApplicationContext(), CustomerListNew.class);
                name = "Customer";
                break;
            case "outstanding":
                intent = new Intent(getApplicationContext(), OutstandingListAll.class);
                name = "Outstanding";
                break;
            default:
                intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                break;
        }
        // Every intent carries "from" = "FCM" regardless of the target screen.
        intent.putExtra("from","FCM");
        String CHANNEL_ID = "tig_channel_1";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        Log.e("FCM",activity);
        // Request code 0 and FLAG_ONE_SHOT mean the pending intent can launch its screen only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri;

        try {
            // Uses the app's own raw notification sound, falling back to the system default
            // notification sound if building that URI throws.
            defaultSoundUri= Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
        }
        catch (Exception e){
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // The match ignores case, and a null tag takes the plain branch because
        // equalsIgnoreCase(null) is false.
        if("image".equalsIgnoreCase(tag)) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.tiglogo1)
                    .setContentTitle("TIGCRM")
                    .setContentText(messageBody)
                    .setStyle(new android.support.v4.app.NotificationCompat.BigPictureStyle()
                            .bigPicture(img))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        else {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.tiglogo1)
                    .setContentTitle("TIGCRM")
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one with the same ID again only updates its
        // name, so the name comes from the activity mapped above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Fixed ID 0 means each notice overwrites the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    /**
     * Opens an HTTP connection and decodes the stream into a bitmap; a bad URL or an I/O failure
     * returns null, and data that cannot be decoded also gives null from decodeStream.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            myBitmap = null;
        }
        return myBitmap;
    }
}
