package com.ralsavo.golfwang.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.FirebaseException;
import com.firebase.client.ValueEventListener;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.firebase.LiveStreamModel;
import com.ralsavo.golfwang.ui.livePlayer.ExoActivity;
import com.ralsavo.golfwang.ui.livePlayer.LiveHelper;

/**
 * The live-stream database (Firebase 2.x client). Each livestream env of the config has one node
 * (a LiveStreamModel) directly under the database root. A stream is live while the node says the
 * player is active and names a stream URL.
 */
public class FirebaseUtils {

    public static final String TAG_FIREBASE = "FIREBASE";

    /** System property that points runs and tests at another database. */
    private static final String PROPERTY_DATABASE_URL = "golfwang.livedb.url";
    /** System property holding the token the live player authenticates with. */
    private static final String PROPERTY_AUTH_TOKEN = "golfwang.livedb.token";

    private static Firebase watchedNode;
    private static ValueEventListener watcher;

    public interface FirebaseCallbackInterface {
        void onLiveStreamLoaded(Boolean active);
    }

    /**
     * Watches the env's live node for the main screen: every change is sent as the in-app
     * broadcast LiveHelper listens for, with an empty URL while nothing is live. Calling it again
     * moves the watch to the new env.
     */
    public static void initFirebase(String env) {
        stopWatching();
        if (TextUtils.isEmpty(env)) {
            LogUtils.log(TAG_FIREBASE, "No livestream env in the config, nothing to watch");
            return;
        }
        final Context context = GolfApplication.getInstance();
        watchedNode = liveStreamNode(env);
        watcher = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                sendLiveBroadcast(context, readModel(dataSnapshot));
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                LogUtils.error(TAG_FIREBASE, "Live node watch cancelled: %s", firebaseError);
            }
        };
        watchedNode.addValueEventListener(watcher);
    }

    /**
     * Reads the env's live node once and tells the callback whether a stream is live. A missing
     * env, a missing node or a failed read count as not live.
     */
    public static void checkForLiveStream(String env, final FirebaseCallbackInterface callback) {
        if (TextUtils.isEmpty(env)) {
            callback.onLiveStreamLoaded(false);
            return;
        }
        liveStreamNode(env).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                callback.onLiveStreamLoaded(isLive(readModel(dataSnapshot)));
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                LogUtils.error(TAG_FIREBASE, "Live node read failed: %s", firebaseError);
                callback.onLiveStreamLoaded(false);
            }
        });
    }

    /**
     * The node of one livestream env; the client is given the application context first.
     */
    public static Firebase liveStreamNode(String env) {
        Firebase.setAndroidContext(GolfApplication.getInstance());
        return new Firebase(getDatabaseUrl()).child(env);
    }

    /**
     * The token the full-screen player authenticates to the database with: the system property
     * golfwang.livedb.token, else the string resource livedb_token.
     */
    public static String getAuthToken() {
        String token = System.getProperty(PROPERTY_AUTH_TOKEN);
        return !TextUtils.isEmpty(token) ? token
                : GolfApplication.getInstance().getString(R.string.livedb_token);
    }

    static String getDatabaseUrl() {
        String url = System.getProperty(PROPERTY_DATABASE_URL);
        return !TextUtils.isEmpty(url) ? url
                : GolfApplication.getInstance().getString(R.string.livedb_url);
    }

    static boolean isLive(LiveStreamModel model) {
        return model != null && model.getIsPlayerActive() && !TextUtils.isEmpty(model.getStreamUrl());
    }

    /**
     * The extras LiveHelper reads: the stream URL (empty while nothing is live), its id and the
     * thumbnail message. The broadcast stays inside the app.
     */
    static Intent liveBroadcast(Context context, LiveStreamModel model) {
        boolean live = isLive(model);
        Intent intent = new Intent(LiveHelper.BROADCAST_EVENT_LIVE_VIDEO)
                .setPackage(context.getPackageName())
                .putExtra(ExoActivity.LIVE_VIDEO_URL, live ? model.getStreamUrl() : "")
                .putExtra(ExoActivity.LIVE_VIDEO_ID, live && model.getStreamId() != null ? model.getStreamId() : "");
        // Without a message of its own the banner keeps LiveHelper's default text.
        if (live && model.getCustomDisplayText() != null
                && !TextUtils.isEmpty(model.getCustomDisplayText().ThumbnailMessage)) {
            intent.putExtra(ExoActivity.LIVE_VIDEO_THUMBNAIL_MESSAGE,
                    model.getCustomDisplayText().ThumbnailMessage);
        }
        return intent;
    }

    private static void sendLiveBroadcast(Context context, LiveStreamModel model) {
        LogUtils.log(TAG_FIREBASE, "Live node changed, live: %s", isLive(model));
        context.sendBroadcast(liveBroadcast(context, model));
    }

    /**
     * A node that is missing or does not read as a LiveStreamModel gives null.
     */
    private static LiveStreamModel readModel(DataSnapshot dataSnapshot) {
        if (dataSnapshot == null || !dataSnapshot.exists()) {
            return null;
        }
        try {
            return dataSnapshot.getValue(LiveStreamModel.class);
        } catch (FirebaseException e) {
            LogUtils.error(TAG_FIREBASE, "Unreadable live node: %s", e.getMessage());
            return null;
        }
    }

    private static void stopWatching() {
        if (watchedNode != null && watcher != null) {
            watchedNode.removeEventListener(watcher);
        }
        watchedNode = null;
        watcher = null;
    }
}
