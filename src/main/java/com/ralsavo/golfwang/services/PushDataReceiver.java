/*
 * Opens the screen a push broadcast points to. When the app is in the foreground with a visible
 * activity, GcmPushService builds the intent and that activity starts it; otherwise the splash
 * screen starts in a new task and receives the push bundle.
 */
package com.ralsavo.golfwang.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;
import com.ralsavo.golfwang.utils.LogUtils;

public class PushDataReceiver extends BroadcastReceiver {

    public static final String ARG_PUSH_DATA = "push_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log(this, "Receiver data: %s", intent.getBundleExtra(ARG_PUSH_DATA));
        Activity lastVisible = GolfApplication.getInstance()
                .getLastVisibleActivity();
        // Both checks are needed because the visible activity is the context that builds and
        // starts the next screen.
        if (GolfApplication.getRunningState() == GolfApplication.RunningState.FOREGROUND &&
                lastVisible != null) {

            Intent nextScreen = GcmPushService.parsePushData(lastVisible,
                    intent.getBundleExtra(ARG_PUSH_DATA));

            lastVisible.startActivity(nextScreen);
        } else {
            //run via splash screen
            Intent nextScreen = new Intent(context, SplashScreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(ARG_PUSH_DATA, intent.getBundleExtra(ARG_PUSH_DATA));
            // The FLAG_ACTIVITY_NEW_TASK set above is required when an activity is started from a
            // receiver's context instead of an activity.
            context.startActivity(nextScreen);
        }
    }

}
