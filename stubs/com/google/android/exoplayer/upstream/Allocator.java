// Stand-in for ExoPlayer r1's Allocator (com.google.android.exoplayer.upstream), which no registry
// serves: hands out the buffer segments media is loaded into.
package com.google.android.exoplayer.upstream;

public interface Allocator {

    int getIndividualAllocationLength();
}
