/*
 * Resets a forgotten password by SMS for the number passed in the "mobile" extra. The screen shows
 * that number masked, requests a reset code, and then submits the code with a new password. init
 * sends the first SMS unless the ShortMessageView countdown is still running. Both requests report
 * back through onSuccess, which tells them apart by URL. The reset button is rechecked after every
 * edit of either field, and a successful reset closes the activity.
 */
package net.lanritor.android.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.android.R;
import net.lanritor.android.login.data.NetworkApi;
import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;

public class RetrievePswActivity extends BaseActivity implements OkHttpHelperCallback, TextWatcher {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.shortMes)
    ShortMessageView shortMes;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.tv_retrievePsw)
    TextView tvRetrievePsw;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    private Gson mGson;
    /**
     * Holds the last parsed response for both requests; it is overwritten on every onSuccess.
     */
    private BaseResponseBean mSendSMSBean;

    private String mMobile;

    @Override
    public void onSuccess(String resultData, String url) {
        //发送短信验证码
        if (url.equals(URLConstant.RESET_PSW_CODE)) {
            mGson = new Gson();
            // Code 0 means the SMS was sent and starts the resend countdown. When App.isDebug is
            // set, the code returned in the response is filled into the input directly; any other
            // code toasts the server's message.
            mSendSMSBean = mGson.fromJson(resultData, BaseResponseBean.class);
            if (mSendSMSBean.getCode() == 0) {
                shortMes.startTiming();
                if (App.isDebug) {
                    shortMes.setCode(String.valueOf(mSendSMSBean.getSmsCode()));
                }
            } else {
                ToastUtils.showToast(this,mSendSMSBean.getMsg());
            }
        }
        //重置密码
        if (url.equals(URLConstant.RESET_PSW)) {
            mGson = new Gson();
            mSendSMSBean = mGson.fromJson(resultData, BaseResponseBean.class);
            if (mSendSMSBean!=null){
                ToastUtils.showToast(this,mSendSMSBean.getMsg());
                // The server's message is toasted whether or not the reset succeeded. Only code 0
                // finishes the screen, so on failure the user stays here to retry.
                if (mSendSMSBean.getCode() == 0) finish();
            }
        }
    }

    @Override
    public void onFail(IOException e, String url) {

    }

    @Override
    public void onRequestBefore(int code) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_psw;
    }

    @Override
    protected void init() {
        initMobile();

        // Avoids sending another code while a countdown from an earlier send is still running; in
        // that case startTiming is called instead.
        if (shortMes.isTimerFinish()) {
            NetworkApi.sendResetPSW_SMS(mMobile, "+86", "", "", this);
        } else {
            shortMes.startTiming();
        }
        if (!shortMes.isTimerFinish()) {
            shortMes.startTiming();
        }
        titleBar.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        // The activity itself watches the code field, so typing a code reruns setLoginBtnStatus,
        // just as edits to etPsw do through the anonymous watcher below.
        shortMes.addTextChangedListener(this);
        shortMes.setListener(new ShortMessageView.OnInPutShortMesListener() {
            @Override
            public void onSendMes() {
                NetworkApi.sendResetPSW_SMS(mMobile, "+86", "", "", RetrievePswActivity.this);
            }
        });
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //更改登录按钮状态
                setLoginBtnStatus();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setLoginBtnStatus();
    }

    @OnClick(R.id.tv_retrievePsw)
    public void onViewClicked() {
        // The same password text is passed in both password positions. The server's reply arrives
        // in onSuccess under RESET_PSW.
        NetworkApi.resetPsw(mMobile,etPsw.getText().toString(),etPsw.getText().toString(),shortMes.getCode(),this);
    }

    /**
     * 设置登录按钮状态
     */
    private void setLoginBtnStatus() {
        // Requires exactly 6 code characters and at least 6 password characters. For example, a
        // 5-digit code keeps the button disabled at 0.4 alpha however long the password is.
        if (shortMes.getCode().length() == 6 && etPsw.getText().length() >= 6) {
            tvRetrievePsw.setEnabled(true);
            tvRetrievePsw.setAlpha(1f);
        } else {
            tvRetrievePsw.setEnabled(false);
            tvRetrievePsw.setAlpha(0.4f);
        }
    }

    /**
     * 遮盖手机号中间四位并赋值给tvTips
     */
    private void initMobile() {
        // Requires the "mobile" extra. Characters at indices 3 through 6 become asterisks, so
        // "13812345678" shows as "138****5678". A number of 3 or fewer characters is shown
        // unmasked.
        mMobile = getIntent().getStringExtra("mobile");
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < mMobile.length(); i++) {
            if (i > 2 && i < 7) {
                content.append("*");
            } else {
                content.append(mMobile.charAt(i));
            }
        }
        tvTips.setText("输入+86 " + content.toString() + "的短信验证码。然后再设置新密码；6~16位数字、字母、符号至少两种组合");
    }
}
