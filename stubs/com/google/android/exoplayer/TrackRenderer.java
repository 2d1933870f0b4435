// Stand-in for ExoPlayer r1's TrackRenderer (com.google.android.exoplayer), which no registry serves:
// a renderer reads one sample source and takes messages from the player. It renders nothing.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    private final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    /** The duration of the source in ms, or ExoPlayer.UNKNOWN_TIME. */
    long getDurationMs() {
        return source == null ? ExoPlayer.UNKNOWN_TIME : source.getDurationMs();
    }

    /** A renderer can play when its source points at media. */
    boolean canPlay() {
        return source != null && source.hasMedia();
    }
}
