package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Map;

/**
 * Replacement for GSYVideoPlayer's manager, on Android's MediaPlayer. One playback at a time: the
 * manager owns the MediaPlayer, and the player view that currently shows it (the inline player,
 * or the fullscreen one while fullscreen is open) receives its events.
 */
public class GSYVideoManager {

    private static final String TAG = "GSYVideoManager";

    private static GSYVideoManager instance;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private StandardGSYVideoPlayer listener;
    private StandardGSYVideoPlayer fullWindowPlayer;
    private String url;
    private String playTag;
    private boolean needMute;
    private boolean pausedByLifecycle;
    private boolean releaseWhenLossAudio = true;
    private AudioManager audioManager;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (releaseWhenLossAudio) {
                releaseAllVideos();
            } else {
                pausePlayback();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausePlayback();
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Mute or unmute the current playback; also applies to playback started later. */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    /**
     * Back key handling: if a fullscreen player is open in this activity, close it and return
     * true; otherwise return false and leave the key to the activity.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoManager manager = instance();
        StandardGSYVideoPlayer full = manager.fullWindowPlayer;
        if (full == null || findActivity(full.getContext()) != findActivity(context)) {
            return false;
        }
        full.quitFullscreen();
        return true;
    }

    /** Pause the current playback (activity paused). */
    public static void onPause() {
        GSYVideoManager manager = instance();
        if (manager.isPlaying()) {
            manager.pausePlayback();
            manager.pausedByLifecycle = true;
        }
    }

    /**
     * Resume the playback that {@link #onPause()} paused.
     *
     * @param seek seek to the kept position before starting again (redraws the frame)
     */
    public static void onResume(boolean seek) {
        GSYVideoManager manager = instance();
        if (!manager.pausedByLifecycle || manager.mediaPlayer == null || !manager.prepared) {
            return;
        }
        manager.pausedByLifecycle = false;
        if (seek) {
            manager.mediaPlayer.seekTo(manager.mediaPlayer.getCurrentPosition());
        }
        manager.startPlayback();
    }

    /** Stop and release the playback; the player view that showed it goes back to its cover. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        StandardGSYVideoPlayer old = manager.listener;
        manager.releasePlayer();
        if (old != null) {
            old.onPlaybackReleased();
        }
    }

    // ---- used by StandardGSYVideoPlayer ----

    /** Start a new playback of url shown by player, releasing any previous one. */
    public void play(StandardGSYVideoPlayer player, String url, Map<String, String> headers, String playTag,
                     boolean releaseWhenLossAudio) {
        StandardGSYVideoPlayer old = listener;
        releasePlayer();
        if (old != null && old != player) {
            old.onPlaybackReleased();
        }
        Context context = player.getContext().getApplicationContext();
        this.listener = player;
        this.url = url;
        this.playTag = playTag;
        this.releaseWhenLossAudio = releaseWhenLossAudio;
        // Each playback runs on a new android.media.MediaPlayer. GSYVideoPlayer's manager instead
        // plays through a player kernel chosen by its player factory (IJK by default), so options
        // meant for those kernels have no effect here.
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            applyVolume();
            if (listener != null) {
                listener.onPlaybackPrepared();
            }
        });
        mp.setOnCompletionListener(p -> {
            if (listener != null) {
                listener.onPlaybackComplete();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            Log.e(TAG, "play error " + what + "/" + extra + ": " + this.url);
            StandardGSYVideoPlayer current = listener;
            releasePlayer();
            if (current != null) {
                current.onPlaybackError();
            }
            return true;
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        });
        try {
            mp.setDataSource(context, Uri.parse(url), headers);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
            releasePlayer();
            player.onPlaybackError();
            return;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** Hand the running playback to another view (fullscreen open/close). */
    public void setListener(StandardGSYVideoPlayer player) {
        this.listener = player;
    }

    public StandardGSYVideoPlayer getListener() {
        return listener;
    }

    public void setFullWindowPlayer(StandardGSYVideoPlayer player) {
        this.fullWindowPlayer = player;
    }

    /** True if player's source is the one playing now under the same play tag. */
    public boolean isCurrent(String url, String playTag) {
        return mediaPlayer != null && url != null && url.equals(this.url)
                && (playTag == null ? this.playTag == null : playTag.equals(this.playTag));
    }

    /** The surface of the view that shows the playback (null while it has none); set after play(). */
    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void startPlayback() {
        if (mediaPlayer != null && prepared) {
            pausedByLifecycle = false;
            mediaPlayer.start();
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }
    }

    public void pausePlayback() {
        if (isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPlaybackPaused();
            }
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
            audioManager = null;
        }
        prepared = false;
        pausedByLifecycle = false;
        listener = null;
        url = null;
        playTag = null;
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
