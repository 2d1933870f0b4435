/*
 * Listens to the orientation child for the fragment. On each change it stores the value as an int
 * and asks the fragment to apply it. A missing value becomes 0, so a deleted node resets the
 * orientation to 0 instead of keeping the old one.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.LogUtils;

class ExoFragmentOrientationListener implements ValueEventListener {

    final ExoFragmentAuthHandler authHandler;

    ExoFragmentOrientationListener(ExoFragmentAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null) {
            // The Firebase client delivers whole numbers as Long, so a stored non-integer value
            // would fail this cast.
            Long newOrientation = ((Long) dataSnapshot.getValue());
            authHandler.fragment.mVideoOrientation = newOrientation != null ? newOrientation.intValue() : 0;
            LogUtils.log(FirebaseUtils.TAG_FIREBASE,
                    "Orientation changed: " + authHandler.fragment.mVideoOrientation);
            authHandler.fragment.setOrientation();
        }
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {
        LogUtils.log(FirebaseUtils.TAG_FIREBASE,
                "Error adding event listener: " + firebaseError.toString());
    }
}
