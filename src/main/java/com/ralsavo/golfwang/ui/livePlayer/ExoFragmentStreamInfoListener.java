/*
 * Reads the live stream node once. If the node holds a stream, this gives its URL to the fragment
 * and logs an analytics event with the stream id. It then asks the fragment to apply the
 * orientation and set up the live view. A cancelled read is ignored.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavo.golfwang.models.firebase.LiveStreamModel;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

class ExoFragmentStreamInfoListener implements ValueEventListener {

    final ExoFragmentAuthHandler authHandler;

    ExoFragmentStreamInfoListener(ExoFragmentAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

        @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
            // Maps the snapshot onto LiveStreamModel by its fields, and an absent node maps to
            // null.
            LiveStreamModel liveStream = dataSnapshot.getValue(LiveStreamModel.class);
        // an empty node names no stream: the player stays as it is
        if (liveStream == null) {
            return;
        }
        // The URL is stored in the fragment's field before the two fragment calls below run.
        authHandler.fragment.mVideoURL = liveStream.getStreamUrl();
        LogUtils.log(FirebaseUtils.TAG_FIREBASE, "Latest stream URL: " + authHandler.fragment.mVideoURL);
        GoogleEvents.trackEvent(EventCategory.live, "Fullscreen:Appeared",
                "", "", "", liveStream.getStreamId());
        authHandler.fragment.setOrientation();
        authHandler.fragment.setLiveView();
    }

    @Override
    public void onCancelled(FirebaseError firebaseError) {}
}
