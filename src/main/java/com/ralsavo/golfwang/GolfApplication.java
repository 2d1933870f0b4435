package com.ralsavo.golfwang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.response.config.SubFlowConfig;
import com.ralsavo.golfwang.services.MusicService;

import java.lang.ref.WeakReference;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: holds the signed-in user and the sub flow texts, follows which activity is on
 * screen, and starts what the app needs running from the start.
 */
public class GolfApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public enum RunningState {
        /** At least one of the app's activities is started (visible). */
        FOREGROUND,
        /** None is: the app is in the background, or no screen was opened yet. */
        BACKGROUND
    }

    private static final String DEFAULT_FONT = "fonts/Dosis-Bold.ttf";

    private static GolfApplication instance;

    private static Tracker tracker;

    private User user;

    private SubFlowConfig subFlowConfig;

    /**
     * Activities between onStart and onStop; the app is in the foreground while it is above 0.
     */
    private int startedActivities = 0;

    private WeakReference<Activity> lastVisibleActivity = new WeakReference<>(null);

    public static GolfApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The saved session; a first start gets an empty user.
        user = UserSource.loadUser(this);
        if (user == null) {
            // A stored entry that reads as JSON null.
            user = new User();
        }

        // Activities wrap their context with Calligraphy, so the app's font applies everywhere.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(DEFAULT_FONT)
                .build());

        registerActivityLifecycleCallbacks(this);

        // MusicService is driven only by bus events (MusicService.play, pause, seek...), which
        // reach it only once it is created and registered on the bus; nothing else starts it.
        startService(new Intent(this, MusicService.class));
    }

    /**
     * The one user of the app. It is not called getUser(): the framework's Context.getUser() has that name.
     */
    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Nullable
    public SubFlowConfig getSubFlowConfig() {
        return subFlowConfig;
    }

    public void setSubFlowConfig(SubFlowConfig subFlowConfig) {
        this.subFlowConfig = subFlowConfig;
    }

    public static RunningState getRunningState() {
        return instance != null && instance.startedActivities > 0
                ? RunningState.FOREGROUND : RunningState.BACKGROUND;
    }

    /**
     * The activity that was resumed last, while it is not destroyed; null before any.
     */
    @Nullable
    public Activity getLastVisibleActivity() {
        return lastVisibleActivity.get();
    }

    /**
     * The Google Analytics tracker, made on first use with the property of ga_tracking_id.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null && instance != null) {
            tracker = GoogleAnalytics.getInstance(instance)
                    .newTracker(instance.getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastVisibleActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (lastVisibleActivity.get() == activity) {
            lastVisibleActivity = new WeakReference<>(null);
        }
    }
}
