/*
 * Downloads an installer package on a worker thread, shows progress in a notification and opens
 * the system installer when done. onStartCommand builds the target URL and cache file,
 * initNotification posts the 0% notification, and download streams the body to disk. Every
 * notification change, the final installer launch and the failure toast are posted through
 * mHandler to the main looper. The builder and manager are created before the thread starts and
 * then used only on the main thread. Both the success and the failure path cancel the notification
 * and call stopSelf.
 */
package net.lanritor.personal_module.my.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.personal_module.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包的Service，进度显示在通知栏，下载完成后打开安装界面
 * <p>
 * 参数：downloadUrl 安装包地址，fileName 文件名（版本名）
 */
public class DownLoadService extends Service {
    private static final String TAG = "DownLoadService";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1001;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Bound to the main looper so the worker thread can hand UI and notification work back to the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Start-only service: null means no client can bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("downloadUrl");
        // -Dtimeline.server (see URLConstant) points the download host at that server as well
        String server = System.getProperty("timeline.server");
        // With the property set, the regex strips the scheme and host up to the first slash after
        // them, and only the remaining path is appended to server; without it the URL is used as
        // given.
        final String downloadUrl = server == null ? url : server + url.replaceFirst("^\\w+://[^/]+/", "");
        // The package lands in the app's internal cache, so CleanDataUtils.clearAllCache also
        // removes a downloaded package.
        final File apkFile = new File(getCacheDir(), intent.getStringExtra("fileName") + ".apk");
        // Must run before the thread starts, because download and updateProgress use
        // mNotificationManager and mBuilder.
        initNotification();
        // OkHttp's execute blocks, so the download runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(downloadUrl, apkFile);
            }
        }).start();
        // A killed service is not restarted, so onStartCommand never sees a null redelivered
        // intent.
        return START_NOT_STICKY;
    }

    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; low importance keeps progress updates
            // silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void download(String downloadUrl, File apkFile) {
        OkHttpClient client = OkHttpHelper.getNewClientBuilderInstance().build();
        Request request = new Request.Builder().url(downloadUrl).build();
        // try-with-resources closes the response on every path, including the thrown HTTP error.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status or missing body goes through the same catch: log, delete the
                // file, toast, stop.
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; then total > 0 fails and the
            // bar stays at 0 until the end.
            long total = body.contentLength();
            long current = 0;
            int lastProgress = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    if (total > 0) {
                        // Long math multiplies before dividing, e.g. 3,000,000 of 12,000,000 bytes
                        // gives 25; dividing first would always give 0.
                        int progress = (int) (current * 100 / total);
                        // Posting only when the whole percent changes limits main-thread work to
                        // about 100 notifications.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            updateProgress(progress);
                        }
                    }
                }
            }
            // Posted after the inner try has closed the output stream, so the installer sees the
            // complete file.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadFinish(apkFile);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "下载失败：" + e.toString());
            // Removes a partial or empty file so a broken package is never left in the cache.
            apkFile.delete();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    Toast.makeText(DownLoadService.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    stopSelf();
                }
            });
        }
    }

    /**
     * Runs on the worker thread but touches mBuilder only inside the posted Runnable, keeping
     * builder access on the main thread.
     */
    private void updateProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBuilder.setProgress(100, progress, false).setContentText(progress + "%");
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        });
    }

    /**
     * 下载完成，打开安装界面
     */
    private void onDownloadFinish(File apkFile) {
        mNotificationManager.cancel(NOTIFICATION_ID);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider throws if this authority has no matching provider or the cache path is not
        // exposed by it.
        Uri uri = FileProvider.getUriForFile(this, "net.lanritor.android.fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service context, and the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        stopSelf();
    }
}
