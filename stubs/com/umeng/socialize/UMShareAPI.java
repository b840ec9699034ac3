package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for UMeng share's entry point (the share and platform-login service is not rebuilt):
 * a process-wide instance.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }
}
