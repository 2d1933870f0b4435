/*
 * Request body holding one email address under the "email" key.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

public class CheckEmailRequest {
    @SerializedName("email")
    String email;

    public CheckEmailRequest(String email) {
        this.email = email;
    }
}
