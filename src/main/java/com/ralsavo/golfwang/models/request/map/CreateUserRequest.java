package com.ralsavo.golfwang.models.request.map;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create_update_user method. Gson leaves null fields out, so a sign-up sends only
 * email, password and idfa, and a profile update only the names.
 */
public class CreateUserRequest {
    @SerializedName("email") String email;
    @SerializedName("password") String password;
    @SerializedName("idfa") String idfa;
    @SerializedName("first_name") String firstName;
    @SerializedName("last_name") String lastName;

    /**
     * Sign-up of a new account.
     */
    public CreateUserRequest(String email, String password, String idfa) {
        this.email = email;
        this.password = password;
        this.idfa = idfa;
    }

    /**
     * Update of the signed-in user's names; the token tells the server whose.
     */
    public CreateUserRequest(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
