/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: repeats the source it wraps.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class LoopingMediaSource implements MediaSource {

    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    public MediaSource getChildSource() {
        return childSource;
    }

    @Override
    public Uri getUri() {
        return childSource.getUri();
    }
}
