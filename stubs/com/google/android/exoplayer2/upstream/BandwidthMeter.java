/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: a bandwidth meter.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
