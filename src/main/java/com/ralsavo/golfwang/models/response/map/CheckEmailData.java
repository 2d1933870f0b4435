package com.ralsavo.golfwang.models.response.map;

import com.google.gson.annotations.SerializedName;

/**
 * A model class that describes check_email server method.
 * Data section
 *
 */

public class CheckEmailData {
    /**
     * Gson leaves both flags false when a key is absent, so a missing field reads the same as
     * "does not exist".
     */
    @SerializedName(value = "email_exists")
    boolean emailExists;

    @SerializedName(value = "password_exists")
    boolean passwordExists;

    /**
     * @return @code true if password is exists. @code false otherwise
     */
    public boolean isPasswordExists() {
        return passwordExists;
    }

    /**
     * @return @code true if email is exists. @code false otherwise
     */
    public boolean isEmailExists() {
        return emailExists;
    }
}
