// Stand-in for ExoPlayer r1's DefaultUriDataSource (com.google.android.exoplayer.upstream), which no
// registry serves: a data source for http(s), file and asset URIs. The stand-in player reads no
// bytes, so it keeps only what a request would carry.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {

    private final Context context;
    private final String userAgent;

    public DefaultUriDataSource(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "DefaultUriDataSource{" + userAgent + ", " + context.getPackageName() + "}";
    }
}
