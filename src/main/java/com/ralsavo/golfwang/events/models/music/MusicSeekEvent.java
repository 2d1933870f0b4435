/*
 * Carries a single int progress, fixed at construction and read back by getProgress.
 */
package com.ralsavo.golfwang.events.models.music;

public class MusicSeekEvent {

    private final int progress;

    public MusicSeekEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
