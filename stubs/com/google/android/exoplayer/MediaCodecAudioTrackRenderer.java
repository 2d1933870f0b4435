// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (com.google.android.exoplayer), which no
// registry serves: the audio renderer. It plays no sound; it keeps the volume it is sent.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    /** Message whose payload is a Float volume from 0 (mute) to 1. */
    public static final int MSG_SET_VOLUME = 1;

    private final MediaCodecSelector selector;
    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector) {
        super(source);
        this.selector = selector;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "MediaCodecAudioTrackRenderer{volume=" + volume + ", " + selector + "}";
    }
}
