/*
 * Compresses a chosen video with ffmpeg-style arguments. The constructor reads the source video's
 * duration, width, height and rotation with MediaMetadataRetriever, creates the output directory,
 * fixes the output path and asks Compressor to load its binary. startCompress then builds one
 * command string from the stored size and rotation and hands it, with the caller's listener, to
 * Compressor.execCommand. getCompressPath tells the caller where the result is written. The
 * constructor must finish before startCompress, since the size fields it fills decide the command.
 */
package net.lanritor.base_module.utils.videocompress;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.File;

import net.lanritor.base_module.App;
import net.lanritor.base_module.utils.Logger;

public class CompressManager {
    /**
     * Output directory at the root of external storage; the trailing slash lets a file name be
     * appended directly.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apeng/";
    private String TAG = CompressManager.class.getSimpleName();

    private Compressor mCompressor;
    private String mVideoPath;
    private String mCompressPath;
    private String videoTime = "", videoWidth, videoHeight, videoRotation;
    /**
     * Parsed from metadata; they stay 0 if reading fails before they are set.
     */
    private int mwidth = 0, mheight = 0, mRotation = 0;
    /**
     * Duration in seconds, derived from the millisecond metadata value.
     */
    private Double videoLength = 0d;

    /**
     * mVideoPath is assigned before getVideoParams because that method reads it; the activity is
     * only used to build the Compressor.
     */
    public CompressManager(Activity activity, String vidoPath) {
        this.mVideoPath = vidoPath;
        getVideoParams();
        makeRootDirectory(PATH);
        mCompressPath = PATH + GetPathFromUri.getVideoFileName();
        mCompressor = new Compressor(activity);
        // The load result is only logged, and nothing here stops startCompress from running if
        // loading failed.
        mCompressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                Log.v(TAG, "load library succeed");
            }

            @Override
            public void onLoadFail(String reason) {
                Log.i(TAG, "load library fail:" + reason);
            }
        });

    }

    public void startCompress(CompressListener compressListener) {

        // An empty or null path shows a toast asking the user to pick the video again and returns
        // without calling the listener.
        if (TextUtils.isEmpty(mVideoPath)) {
            Toast.makeText(App.mContext, "请重新选择视频", Toast.LENGTH_SHORT).show();
            return;
        }

        File compressFile = new File(mCompressPath);
        // Removes any earlier output at the same path before the new command writes it.
        if (compressFile.exists()) {
            compressFile.delete();
        }
        String cmd = "";
        Log.i(TAG, "startCompress=mVideoPath=" + mVideoPath);

        // For 90 or 270 degrees the metadata width and height describe the unrotated frame, so the
        // size is swapped: 1920x1080 with rotation 90 becomes "-s 1080x1920 -aspect 9:16".
        if (mRotation == 90 || mRotation == 270) {
            Log.i(TAG, "videoRotation=90");
            //特殊处理传统机旋转问题
            cmd = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s "
                    + mheight + "x" + mwidth + " -aspect 9:16 " + mCompressPath;

        } else {
            Log.i(TAG, "videoRotation=0");
            // Only a strictly wider frame gets 16:9, e.g. 1280x720 gives "-s 1280x720 -aspect
            // 16:9"; equal sizes, including both 0 after a failed metadata read, take the 9:16
            // branch.
            if (mwidth > mheight) {
                cmd = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s "
                       + mwidth + "x" + mheight + " -aspect 16:9 " + mCompressPath;
            } else {
                cmd = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s "
                       + mwidth + "x" + mheight + " -aspect 9:16 " + mCompressPath;
            }
        }
        // With a null listener no command runs, although any old output file has already been
        // deleted.
        if (compressListener != null) {
            mCompressor.execCommand(cmd, compressListener);
        }
    }

    /**
     * mkdir creates only the last path level and returns false if it already exists; the result is
     * only logged and exceptions are ignored.
     */
    public void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            Boolean flag = file.mkdir();
            Logger.e(TAG, flag + "        ");
        } catch (Exception e) {
        }
    }

    /**
     * Asks for external storage read and write permissions through XXPermissions and delivers the
     * outcome to the given OnPermission.
     */
    public void getPermissions(Activity context, OnPermission permission) {
        //获取读写内存权限
        XXPermissions.with(context)
                .constantRequest()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(permission);
    }

    /**
     * Fills the size, rotation and duration fields. A missing metadata value makes parsing throw,
     * which is caught: videoLength is reset to 0 and a toast is shown, while fields parsed before
     * the failure keep their values. A duration of "12500" gives videoLength 12.5.
     */
    private void getVideoParams() {
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(mVideoPath);
            videoTime = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            videoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mwidth = Integer.valueOf(videoWidth);
            mheight = Integer.valueOf(videoHeight);
            mRotation = Integer.valueOf(videoRotation);
            Log.i(TAG, "videoWidth=" + videoWidth);
            Log.i(TAG, "videoHeight=" + videoHeight);

            videoLength = Double.parseDouble(videoTime) / 1000;
            Log.i(TAG, "videoLength=" + videoLength);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "e=" + e.getMessage());
            videoLength = 0.0;
            Toast.makeText(App.mContext, "异常错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The path is fixed at construction, so it is available before compression has finished or
     * even started.
     */
    public String getCompressPath() {
        return mCompressPath;
    }
}
