package com.ralsavo.golfwang.network.parsers;

import android.support.annotation.Nullable;

import com.ralsavo.golfwang.models.response.map.JsonWebData;

/**
 * Decodes the claims of a json web token.
 */
public interface IWebTokenParser {
    /**
     * @return the token's claims, or null when the token is empty or not a well-formed JWT.
     */
    @Nullable
    JsonWebData parse(String jwt);
}
