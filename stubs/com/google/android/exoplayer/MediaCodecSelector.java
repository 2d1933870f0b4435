// Stand-in for ExoPlayer r1's MediaCodecSelector (com.google.android.exoplayer), which no registry
// serves: picks the decoder a renderer uses. The stand-in decodes nothing, so it only names itself.
package com.google.android.exoplayer;

public final class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector("default");

    private final String name;

    private MediaCodecSelector(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MediaCodecSelector{" + name + "}";
    }
}
