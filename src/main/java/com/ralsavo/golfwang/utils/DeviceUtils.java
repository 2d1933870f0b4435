package com.ralsavo.golfwang.utils;

import android.content.res.Resources;

/**
 * Screen metrics without a Context (they are read in static initialisers), and lenient number
 * parsing.
 */
public class DeviceUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Density-independent pixels to pixels, rounded: 112 dp at density 2.0 give 224 px.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * @return the parsed value, or fallback for null or text that is not a number.
     */
    public static float tryParseFloat(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * @return the parsed value, or fallback for null or text that is not an integer ("12px" too).
     */
    public static int tryParseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
