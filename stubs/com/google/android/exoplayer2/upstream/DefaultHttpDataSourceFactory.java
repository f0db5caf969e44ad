/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: makes HTTP data sources.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /** listener is the transfer listener, which callers leave null. */
    public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
