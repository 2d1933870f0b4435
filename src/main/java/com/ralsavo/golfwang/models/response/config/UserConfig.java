/*
 * Reads the avatar URL from JSON through Gson and returns an empty string whenever the field holds
 * null.
 */
package com.ralsavo.golfwang.models.response.config;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserConfig {
    @SerializedName("avatar")
    String avatarUrl = "";

    @NonNull
    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }
}
