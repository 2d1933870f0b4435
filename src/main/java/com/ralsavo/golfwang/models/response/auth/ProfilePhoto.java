/*
 * Gson model of a profile photo holding only its image URL, which is null when the "image_url" key
 * is absent.
 */
package com.ralsavo.golfwang.models.response.auth;

import com.google.gson.annotations.SerializedName;

public class ProfilePhoto {
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
