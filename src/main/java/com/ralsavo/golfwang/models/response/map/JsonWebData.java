package com.ralsavo.golfwang.models.response.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A model class that describes refresh token server method.
 * JsonWeb section. Decoded jsonWeb token.
 *
 */

public class JsonWebData {
    @SerializedName(value = "iss")
    String iss;

    @SerializedName(value = "iat")
    long iat;

    @SerializedName(value = "entitlements")
    List<String> entitlements;

    @SerializedName(value = "profile")
    JsonWebProfile profile;

    /**
     * The exp claim is in seconds. When it is missing it stays 0, and the token then counts as
     * expired for any non-negative margin.
     */
    @SerializedName(value = "exp")
    long expiresAt;

    /**
     * @return Issuer
     */
    public String getIss() {
        return iss;
    }

    /**
     * @return Issued at
     */
    public long getIat() {
        return iat;
    }

    /**
     * @return List of user entitlements
     */
    public List<String> getEntitlements() {
        return entitlements;
    }

    /**
     * @return Profile object {@link JsonWebProfile}
     */
    public JsonWebProfile getProfile() {
        return profile;
    }

    /**
     * @return Expires at time in UTC
     */
    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * The method check jwt expired date time by
     * expireTime {@code  INT_VALUE * 1000} and
     * current time.
     * Take preparationMs time and sum with current time.
     * @param preparationMs Millisecond time that subtract from current.
     *                      Emulate time that at {@code preparationMs} time will be<br />
     *                      expired.
     * @return true if token expired, false otherwise.
     */
    public boolean isExpired(long preparationMs) {
        // Converts seconds to milliseconds to match currentTimeMillis, e.g. exp 50 becomes 50000
        // ms.
        long expireTime = getExpiresAt() * 1000;
        long currTime = System.currentTimeMillis();
        // Moving "now" forward by preparationMs reports expiry that much early. For example,
        // expiry 50000, now 45000 and margin 10000 leave -5000, so the token is expired.
        long preparationTime = currTime + preparationMs;
        long left = expireTime - preparationTime;
        return left < 0;
    }

    /**
     * The method check jwt expired date time by
     * expireTime {@code  INT_VALUE * 1000} and
     * current time. Using a default {@code preparationMs}
     * parameter with 10000 milliseconds offset time.
     * @return true if token expired, false otherwise.
     * @see JsonWebData#isExpired(long)
     */
    public boolean isExpired() {
        // Default ten-second margin, so a token about to lapse is treated as already expired.
        return isExpired(10000);
    }

}
