/*
 * Has no state of its own and reports block type 1600. getVideoUrl reads the paywall video URL
 * from the application's sub-flow config on every call, so it reflects the config at read time,
 * not at construction.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.models.ui.ContentBlock;

public class RestrictedVideoBlock extends ContentBlock {

    @Override
    public int getBlockType() {
        return 1600;
    }

    @NonNull
    public String getVideoUrl() {
        return GolfApplication.getInstance().getSubFlowConfig().getPaywallVideo().getUrl();
    }

}
