/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: a source of media; here, the link it plays.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
