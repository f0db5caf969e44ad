/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: the player's track selector.
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
