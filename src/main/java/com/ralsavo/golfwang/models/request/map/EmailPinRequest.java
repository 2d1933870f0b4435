/*
 * Request body holding one email address under the "email" key.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

public class EmailPinRequest {
    @SerializedName("email")
    String email;

    public EmailPinRequest(String email) {
        this.email = email;
    }
}
