// Stand-in for the Ooyala SDK's DebugMode (com.ooyala.android.util), which no registry serves: the
// SDK's logging, sent to android.util.Log.
package com.ooyala.android.util;

import android.util.Log;

public final class DebugMode {

    private DebugMode() {
    }

    public static void logV(String tag, String message) {
        Log.v(tag, message);
    }
}
