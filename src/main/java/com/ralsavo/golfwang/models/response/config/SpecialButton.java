/*
 * Gson model of a configurable special button holding a link, a title and an enabled flag.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class SpecialButton {
    /**
     * The defaults leave the button disabled with an empty link and title whenever the server
     * omits its keys.
     */
    @SerializedName("link")
    String link = "";

    @SerializedName("enabled")
    boolean enabled = false;

    @SerializedName("title")
    String title = "";

    public String getLink() {
        return link;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }
}
