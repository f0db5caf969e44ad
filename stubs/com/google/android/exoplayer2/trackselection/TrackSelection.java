/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: a track selection and its factory.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
