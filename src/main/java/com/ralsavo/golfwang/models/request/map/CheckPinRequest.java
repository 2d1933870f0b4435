/*
 * Body for checking a PIN, sent as a number along with email, phone and the channel the PIN went
 * through.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

public class CheckPinRequest {

    @SerializedName("pin")
    int pin;
    @SerializedName("email")
    String email;
    @SerializedName("phone")
    String phone;
    @SerializedName("sent_pin_via")
    String via;

    public CheckPinRequest(String pin, String email, String phone, SentVia via) {
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and leading
        // zeros are lost: "0123" is sent as 123.
        this.pin = Integer.valueOf(pin);
        this.email = email;
        this.phone = phone;
        this.via = via.toString();
    }

    public enum SentVia {
        Sms, Email;

        @Override
        public String toString() {
            // Lowercases the constant name, so Sms is sent as "sms" and Email as "email".
            return super.name().toLowerCase();
        }
    }
}
