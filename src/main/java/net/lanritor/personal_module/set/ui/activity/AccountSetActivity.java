/*
 * Shows the user's account settings: the phone number read from the stored login JSON, and the
 * bind state of WeChat, QQ and Weibo as fetched from the server. Each onResume asks for the bind
 * list, and onSuccess turns that list into the three m*BindStatus flags and their labels. Tapping
 * a social row starts platform authorization through UMShareAPI, asking for confirmation first
 * when the account is already bound. authListener then sends an unbind or bind request depending
 * on the flag. Success of either request fetches the bind list again, so the flags and labels only
 * change through that fetch.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.BindBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;

/**
 * <p>Description:  帐号设置
 * <p>
 */

public class AccountSetActivity extends BaseActivity implements OkHttpHelperCallback {
    /**
     * Used as the prefix of the log tag in authListener.onComplete.
     */
    private String TAG = "AccountSetActivity";
    private TitleBar title;
    private TextView tvMobile;
    private TextView tvUpdataBind;
    private ImageView iamge;
    private RelativeLayout rlBindMobile;
    private RelativeLayout rlUpdataPsw;
    private RelativeLayout rlBindWX;
    private RelativeLayout rlBindQQ;
    private RelativeLayout rlBindWeibo;
    private TextView tvWx;
    private TextView tvqq;
    private TextView tvSINA;
    private TextView tvWxBindStatus;
    private TextView tvWxBindPickName;
    private TextView tvqqBindStatus;
    private TextView tvSINABindStatus;
    private TextView tvqqBindPickName;
    private TextView tvSINABindPickName;
    /**
     * The three flags are set only from the BIND response; they decide both whether a row tap asks
     * for confirmation and whether onComplete unbinds or binds.
     */
    private boolean mWxBindStatus;
    private boolean mQQBindStatus;
    private boolean mSINABindStatus;
    /**
     * 0代表微信, 1代表Qq, 2代表微博
     */
    int type = 0;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it; a new dialog replaces
     * it on each tap of a bound row.
     */
    private TipsDialog mTipsDialog;
    private UMShareAPI umShareAPI;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_set;
    }

    @Override
    protected void init() {
        /**
         * isNeedAuthOnGetUserInfo为true，获取用户信息时直接授权
         */
        UMShareConfig config = new UMShareConfig();
        // Both binding and unbinding go through getPlatformInfo, so they rely on this setting to
        // authorize the user each time.
        config.isNeedAuthOnGetUserInfo(true);
        //这里获取到的是一个单例对象
        umShareAPI = UMShareAPI.get(this);
        // The config is applied before the listeners are attached, so every row click already uses
        // it.
        umShareAPI.setShareConfig(config);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running initData on every resume refreshes bind status and the phone number after
        // returning from CheckMobileActivity or a platform's authorization screen.
        initData();
    }

    /**
     * Fires the bind-list request first, whose answer arrives in onSuccess, then reads the phone
     * number from the stored login JSON.
     */
    private void initData() {
        //获取绑定状态
        PersonalNetworkApi.getBind(this);
        String userStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(userStr, BaseUserLoginBean.class);
        // A missing level anywhere in the stored login data returns early and leaves the phone
        // views as they were.
        if (baseUserLoginBean == null) return;
        BaseUserLoginBean.DataBean data = baseUserLoginBean.getData();
        if (data == null) return;
        BaseUserLoginBean.DataBean.UserBean userBean = data.getUser();
        if (userBean == null) return;
        String mobile = userBean.getMobPhoneStr();
        // A null or empty number clears the phone text and marks the bind label as unbound; a
        // non-empty number leaves tvUpdataBind as it already is.
        if (mobile != null && !mobile.equals("")) {
            tvMobile.setText(mobile);
        } else {
            tvMobile.setText("");
            tvUpdataBind.setText("未绑定");
        }

    }

    /**
     * Looks up all views; the phone number set here from stored login data is set again by
     * initData on each resume.
     */
    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("帐号设置");
        tvMobile = findViewById(R.id.tv_mobile);
        String userLoginModelStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userLoginModel = new Gson().fromJson(userLoginModelStr, BaseUserLoginBean.class);
        // Each level is checked because any of the stored login object, its data or its user may
        // be absent.
        if (userLoginModel != null && userLoginModel.getData() != null && userLoginModel.getData().getUser() != null) {
            tvMobile.setText(userLoginModel.getData().getUser().getMobPhoneStr());
        }
        tvUpdataBind = findViewById(R.id.tv_updataBind);
        iamge = findViewById(R.id.iamge);
        tvWxBindStatus = findViewById(R.id.tv_wxBindStatus);
        tvWxBindPickName = findViewById(R.id.tv_wxBindPickName);
        tvqqBindStatus = findViewById(R.id.tv_qqBindStatus);
        tvSINABindStatus = findViewById(R.id.tv_weiboBindStatus);
        rlBindMobile = findViewById(R.id.rl_bindMobile);
        rlUpdataPsw = findViewById(R.id.rl_updataPsw);
        rlBindWX = findViewById(R.id.rl_bindWX);
        rlBindQQ = findViewById(R.id.rl_bindQQ);
        rlBindWeibo = findViewById(R.id.rl_bindWeibo);
        tvWx = findViewById(R.id.tvWx);
        tvSINABindPickName = findViewById(R.id.tv_SINABindPickName);
        tvqq = findViewById(R.id.tvqq);
        tvqqBindPickName = findViewById(R.id.tv_qqBindPickName);
        tvSINA = findViewById(R.id.tvSINA);


    }

    /**
     * Must run after initView, since it attaches listeners to the views found there; all five rows
     * share the single DelayedCall.
     */
    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });

        rlBindMobile.setOnClickListener(call);
        rlUpdataPsw.setOnClickListener(call);
        rlBindWX.setOnClickListener(call);
        rlBindQQ.setOnClickListener(call);
        rlBindWeibo.setOnClickListener(call);
    }

    /**
     * action receives the clicked row, and its id is compared against each row id in turn; the ids
     * differ, so each click runs one branch.
     */
    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View v) {
            if (v.getId() == R.id.rl_bindMobile) {
                startActivity(new Intent(AccountSetActivity.this, CheckMobileActivity.class));

            }
            if (v.getId() == R.id.rl_updataPsw) {
                startActivity(new Intent(AccountSetActivity.this, UpdataPswActivity.class));
            }
            if (v.getId() == R.id.rl_bindWX) {
                // When WeChat is bound, confirming the dialog runs the same authorization as
                // binding; whether to unbind is decided later in onComplete from mWxBindStatus.
                if (mWxBindStatus) {
                    mTipsDialog = new TipsDialog(AccountSetActivity.this)
                            .setTipsLeftBtn("取消")
                            .setTipsRightBtn("确定")
                            .setTipsContent("确认解除绑定微信？")
                            .setRightBtnColor(getResources().getColor(R.color.colorCaveat))
                            .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                }
                            })
                            .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                    //删除
                                    if (umShareAPI.isInstall(AccountSetActivity.this, SHARE_MEDIA.WEIXIN)) {
                                        umShareAPI.getPlatformInfo(AccountSetActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                                    } else {
                                        ToastUtils.showToast(AccountSetActivity.this, "未安装此应用");
                                    }
                                }
                            });
                    mTipsDialog.show();

                } else {
                    if (umShareAPI.isInstall(AccountSetActivity.this, SHARE_MEDIA.WEIXIN)) {
                        umShareAPI.getPlatformInfo(AccountSetActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    } else {
                        ToastUtils.showToast(AccountSetActivity.this, "未安装此应用");
                    }

                }
            }
            // QQ follows the same pattern as WeChat, confirming first when mQQBindStatus is set.
            if (v.getId() == R.id.rl_bindQQ) {
                if (mQQBindStatus) {
                    mTipsDialog = new TipsDialog(AccountSetActivity.this)
                            .setTipsLeftBtn("取消")
                            .setTipsRightBtn("确定")
                            .setTipsContent("确认解除绑定QQ？")
                            .setRightBtnColor(getResources().getColor(R.color.colorCaveat))
                            .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                }
                            })
                            .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                    //删除
                                    if (umShareAPI.isInstall(AccountSetActivity.this, SHARE_MEDIA.QQ)) {
                                        umShareAPI.getPlatformInfo(AccountSetActivity.this, SHARE_MEDIA.QQ, authListener);
                                    } else {
                                        ToastUtils.showToast(AccountSetActivity.this, "未安装此应用");
                                    }
                                }
                            });
                    mTipsDialog.show();
                } else {
                    if (umShareAPI.isInstall(AccountSetActivity.this, SHARE_MEDIA.QQ)) {
                        umShareAPI.getPlatformInfo(AccountSetActivity.this, SHARE_MEDIA.QQ, authListener);
                    } else {
                        ToastUtils.showToast(AccountSetActivity.this, "未安装此应用");
                    }
                }
            }
            // Weibo follows the same pattern, keyed on mSINABindStatus and SHARE_MEDIA.SINA.
            if (v.getId() == R.id.rl_bindWeibo) {
                if (mSINABindStatus) {
                    mTipsDialog = new TipsDialog(AccountSetActivity.this)
                            .setTipsLeftBtn("取消")
                            .setTipsRightBtn("确定")
                            .setTipsContent("确认解除绑定微博？")
                            .setRightBtnColor(getResources().getColor(R.color.colorCaveat))
                            .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                }
                            })
                            .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                    //删除
                                    if (umShareAPI.isInstall(AccountSetActivity.this, SHARE_MEDIA.SINA)) {
                                        umShareAPI.getPlatformInfo(AccountSetActivity.this, SHARE_MEDIA.SINA, authListener);
                                    } else {
                                        ToastUtils.showToast(AccountSetActivity.this, "未安装此应用");
                                    }
                                }
                            });
                    mTipsDialog.show();
                } else {
                    if (umShareAPI.isInstall(AccountSetActivity.this, SHARE_MEDIA.SINA)) {
                        umShareAPI.getPlatformInfo(AccountSetActivity.this, SHARE_MEDIA.SINA, authListener);
                    } else {
                        ToastUtils.showToast(AccountSetActivity.this, "未安装此应用");
                    }
                }
            }
        }
    };
    /**
     * One listener serves all three platforms; onComplete tells them apart through the SHARE_MEDIA
     * argument.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The codes match the bindType values read in onSuccess (0 WeChat, 1 QQ, 2 Weibo); any
            // other platform leaves type at its previous value.
            switch (share_media) {
                case WEIXIN:
                    type = 0;
                    break;
                case QQ:
                    type = 1;
                    break;
                case SINA:
                    type = 2;
                    break;
            }
            // Name and avatar URL are forwarded unchanged to the bind and unbind requests.
            String name = map.get("name");
            String iconUrl = map.get("iconurl");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // values may hold access tokens, so only keys are logged
                Logger.e(TAG + "MAP", "key : " + entry.getKey());
            }

            // Example: authorizing Weibo while mSINABindStatus is true sets type 2, reads "uid"
            // and calls unBindOther with type 2; WeChat and QQ send "unionid" instead.
            if (type == 0) {
                String unionid = map.get("unionid");
                if (mWxBindStatus) {
                    PersonalNetworkApi.unBindOther(unionid, name, iconUrl, type, AccountSetActivity.this);
                } else {
                    PersonalNetworkApi.bindOther(unionid, name, iconUrl, type, AccountSetActivity.this);
                }
            }
            if (type == 1) {
                String unionid = map.get("unionid");
                if (mQQBindStatus) {
                    PersonalNetworkApi.unBindOther(unionid, name, iconUrl, type, AccountSetActivity.this);
                } else {
                    PersonalNetworkApi.bindOther(unionid, name, iconUrl, type, AccountSetActivity.this);
                }
            }
            if (type == 2) {
                String unionid = map.get("uid");
                if (mSINABindStatus) {
                    PersonalNetworkApi.unBindOther(unionid, name, iconUrl, type, AccountSetActivity.this);
                } else {
                    PersonalNetworkApi.bindOther(unionid, name, iconUrl, type, AccountSetActivity.this);
                }
            }


        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // Cancelling authorization only shows a toast and sends no request.
            ToastUtils.showToast(App.mContext, "取消");
        }
    };

    @Override
    public void onRequestBefore(int requestId) {
        // The loading dialog is shown before every request sent with this activity as its
        // callback. onSuccess and onFail both dismiss it.
        if (requestId != OkHttpHelper.NO_INTNET) {
            showLoadingDialog(false, false);
        }
    }

    /**
     * All requests started with this activity as callback land here and are told apart by URL; the
     * loading dialog shown in onRequestBefore is closed first.
     */
    @Override
    public void onSuccess(String result, String url) {
        dismissLoadingDialog();
        Gson gson = new Gson();
        if (url.equals(URLConstant.BIND)) {
            BindBean bindBean = gson.fromJson(result, BindBean.class);
            // Only code 0 updates the screen; any other code leaves flags and labels unchanged.
            if (bindBean.getCode() == 0) {
                if (bindBean == null || bindBean.getData() == null) return;
                List<BindBean.DataBean> data = bindBean.getData();
                //0微信,1QQ,2微博
                mWxBindStatus = false;
                mSINABindStatus = false;
                mQQBindStatus = false;
                tvWxBindPickName.setText("");
                tvqqBindPickName.setText("");
                tvSINABindPickName.setText("");
                tvqqBindStatus.setText("未绑定");
                tvSINABindStatus.setText("未绑定");
                tvWxBindStatus.setText("未绑定");
                for (int i = 0; i < data.size(); i++) {
                    BindBean.DataBean dataBean = data.get(i);
                    if (dataBean.getBindType() == 0) {
                        mWxBindStatus = true;
                        tvWxBindStatus.setText("解绑");
                        tvWxBindPickName.setText("已绑定  " + dataBean.getNickname());
                    } else if (dataBean.getBindType() == 2) {
                        mSINABindStatus = true;
                        tvSINABindStatus.setText("解绑");
                        tvSINABindPickName.setText("已绑定  " + dataBean.getNickname());
                    } else if (dataBean.getBindType() == 1) {
                        mQQBindStatus = true;
                        tvqqBindStatus.setText("解绑");
                        tvqqBindPickName.setText("已绑定  " + dataBean.getNickname());
                    }

                }
            }
        }
        // After a successful bind the list is fetched again rather than flipping a flag locally,
        // so the screen always reflects the server.
        if (url.equals(URLConstant.BIND_OTHER)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                PersonalNetworkApi.getBind(this);
            } else {
                ToastUtils.showToast(this, "绑定失败");
            }
        }
        // A successful unbind likewise refetches the bind list; a nonzero code only shows a
        // failure toast.
        if (url.equals(URLConstant.UN_BIND_OTHER)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                PersonalNetworkApi.getBind(this);
            } else {
                ToastUtils.showToast(this, "解绑失败");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI deliver the platform's authorization answer to
        // authListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFail(IOException e, String url) {
        // Closes the loading dialog opened in onRequestBefore and shows a generic network error
        // for any of the three requests.
        dismissLoadingDialog();
        ToastUtils.showToast(this, "网络异常，请稍后重试");
    }
}
