/*
 * GSY video player whose full-screen mode uses an Activity given through setActivity in place of
 * the context passed in.
 */
package net.lanritor.base_module.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 内容里的视频播放器:全屏时铺在所属Activity的内容上
 */
public class VideoPlayView extends StandardGSYVideoPlayer {

    private Activity mActivity;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Until setActivity is called, or if it was given null, the incoming context is passed on
        // unchanged.
        return super.startWindowFullscreen(mActivity != null ? mActivity : context, actionBar, statusBar);
    }
}
