/*
 * Watches the stream-ready flag and closes the full-screen activity when the flag turns false. The
 * finish is posted through runOnUiThread, and only while the weak activity reference still holds.
 * A true or absent flag leaves the screen open, and every change is logged.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import android.app.Activity;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.LogUtils;

class ExoFragmentStreamReadyListener implements ValueEventListener {

    final ExoFragmentAuthHandler authHandler;

    ExoFragmentStreamReadyListener(ExoFragmentAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

        @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
            LogUtils.log(FirebaseUtils.TAG_FIREBASE,
                    "Full screen player got stream ready change event " + dataSnapshot.getValue());
        if (dataSnapshot != null) {
            // The cast assumes a boolean value, so any other stored type throws
            // ClassCastException.
            Boolean isStreamReady = ((Boolean) dataSnapshot.getValue());
            // close the full screen player once the stream is no longer ready; a missing flag says nothing
            if (Boolean.FALSE.equals(isStreamReady)) {
                LogUtils.log(FirebaseUtils.TAG_FIREBASE, "Live stream has ended, closing full screen player");
                if (authHandler.activityRef.get() != null) {
                    ((Activity) authHandler.activityRef.get()).runOnUiThread(() -> ((Activity) authHandler.activityRef.get()).finish());
                }
            }
        }
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        LogUtils.log(FirebaseUtils.TAG_FIREBASE,
                "Error adding event listener: " + firebaseError.toString());
    }
}
