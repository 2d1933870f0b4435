package com.ralsavo.golfwang.ui.livePlayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Builds the video and audio renderers of one live (HLS) stream.
 */
public class HLSRendererBuilder {

    static final int RENDERER_COUNT = 2;
    static final int TYPE_VIDEO = 0;
    static final int TYPE_AUDIO = 1;

    // 64 KiB segments, 256 of them: a 16 MiB buffer.
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final String userAgent;
    private final String url;

    public HLSRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    /**
     * Both renderers read one source, so audio and video come from the same stream. The array is
     * indexed by TYPE_VIDEO and TYPE_AUDIO.
     */
    TrackRenderer[] buildRenderers() {
        SampleSource source = new ExtractorSampleSource(Uri.parse(url),
                new DefaultUriDataSource(context, userAgent),
                new DefaultAllocator(BUFFER_SEGMENT_SIZE),
                BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        // Scale to fit: the whole picture stays visible whatever the stream's orientation.
        renderers[TYPE_VIDEO] = new MediaCodecVideoTrackRenderer(context, source,
                MediaCodecSelector.DEFAULT, MediaCodecVideoTrackRenderer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        renderers[TYPE_AUDIO] = new MediaCodecAudioTrackRenderer(source, MediaCodecSelector.DEFAULT);
        return renderers;
    }
}
