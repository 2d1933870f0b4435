/*
 * Token refresh body with the refresh token, idfa and an always-empty idfv.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequest {
    @SerializedName("refresh_token") String refreshToken;
    @SerializedName("idfa") String idfa;
    @SerializedName("idfv") String idfv = "";

    public RefreshTokenRequest(String refreshToken, String idfa) {
        this.refreshToken = refreshToken;
        this.idfa = idfa;
    }
}
