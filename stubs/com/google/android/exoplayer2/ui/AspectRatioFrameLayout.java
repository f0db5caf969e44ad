/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: the resize modes of the player's view.
 */
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FILL = 3;
}
