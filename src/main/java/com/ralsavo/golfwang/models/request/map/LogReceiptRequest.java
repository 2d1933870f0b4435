/*
 * Receipt log body: idfa, event name, user id and receipt, with a fixed platform code and an empty
 * idfv.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

public class LogReceiptRequest {
    @SerializedName("idfa")
    String idfa;
    @SerializedName("idfv")
    String idfv = "";
    /**
     * Gson writes the enum by its constant name, so app_open is sent as "app_open".
     */
    @SerializedName("event_name")
    ReceiptEvent event;
    @SerializedName("platform_name")
    String platform = "AND";
    @SerializedName("map_user_id")
    String mapUserId = "";
    @SerializedName("receipt")
    String receipt;

    public LogReceiptRequest(String idfa, ReceiptEvent event, String userId, String receipt) {
        this.idfa = idfa;
        this.event = event;
        this.receipt = receipt;
        // Replaces the empty-string default; a null userId leaves the key out of the body.
        this.mapUserId = userId;
    }

    public enum ReceiptEvent {
        purchase, app_open, login
    }
}
