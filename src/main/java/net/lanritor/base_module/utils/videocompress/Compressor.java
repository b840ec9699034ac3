/*
 * Runs an ffmpeg executable as a child process. loadBinary must succeed first: it finds an
 * executable named ffmpeg and stores its path. execCommand then runs that binary on a new thread.
 * It posts each output line and then the final result to the main thread.
 */
package net.lanritor.base_module.utils.videocompress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 执行FFmpeg命令压缩视频:使用应用私有目录或系统PATH里的ffmpeg可执行文件
 */
public class Compressor {

    private final Activity mActivity;
    /**
     * Bound to the main looper, so every CompressListener callback from execCommand runs on the UI
     * thread, in the order it was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mFfmpegPath;

    public Compressor(Activity activity) {
        mActivity = activity;
    }

    /**
     * Calls the listener synchronously on the caller's thread. The app files directory is checked
     * before the PATH entries, so a copy there wins.
     */
    public void loadBinary(InitListener listener) {
        List<String> dirs = new ArrayList<>();
        dirs.add(mActivity.getFilesDir().getAbsolutePath());
        String path = System.getenv("PATH");
        if (path != null) {
            dirs.addAll(Arrays.asList(path.split(File.pathSeparator)));
        }
        for (String dir : dirs) {
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                mFfmpegPath = file.getAbsolutePath();
                listener.onLoadSuccess();
                return;
            }
        }
        listener.onLoadFail("ffmpeg not found");
    }

    public void execCommand(final String cmd, final CompressListener listener) {
        if (mFfmpegPath == null) {
            listener.onExecFail("ffmpeg not loaded");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add(mFfmpegPath);
                // cmd carries only the arguments. It is trimmed and split on runs of whitespace,
                // and each piece becomes one argv entry after the binary path.
                for (String arg : cmd.trim().split("\\s+")) {
                    command.add(arg);
                }
                try {
                    // stderr is merged into stdout, where ffmpeg writes its progress, so one
                    // reader sees all output. Reading to end of stream before waitFor keeps the
                    // child from stalling on a full pipe.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String progress = line;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExecProgress(progress);
                            }
                        });
                    }
                    final int exit = process.waitFor();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (exit == 0) {
                                // Success hands back the original argument string, not the output.
                                listener.onExecSuccess(cmd);
                            } else {
                                listener.onExecFail("ffmpeg exit " + exit);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onExecFail(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
