package com.umeng.socialize;

/**
 * Stand-in for UMeng share's settings: whether getting a user's info asks for a fresh
 * authorization first.
 */
public class UMShareConfig {

    boolean needAuthOnGetUserInfo;

    public UMShareConfig() {
    }

    public void isNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        this.needAuthOnGetUserInfo = needAuthOnGetUserInfo;
    }
}
