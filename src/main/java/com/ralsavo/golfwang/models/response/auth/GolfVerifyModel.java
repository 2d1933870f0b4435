/*
 * Gson model of a verify response carrying the user's numeric id and username; the id reads 0 and
 * the name null when their keys are absent.
 */
package com.ralsavo.golfwang.models.response.auth;

import com.google.gson.annotations.SerializedName;

public class GolfVerifyModel {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("username")
    private String userName;

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }
}
