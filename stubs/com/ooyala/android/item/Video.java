// Stand-in for the Ooyala SDK's Video item (com.ooyala.android.item), which no registry serves: the
// item a player has loaded.
package com.ooyala.android.item;

public class Video {

    private final String embedCode;
    private final boolean live;
    private final int duration;

    public Video(String embedCode, boolean live, int duration) {
        this.embedCode = embedCode;
        this.live = live;
        this.duration = duration;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    public boolean isLive() {
        return live;
    }

    /** Duration in ms; 0 for a live item. */
    public int getDuration() {
        return duration;
    }
}
