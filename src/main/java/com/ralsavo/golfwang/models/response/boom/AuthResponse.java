/*
 * Gson model of an authentication reply that adds customer status, a request hash and a delivery
 * channel to the shared success and error fields of BoomResponse.
 */
package com.ralsavo.golfwang.models.response.boom;

import com.google.gson.annotations.SerializedName;

public class AuthResponse extends BoomResponse {

    @SerializedName("isCustomer")
    private int customer = 0;

    @SerializedName("requestHash")
    private String requestHash = "";

    @SerializedName("sentVia")
    private String sentVia = "";

    /**
     * The JSON carries an integer, and only exactly 1 counts as a customer; 0, 2 or a missing key
     * all give false.
     */
    public boolean isCustomer() {
        return customer == 1;
    }

    /**
     * Reads "" rather than null when the key is absent, though an explicit JSON null still
     * overwrites that default.
     */
    public String getRequestHash() {
        return requestHash;
    }

    public String getSentVia() {
        return sentVia;
    }
}
