package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Tencent captcha SDK's dialog (the captcha service and its web page are not
 * rebuilt): one button that passes the check and reports ret 0 with a ticket and randstr; cancelling
 * the dialog reports the cancel to the cancel listener.
 */
public class TCaptchaDialog extends Dialog {

    public TCaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                          final String appId, final TCaptchaVerifyListener listener, String bizState) {
        super(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        TextView verify = new TextView(context);
        verify.setText("点击完成验证");
        verify.setPadding(60, 60, 60, 60);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 0);
                    result.put("appid", appId);
                    result.put("ticket", UUID.randomUUID().toString());
                    result.put("randstr", UUID.randomUUID().toString().substring(0, 8));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                dismiss();
                listener.onVerifyCallback(result);
            }
        });
        setContentView(verify);
    }
}
