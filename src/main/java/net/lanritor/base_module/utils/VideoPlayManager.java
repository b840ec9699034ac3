/*
 * Plays one video at a time through a singleton that owns a MediaPlayer and receives that player's
 * callbacks. A caller registers an activity with setActivity, stores a path with setVideoPath,
 * then passes a SurfaceView to associationSurfaceViewReadyPlay, which resets the player and starts
 * asynchronous preparation; onPrepared then starts playback. Lifecycle callbacks from App stop
 * playback on pause. When an activity of the registered class is destroyed, they release the
 * player and drop the singleton.
 */
package net.lanritor.base_module.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import net.lanritor.base_module.App;

/**
 *
 * **视频播放管理类
 * 1、在activity中调用setActivity方法
 * 2、在fragment中，调用setActivity（getActivity()）
 * 3、setVideoPath 设置视频地址,不设置不播放
 * 4、associationSurfaceViewReadyPlay视频播放器播放
 * 5、在onDestroy()中调用stop()方法
 * **/

public class VideoPlayManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, App.OnActivityLiftListener {
     private MediaPlayer mMediaPlayer ;
     private SurfaceView mSurfaceView;
     private String TAG = "VideoPlayManager";
     private static VideoPlayManager mInstance;


    //定义全局变量，保存视频地址
    private String mVideoPath = "";

    //关联的activity
    private Activity mActivity;

    private VideoPlayManager(){
         mMediaPlayer = new MediaPlayer();
         mMediaPlayer.setOnPreparedListener(this);
         mMediaPlayer.setOnCompletionListener(this);
         mMediaPlayer.setOnBufferingUpdateListener(this);
    }

    public static VideoPlayManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoPlayManager();

                }
            }

        }
        return mInstance;
    }

    //设置视频地址，播放的时候调用
    public VideoPlayManager setVideoPath(String videoPath){
        mVideoPath = videoPath;
        // Returns the stored singleton rather than this; both are the same object until onDestroy
        // clears mInstance.
        return mInstance;
    }

    public void setVideoSize(int width, int height){
        // Has effect only after associationSurfaceViewReadyPlay has stored a SurfaceView; width
        // and height are written into its layout params as given.
        if (mSurfaceView!= null){
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mSurfaceView.setLayoutParams(layoutParams);

        }
    }

    public VideoPlayManager setActivity(Activity activity){
        mActivity = activity;
        // Registers this manager with App so onPause and onDestroy reach it; the activity is kept
        // only so onDestroy can compare its class.
        App.getInstance().setOnActivityLifeListener(this);
        return mInstance;
    }

    public void stop(){
        // Once stopped, the player cannot simply start again; associationSurfaceViewReadyPlay must
        // reset and re-prepare it first.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
        }
    }

    public void start(){
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()){
            mMediaPlayer.start();
        }
    }

    /**
     * 将SurfaceView添加进来
     * @param surface
     */
    public  VideoPlayManager associationSurfaceViewReadyPlay(SurfaceView surface){
        mSurfaceView = surface;
        if (mSurfaceView!= null){
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            if (mMediaPlayer != null){
                mMediaPlayer.setDisplay(surfaceHolder);
                // reset returns the player to its idle state, the only state that accepts
                // setDataSource, so a surface can be associated again after an earlier video.
                mMediaPlayer.reset();
                //设置添加的媒体文件
                try {
                    mMediaPlayer.setDataSource(mVideoPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(App.mContext, "视频播放失败");
                    // On failure the toast is shown and preparation is skipped, so onPrepared
                    // never fires for this path.
                    return mInstance;
                }
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mMediaPlayer.prepareAsync();
                Logger.e(TAG,"视频准备播放 -- -----------");
            }

        }
        return mInstance;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Playback is stopped rather than paused, and onResume does nothing, so returning to the
        // activity does not restart the video.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
        }

    }

    @Override
    public void onReStart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

        // Classes are compared, not instances, so destroying any activity of mActivity's class
        // releases the player. The next getInstance then builds a new manager and player.
        if (mMediaPlayer != null && activity.getClass() == mActivity.getClass()){
            stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mInstance = null;
        }
    }

    /**
     * Checks the field rather than mp, so a callback that arrives after onDestroy has released the
     * player and nulled the field does nothing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        //调用start才开始播放
        if (mMediaPlayer != null){
            Logger.e(TAG,"准备完成");
            mMediaPlayer.start();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }
}
