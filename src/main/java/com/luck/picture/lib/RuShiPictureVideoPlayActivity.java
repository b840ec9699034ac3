/*
 * Plays one video from the "video_path" extra and can offer to delete it. Playback starts only
 * after the player reports it is prepared, and taps on the video switch between pause and play.
 * The delete button reuses the preview screen's confirmation dialog and answers with RESULT_OK.
 * onPause halts playback when the screen leaves the foreground, and onDestroy releases the player.
 */
package com.luck.picture.lib;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 视频预览
 * video_path 本地路径或网络地址；ACTION 为1时显示删除，删除后以RESULT_OK返回。
 * 点击视频暂停/继续播放。
 */
public class RuShiPictureVideoPlayActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rushi_video_play);
        videoView = findViewById(R.id.video_view);
        TextView tvDelete = findViewById(R.id.tv_delete);

        // The delete button shows only when ACTION is exactly 1; a missing extra reads as 0.
        tvDelete.setVisibility(getIntent().getIntExtra("ACTION", 0) == 1 ? View.VISIBLE : View.GONE);
        // setVideoPath prepares the player asynchronously, so the listener is attached first and
        // start is deferred until preparation ends.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("video_path"));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video pauses it if playing and otherwise starts it, which also
                // resumes after onPause.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuShiPicturePreviewActivity.confirmDelete(RuShiPictureVideoPlayActivity.this, "确定要删除这个视频吗？", new Runnable() {
                    @Override
                    public void run() {
                        // No data Intent is attached; RESULT_OK alone tells the caller the video
                        // was deleted.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not restarted in any resume callback; the user taps to continue.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy while the view still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
