/*
 * Gson model of live stream settings, holding two icon strings, an env string and a map of loading
 * images keyed by string. Only the icon fields have getters, while loading and env are public
 * fields that callers read directly.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class LiveStream {
    @SerializedName("icon_1")
    public String iconFirst;

    @SerializedName("icon_2")
    public String iconSecond;

    /**
     * There is no annotation, so Gson fills this map from the "loading" key, and it is null when
     * that key is absent.
     */
    public HashMap<String, Loading> loading;

    public String env;

    public String getIconFirst() {
        return iconFirst;
    }

    public String getIconSecond() {
        return iconSecond;
    }

    /**
     * Each entry holds one image URL read from "image_url".
     */
    public class Loading {
        @SerializedName("image_url")
        public String imageURL;
    }

}
