/*
 * Carries a video identifier and a DRM flag as block type 100; unlike the other blocks here it has
 * no colour scheme.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import com.ralsavo.golfwang.models.ui.ContentBlock;

public class VideoBlock extends ContentBlock {

    String videoId;
    boolean drm;

    public VideoBlock(String videoId, boolean hasDRM) {
        this.videoId = videoId;
        this.drm = hasDRM;
    }

    public boolean isDrm() {
        return drm;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public int getBlockType() {
        return 100;
    }

}
