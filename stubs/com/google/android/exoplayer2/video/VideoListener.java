/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: the player's video listener.
 */
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame() {
    }
}
