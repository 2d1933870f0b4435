package com.ralsavo.golfwang.models.response.map;

import com.google.gson.annotations.SerializedName;

/**
 * A model class that describes check_boom server method: whether a legacy account exists for the
 * email, in which case a PIN was sent to it.
 * Data section
 */
public class BoomCheckData {
    /**
     * True when a legacy account was found and a PIN was sent.
     */
    @SerializedName(value = "success")
    boolean success;

    @SerializedName(value = "email")
    String email;

    /**
     * Null when the PIN went by email rather than by text message.
     */
    @SerializedName(value = "phone")
    String phone;

    public boolean isSuccess() {
        return success;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
