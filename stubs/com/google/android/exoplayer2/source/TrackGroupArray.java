/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: a type of the listener's calls.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
