package com.ralsavo.golfwang.utils;

import android.util.Log;

/**
 * Logcat helpers. The tag may be a String, a Class or any object (its class's simple name is
 * used), so callers can pass {@code this}.
 */
public class LogUtils {

    public static void log(Object tag, String format, Object... args) {
        Log.d(tagOf(tag), format(format, args));
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(tagOf(tag), format(format, args));
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "Golf";
        }
        if (tag instanceof CharSequence) {
            return tag.toString();
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag.getClass().getSimpleName();
    }

    /**
     * A message without arguments is logged as it is, so a text that holds '%' (an escaped URL)
     * is not taken for a format.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }
}
