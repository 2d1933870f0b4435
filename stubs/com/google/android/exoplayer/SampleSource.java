// Stand-in for ExoPlayer r1's SampleSource (com.google.android.exoplayer), which no registry serves:
// the media a renderer reads.
package com.google.android.exoplayer;

public interface SampleSource {

    /** Whether the source points at media at all. */
    boolean hasMedia();

    /** The media's duration in ms, or ExoPlayer.UNKNOWN_TIME while it is not known. */
    long getDurationMs();
}
