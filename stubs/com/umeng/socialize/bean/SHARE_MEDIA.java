package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng share's platform list: the platforms the app shares to and signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
