package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's crash-report service (not rebuilt here: the served SDK uploads to its
 * maker's hosts and takes over the uncaught-exception handler). It only notes that it was started.
 */
public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting stand-in started for " + context.getPackageName());
    }
}
