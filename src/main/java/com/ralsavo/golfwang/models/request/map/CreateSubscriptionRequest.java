/*
 * Subscription request body carrying app version, app name, provider and a receipt map with
 * package name, receipt token and subscription id. The two-argument constructor fills the app name
 * from string resources and delegates to the full one.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;

import java.util.HashMap;
import java.util.Map;

public class CreateSubscriptionRequest {

    @SerializedName("app_version") String applicationVersion = "2.0.4.0";
    @SerializedName("app_name") String applicationName;
    @SerializedName("subscription_provider") String provider = "android";
    @SerializedName("receipt") Map<String, String> receiptInfo;

    public CreateSubscriptionRequest(String appName, String receiptToken, String subscriptionId) {
        this.applicationName = appName;
        // Sized for the three entries put below; all three keys are always present, though Gson
        // drops null values inside maps by default.
        this.receiptInfo = new HashMap<>(3);
        this.receiptInfo.put("package_name", "com.ralsavo.golfwang");
        this.receiptInfo.put("receipt_token", receiptToken);
        this.receiptInfo.put("subscription_id", subscriptionId);
    }

    public CreateSubscriptionRequest(String receiptToken, String subscriptionId) {
        // Needs the application singleton to exist already, since the app name is read from its
        // resources at construction.
        this(GolfApplication.getInstance().getResources().getString(R.string.app_name), receiptToken, subscriptionId);
    }
}
