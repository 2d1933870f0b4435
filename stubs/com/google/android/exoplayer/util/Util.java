// Stand-in for ExoPlayer r1's Util (com.google.android.exoplayer.util), which no registry serves: only
// the user agent helper the app calls.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    /** Version of the library line this stands in for, sent in the user agent. */
    private static final String LIBRARY_VERSION = "1.5.16";

    private Util() {
    }

    /**
     * "appName/versionName (Linux;Android release) ExoPlayerLib/version"; the version name is "?"
     * when the package is not installed.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/" + LIBRARY_VERSION;
    }
}
