// Stand-in for ExoPlayer r1's DataSource (com.google.android.exoplayer.upstream), which no registry
// serves: where media bytes come from.
package com.google.android.exoplayer.upstream;

public interface DataSource {

    /** The user agent sent with each request. */
    String getUserAgent();
}
