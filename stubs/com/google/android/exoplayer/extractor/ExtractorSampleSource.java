// Stand-in for ExoPlayer r1's ExtractorSampleSource (com.google.android.exoplayer.extractor), which
// no registry serves: media read from a URI through a data source. It extracts nothing, so the
// duration stays unknown.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final Allocator allocator;
    private final int requestedBufferSize;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
                                 int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
        this.requestedBufferSize = requestedBufferSize;
    }

    @Override
    public boolean hasMedia() {
        return uri != null && !uri.toString().isEmpty();
    }

    @Override
    public long getDurationMs() {
        return ExoPlayer.UNKNOWN_TIME;
    }

    @Override
    public String toString() {
        return "ExtractorSampleSource{" + uri + ", " + dataSource + ", buffer=" + requestedBufferSize
                + " in " + allocator + "}";
    }
}
