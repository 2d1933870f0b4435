// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.ExoPlayer), which no registry serves: a
// plain player that moves through the playback states, keeps play/pause and a position, and
// reports to its listeners. It decodes no media.
package com.google.android.exoplayer;

/**
 * The player interface: prepare with renderers, play or pause, seek, and listen to state changes.
 */
public interface ExoPlayer {

    // Compile-time constants, so callers can use them as case labels.
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    /** Returned as a duration or position while it is not known (live streams, not yet prepared). */
    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /**
     * A renderer or other component that can receive messages through the player.
     */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new StandInExoPlayer(rendererCount, 2500, 5000);
        }

        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new StandInExoPlayer(rendererCount, minBufferMs, minRebufferMs);
        }
    }

    void prepare(TrackRenderer... renderers);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    void stop();

    void release();
}
