package com.ralsavo.golfwang.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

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
}
