/*
 * Gson model of radio settings holding a content id stored as a string and an enabled flag.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class RadioInfo {
    @SerializedName("content_id")
    String contentId = "";

    @SerializedName("enabled")
    boolean enabled = false;

    /**
     * The id is parsed on every call. Integer.parseInt throws NumberFormatException for the ""
     * default or for any non-numeric value, and "42" gives 42.
     */
    public int getContentId() {
        return Integer.parseInt(contentId);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
