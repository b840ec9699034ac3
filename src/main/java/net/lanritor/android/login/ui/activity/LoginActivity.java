/*
 * Login screen with SMS-code and password login as two pages of a non-swiping pager, plus sign-in
 * through the WEIXIN, QQ and SINA platforms via UMShareAPI. Tapping a platform icon starts
 * getPlatformInfo if that app is installed. authListener then maps the platform to a type and
 * sends the returned uid, name and icon to otherLogin, with this activity as the callback.
 * onSuccess either stores the login and opens MainActivity, or on code -1 opens BindPhoneActivity
 * with the same profile values.
 */
package net.lanritor.android.login.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lanritor.android.MainActivity;
import net.lanritor.android.R;
import net.lanritor.android.login.data.NetworkApi;
import net.lanritor.android.login.ui.fragment.CodeLoginFragment;
import net.lanritor.android.login.ui.fragment.PswLoginFragment;
import net.lanritor.android.login.ui.view.NoScrollHorizontalViewPager;
import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.base.BaseFragmentPageAdapter;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;

@Route(path = "/liketime/login/ui/activity/LoginActivity")
public class LoginActivity extends BaseActivity implements OkHttpHelperCallback {

    @BindView(R.id.vp_login)
    NoScrollHorizontalViewPager vpLogin;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_microBlog)
    ImageView ivMicroBlog;
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.tv_switchLoginType)
    TextView tvSwitchLoginType;
    @BindView(R.id.tv_login_cancel)
    TextView tvLoginCancel;
    @BindView(R.id.ll_switchAndCandleLogin)
    LinearLayout llSwitchAndCandleLogin;

    //来分辨当前第几个Fragment
    private int mCurrLoginType = 0;
    /**
     * These are page indexes into mFragments, and mCurrLoginType goes straight to setCurrentItem.
     * The order of the adds in init must therefore keep CodeLoginFragment first and
     * PswLoginFragment second.
     */
    private static final int CODE_LOGIN = 0;
    private static final int PSW_LOGIN = 1;

    private List<Fragment> mFragments = new ArrayList<>();
    private static String TAG = "LoginActivity";

    private UMShareAPI umShareAPI;
    /**
     * Kept from the latest authorization so that a -1 reply can pass them on to BindPhoneActivity;
     * each new authorization overwrites them.
     */
    private String uid,name,iconurl;
    /**
     * Set in onComplete to 0 for WEIXIN, 1 for QQ and 2 for SINA; any other platform keeps the
     * previous value.
     */
    int type = 0;


    @Override
    protected int getLayoutId() {
        Immersive();
        return R.layout.activity_login;
    }


    @Override
    protected void init() {
        // A transparent status bar with fitsSystemWindows false lets the content draw under the
        // status bar, which is why the lines below push the top row down.
        ImmersionBar.with(this).
                fitsSystemWindows(false).
                statusBarColor("#00000000").
                init();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llSwitchAndCandleLogin.getLayoutParams();
        // The top margin equals the status bar height so the switch and cancel row sits just below
        // the status bar; the cast assumes the row's parent is a RelativeLayout.
        layoutParams.topMargin = getStatusBarHeight(this);
        llSwitchAndCandleLogin.setLayoutParams(layoutParams);

        umShareAPI = UMShareAPI.get(this);

        mFragments.add(new CodeLoginFragment());
        mFragments.add(new PswLoginFragment());

        BaseFragmentPageAdapter baseFragmentPageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), mFragments);
        vpLogin.setAdapter(baseFragmentPageAdapter);
    }


    @OnClick({R.id.iv_microBlog, R.id.iv_qq, R.id.iv_wx, R.id.tv_switchLoginType, R.id.tv_login_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_microBlog:
                if (umShareAPI.isInstall(this, SHARE_MEDIA.SINA)) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                } else {
                    ToastUtils.showToast(this, "未安装此应用");
                }
                break;
            case R.id.iv_qq:
                if (umShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                } else {
                    ToastUtils.showToast(this, "未安装此应用");
                }
                break;
            case R.id.iv_wx:
                if (umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    ToastUtils.showToast(this, "未安装此应用");
                }
                break;
            case R.id.tv_switchLoginType:
                // Each tap toggles between the two pages, and the label always names the mode the
                // next tap would switch to.
                if (mCurrLoginType == CODE_LOGIN) {
                    tvSwitchLoginType.setText("手机号登录");
                    mCurrLoginType = PSW_LOGIN;
                    vpLogin.setCurrentItem(mCurrLoginType);
                } else {
                    tvSwitchLoginType.setText("密码登录");
                    mCurrLoginType = CODE_LOGIN;
                    vpLogin.setCurrentItem(mCurrLoginType);
                }
                break;
            case R.id.tv_login_cancel:
                finish();
                break;
        }
    }


    /**
     * Declared as a field initializer, so the listener exists before init runs. Its onComplete
     * fires only after UMShareAPI receives the authorization result forwarded through
     * onActivityResult.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        //授权成功的回调
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            switch (platform) {
                case WEIXIN:
                    type = 0;
                    break;
                case QQ:
                    type = 1;
                    break;
                default:
                    break;
                case SINA:
                    type = 2;
                    break;
            }
            uid = map.get("uid");
            name = map.get("name");
            iconurl = map.get("iconurl");
            Logger.e(TAG, "uid = " + uid + "   name = " + name + "   iconurl = " + iconurl);
            // The reply comes back to this activity's onSuccess, which identifies it by comparing
            // the url with URLConstant.OUTER_LOGIN.
            NetworkApi.otherLogin(uid, name, iconurl, type, LoginActivity.this);
            
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtils.showToast(App.mContext, "授权失败");
            Logger.e(TAG, "onError : " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showToast(App.mContext, "取消授权");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestBefore(int RequestCode) {

    }

    @Override
    public void onSuccess(String result, String url) {
        // Only third-party login replies are handled; replies from any other url are ignored.
        if (url.equals(URLConstant.OUTER_LOGIN)) {

            Gson gson = new Gson();
            BaseUserLoginBean bean = gson.fromJson(result, BaseUserLoginBean.class);

            // Codes other than 0 and -1 produce no feedback at all.
            if (bean.getCode() == 0){
                // 登录成功 保存 更新 用户数据
                SharedPreferencesManager.getInstance().put("user_token", result);
                SharedPreferencesManager.getInstance().put("login_status", true);
                ToastUtils.showToast(this, "登录成功");
                startActivity(new Intent(this, MainActivity.class));
                finish();

            }else if (bean.getCode() == -1){
                // 跳转到 绑定 手机号 activity
                Intent intent = new Intent(this,BindPhoneActivity.class);
                intent.putExtra("uid",uid);
                intent.putExtra("name",name);
                intent.putExtra("iconurl",iconurl);
                intent.putExtra("type",type);
                startActivity(intent);

            }



        }
    }

    @Override
    public void onFail(IOException e, String url) {

    }

}
