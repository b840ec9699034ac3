/*
 * Empty subclass, so WeChat callbacks are handled by Umeng's WXCallbackActivity.
 */
package net.lanritor.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
