/*
 * Purchase request body sent through Gson: the receipt token and subscription id vary per call,
 * while app name, version and package name are fixed defaults.
 */
package com.ralsavo.golfwang.models.request.golf;

import com.google.gson.annotations.SerializedName;

public class PurchaseToken {
    @SerializedName("app_name")
    String appName = "golfmedia";
    @SerializedName("app_version")
    String version = "2.0.4.0";
    @SerializedName("receipt")
    String purchaseToken = "";
    @SerializedName("android_package_name")
    String packageName = "com.ralsavo.golfwang";
    @SerializedName("android_subscription_id")
    String subscriptionId = "";

    /**
     * Gson skips null fields by default, so a null token or id drops that key instead of sending
     * the empty default.
     */
    public PurchaseToken(String token, String id) {
        this.purchaseToken = token;
        this.subscriptionId = id;
    }
}
