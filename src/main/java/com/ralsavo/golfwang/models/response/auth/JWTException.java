/*
 * Unchecked exception that carries JWT error text in its own field, which callers read through
 * getError.
 */
package com.ralsavo.golfwang.models.response.auth;

public class JWTException extends RuntimeException {
    String error;

    /**
     * The text is not passed to RuntimeException, so getMessage returns null for this exception.
     */
    public JWTException(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
