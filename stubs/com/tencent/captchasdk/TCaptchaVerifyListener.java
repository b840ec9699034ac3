package com.tencent.captchasdk;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent captcha SDK's result listener: a JSON object whose int "ret" is 0 when
 * the check passed (with "ticket" and "randstr") and another value when it did not.
 */
public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject jsonObject);
}
