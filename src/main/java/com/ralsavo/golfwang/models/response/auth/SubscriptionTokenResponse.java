/*
 * Gson model of a subscription token response whose active flag, read from "subscription_active",
 * stays false when the key is missing.
 */
package com.ralsavo.golfwang.models.response.auth;

import com.google.gson.annotations.SerializedName;

public class SubscriptionTokenResponse {
    @SerializedName("subscription_active")
    boolean active = false;

    public boolean isActive() {
        return active;
    }
}
