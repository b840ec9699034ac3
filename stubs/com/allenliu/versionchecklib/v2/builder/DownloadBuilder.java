/*
 * Downloads the APK as soon as executeMission runs, on a plain thread with HttpURLConnection, into
 * the app's cache directory. It then opens the installer through the app's own FileProvider. No
 * dialog is ever shown, unlike CheckVersionLib, whose builder shows its update, downloading and
 * failure dialogs when asked to. Progress goes to the listener and, unless turned off, to one
 * ongoing notification; cancel drops the result and deletes the file.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for CheckVersionLib's download mission: downloads the APK at the UIData's URL over
 * HTTP on a worker thread, reports progress to the listener (and, if asked, in a notification),
 * then opens the package installer on the file. It starts at once and shows no dialog, as the app
 * always asks.
 */
public class DownloadBuilder {

    private static final String TAG = "DownloadBuilder";
    private static final String CHANNEL_ID = "version_check_download";
    private static final int NOTIFICATION_ID = 0x7e51;

    private final UIData uiData;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean showNotification = true;
    private APKDownloadListener apkDownloadListener;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private Context appContext;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /** Show the progress in a notification. */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /** The app passes true: the download starts at once, without asking the user first. */
    public DownloadBuilder setDirectDownload(boolean directDownload) {
        // The flag is ignored here and the download always starts at once, whereas in
        // CheckVersionLib false makes the update dialog ask the user first.
        return this;
    }

    /** The app passes false: no progress dialog. */
    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        // Ignored: this stub never shows a downloading dialog, whatever is passed, whereas
        // CheckVersionLib shows one for true.
        return this;
    }

    /** The app passes false: no retry dialog when the download fails. */
    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        // Ignored as well: a failure only reaches the listener's onDownloadFail and clears the
        // notification, and no retry dialog appears even for true.
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    /** Download the APK in the background, then open the installer. */
    public void executeMission(Context context) {
        cancelled = false;
        appContext = context.getApplicationContext();
        File dir = appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir();
        File apk = new File(dir, appContext.getPackageName() + "_update.apk");
        showProgress(0);
        AllenVersionChecker.getInstance().setRunning(this, true);
        new Thread(() -> {
            boolean ok = fetch(uiData.getDownloadUrl(), apk);
            AllenVersionChecker.getInstance().setRunning(this, false);
            if (cancelled) {
                apk.delete();
                return;
            }
            mainHandler.post(() -> {
                if (ok) {
                    onSuccess(apk);
                } else {
                    onFail();
                }
            });
        }, "ApkDownload").start();
    }

    /** Stop the download quietly (AllenVersionChecker.cancelAllMission). */
    public void cancel() {
        cancelled = true;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
        mainHandler.post(() -> {
            if (showNotification && appContext != null) {
                notificationManager().cancel(NOTIFICATION_ID);
            }
        });
    }

    /** Copy url's body into file, reporting the percent as it changes; false on any failure. */
    private boolean fetch(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() / 100 != 2) {
                Log.e(TAG, "download " + url + ": HTTP " + conn.getResponseCode());
                return false;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> showProgress(percent));
                        }
                    }
                }
            }
            if (total > 0 && done != total) {
                Log.e(TAG, "download " + url + ": " + done + " of " + total + " bytes");
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            if (!cancelled) {
                Log.e(TAG, "download " + url + " failed", e);
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private void showProgress(int percent) {
        if (cancelled) {
            return;
        }
        if (showNotification) {
            notify(new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(uiData.getTitle() != null && !uiData.getTitle().isEmpty() ? uiData.getTitle() : "正在下载新版本")
                    .setContentText(percent + "%")
                    .setProgress(100, percent, false)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true));
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloading(percent);
        }
    }

    private void onSuccess(File apk) {
        Intent install = installIntent(apk);
        if (showNotification) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("下载完成")
                    .setContentText("点击安装")
                    .setAutoCancel(true);
            if (install != null) {
                int flags = PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                builder.setContentIntent(PendingIntent.getActivity(appContext, 0, install, flags));
            }
            notify(builder);
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadSuccess(apk);
        }
        if (install != null) {
            appContext.startActivity(install);
        }
    }

    private void onFail() {
        if (showNotification) {
            notificationManager().cancel(NOTIFICATION_ID);
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadFail();
        }
    }

    /** Installer intent for apk through the app's FileProvider, or null if it declares none. */
    private Intent installIntent(File apk) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = fileProviderAuthority();
            if (authority == null) {
                Log.e(TAG, "no FileProvider declared: cannot open the installer on " + apk);
                return null;
            }
            try {
                uri = FileProvider.getUriForFile(appContext, authority, apk);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "FileProvider " + authority + " does not share " + apk, e);
                return null;
            }
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Authority of a FileProvider the app's manifest declares. */
    private String fileProviderAuthority() {
        try {
            ProviderInfo[] providers = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) {
                return null;
            }
            for (ProviderInfo provider : providers) {
                try {
                    if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider.authority.split(";")[0];
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "provider class " + provider.name + " not found");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "own package not found", e);
        }
        return null;
    }

    private void notify(NotificationCompat.Builder builder) {
        notificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    private NotificationManager notificationManager() {
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
