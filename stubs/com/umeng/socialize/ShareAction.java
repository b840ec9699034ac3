package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Stand-in for UMeng share's share request (the share platforms are not rebuilt): {@link #open}
 * shows a board of the listed platforms and shares to the one tapped, {@link #share()} shares to
 * the set platform; a share reports onStart, then onResult, to the callback.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private Object media;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        shareTo(platform);
    }

    public void open(ShareBoardConfig config) {
        final Dialog board = new Dialog(activity);
        board.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(12);
        root.setPadding(padding, padding, padding, padding);
        if (config.titleVisible) {
            TextView title = new TextView(activity);
            title.setText("分享到");
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.DKGRAY);
            root.addView(title);
        }
        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.HORIZONTAL);
        for (final SHARE_MEDIA item : displayList) {
            TextView button = new TextView(activity);
            button.setText(nameOf(item));
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.BLACK);
            button.setPadding(0, dp(14), 0, dp(14));
            if (config.menuItemBackgroundShape == ShareBoardConfig.BG_SHAPE_CIRCULAR) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
                button.setBackground(circle);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    shareTo(item);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(dp(4), dp(8), dp(4), dp(8));
            items.addView(button, params);
        }
        root.addView(items);
        if (config.cancelButtonVisible) {
            TextView cancel = new TextView(activity);
            cancel.setText("取消");
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextColor(Color.DKGRAY);
            cancel.setPadding(0, dp(10), 0, dp(10));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                }
            });
            root.addView(cancel);
        }
        board.setContentView(root);
        Window window = board.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(config.position == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        }
        board.show();
    }

    private void shareTo(final SHARE_MEDIA target) {
        Log.i(TAG, "share to " + target + ": " + media);
        if (callback == null) {
            return;
        }
        callback.onStart(target);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(target);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case SINA:
                return "微博";
            case QQ:
                return "QQ";
            case QZONE:
            default:
                return "QQ空间";
        }
    }
}
