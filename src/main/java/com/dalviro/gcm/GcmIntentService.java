package com.dalviro.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.DbSynchService;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

    /**
     * Keys read from the GCM data payload.
     */
    public static final String KEY_NOTIFICATION_TITLE = "title";
    public static final String KEY_NOTIFICATION_CONTENT = "desc";
    public static final String KEY_NOTIFICATION_ID = "nid";

    public static final String NOTIFICATION_TABLE = "notifications";

    /**
     * Action of the broadcast that asks listeners to refresh the notification counter.
     */
    public static final String ACTION_SYNC_NOTI_COUNTER = "com.dalviro.database.dbsynch.docounter";

    private static final String TAG = GcmIntentService.class.getSimpleName();

    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // Logs every extra with its runtime class so the payload keys and types can be checked in
        // logcat.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            Log.d(TAG, String.format("%s %s (%s)", key,
                    value.toString(), value.getClass().getName()));
        }
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.

        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all message handling, but the wake lock is still released below,
        // so the receiver's lock never leaks on that path.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             * **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                Log.i("log_data", "activity not visible");
                sendNotification(extras);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Handles a regular GCM message. It asks DbSynchService to read the notifications table,
     * broadcasts a counter refresh, then posts the notification. The title, desc and nid keys are
     * read from the payload, and any missing key gives a null title, text or id.
     */
    private void sendNotification(Bundle dataBundle) {

        Intent syncIntent = new Intent(getBaseContext(), DbSynchService.class);
        syncIntent.putExtra("key_is_write", false);//read, not write
        syncIntent.putExtra("key_tables", new String[]{NOTIFICATION_TABLE});//table to synch
        getBaseContext().startService(syncIntent);

        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("notification_tag", NOTIFICATION_ID);
        // The server's nid is passed on to MainActivity so it can tell which notification was
        // tapped.
        bundle.putString(KEY_NOTIFICATION_ID, dataBundle.getString(KEY_NOTIFICATION_ID));
        intent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent (request
        // code 0, same component), so the newest nid is the one delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.app_icon)
                .setContentTitle(dataBundle.getString(KEY_NOTIFICATION_TITLE))
                .setContentText(dataBundle.getString(KEY_NOTIFICATION_CONTENT))
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(dataBundle.getString(KEY_NOTIFICATION_CONTENT)));

        // Listeners of ACTION_SYNC_NOTI_COUNTER are told to refresh before the notification itself
        // is shown.
        synchHeader(this, true);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        // Every notification uses id 1, so each new one replaces the one already showing instead
        // of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    /**
     * Sends an app-wide broadcast with the key_synch_noti flag; any registered receiver for the
     * action gets it.
     */
    private void synchHeader(Context context, boolean synchNoti) {
        Intent synchIntent = new Intent(ACTION_SYNC_NOTI_COUNTER);
        synchIntent.putExtra("key_synch_noti", synchNoti);
        context.sendBroadcast(synchIntent);
    }

    /**
     * Used for send-error and deleted-messages types. It carries no nid and starts no table sync.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("notification_tag", NOTIFICATION_ID);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so no
        // earlier nid is carried over.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.app_icon)
                .setContentTitle(msg).setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }
}
