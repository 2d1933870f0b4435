package com.ralsavo.golfwang.network.parsers;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsavo.golfwang.models.response.map.JsonWebData;

import java.nio.charset.Charset;

/**
 * Reads the payload of a JWT (header.payload.signature, each part base64url) into JsonWebData.
 * The signature is not checked: the token comes from the app's own server over its connection,
 * and the server checks it on every request. Decoding is done here with base64url and Gson
 * because the java-jwt library needs a newer Jackson than the one Firebase's client pins.
 */
public class JavaJWTParser implements IWebTokenParser {

    private static final Gson gson = new Gson();

    @Nullable
    @Override
    public JsonWebData parse(String jwt) {
        if (TextUtils.isEmpty(jwt)) {
            return null;
        }
        // "a.b.c" gives three parts; a trailing empty signature ("a.b.") still gives the payload.
        final String[] parts = jwt.split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            final byte[] payload = Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return gson.fromJson(new String(payload, Charset.forName("UTF-8")), JsonWebData.class);
        } catch (IllegalArgumentException | JsonParseException e) {
            // Bad base64 or a payload that is not a JSON object of the claims.
            return null;
        }
    }
}
