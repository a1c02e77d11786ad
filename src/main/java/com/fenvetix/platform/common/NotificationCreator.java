/*
 * Posts auto-cancelling notifications with sound and vibration through a NotificationManager
 * fetched in getInstance; getInstance must run before showNotification, since the manager field is
 * set only there.
 */
package com.fenvetix.platform.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.fenvetix.platform.R;

public class NotificationCreator {

    private static NotificationCreator instance;
    private static NotificationManager manager;
    /**
     * Incremented per notification, so ids run 0x100, 0x101 and so on, and each notification gets
     * its own id instead of replacing the previous one.
     */
    private static int notificationId = 0x100;

    public static NotificationCreator getInstance() {
        manager = (NotificationManager) ApplicationEx.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (instance == null) {
            instance = new NotificationCreator();
        }
        return instance;
    }


    public static void showNotification(Context context, PendingIntent contentIntent, String tickerText, String title, String text) {
        // Any exception, including one from a null manager, is swallowed and nothing is shown.
        try {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setTicker(tickerText)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .build();
            manager.notify(nextNotificationId(), notification);
        } catch (Exception e) {
        }
    }

    private static int nextNotificationId() {
        return notificationId++;
    }
}
