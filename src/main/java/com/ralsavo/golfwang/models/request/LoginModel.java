/*
 * Login request body that Gson writes as an object with "email" and "password" keys.
 */
package com.ralsavo.golfwang.models.request;

import com.google.gson.annotations.SerializedName;

public class LoginModel {
    @SerializedName("email")
    String email;
    @SerializedName("password")
    String password;

    public LoginModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
