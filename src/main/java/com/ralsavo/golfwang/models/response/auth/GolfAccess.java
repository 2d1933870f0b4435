/*
 * Gson model for an access check response whose single flag, read from "access_granted", stays
 * false when the key is missing.
 */
package com.ralsavo.golfwang.models.response.auth;

import com.google.gson.annotations.SerializedName;

public class GolfAccess {
    @SerializedName("access_granted")
    boolean accessGranted = false;

    public boolean isAccessGranted() {
        return accessGranted;
    }
}
