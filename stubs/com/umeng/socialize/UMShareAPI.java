package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for UMeng share's entry point (the share and platform-login service is not rebuilt):
 * a process-wide instance. Every platform counts as installed, and a platform login delivers a
 * stand-in account of that platform, the same each time for this app.
 */
public class UMShareAPI {

    private static final String TAG = "UMShareAPI";

    /** The action value onComplete reports for getPlatformInfo. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> account = standInAccount(platform);
        Log.i(TAG, "getPlatformInfo " + platform + " (fresh authorization: " + shareConfig.needAuthOnGetUserInfo + ")");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, account);
            }
        });
    }

    /**
     * Results of a platform's own screens would arrive here; the stand-in opens none, so there is
     * nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> standInAccount(SHARE_MEDIA platform) {
        String platformKey;
        String name;
        switch (platform) {
            case QQ:
            case QZONE:
                platformKey = "QQ";
                name = "QQ用户";
                break;
            case SINA:
                platformKey = "SINA";
                name = "微博用户";
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
            default:
                platformKey = "WEIXIN";
                name = "微信用户";
                break;
        }
        String[] keys = PlatformConfig.KEYS.get(platformKey);
        String appId = keys == null ? "" : keys[0];
        String uid = UUID.nameUUIDFromBytes((platformKey + ":" + appId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        int icon = context.getApplicationInfo().icon;
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("unionid", uid);
        account.put("name", name);
        account.put("iconurl", icon == 0 ? "" : "android.resource://" + context.getPackageName() + "/" + icon);
        return account;
    }
}
