// Stand-in for ExoPlayer r1's DefaultAllocator (com.google.android.exoplayer.upstream), which no
// registry serves: an allocator of fixed-size segments.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        if (individualAllocationSize <= 0) {
            throw new IllegalArgumentException("allocation size " + individualAllocationSize);
        }
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }

    @Override
    public String toString() {
        return "DefaultAllocator{" + individualAllocationSize + "}";
    }
}
