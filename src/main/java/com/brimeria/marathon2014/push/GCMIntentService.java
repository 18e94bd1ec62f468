/*
 * Turns Google Cloud Messaging intents into status-bar notifications that open LandingScrollable.
 * The work runs on IntentService's worker thread. onHandleIntent reads the message type and
 * extras, builds a text for send errors, server-side deletions or regular messages, and hands it
 * to generateNotification. It then releases the wake lock held by GcmBroadcastReceiver.
 * generateNotification numbers its notifications with a counter kept in preferences through Util,
 * so separate messages show as separate entries.
 */
package com.brimeria.marathon2014.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brimeria.marathon2014.LandingScrollable;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.utility.Util;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // The name passed to IntentService is used to name its worker thread.
        super("GcmIntentService");
    }


    private void generateNotification(String msg) {
        // A regular message without a "message" extra reaches here as null and posts nothing.
        if (msg == null || msg.length() == 0)
            return;

        // The cast works only while app_icon resolves to a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        Bitmap bmplargeicon = ((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon)).getBitmap();
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.app_icon, msg, when);
        // The stored value is the id used last time; it is incremented before use and saved after
        // posting. For example, a stored 3 gives this notification id 4 and saves 4. A stored
        // Integer.MAX_VALUE resets to 0, so the next id is 1.
        int notificationCount = Util.getSavedIntDataFromPref(this, "NOTIFICATION_COUNT");

        // Restart the counter when the next id would overflow
        if (notificationCount + 1 < 0)
            notificationCount = 0;

        String title = getString(R.string.notifications_title);

        Intent notificationIntent = null;

        //Compose Notification
        notificationIntent = new Intent(this, LandingScrollable.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
        // existing LandingScrollable and finishes the activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        //For Sending Data along with Intent
        notificationIntent.putExtra("pushMessage", msg);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Using the counter as the request code gives each notification its own PendingIntent.
        // With flags 0, reusing a request code would return the existing PendingIntent together
        // with its old pushMessage extra.
        PendingIntent contentIntent = PendingIntent.getActivity(this, ++notificationCount, notificationIntent, 0);

        // Notifications are built and posted only on API 16 and above. On older versions nothing
        // is shown and the counter is not saved.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notif_small_icon)
                            .setContentTitle(title)
                            .setTicker(msg)
                            .setLargeIcon(bmplargeicon)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentText(msg)
                            .setContentIntent(contentIntent);
                    // BigTextStyle lets an expanded notification show the whole message instead of
                    // a single truncated line.
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    NotificationManager nm1 = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    bigTextStyle.bigText(msg);
                    mBuilder.setStyle(bigTextStyle);
            // setColor only has an effect from Lollipop on, where it tints the small icon
            // background.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(Color.parseColor("#48AA43"));

            }
                    Notification n = mBuilder.build();
                    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                    n.flags |= Notification.FLAG_AUTO_CANCEL;
                    n.defaults |= Notification.DEFAULT_SOUND;


                    // Posting under the incremented counter rather than a fixed id keeps earlier
                    // notifications on screen instead of replacing them.
                    nm1.notify(notificationCount, n);

                    // The counter is saved only after a successful post, so the next message
                    // continues from this id.
                    Util.saveIntDataInPref(this, "NOTIFICATION_COUNT", notificationCount);
                }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The intent passed here must be the intent received
        // in the BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            String msg = extras.getString("message");
            // Filter messages based on message type; other types are ignored.
            if ("send_error".equals(messageType)) {
                // The error text includes the whole extras bundle as a string, so every key and
                // value of the failed message is shown.
                generateNotification("Send error: " + extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                generateNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if ("gcm".equals(messageType)) {
                // This loop represents the service doing some work.
                for (int i = 0; i < 1; i++) {
                    Log.i(TAG, "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        // The sleep blocks only the worker thread, delaying this and any queued
                        // intents by about five seconds; an interruption is ignored.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                generateNotification(msg);
                // The log line records every extra of the received message after the notification
                // has been posted.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
