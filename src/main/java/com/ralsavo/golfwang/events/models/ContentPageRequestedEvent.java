/*
 * Event carrying a pair of a string and a string-to-string map. The pair is set once in the
 * constructor and exposed read-only.
 */
package com.ralsavo.golfwang.events.models;

import android.util.Pair;

import java.util.Map;

public class ContentPageRequestedEvent {

    private final Pair<String, Map<String, String>> endpoint;

    public ContentPageRequestedEvent(Pair<String,Map<String,String>> endpoint) {
        this.endpoint = endpoint;
    }

    public Pair<String, Map<String, String>> getEndpoint() {
        return endpoint;
    }
}
