/*
 * Reads a request hash from the "cryptography" preferences and keeps it in a static field, so
 * later calls can skip the read.
 */
package com.ralsavo.golfwang.datasource.preferences;

import com.ralsavo.golfwang.GolfApplication;

public class CryptDataSource {

    private static final String PREFERENCES = "cryptography";

    private static String boomRequestHash = "";

    private static final String KEY_BOOM_REQUEST_HASH = "boom_request_hash";

    public static String getBoomRequestHash() {
        // An empty string doubles as "not loaded", so when nothing is stored the preferences are
        // read again on every call.
        if (boomRequestHash.isEmpty()) {
            boomRequestHash = GolfApplication.getInstance()
                    .getSharedPreferences(PREFERENCES, 0)
                    .getString(KEY_BOOM_REQUEST_HASH, "");
        }

        return boomRequestHash;
    }
}
