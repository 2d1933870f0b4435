package com.ralsavo.golfwang.models.response.map;

import com.google.gson.annotations.SerializedName;

/**
 * A model class that describes user_data server response.
 * Data section
 *
 */

public class UserData {
    /**
     * Both fields stay null when their keys are absent. Unlike RefreshTokenResponse, no
     * empty-string fallback is applied.
     */
    @SerializedName(value = "jwt")
    String jwt;

    @SerializedName(value = "refresh_token")
    String refreshToken;

    public String getJwt() {
        return jwt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
