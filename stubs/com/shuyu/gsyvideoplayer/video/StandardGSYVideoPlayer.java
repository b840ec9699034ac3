package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement for GSYVideoPlayer's standard player view: a cover, a start button, a title bar
 * with a back button, a bottom bar with time, seek bar and fullscreen button, and the video on a
 * TextureView. Playback runs in GSYVideoManager's MediaPlayer. Fullscreen opens a second player
 * of the same class over the activity's content, which takes the running playback over and gives
 * it back when closed.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_COMPLETE = 4;
    private static final int STATE_ERROR = 5;

    private static final int HIDE_CONTROLS_DELAY = 2500;

    private TextureView textureView;
    private Surface surface;
    private FrameLayout thumbImageViewLayout;
    private ImageView startButton;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private TextView titleTextView;
    private TextView timeTextView;
    private SeekBar progressBar;
    private ProgressBar loadingView;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;

    private String url;
    private String title;
    private String playTag;
    private Map<String, String> mapHeadData;
    private boolean thumbPlay;
    private boolean autoFullWithSize;
    private boolean releaseWhenLossAudio = true;
    private boolean showFullAnimation = true;
    private GSYSampleCallBack videoAllCallBack;

    private int currentState = STATE_NORMAL;
    private int videoWidth;
    private int videoHeight;
    private boolean controlsShown = true;

    private boolean ifCurrentIsFullscreen;
    /** The fullscreen player opened from this one, while open. */
    private StandardGSYVideoPlayer fullWindowPlayer;
    /** For a fullscreen player: the inline player it was opened from. */
    private StandardGSYVideoPlayer parentPlayer;
    private int savedOrientation;
    private boolean hidActionBar;
    private boolean hidStatusBar;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == STATE_PLAYING) {
                handler.postDelayed(this, 500);
            }
        }
    };
    private final Runnable hideControlsTask = () -> {
        if (currentState == STATE_PLAYING) {
            showControls(false);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The controls are built here in code, whereas GSYVideoPlayer's standard player inflates them
     * from a layout resource, so none of that layout's view ids exist in this view.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbImageViewLayout = new FrameLayout(context);
        thumbImageViewLayout.setOnClickListener(v -> {
            if (thumbPlay) {
                clickStart();
            }
        });
        thumbImageViewLayout.setClickable(false);
        addView(thumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int bar = dp(40);
        topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        backButton.setOnClickListener(v -> {
            if (ifCurrentIsFullscreen) {
                quitFullscreen();
            }
        });
        topContainer.addView(backButton, new LinearLayout.LayoutParams(bar, bar));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setSingleLine(true);
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        timeTextView = new TextView(context);
        timeTextView.setTextColor(Color.WHITE);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeTextView.setPadding(dp(8), 0, 0, 0);
        timeTextView.setText(formatTime(0) + "/" + formatTime(0));
        bottomContainer.addView(timeTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressBar = new SeekBar(context);
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControlsTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GSYVideoManager manager = GSYVideoManager.instance();
                if (manager.getListener() == StandardGSYVideoPlayer.this) {
                    manager.seekTo((int) ((long) seekBar.getProgress() * manager.getDuration() / 1000));
                    updateProgress();
                }
                scheduleHideControls();
            }
        });
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        fullscreenButton.setOnClickListener(v -> {
            if (ifCurrentIsFullscreen) {
                quitFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(bar, bar));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        // A tap only shows or hides the controls while playing. GSYVideoPlayer's standard player
        // also seeks, changes volume and changes brightness by swiping, and can lock the screen in
        // fullscreen; this stub offers neither.
        setOnClickListener(v -> {
            if (currentState == STATE_PLAYING) {
                showControls(!controlsShown);
                if (controlsShown) {
                    scheduleHideControls();
                }
            }
        });
        setStateAndUi(STATE_NORMAL);
    }

    /**
     * Remember the source to play; nothing is loaded until playback starts. If this view was
     * showing another source (a recycled row), that playback is released.
     *
     * @param cacheWithPlay cache while playing; the MediaPlayer here streams the source directly
     * @param cachePath     folder of that cache (unused for the same reason)
     * @param mapHeadData   HTTP headers for the source, or null
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        GSYVideoManager manager = GSYVideoManager.instance();
        boolean showingPlayback = manager.getListener() == this;
        if (showingPlayback && !manager.isCurrent(url, playTag)) {
            GSYVideoManager.releaseAllVideos();
            showingPlayback = false;
        }
        this.url = url;
        this.mapHeadData = mapHeadData;
        this.title = title;
        titleTextView.setText(title);
        if (!showingPlayback) {
            setStateAndUi(STATE_NORMAL);
        }
        return true;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /** The layout holding the cover view; shown while no video frame is. */
    public FrameLayout getThumbImageViewLayout() {
        return thumbImageViewLayout;
    }

    /** The cover shown before playback (replaces any earlier one). */
    public void setThumbImageView(View view) {
        thumbImageViewLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        thumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The player on screen: the fullscreen one while it is open, else this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullWindowPlayer != null ? fullWindowPlayer : this;
    }

    /** True for the player shown fullscreen. */
    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    /** Tells apart players of the same source in different lists. */
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    /** Fullscreen keeps portrait orientation for a video taller than wide, else turns landscape. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    /** On a lasting loss of audio focus: release the playback (true) or only pause it (false). */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** Fade the fullscreen player in when it opens. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    /** A tap on the cover starts playback. */
    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
        thumbImageViewLayout.setClickable(thumbPlay);
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    /**
     * Open a fullscreen player over the activity's content; it takes over the running playback.
     *
     * @param actionBar hide the action bar while fullscreen
     * @param statusBar hide the status bar while fullscreen
     * @return the fullscreen player
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (ifCurrentIsFullscreen) {
            return this;
        }
        if (fullWindowPlayer != null) {
            return fullWindowPlayer;
        }
        Activity activity = GSYVideoManager.findActivity(context);
        if (activity == null) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = newPlayer(activity);
        full.ifCurrentIsFullscreen = true;
        full.parentPlayer = this;
        full.url = url;
        full.title = title;
        full.mapHeadData = mapHeadData;
        full.playTag = playTag;
        full.autoFullWithSize = autoFullWithSize;
        full.releaseWhenLossAudio = releaseWhenLossAudio;
        full.videoAllCallBack = videoAllCallBack;
        full.videoWidth = videoWidth;
        full.videoHeight = videoHeight;
        full.titleTextView.setText(title);
        full.backButton.setVisibility(VISIBLE);
        full.setClickable(true);

        full.savedOrientation = activity.getRequestedOrientation();
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.hidStatusBar = true;
        }
        if (actionBar) {
            full.hidActionBar = setActionBarShown(activity, false);
        }
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (showFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(300).start();
        }
        fullWindowPlayer = full;

        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setFullWindowPlayer(full);
        if (manager.getListener() == this) {
            manager.setListener(full);
            manager.setDisplay(full.surface);
            full.setStateAndUi(currentState);
        } else {
            full.setStateAndUi(STATE_NORMAL);
        }
        full.applyFullscreenOrientation();
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    /** Close the fullscreen player (called on it, or on the inline player it came from). */
    public void quitFullscreen() {
        if (!ifCurrentIsFullscreen) {
            if (fullWindowPlayer != null) {
                fullWindowPlayer.quitFullscreen();
            }
            return;
        }
        handler.removeCallbacksAndMessages(null);
        GSYVideoManager manager = GSYVideoManager.instance();
        Activity activity = GSYVideoManager.findActivity(getContext());
        if (activity != null) {
            if (hidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (hidActionBar) {
                setActionBarShown(activity, true);
            }
            activity.setRequestedOrientation(savedOrientation);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        manager.setFullWindowPlayer(null);
        StandardGSYVideoPlayer inline = parentPlayer;
        if (inline == null) {
            return;
        }
        inline.fullWindowPlayer = null;
        if (manager.getListener() == this) {
            manager.setListener(inline);
            manager.setDisplay(inline.surface);
            inline.videoWidth = videoWidth;
            inline.videoHeight = videoHeight;
            inline.fitTexture();
            inline.setStateAndUi(currentState);
        } else {
            inline.setStateAndUi(STATE_NORMAL);
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, title, inline);
        }
    }

    // ---- playback events, from GSYVideoManager ----

    public void onPlaybackPrepared() {
        GSYVideoManager.instance().startPlayback();
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(url, title, this);
        }
    }

    public void onPlaybackStarted() {
        setStateAndUi(STATE_PLAYING);
    }

    public void onPlaybackPaused() {
        setStateAndUi(STATE_PAUSE);
    }

    public void onPlaybackComplete() {
        setStateAndUi(STATE_COMPLETE);
    }

    public void onPlaybackError() {
        setStateAndUi(STATE_ERROR);
    }

    public void onPlaybackReleased() {
        setStateAndUi(STATE_NORMAL);
    }

    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitTexture();
        if (ifCurrentIsFullscreen) {
            applyFullscreenOrientation();
        }
    }

    // ---- TextureView ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getListener() == this) {
            manager.setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getListener() == this) {
            manager.setDisplay(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentState == STATE_PLAYING) {
            handler.post(progressTask);
            scheduleHideControls();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitTexture);
    }

    // ---- inside ----

    private void clickStart() {
        GSYVideoManager manager = GSYVideoManager.instance();
        boolean mine = manager.getListener() == this;
        switch (currentState) {
            case STATE_PLAYING:
                if (mine) {
                    manager.pausePlayback();
                }
                break;
            case STATE_PAUSE:
            case STATE_COMPLETE:
                if (mine) {
                    manager.startPlayback();
                } else {
                    startPlayLogic();
                }
                break;
            case STATE_PREPARING:
                break;
            default:
                startPlayLogic();
                break;
        }
    }

    private void startPlayLogic() {
        if (url == null || url.isEmpty()) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.play(this, url, mapHeadData, playTag, releaseWhenLossAudio);
        if (manager.getListener() == this) {
            manager.setDisplay(surface);
            setStateAndUi(STATE_PREPARING);
        }
    }

    private void setStateAndUi(int state) {
        currentState = state;
        boolean playing = state == STATE_PLAYING;
        thumbImageViewLayout.setVisibility(playing || state == STATE_PAUSE ? INVISIBLE : VISIBLE);
        loadingView.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        handler.removeCallbacks(progressTask);
        if (playing) {
            handler.post(progressTask);
        } else if (state == STATE_NORMAL) {
            progressBar.setProgress(0);
            timeTextView.setText(formatTime(0) + "/" + formatTime(0));
        } else {
            updateProgress();
        }
        showControls(true);
        if (playing) {
            scheduleHideControls();
        }
    }

    private void showControls(boolean show) {
        controlsShown = show;
        int visibility = show ? VISIBLE : INVISIBLE;
        topContainer.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);
        startButton.setVisibility(currentState == STATE_PREPARING ? GONE : visibility);
    }

    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY);
    }

    private void updateProgress() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getListener() != this) {
            return;
        }
        int position = manager.getCurrentPosition();
        int duration = manager.getDuration();
        if (duration > 0) {
            progressBar.setProgress((int) ((long) position * 1000 / duration));
        }
        timeTextView.setText(formatTime(position) + "/" + formatTime(duration));
    }

    /** Size the TextureView to the video's aspect ratio inside this view. */
    private void fitTexture() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if ((long) videoWidth * height > (long) videoHeight * width) {
            lp.width = width;
            lp.height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            lp.height = height;
            lp.width = (int) ((long) height * videoWidth / videoHeight);
        }
        textureView.setLayoutParams(lp);
    }

    /** Landscape unless the size rule keeps a video that is not wider than tall in portrait. */
    private void applyFullscreenOrientation() {
        Activity activity = GSYVideoManager.findActivity(getContext());
        if (activity == null) {
            return;
        }
        boolean landscapeVideo = videoWidth > videoHeight;
        if (!autoFullWithSize || landscapeVideo) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    /** A new player of this view's own class (the app's subclass), for fullscreen. */
    private StandardGSYVideoPlayer newPlayer(Context context) {
        try {
            return getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            return new StandardGSYVideoPlayer(context);
        }
    }

    /** Shows or hides the activity's action bar (AppCompat's, else the platform's); true if it changed. */
    private static boolean setActionBarShown(Activity activity, boolean shown) {
        androidx.appcompat.app.ActionBar compat = activity instanceof AppCompatActivity
                ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        android.app.ActionBar platform = activity instanceof AppCompatActivity ? null : activity.getActionBar();
        if (compat == null && platform == null || (compat != null ? compat.isShowing() : platform.isShowing()) == shown) {
            return false;
        }
        Runnable change = compat != null ? (shown ? compat::show : compat::hide) : (shown ? platform::show : platform::hide);
        change.run();
        return true;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String formatTime(int msec) {
        int seconds = Math.max(msec, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
