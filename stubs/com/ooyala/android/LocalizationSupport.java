// Stand-in for the Ooyala SDK's LocalizationSupport (com.ooyala.android), which no registry serves:
// the player's UI strings. The stand-in ships English only, where the keys are the texts.
package com.ooyala.android;

import java.util.HashMap;
import java.util.Map;

public final class LocalizationSupport {

    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        STRINGS.put("LIVE", "LIVE");
    }

    private LocalizationSupport() {
    }

    /** The text for a key; an unknown key is shown as it is. */
    public static String localizedStringFor(String key) {
        String text = STRINGS.get(key);
        return text != null ? text : key;
    }
}
