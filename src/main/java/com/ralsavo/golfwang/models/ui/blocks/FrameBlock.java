/*
 * Describes an embedded frame parsed from a JSON attribute object: its source URL, plus a width
 * and a height that are each either fixed pixels or a percentage. Each distinct URL is recorded in
 * a static list shared by all frame blocks. The block type is that URL's position in the list plus
 * 400, so frames with the same URL get the same type. getBlockHeight and the private getBlockWidth
 * combine the stored sizes with the screen size the caller passes in.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrameBlock extends ContentBlock {

    /**
     * Matches the whole value only: "50%" captures 50, while "560" or "50 %" go to the pixel
     * branch.
     */
    private static final Pattern PERCENT_PATTERN = Pattern.compile("([0-9.]+)%");
    /**
     * Shared by all instances and trimmed from the front to the pool size reported for
     * TYPE_FRAME_BASE. Removing the oldest entry shifts each later URL's index, and so its block
     * type, down by one.
     */
    private static List<String> KNOWN_URLS = new ArrayList<>(TYPE_POOL_SIZE);

    public FrameBlock(JsonObject attrs) {
        // These defaults leave the block usable when the attribute object is null or lacks keys:
        // an empty URL and zero sizes, where zero means "not set".
        url = "";
        width = 0;
        height = 0;
        relativeWidth = 0;
        relativeHeight = 0;

        if (attrs != null) {
            if (attrs.has("src")) {
                url = attrs.get("src").getAsString();
                if (!KNOWN_URLS.contains(url)) {
                    KNOWN_URLS.add(url);
                    LogUtils.log(this, "New iframe url found: [%s]", url);
                    while (KNOWN_URLS.size() > ContentBlock.getPoolSizeForType(TYPE_FRAME_BASE)) {
                        LogUtils.error(this, "Iframe urls pool exceed max pool size! Drop url: %s", KNOWN_URLS.get(0));
                        KNOWN_URLS.remove(0);
                    }
                }
            }

            if (attrs.has("width")) {
                final String value = attrs.get("width").getAsString();
                final Matcher percentView = PERCENT_PATTERN.matcher(value);
                if (percentView.matches()) {
                    // A percentage is stored as a fraction: "50%" gives 0.5.
                    relativeWidth = DeviceUtils.tryParseFloat(percentView.group(1), 100) / 100;
                } else {
                    // Any other value is taken as a pixel width.
                    width = DeviceUtils.tryParseInt(value, 0);
                }
            }

            if (attrs.has("height")) {
                final String value = attrs.get("height").getAsString();
                final Matcher percentView = PERCENT_PATTERN.matcher(value);
                if (percentView.matches()) {
                    relativeHeight = DeviceUtils.tryParseFloat(percentView.group(1), 100) / 100;
                } else {
                    height = DeviceUtils.tryParseInt(value, 0);
                }
            }
        }

    }

    private String url;
    private int width;
    private int height;
    private float relativeWidth;
    private float relativeHeight;

    /**
     * Uses the relative width first (a 1080 screen at 0.5 gives 540), then the pixel width, and
     * otherwise the full screen width.
     */
    private int getBlockWidth(int screenWidth) {

        int blockWidth = screenWidth;
        if (relativeWidth != 0) {
            // The compound assignment casts the float product back to int, dropping the fraction.
            blockWidth *= relativeWidth;
        } else if (width != 0) {
            blockWidth = width;
        }

        return blockWidth;
    }

    /**
     * A relative height scales the screen height. A pixel height is scaled by screen width over
     * block width: a 560x315 frame on a 1080-wide screen gives a rate of about 1.93 and a height
     * of 607. With no height set, the full screen height is returned.
     */
    public int getBlockHeight(int screenWidth, int screenHeight) {

        int blockHeight = screenHeight;
        if (relativeHeight != 0) {
            blockHeight *= relativeHeight;
        } else if (height != 0) {
            float rate = (float)screenWidth / (float)getBlockWidth(screenWidth);
            blockHeight = (int)((float)height * rate);
        }
        return blockHeight;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getBlockType() {
        // The same URL gives the same index, so the first URL recorded gets type 400, the second
        // 401.
        return KNOWN_URLS.indexOf(url) + 400;
    }

    @Override
    public boolean isContentEquals(@Nullable ContentBlock block) {
        // URLs compare case-insensitively, and sizes play no part in deciding whether two frames
        // show the same content.
        return block != null && block instanceof FrameBlock && getUrl().equalsIgnoreCase(((FrameBlock)block).getUrl());
    }
}
