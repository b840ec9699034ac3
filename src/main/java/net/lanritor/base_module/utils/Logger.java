/*
 * Forwards to `android.util.Log` only while `App.isDebug` is true; the flag is read on every call,
 * so changing it takes effect at once.
 */
package net.lanritor.base_module.utils;

import android.util.Log;

import net.lanritor.base_module.App;

public class Logger {

    public static void e(String tag, String msg) {
        if (App.isDebug)
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (App.isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (App.isDebug)
            Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (App.isDebug)
            Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (App.isDebug)
            Log.w(tag, msg);
    }
}
