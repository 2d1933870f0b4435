/*
 * Once authentication on the live stream node succeeds, this subscribes to the node's orientation
 * and stream-ready children and reads the stream info once. The three listeners reach the fragment
 * and the weak activity reference through this handler's fields. The two persistent listeners are
 * stored so that removeListeners can detach them; the one-shot info read needs no removal.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.LogUtils;

import java.lang.ref.WeakReference;

class ExoFragmentAuthHandler implements Firebase.AuthResultHandler {
    final Firebase liveFirebase;
    /**
     * Held weakly so that pending callbacks do not keep a closed activity alive. The stream-ready
     * listener checks it before finishing the activity.
     */
    final WeakReference activityRef;
    final ExoFragment fragment;
    // the persistent listeners, kept so that removeListeners can take them off
    private ValueEventListener orientationListener;
    private ValueEventListener streamReadyListener;

    ExoFragmentAuthHandler(ExoFragment fragment,
                           Firebase liveFirebase,
                           WeakReference activityRef) {
        this.fragment = fragment;
        this.liveFirebase = liveFirebase;
        this.activityRef = activityRef;
    }

    @Override
    public void onAuthenticated(AuthData authData) {
        // addValueEventListener returns the listener it was given, and that returned listener is
        // what gets stored for removal.
        orientationListener = liveFirebase.child("orientation")
                .addValueEventListener(new ExoFragmentOrientationListener(this));

        streamReadyListener = liveFirebase.child("is_stream_ready")
                .addValueEventListener(new ExoFragmentStreamReadyListener(this));

        // A single-value event on the priority-ordered node delivers its current snapshot once and
        // then stops.
        Query queryRef = this.liveFirebase.orderByPriority();

        queryRef.addListenerForSingleValueEvent(new ExoFragmentStreamInfoListener(this));
    }

    /**
     * Takes the persistent listeners off the node, if authentication has added them.
     */
    void removeListeners() {
        // Both listeners are assigned together in onAuthenticated, so calling this before
        // authentication does nothing.
        if (streamReadyListener != null) {
            liveFirebase.child("orientation").removeEventListener(orientationListener);
            liveFirebase.child("is_stream_ready").removeEventListener(streamReadyListener);
        }
    }

    @Override
    public void onAuthenticationError(FirebaseError firebaseError) {
        // Authenticated failed with error firebaseError
        LogUtils.log(FirebaseUtils.TAG_FIREBASE, "Authentication error: " + firebaseError.toString());
    }
}
