/*
 * Sign-in body that Gson serialises in one of two shapes: a receipt map for purchase-based
 * sign-in, or email and password for credential sign-in. Fields the chosen constructor leaves null
 * are omitted by Gson's default settings, while idfv and provider are always sent.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationRequest {
    @SerializedName("email") String email;
    @SerializedName("password") String password;
    @SerializedName("idfa") String idfa;
    @SerializedName("idfv") String idfv = "";
    @SerializedName("subscription_provider") String provider = "android";
    @SerializedName("receipt") Map<String, String> receiptInfo;

    /**
     * Builds the three-entry receipt map with the given token and fixed package and subscription
     * values; email and password stay null and are not written.
     */
    public AuthenticationRequest(String receiptToken, String idfa) {
        receiptInfo = new HashMap<>(3);
        this.receiptInfo.put("package_name", "com.ralsavo.golfwang");
        this.receiptInfo.put("receipt_token", receiptToken);
        this.receiptInfo.put("subscription_id", "gwmonthly");
        this.idfa = idfa;
    }

    /**
     * The receipt map stays null here, so no "receipt" key appears in the body.
     */
    public AuthenticationRequest(String email, String password, String idfa) {
        this.email = email;
        this.password = password;
        this.idfa = idfa;
    }

}
