package com.ralsavo.golfwang.utils;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralsavo.golfwang.R;

/**
 * Setup that showing push notifications needs: from Android 8 on, a notification is shown only
 * through a channel that the app created beforehand.
 */
public class NotificationUtils {

    /**
     * The channel push notifications are posted to.
     */
    public static final String CHANNEL_ID = "golf_push";

    /**
     * Creates the push channel, named after the app. Creating an existing channel again only
     * updates its name, so this is safe on every start.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Shows a push on the push channel; tapping it runs onTap and removes it.
     */
    public static void showNotification(Context context, String title, String message, PendingIntent onTap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.splash)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(onTap)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), builder.build());
    }
}
