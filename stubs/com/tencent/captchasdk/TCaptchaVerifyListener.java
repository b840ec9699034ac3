package com.tencent.captchasdk;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent captcha SDK's result listener (the captcha service is not rebuilt):
 * gets a JSON with int "ret", 0 = passed (with "ticket" and "randstr").
 */
public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject jsonObject);
}
