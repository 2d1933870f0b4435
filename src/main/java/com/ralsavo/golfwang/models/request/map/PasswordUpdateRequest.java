/*
 * Credential request with an extra "token" key; Gson also writes the inherited email, password,
 * idfa, idfv and provider fields.
 */
package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

public class PasswordUpdateRequest extends AuthenticationRequest {
    @SerializedName("token")
    String token;

    public PasswordUpdateRequest(String email, String password, String token, String idfa) {
        super(email, password, idfa);
        this.token = token;
    }
}
