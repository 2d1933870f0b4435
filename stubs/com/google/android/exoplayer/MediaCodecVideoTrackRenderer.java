// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (com.google.android.exoplayer), which no
// registry serves: the video renderer. It draws nothing; it keeps the surface it is sent.
package com.google.android.exoplayer;

import android.content.Context;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    /** Message whose payload is the Surface to draw on, or null to drop it. */
    public static final int MSG_SET_SURFACE = 1;

    // The values of android.media.MediaCodec's scaling modes.
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private final Context context;
    private final MediaCodecSelector selector;
    private final int scalingMode;
    private Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
                                        MediaCodecSelector selector, int scalingMode) {
        super(source);
        this.context = context;
        this.selector = selector;
        this.scalingMode = scalingMode;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
        }
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public String toString() {
        return "MediaCodecVideoTrackRenderer{scalingMode=" + scalingMode + ", surface=" + surface
                + ", " + selector + "}";
    }
}
