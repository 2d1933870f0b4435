package com.ralsavo.golfwang.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.livePlayer.ExoActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.NotificationUtils;

/**
 * Receives pushes. In the foreground a push's content opens at once (PushDataReceiver); otherwise a
 * notification is shown whose tap hands the same data to PushDataReceiver, which starts the app
 * through the splash screen.
 *
 * Push data: "title" and "message" for the notification; "content_id" for a content item; or
 * ExoActivity's LIVE_VIDEO_URL (with LIVE_VIDEO_ID, LIVE_VIDEO_THUMBNAIL_MESSAGE,
 * LIVE_VIDEO_ORIENTATION) for a live stream. Values arrive as strings.
 */
public class GcmPushService extends GcmListenerService {

    static final String KEY_TITLE = "title";
    static final String KEY_MESSAGE = "message";
    static final String KEY_CONTENT_ID = "content_id";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LogUtils.log(this, "Push from %s: %s", from, data);
        Intent toReceiver = new Intent(this, PushDataReceiver.class)
                .putExtra(PushDataReceiver.ARG_PUSH_DATA, data);

        if (GolfApplication.getRunningState() == GolfApplication.RunningState.FOREGROUND) {
            sendBroadcast(toReceiver);
        } else {
            // Each notification gets its own request code, so earlier ones keep their data.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            PendingIntent onTap = PendingIntent.getBroadcast(this,
                    (int) System.currentTimeMillis(), toReceiver, flags);
            String title = data.getString(KEY_TITLE);
            NotificationUtils.showNotification(this,
                    TextUtils.isEmpty(title) ? getString(R.string.app_name) : title,
                    data.getString(KEY_MESSAGE, ""),
                    onTap);
        }
    }

    /**
     * The screen a push opens. A live push opens the live player for a subscriber (closing it
     * returns to the main screen); a content push opens its item on the main screen; anything else,
     * and a live push for other users, opens the main screen.
     */
    public static Intent parsePushData(Context context, @Nullable Bundle data) {
        if (data == null) {
            return NavigationActivity.showContentIntent(context, 0);
        }

        String liveUrl = data.getString(ExoActivity.LIVE_VIDEO_URL);
        if (!TextUtils.isEmpty(liveUrl)) {
            if (!GolfApplication.getInstance().getCurrentUser().isSubscribed()) {
                return NavigationActivity.showContentIntent(context, 0);
            }
            return ExoActivity.startIntent(context)
                    .putExtra(ExoActivity.LIVE_VIDEO_URL, liveUrl)
                    .putExtra(ExoActivity.LIVE_VIDEO_ID, data.getString(ExoActivity.LIVE_VIDEO_ID, ""))
                    .putExtra(ExoActivity.LIVE_VIDEO_THUMBNAIL_MESSAGE,
                            data.getString(ExoActivity.LIVE_VIDEO_THUMBNAIL_MESSAGE, ""))
                    .putExtra(ExoActivity.LIVE_VIDEO_ORIENTATION,
                            DeviceUtils.tryParseInt(data.getString(ExoActivity.LIVE_VIDEO_ORIENTATION, ""), 0))
                    .putExtra(ExoActivity.PUSH_RESTART_ON_CLOSE, true);
        }

        // An id that is missing or not a number opens the main screen without an item.
        int contentId = DeviceUtils.tryParseInt(data.getString(KEY_CONTENT_ID, ""), 0);
        return NavigationActivity.showContentIntent(context, Math.max(contentId, 0));
    }
}
