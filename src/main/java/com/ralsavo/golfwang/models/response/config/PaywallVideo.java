/*
 * Gson model of a paywall video with a URL and loop and autoplay flags, each of which can also be
 * set after parsing.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaywallVideo {

    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Loop and autoplay are boxed and stay null when their keys are missing, so callers must check
     * them before unboxing.
     */
    @SerializedName("loop")
    @Expose
    private Boolean loop;
    @SerializedName("autoplay")
    @Expose
    private Boolean autoplay;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getLoop() {
        return loop;
    }

    public void setLoop(Boolean loop) {
        this.loop = loop;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
    }

}
