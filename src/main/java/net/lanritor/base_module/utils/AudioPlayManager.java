/*
 * Plays one audio path at a time through a MediaPlayer and reports pause, a per-second countdown
 * and completion to an OnAudioPlayListener. setDataSource toggles pause and play for the current
 * path, or else loads the new one. onPrepared then stores the length and calls start, whose
 * Handler loop ticks while CUR_STATUS is PLYAYING. setActivity hooks an App lifecycle listener
 * that pauses playback when an activity of the same class pauses, and releases the player when one
 * is destroyed.
 */
package net.lanritor.base_module.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

import net.lanritor.base_module.App;

public class AudioPlayManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {
    public static final int PLYAYING = 0;
    public static final int PAUSE = 1;
    public static final int COMPLETION = 2;
    String TAG = "AudioPlayManager";
    private static AudioPlayManager mInstance;
    private MediaPlayer mMediaPlayer;
    private String mCurPlayingPath = "";
    private int CUR_STATUS = -1;
    private Handler mHandler = new Handler();
    private Activity mActivity;
    /**
     * Whole seconds left, from the duration by integer division (5800 ms gives 5), lowered by one
     * on each tick.
     */
    private int audioTime;
    /**
     * Must be set before playback, because ticks, pause, release and completion all call it
     * without a null check.
     */
    OnAudioPlayListener mAudioPlayListener;

    private AudioPlayManager() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
    }

    public static AudioPlayManager getInstance() {
        // Builds a new manager with its own MediaPlayer on every call, and keeps only the latest
        // one in mInstance.
        mInstance = new AudioPlayManager();
        return mInstance;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        App.getInstance().setOnActivityLifeListener(activityLiftListener);
    }

    public void setOnActivityLifeListener() {
    }

    public void setDataSource(String dataSourcePath) {
        /*同一音频且未播放完成时切换播放/暂停状态*/
        if (mCurPlayingPath.equals(dataSourcePath) && CUR_STATUS != COMPLETION) {
            switch (CUR_STATUS) {
                case PLYAYING:
                    pause();
                    break;
                case PAUSE:
                    start();
                    break;
            }
            return;
        }
        // A new path, or the same path after completion, is reset and prepared synchronously, and
        // playback starts from onPrepared. A released player plays nothing.
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(dataSourcePath);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(App.mContext, "音频播放失败");
            return;
        }
        // Only a successful load updates the path, so after a failure the previous path stays
        // current.
        mCurPlayingPath = dataSourcePath;
    }

    public void start() {
        if (mMediaPlayer != null)
            mMediaPlayer.start();
        CUR_STATUS = PLYAYING;
        // Counts down once a second while playing. The first tick runs at once, so a 5 s clip
        // reports 4, then 3, 2 and so on. A tick still pending from before a pause is dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CUR_STATUS == PLYAYING) {
                    audioTime--;
                    mAudioPlayListener.onPlaying(audioTime);
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    public void stop() {
        if (mMediaPlayer != null) {
            // Only a playing player is stopped; its ticks then end, because CUR_STATUS is no
            // longer PLYAYING.
            if (CUR_STATUS == PLYAYING) {
                mMediaPlayer.stop();
                CUR_STATUS = COMPLETION;
            }
        }
    }

    public String getCurPlayingPath() {
        return mCurPlayingPath;
    }

    public int getCurStatus() {
        return CUR_STATUS;
    }

    public void removeAllHandlerMessage() {
        // Drops the handler as well as its pending ticks. start posts to mHandler unchecked, so
        // start must not run afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            if (CUR_STATUS == PLYAYING) {
                mMediaPlayer.stop();
            }
            // CUR_STATUS is left as it was. A second call finds the player null and neither
            // releases nor notifies again.
            mMediaPlayer.release();
            mMediaPlayer = null;
            mAudioPlayListener.onCompletion();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            if (CUR_STATUS == PLYAYING) {
                mMediaPlayer.pause();
            }
        }
        // Runs even when nothing was playing or the player is gone. A pending tick then sees PAUSE
        // and stops.
        mAudioPlayListener.onPause();
        CUR_STATUS = PAUSE;
    }


    public void setAudioPlayListener(OnAudioPlayListener mAudioPlayListener) {
        this.mAudioPlayListener = mAudioPlayListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        audioTime = mp.getDuration() / 1000;
        start();
    }

    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The listener is told before the reset, which leaves the player idle until the next
            // setDataSource.
            mAudioPlayListener.onCompletion();
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
            // COMPLETION (also set by stop) makes the next setDataSource with the same path reload
            // instead of toggling.
            CUR_STATUS = COMPLETION;
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.e(TAG, "buffer : " + percent);
    }

    App.OnActivityLiftListener activityLiftListener = new App.OnActivityLiftListener() {
        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
            // Classes are compared, not instances, so any instance of the registered activity's
            // class triggers this. mActivity is always set here, because only setActivity
            // registers the listener.
            if (activity.getClass() == mActivity.getClass()) {
                pause();
            }

        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onReStart(Activity activity) {

        }

        @Override
        public void onDestroy(Activity activity) {
            // After this mMediaPlayer is null, and the null checks in setDataSource, start, stop,
            // pause and release then skip the player.
            if (activity.getClass() == mActivity.getClass()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    };


    public interface OnAudioPlayListener {
        void onPause();

        void onPlaying(int audioTime);

        void onCompletion();
    }


}
