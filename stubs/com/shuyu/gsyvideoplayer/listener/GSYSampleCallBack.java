package com.shuyu.gsyvideoplayer.listener;

/**
 * Replacement for GSYVideoPlayer's playback callback base class: every method does nothing, the
 * app overrides the ones it needs. The player calls them with the source URL and, as extra
 * arguments, the title and then the player view concerned.
 */
public class GSYSampleCallBack {

    /** Playback is prepared and has started. */
    public void onPrepared(String url, Object... objects) {
    }

    /** A fullscreen player has taken over playback. */
    public void onEnterFullscreen(String url, Object... objects) {
    }

    /** The fullscreen player was closed; playback is back in the inline player. */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
