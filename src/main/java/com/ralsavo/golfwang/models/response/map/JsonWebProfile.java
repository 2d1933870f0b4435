package com.ralsavo.golfwang.models.response.map;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The "profile" claim of a decoded json web token. See {@link JsonWebData#getProfile()}.
 */
public class JsonWebProfile {
    @SerializedName(value = "first_name")
    String firstName = "";

    @SerializedName(value = "last_name")
    String lastName = "";

    @SerializedName(value = "user_id")
    String userId = "";

    /**
     * A claim sent as JSON null overrides the default, so the getters fall back to "" themselves.
     */
    @NonNull
    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    @NonNull
    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }
}
