/*
 * Request body that Gson writes with "customerHash" and "emailAddress" keys from the two
 * constructor values.
 */
package com.ralsavo.golfwang.models.request.golf;

import com.google.gson.annotations.SerializedName;

public class UpdateModel {
    @SerializedName("customerHash")
    private String customerHash;
    @SerializedName("emailAddress")
    private String email;

    public UpdateModel(String customerHash, String email) {
        this.customerHash = customerHash;
        this.email = email;
    }
}
