/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: where media data is read from, and its factory.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
