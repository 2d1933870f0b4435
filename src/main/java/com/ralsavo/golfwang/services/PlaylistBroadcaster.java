/*
 * Refreshes song progress every 300 ms and posts a player update through the service, reading and
 * writing its package-level fields directly.
 */
package com.ralsavo.golfwang.services;

import com.annimon.stream.Stream;
import com.google.android.exoplayer.ExoPlayer;

class PlaylistBroadcaster implements Runnable {

    final MusicService service;

    PlaylistBroadcaster(MusicService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if(service.playList != null && service.playList.size() > 0) {
            // When stopped, every percentage goes back to 0. While buffering, the last value is
            // kept.
            if (service.state == PlayingState.STOPPED) {
                Stream.of(service.playList)
                        .forEach(song -> song.setPercent(0));
            } else if (service.player != null && service.player
                    .getPlaybackState() != ExoPlayer.STATE_BUFFERING) {
                service.playList.get(service.currentSongIndex).setPercent(service.getPlayPercentage());
            }
        }
        service.broadcastUpdate();
        // Reposts itself, so the loop runs until the service removes its Handler callbacks.
        service.broadcaster.postDelayed(this, 300);
    }

}
