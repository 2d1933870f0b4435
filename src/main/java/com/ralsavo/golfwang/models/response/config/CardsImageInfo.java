/*
 * Gson model of a card image URL whose getter returns "" in place of null.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class CardsImageInfo {
     @SerializedName("url")
    String url;

    public String getUrl() {
        return url == null ? "" : url;
    }
}
