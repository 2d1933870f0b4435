/*
 * Gson model listing the backend services, with one ServicesEndpoint per key such as
 * "interaction", "receipt_log", "content", "user" and "premium_content". None of the fields has a
 * default, so each getter returns null for any service the configuration leaves out. Callers
 * should check a getter's result before reading its endpoint paths.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class ServicesConfig {

    /**
     * Every service here has the same shape, which consists of a service name, an environment and
     * a list of endpoint paths.
     */
    @SerializedName("interaction")
    ServicesEndpoint interaction;

    @SerializedName("receipt_log")
    ServicesEndpoint receiptLog;

    @SerializedName("ucs")
    ServicesEndpoint ucs;

    @SerializedName("premium_content")
    ServicesEndpoint premiumContent;

    @SerializedName("device_check")
    ServicesEndpoint deviceCheck;

    @SerializedName("content")
    ServicesEndpoint content;

    @SerializedName("user")
    ServicesEndpoint user;

    @SerializedName("gis")
    ServicesEndpoint gis;

    @SerializedName("scs")
    ServicesEndpoint scs;


    public ServicesEndpoint getInteraction() {
        return interaction;
    }

    public ServicesEndpoint getReceiptLog() {
        return receiptLog;
    }


    public ServicesEndpoint getUcs() {
        return ucs;
    }


    public ServicesEndpoint getPremiumContent() {
        return premiumContent;
    }


    public ServicesEndpoint getDeviceCheck() {
        return deviceCheck;
    }


    public ServicesEndpoint getContent() {
        return content;
    }


    public ServicesEndpoint getUser() {
        return user;
    }


    public ServicesEndpoint getGis() {
        return gis;
    }


    public ServicesEndpoint getScs() {
        return scs;
    }

}
