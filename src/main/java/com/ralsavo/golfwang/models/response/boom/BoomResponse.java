/*
 * Base Gson model for replies that report success as an integer together with an error id and
 * message. Subclasses add their own fields, and callers can either test isSuccess or call
 * checkSuccess to turn a failed reply into an exception.
 */
package com.ralsavo.golfwang.models.response.boom;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class BoomResponse {
    @SerializedName("success")
    private int success = 0;

    @SerializedName("errorID")
    private int errorId = 0;

    @SerializedName("errorMessage")
    private String errorMessage = "";

    /**
     * Package-private, so outside this package only Gson's reflection or a subclass can create
     * one.
     */
    BoomResponse() {
    }

    /**
     * Any positive value counts as success, so 1 and 2 both give true, while 0, a negative value
     * or a missing key give false.
     */
    public boolean isSuccess() {
        return success > 0;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Object's own toString supplies the class name and hash, and the three response fields
        // follow it.
        return String.format(Locale.ENGLISH, "[%s] (%d, %d, %s)", super.toString(), success, errorId, errorMessage);
    }

    /**
     * The thrown exception's message is the server's error text, which is "" when no message was
     * sent.
     */
    public void checkSuccess() throws RuntimeException {
        if (!isSuccess()) {
            throw new RuntimeException(getErrorMessage());
        }
    }
}
