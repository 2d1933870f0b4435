package com.ralsavo.golfwang.models.response.map;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A model class that describes refresh token server method.
 *
 */
public class RefreshTokenResponse {
    @SerializedName(value = "jwt")
    String jwt;

    /**
     * A missing jwt becomes an empty string, so the result is never null.
     */
    @NonNull
    public String getJwt() {
        return jwt == null ? "" : jwt;
    }
}
