/*
 * Stand-in for ExoPlayer 2.8/2.9 (not served at this API), in stubs/: a player that renders nothing. It keeps the
 * source it was last prepared with, playWhenReady and its listeners, so that callers can see what
 * would play.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public List<EventListener> getListeners() {
        return listeners;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
    }

    /** The source of the last prepare, or null once stopped. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void stop() {
        mediaSource = null;
    }

    /** Frees the player; nothing stays prepared. */
    public void release() {
        mediaSource = null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Nothing plays here, so no window is seekable. */
    public boolean isCurrentWindowSeekable() {
        return false;
    }
}
