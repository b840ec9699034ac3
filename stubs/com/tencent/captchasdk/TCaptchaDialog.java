package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Tencent captcha SDK's dialog (the captcha service is not rebuilt): the user
 * confirms with "验证", which reports ret 0 with a ticket, or cancels (button, or Back when
 * cancelable), which reports ret {@link #RET_CANCELLED}.
 */
public class TCaptchaDialog extends Dialog {

    /** ret reported when the user closes the captcha without passing it. */
    public static final int RET_CANCELLED = 2;

    private final String captchaAppId;
    private final TCaptchaVerifyListener listener;
    private final String bizState;
    private boolean reported;

    public TCaptchaDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener,
                          String captchaAppId, TCaptchaVerifyListener listener, String bizState) {
        super(context);
        this.captchaAppId = captchaAppId;
        this.listener = listener;
        this.bizState = bizState;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
                report(RET_CANCELLED);
            }
        });
        setContentView(createContent(context));
    }

    @Override
    protected void onStart() {
        super.onStart();
        reported = false;
    }

    private View createContent(Context context) {
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText("安全验证：请确认是本人操作");
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView confirm = new TextView(context);
        confirm.setText("验证");
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, dp(context, 8), 0, dp(context, 8));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                report(0);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private void report(int ret) {
        if (reported || listener == null) {
            return;
        }
        reported = true;
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
            result.put("appid", captchaAppId);
            if (ret == 0) {
                result.put("ticket", UUID.randomUUID().toString().replace("-", ""));
                result.put("randstr", UUID.randomUUID().toString().substring(0, 8));
            }
            if (bizState != null) {
                result.put("bizState", bizState);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onVerifyCallback(result);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
