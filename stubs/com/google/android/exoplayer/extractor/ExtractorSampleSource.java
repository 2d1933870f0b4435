// Stand-in for ExoPlayer r1's ExtractorSampleSource (com.google.android.exoplayer.extractor), which
// no registry serves: media read from a URI through a data source. It extracts no samples; of a WAV
// file it reads the header for the duration, of any other media the duration stays unknown.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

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

    private volatile Long durationMs;

    /** Reads the media's header on the first call (off the main thread: the player prepares there). */
    @Override
    public long getDurationMs() {
        if (durationMs == null) {
            durationMs = readWavDuration();
        }
        return durationMs;
    }

    /**
     * A RIFF/WAVE header: the "fmt " chunk gives the bytes per second, the "data" chunk's size the
     * length. UNKNOWN_TIME for anything else, or when the media cannot be read.
     */
    private long readWavDuration() {
        if (!hasMedia()) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        try {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", dataSource.getUserAgent());
            try (DataInputStream in = new DataInputStream(connection.getInputStream())) {
                byte[] id = new byte[4];
                in.readFully(id);
                in.skipBytes(4);
                byte[] format = new byte[4];
                in.readFully(format);
                if (!"RIFF".equals(new String(id, "US-ASCII")) || !"WAVE".equals(new String(format, "US-ASCII"))) {
                    return ExoPlayer.UNKNOWN_TIME;
                }
                long bytesPerSecond = 0;
                while (true) {
                    in.readFully(id);
                    long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                    String chunk = new String(id, "US-ASCII");
                    if (chunk.equals("fmt ")) {
                        in.skipBytes(8);
                        bytesPerSecond = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                        in.skipBytes((int) size - 12);
                    } else if (chunk.equals("data")) {
                        return bytesPerSecond == 0 ? ExoPlayer.UNKNOWN_TIME : size * 1000 / bytesPerSecond;
                    } else {
                        in.skipBytes((int) size);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return ExoPlayer.UNKNOWN_TIME;
        }
    }

    @Override
    public String toString() {
        return "ExtractorSampleSource{" + uri + ", " + dataSource + ", buffer=" + requestedBufferSize
                + " in " + allocator + "}";
    }
}
