package com.ralsavo.golfwang;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Builds JWTs the way the server does (header.payload.signature, base64url without padding); the
 * app does not check the signature, so a fixed one is enough here.
 */
public final class TestTokens {

    private TestTokens() {
    }

    public static String jwt(String payloadJson) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payloadJson.getBytes(StandardCharsets.UTF_8))
                + ".c2lnbmF0dXJl";
    }
}
