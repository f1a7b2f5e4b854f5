/*
 * Turns each pushed message into a system notification that opens ViewNotificationMessage, passing
 * the whole message bundle as its "DATA" extra. The notification's title and text are read from
 * the bundle's "title" and "message" keys.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    // Shows a pushed message as a notification that opens ViewNotificationMessage.
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = new Intent(this, ViewNotificationMessage.class);
        intent.putExtra("DATA", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time, truncated to an int, serves as both the PendingIntent request code and
        // the notification id. Messages that arrive in different milliseconds therefore get
        // separate notifications and separate intents instead of replacing one another.
        int iNotificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, iNotificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so this call
        // can run on every message.
        notificationManager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, "messages")
                .setSmallIcon(R.drawable.icon_accounts_tab)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(iNotificationId, notification);
    }
}
