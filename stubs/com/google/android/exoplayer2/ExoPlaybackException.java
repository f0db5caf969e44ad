/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: the error a player reports to its listeners.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
