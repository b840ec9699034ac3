/*
 * Records a voice clip of up to sixty seconds, then lets the user play it back, discard it, or
 * hand its path and length in seconds to the hosting CreateDetailsActivity. One status field
 * (READY, RECORDING_AUDIO, PLAY_AUDIO, STOP_AUDIO) decides which controls are visible, and it is
 * always changed through setCurStatus. A one-second scheduled task counts seconds in time while
 * isTimeGrandTotal is set and posts messages to a handler, which updates the timer text, stops
 * recording at the limit, and moves the playback progress bar. Recorder callbacks reset the
 * counter when recording starts, turn loudness into a meter level, and load the finished file into
 * a MediaPlayer. init must run before clicks, status changes or handler messages, because it finds
 * the views and sets up the recorder.
 */
package net.lanritor.create_module.time_record.ui.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.CreateDetailsActivity;
import net.lanritor.create_module.time_record.ui.view.DecibelView;
import net.lanritor.create_module.time_record.ui.view.MyProgressView;

/**
 * Serves as the click listener for all six controls and as the MediaPlayer prepared listener, and
 * the prepared callback is what makes the play button usable.
 */
public class AudioFragment extends BaseFragment implements View.OnClickListener, MediaPlayer.OnPreparedListener {

    private LinearLayout llReadyRecord;
    private FrameLayout flRecordingStatus;
    private MyProgressView progress;
    private ImageView ivStartRecording;
    private ImageView ivStopRecording;
    private ImageView ivPlayAudio;
    private ImageView ivStopPlay;
    private TextView tvRecordingTips;
    private LinearLayout llAudioDeleteAndComplete;
    private TextView tvDeleteAudio;
    private TextView tvCompleteAudio;
    private DecibelView decibel;

    /**
     * Tag passed to Logger for the recorder state and duration messages.
     */
    private String TAG = "AudioFragment";
    /**
     * 准备中
     */
    public static final int READY = 0;
    /**
     * 录音中
     */
    public static final int RECORDING_AUDIO = 1;

    /**
     * 播放中
     */
    public static final int PLAY_AUDIO = 3;

    /**
     * 停止播放中
     */
    public static final int STOP_AUDIO = 4;

    /**
     * 录制语音的Manager
     */
    private RecordManager mRecordManager;

    /**
     * 当前状态
     */
    private int mCurStatus = READY;

    /**
     * 语音的文件
     */
    private File mAudioFile;

    /**
     * 录制好的语音路径
     */
    private String mAdudioPath;
    /**
     * 用于语音时进度条显示用
     */
    private int mAduioTime;
    /**
     * 语音时长
     */
    private int mAudioDuration;
    /**
     * 播放语音的utils
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 是否是已经播放了
     */
    private boolean isPlaied;

    private boolean isShowProgress = false;

    private boolean isCreated;

    private int time;


    /**
     * Sets the clip length in whole seconds, which handler case 2 uses as the divisor for
     * progress, and restarts the counter at 0; a length of 0 leaves the progress bar unchanged.
     */
    public void setAudioTime(int aduioTime) {
        this.time = 0;
        this.mAduioTime = aduioTime;
    }

    // 显示计时秒数
    private void setSecondCount() {
        // The counter is -1 just after recording starts or a file is loaded, so nothing is shown
        // until the first tick raises it to 0.
        if (time < 0)
            return;

        // Turns the seconds into milliseconds for a Date and keeps only the minute and second
        // fields, e.g. time 75 becomes 75000 ms.
        String str = new SimpleDateFormat("mm:ss").format(new Date(time * 1000));
        decibel.setTextStr(str);
    }

    /**
     * Built on the first delete click and reused afterwards; its button text, message and color
     * are set again before every show.
     */
    private TipsDialog mDeleteAudioTipsDialog;

    /**
     * 是否累计计时  false不计时
     **/
    private boolean isTimeGrandTotal;

    /**
     * Called once, at the end of init, after the views and the recorder exist.
     */
    private OnCreatedListener listener;

    public void setOnCreatedListener(OnCreatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio;
    }

    /**
     * Views are found first, then click listeners are attached, then the recorder is configured;
     * only after that is isCreated set and the listener told, so callers can safely touch the
     * views from then on.
     */
    @Override
    protected void init() {

        initView();
        initListener();

        initRecord();
        isCreated = true;
        if (listener != null) {
            listener.created();
        }
    }

    /**
     * Lets callers check whether init has run before calling setCurStatus or other methods that
     * use the views.
     */
    public boolean isCreated() {
        return isCreated;
    }

    private void initRecord() {
        // The shared recorder instance is configured for MP3 output without log output, before any
        // of its listeners are set.
        mRecordManager = RecordManager.getInstance();
        // 初始化 录音
        // 设置是否 输出log日志
        mRecordManager.init(App.getInstance(), false);
        mRecordManager.changeFormat(RecordConfig.RecordFormat.MP3);

        // 设置录音 保存路径
        String rootPath = String.format(Locale.getDefault(), "%s/Record/com.zlw.main/", Environment.getExternalStorageDirectory().getAbsolutePath());
        // Recordings are written to a folder under the external storage root.
        mRecordManager.changeRecordDir(rootPath);

        initRecordEvent();
        // The tick runs on the pool thread every PERIOD ms, starting at once; it raises time only
        // while isTimeGrandTotal is true, and sends what 1 while recording or what 2 while playing
        // so that views are changed by the handler and not by this thread.
        scheduledThreadPool.scheduleAtFixedRate(() -> {
            if (isTimeGrandTotal) {
                AudioFragment.this.time++;
                if (mCurStatus == RECORDING_AUDIO) {
                    mHandler.sendEmptyMessage(1);
                }
                if (mCurStatus == PLAY_AUDIO) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }, INITIAL_DELAY, PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Delay and period for the tick task, in milliseconds.
     */
    private static final int INITIAL_DELAY = 0;
    private static final int PERIOD = 1000;
    private int BASE = 1;
    private int SPACE = 100;

    /**
     * One thread runs the ticks; it is shut down in onDestroy.
     */
    private ScheduledExecutorService scheduledThreadPool =
            Executors.newScheduledThreadPool(1);

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment's fields; that is why it can update views from the tick messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // During the last seconds a warning shows what is left, e.g. at time 57 it
                    // reads 3s, drawn in the caveat color.
                    if (time >= 55 && time <= 60) {
                        tvRecordingTips.setText("本段剩余可录制 " + (60 - time) + "s");
                        tvRecordingTips.setTextColor(getResources().getColor(R.color.colorCaveat));
                    }
                    if (mCurStatus == RECORDING_AUDIO) {
                        // At exactly 60 seconds the recorder is stopped and counting ends;
                        // STOP_AUDIO then shows play plus the delete and complete row, and
                        // setSecondCount displays the final second.
                        if (time == 60) {
                            mRecordManager.stop();
                            isTimeGrandTotal = false;
                            tvRecordingTips.setText("单段语音最长60s");
                            tvRecordingTips.setTextColor(getResources().getColor(R.color.colorExplanationText));
                            setCurStatus(STOP_AUDIO);
                        }
                        setSecondCount();
                    }
                    break;
                case 2:
                    if (mCurStatus == PLAY_AUDIO) {
                        if (isShowProgress) {
                            // Progress is an integer percentage, e.g. second 3 of an 8-second clip
                            // gives 300 / 8 = 37; the zero check avoids dividing by zero and also
                            // skips the timer text for that tick.
                            if (time != mAduioTime) {
                                if (mAduioTime == 0){
                                    return;
                                }
                                int currentProgress = (time * 100) / mAduioTime;
                                progress.setProgress(currentProgress);
                            } else {
                                // 进度条置满后重置
                                progress.setProgress(100);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setProgress(0);
                                    }
                                }, 100);
                                // 停止
                                mMediaPlayer.stop();
                                // 重置
                                mMediaPlayer.reset();
                                try {
                                    mMediaPlayer.setDataSource(mAdudioPath);
                                    isReadyPlay = false;
                                    mMediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Keeps the counter at the clip length so the timer shows the full
                                // duration after playback ends.
                                time = mAduioTime;
                                setCurStatus(STOP_AUDIO);
                                isPlaied = true;
                            }
                        }
                        setSecondCount();
                    }
                    break;
            }
        }
    };

    private void initRecordEvent() {
        mRecordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                switch (state) {
                    case PAUSE:
                        Logger.e(TAG, "暂停中");
                        break;
                    case IDLE:
                        Logger.e(TAG, "空闲中");
                        break;
                    // time is set to -1 because each tick increments before posting, so the first
                    // message shows 00:00; isShowProgress is cleared so playback progress logic
                    // stays off while recording.
                    case RECORDING:
                        Logger.e(TAG, "录音中");
                        isShowProgress = false;
                        time = -1;
                        isTimeGrandTotal = true;
                        setSecondCount();
                        break;
                    case STOP:
                        Logger.e(TAG, "停止");
                        break;
                    case FINISH:
                        Logger.e(TAG, "录音结束");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {

            }
        });

        mRecordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                // Loudness is split into ten meter levels in bands of 7 starting at 37, e.g. 60
                // falls in 58 to 64 and gives level 4; values of 100 or more leave the meter as it
                // was.
                if (soundSize < 37) {
                    decibel.setProportion(0);
                } else if (soundSize < 44) {
                    decibel.setProportion(1);
                } else if (soundSize < 51) {
                    decibel.setProportion(2);
                } else if (soundSize < 58) {
                    decibel.setProportion(3);
                } else if (soundSize < 65) {
                    decibel.setProportion(4);
                } else if (soundSize < 72) {
                    decibel.setProportion(5);
                } else if (soundSize < 79) {
                    decibel.setProportion(6);
                } else if (soundSize < 86) {
                    decibel.setProportion(7);
                } else if (soundSize < 93) {
                    decibel.setProportion(8);
                } else if (soundSize < 100) {
                    decibel.setProportion(9);
                }
            }
        });

        mRecordManager.setRecordResultListener(new RecordResultListener() {
            // Called with the saved file once recording ends, including stops caused by the limit,
            // pause or hiding.
            @Override
            public void onResult(File result) {
                mAudioFile = result; // 音频文件的存储位置
                mAdudioPath = mAudioFile.getAbsolutePath();

                // 初始化播放的player对象
                mMediaPlayer = new MediaPlayer();
                // 为MediaPlayer对象设置播放音频的数据源
                try {
                    mMediaPlayer.setDataSource(mAdudioPath);
                    isReadyPlay = false;
                    // Prepared synchronously so the duration can be read right away on the next
                    // lines.
                    mMediaPlayer.prepare();
                    mMediaPlayer.setOnPreparedListener(AudioFragment.this);
                    // 计算 秒数；
                    mAudioDuration = mMediaPlayer.getDuration();
                    // Milliseconds are truncated to whole seconds, e.g. 8700 ms gives 8, and time
                    // is set to -1 so no count is shown until playback starts.
                    mAduioTime = mAudioDuration / 1000;
                    time = -1;
                    Logger.e(TAG, "语音的时间长度：" + mAudioDuration);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        mRecordManager.setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
            }
        });
    }


    /**
     * 控件的初始化
     */
    private void initView() {

        llReadyRecord = contentView.findViewById(R.id.ll_ready_record);
        flRecordingStatus = contentView.findViewById(R.id.fl_recording_status);
        progress = contentView.findViewById(R.id.progress);
        ivStartRecording = contentView.findViewById(R.id.iv_start_recording);
        ivStopRecording = contentView.findViewById(R.id.iv_stop_recording);
        ivPlayAudio = contentView.findViewById(R.id.iv_play_audio);
        ivStopPlay = contentView.findViewById(R.id.iv_stop_play);
        tvRecordingTips = contentView.findViewById(R.id.tv_recording_tips);
        llAudioDeleteAndComplete = contentView.findViewById(R.id.ll_audioDeleteAndComplete);
        tvDeleteAudio = contentView.findViewById(R.id.tv_delete_audio);
        tvCompleteAudio = contentView.findViewById(R.id.tv_complete_audio);

        decibel = contentView.findViewById(R.id.decibel);
    }

    /**
     * 控件的点击事件 初始化
     */
    private void initListener() {
        tvCompleteAudio.setOnClickListener(this);
        tvDeleteAudio.setOnClickListener(this);
        ivStartRecording.setOnClickListener(this);
        ivStopRecording.setOnClickListener(this);
        ivPlayAudio.setOnClickListener(this);
        ivStopPlay.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Each branch compares the view id with a different control, so a click runs at most one
        // of them.
        if (v.getId() == R.id.iv_start_recording) {
            setCurStatus(RECORDING_AUDIO);
            mRecordManager.start();
        }

        if (v.getId() == R.id.iv_stop_recording) {
            setCurStatus(STOP_AUDIO);
            mRecordManager.stop();
        }

        if (v.getId() == R.id.iv_play_audio) {
            // Play is refused until onPrepared has set isReadyPlay, with a toast asking the user
            // to try again.
            if (!isReadyPlay) {
                ToastUtils.showToast(getContext(), "语音准备中，请稍后再试");
                return;
            }

            // time is not reset here, so pressing play after a pause continues counting from the
            // second where it stopped.
            isPlaied = false;
            isTimeGrandTotal = true;
            setCurStatus(PLAY_AUDIO);
            isShowProgress = true;
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }

        if (v.getId() == R.id.iv_stop_play) {
            // Pausing instead of stopping keeps the player's position, and STOP_AUDIO clears
            // isTimeGrandTotal, so the counter freezes along with it.
            setCurStatus(STOP_AUDIO);
            mMediaPlayer.pause(); // 暂停
        }

        if (v.getId() == R.id.tv_delete_audio) {
            if (mDeleteAudioTipsDialog == null) {
                mDeleteAudioTipsDialog = new TipsDialog(getActivity())
                        .setTipsLeftBtn("取消")
                        .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                mDeleteAudioTipsDialog.dismissMe();
                            }
                        })
                        .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                // The player is stopped and released only if it is playing at the
                                // moment of confirmation; a released player is dropped.
                                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                                // READY shows the start button again, clears the progress bar and
                                // stops counting, and the activity then hides its audio view.
                                setCurStatus(READY);
                                mDeleteAudioTipsDialog.dismissMe();
                                ((CreateDetailsActivity) getActivity()).hideAudioView();
                            }
                        });
            }
            // The wording depends on whether the activity reports the audio as uploaded:
            // abandoning an unsaved recording in blue, or deleting a saved one in the caveat
            // color.
            if (!((CreateDetailsActivity) getActivity()).isAudioUpLoad()) {
                mDeleteAudioTipsDialog.setTipsRightBtn("放弃");
                mDeleteAudioTipsDialog.setTipsContent("确定放弃录制语音？");
                mDeleteAudioTipsDialog.setRightBtnColor(getResources().getColor(R.color.colorLightBlue));
            } else {
                mDeleteAudioTipsDialog.setTipsRightBtn("删除");
                mDeleteAudioTipsDialog.setTipsContent("确认删除本条语音？");
                mDeleteAudioTipsDialog.setRightBtnColor(getResources().getColor(R.color.colorCaveat));
            }
            mDeleteAudioTipsDialog.show();
        }

        // Hands the current path and the whole-second length to the activity.
        if (v.getId() == R.id.tv_complete_audio) {
            ((CreateDetailsActivity) getActivity()).showAudioView(mAdudioPath, mAduioTime);
        }
    }

    /**
     * 设置当前语音记录所处的状态
     *
     * @param status 状态
     */
    public void setCurStatus(int status) {
        this.mCurStatus = status;
        if (status == READY) {
            ivStartRecording.setVisibility(View.VISIBLE);
            ivStopRecording.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.GONE);
            ivStopPlay.setVisibility(View.GONE);

            ivPlayAudio.setVisibility(View.GONE);
            decibel.setShowGird(false);
            decibel.setTextStr("点击录音");

            tvRecordingTips.setVisibility(View.VISIBLE);
            llAudioDeleteAndComplete.setVisibility(View.GONE);

            // Counting stops and the bar is cleared so a new recording starts from a blank state.
            isTimeGrandTotal = false;
            progress.setProgress(0);
        }

        if (status == RECORDING_AUDIO) {
            ivStartRecording.setVisibility(View.GONE);
            ivStopRecording.setVisibility(View.VISIBLE);
            ivPlayAudio.setVisibility(View.GONE);
            ivStopPlay.setVisibility(View.GONE);

            ivPlayAudio.setVisibility(View.GONE);
            decibel.setShowGird(true);


            tvRecordingTips.setVisibility(View.VISIBLE);
            llAudioDeleteAndComplete.setVisibility(View.GONE);

        }

        // Counting stops so the timer keeps the last second shown.
        if (status == STOP_AUDIO) {
            isTimeGrandTotal = false;
            ivStartRecording.setVisibility(View.GONE);
            ivStopRecording.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.GONE);
            ivStopPlay.setVisibility(View.GONE);

            // Only the play button remains visible among the four round buttons.
            ivPlayAudio.setVisibility(View.VISIBLE);
            decibel.setShowGird(false);

            tvRecordingTips.setVisibility(View.GONE);
            llAudioDeleteAndComplete.setVisibility(View.VISIBLE);

        }

        if (status == PLAY_AUDIO) {
            // Counting starts here as well as in the play click branch.
            isTimeGrandTotal = true;
            ivStartRecording.setVisibility(View.GONE);
            ivStopRecording.setVisibility(View.GONE);
            ivPlayAudio.setVisibility(View.GONE);
            ivStopPlay.setVisibility(View.VISIBLE);

            ivPlayAudio.setVisibility(View.GONE);
            decibel.setShowGird(false);

            tvRecordingTips.setVisibility(View.GONE);
            llAudioDeleteAndComplete.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback or stops recording and moves to STOP_AUDIO, which
        // freezes the counter.
        if (mCurStatus == PLAY_AUDIO) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            setCurStatus(STOP_AUDIO);
        }

        // Only reached while recording, since the first branch has already moved playback to
        // STOP_AUDIO; stopping the recorder leads to the result callback that loads the file.
        if (mCurStatus == RECORDING_AUDIO) {
            mRecordManager.stop();
            setCurStatus(STOP_AUDIO);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment has the same effect as onPause; becoming visible again changes
        // nothing.
        if (hidden) {
            if (mCurStatus == PLAY_AUDIO) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                setCurStatus(STOP_AUDIO);
            }

            if (mCurStatus == RECORDING_AUDIO) {
                mRecordManager.stop();
                setCurStatus(STOP_AUDIO);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released and set to null, so a later setAudioPath creates a new one.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticking thread lives as long as the fragment.
        scheduledThreadPool.shutdownNow();
    }

    /**
     * Loads an existing clip for playback. The decibel check allows a call before init has found
     * the views. The player is reset before the new data source because it may already hold one,
     * and prepared asynchronously, so play stays refused until onPrepared.
     */
    public void setAudioPath(String path) {
        if (decibel != null){
            decibel.setTextStr("0:00");
        }
        mAdudioPath = path;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mAdudioPath);
            isReadyPlay = false;
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared before each prepare and set by onPrepared; the play click checks it.
     */
    private boolean isReadyPlay;

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback counting starts from zero after every preparation.
        isReadyPlay = true;
        time = 0;
    }

    /**
     * Implemented by callers that need to know when init has finished.
     */
    public interface OnCreatedListener {
        void created();
    }
}
