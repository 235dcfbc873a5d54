/*
 * Drives the app's Firebase services under Robolectric the way the host would. Each message test
 * builds a RemoteMessage and hands it to a freshly set-up MyFirebaseMessagingService through
 * deliver, which returns the notification the shadow NotificationManager recorded. tap then fires
 * that notification's content intent and returns the activity start that the application's shadow
 * captured, so tap only works on what deliver returned. The image test reaches the service's
 * private builder by reflection to read the sound, and the token test writes a token into the
 * Firebase instance-id store before starting MyFirebaseInstanceIDService and reading the "User"
 * preferences.
 */
package com.crm.tigris.newlife;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.crm.tigris.newlife.Util.MyFirebaseInstanceIDService;
import com.crm.tigris.newlife.Util.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message handed in by the host becomes a notification that opens its screen; a token refresh is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The Robolectric application for the current test, fetched again in setUp; its shadow records
     * started activities, and its preferences receive the stored token.
     */
    private Application app;
    /**
     * Replaced by each deliver call, so only the service that handled the last message stays
     * readable; the image test reads its private builder afterwards.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The host's part: Firebase hands the message to the app's MESSAGING_EVENT service; returns what it posted. */
    private Notification deliver(RemoteMessage message) {
        // setupService runs the service's creation lifecycle before onMessageReceived is called,
        // as the host would.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message);
        // Only id 0 is read, so the loop in the first test relies on each message replacing the
        // one posted under that id; otherwise it would keep reading the first message's text.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Taps the notification: the screen it starts. */
    private Intent tap(Notification notification) throws Exception {
        // Under Robolectric, sending the PendingIntent records the activity start instead of
        // performing it, and getNextStartedActivity pops that record, or gives null if nothing was
        // started.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads a private field even when it is static; pass null as the target in that case, as the
     * token test does for the store.
     */
    private static Object field(Class<?> type, String name, Object of) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void eachActivityOpensItsScreenFromFcm() throws Exception {
        // Insertion order is kept, so failures surface in the listed order; appointment and visit
        // share AppoinmentList, and birthday opens the home screen.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("appointment", AppoinmentList.class);
        screens.put("visit", AppoinmentList.class);
        screens.put("sales", PurchaseListActivityMultiple.class);
        screens.put("wish", WishListMultiple.class);
        screens.put("feedback", CustomerFeedBackActivity.class);
        screens.put("payment", PaymentListAll.class);
        screens.put("newcustomer", CustomerListNew.class);
        screens.put("outstanding", OutstandingListAll.class);
        screens.put("birthday", Salespad_navigation.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            Notification notification = deliver(new RemoteMessage.Builder("crm@fcm")
                    .addData("message", "New " + screen.getKey()).addData("activity", screen.getKey()).build());

            assertEquals("New " + screen.getKey(), notification.extras.getString(Notification.EXTRA_TEXT));
            Intent opened = tap(notification);
            // The activity key is the assertion message, so a failure names the value that opened
            // the wrong screen.
            assertEquals(screen.getKey(), screen.getValue().getName(), opened.getComponent().getClassName());
            // Every screen opened from a message must carry the from extra set to FCM.
            assertEquals("FCM", opened.getStringExtra("from"));
        }
    }

    @Test
    public void anImageMessageShowsThePictureAndPlaysThePinnedSound() throws Exception {
        Notification notification = deliver(new RemoteMessage.Builder("crm@fcm")
                .addData("message", "Payment received").addData("activity", "payment")
                .addData("image", "http://" + URLs.imageUrl + "images/noimage.jpg")
                .addData("gcm.n.e", "1").addData("gcm.n.tag", "image") // the notification part, tag "image"
                .build());

        assertEquals("Payment received", notification.extras.getString(Notification.EXTRA_TEXT));
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The expected picture is decoded from the same bytes the backend serves for that path, so
        // sameAs compares pixels and not just dimensions.
        byte[] served = getClass().getResourceAsStream("/standin/files/images/noimage.jpg").readAllBytes();
        assertTrue(picture.sameAs(BitmapFactory.decodeByteArray(served, 0, served.length)));

        // From API 26 the compat builder leaves the posted sound to the channel: the service's builder holds it.
        Object builder = field(MyFirebaseMessagingService.class, "notificationBuilder", service);
        // mNotification is the compat builder's internal Notification, whose sound field keeps the
        // Uri given to setSound.
        Uri sound = ((Notification) field(NotificationCompat.Builder.class, "mNotification", builder)).sound;
        // The Uri must end in the raw resource's numeric id.
        assertEquals(R.raw.notification, Integer.parseInt(sound.getLastPathSegment()));
        // Opening the Uri through the content resolver proves it resolves to exactly the raw
        // resource's bytes.
        try (InputStream played = app.getContentResolver().openInputStream(sound);
             InputStream pinned = app.getResources().openRawResource(R.raw.notification)) {
            assertArrayEquals(pinned.readAllBytes(), played.readAllBytes());
        }
    }

    @Test
    public void aMessageWithoutActivityStillPostsAndOpensHome() throws Exception {
        Notification notification = deliver(new RemoteMessage.Builder("crm@fcm")
                .addData("message", "Good morning").addData("image", "http://" + URLs.imageUrl + "images/noimage.jpg")
                .build());

        assertEquals("Good morning", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE)); // no "image" tag: plain text
        Intent opened = tap(notification);
        // With no activity key, a tap falls back to the home screen.
        assertEquals(Salespad_navigation.class.getName(), opened.getComponent().getClassName());
        assertEquals("FCM", opened.getStringExtra("from"));
    }

    @Test
    public void aTokenRefreshStoresTheToken() throws Exception {
        // The host's part, as Google Play services does it: the new token goes into firebase-iid's token store, then
        // the app's INSTANCE_ID_EVENT service is started. The store (20.0.1: static FirebaseInstanceId.zzb, saved with
        // zza(subtype, senderId, scope, token, appVersion)) is made once per process, on the first test's application,
        // so the token is saved through it rather than into this application's preferences file.
        FirebaseInstanceId.getInstance();
        // The field is static, hence the null target; getInstance above must run first so the
        // store exists.
        Object store = field(FirebaseInstanceId.class, "zzb", null);
        Method save = store.getClass().getDeclaredMethod("zza", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        // The version code travels as a string, as the save method's five String parameters
        // require.
        String appVersion = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // Arguments follow the order the comment above gives: subtype, the app's sender id, scope
        // "*", the token, and the version code.
        save.invoke(store, "", app.getString(R.string.gcm_defaultSenderId), "*", "fcm-token-ravi-42", appVersion);
        // startCommand(0, 1) delivers the INSTANCE_ID_EVENT intent with flags 0 and start id 1, as
        // the host would start the service.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        SharedPreferences user = app.getSharedPreferences("User", Context.MODE_PRIVATE);
        // The service must copy the token into the User preferences under FCM_token and set
        // istokenUpdated to y.
        assertEquals("fcm-token-ravi-42", user.getString("FCM_token", null));
        assertEquals("y", user.getString("istokenUpdated", null));
    }
}
