/*
 * Logs in with an SMS code for the number in the "mobile" and "countryCode" extras, optionally
 * linking a third-party account described by the other extras. initData sends the first code
 * unless the ShortMessageView countdown is running, and the view's send callback requests later
 * ones. onSuccess tells the code-send reply from the login reply by URL. A successful login stores
 * the raw response as the user token and starts MainActivity. The login button is enabled only
 * while exactly six code characters are entered.
 */
package net.lanritor.android.login.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.lanritor.android.MainActivity;
import net.lanritor.android.R;
import net.lanritor.android.login.data.NetworkApi;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.SendSMSBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;

public class SMSAuthenticationActivity extends BaseActivity implements OkHttpHelperCallback, TextWatcher {
    private static String TAG = SMSAuthenticationActivity.class.getSimpleName();

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.shortMes)
    ShortMessageView shortMes;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    private Gson mGson;
    private String countryCode;
    private String iconurl;
    private String mMobile;
    private String name;

    private String uid;
    private int type;
    /**
     * other decides whether uid, name, iconurl and type are sent with the login; type defaults to
     * -1 when the extra is absent.
     */
    private boolean other;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_authentication;
    }

    @Override
    protected void init() {
        initData();
        titleBar.setDividGone();
        titleBar.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        shortMes.addTextChangedListener(this);
        shortMes.setListener(new ShortMessageView.OnInPutShortMesListener() {
            @Override
            public void onSendMes() {
                NetworkApi.sendLoginSMS(URLConstant.REGISTER_CODE, mMobile, countryCode, SMSAuthenticationActivity.this);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mMobile = getIntent().getStringExtra("mobile");
        countryCode = getIntent().getStringExtra("countryCode");
        uid = intent.getStringExtra("uid");

        name = intent.getStringExtra("name");
        iconurl = intent.getStringExtra("iconurl");
        type = intent.getIntExtra("type", -1);
        other = intent.getBooleanExtra("other", false);
        // Same guard as the resend path: while a countdown is already running, no SMS is requested
        // and startTiming is called instead.
        if (shortMes.isTimerFinish()) {
            NetworkApi.sendLoginSMS(URLConstant.REGISTER_CODE, mMobile, countryCode, SMSAuthenticationActivity.this);
        } else {
            shortMes.startTiming();
        }
    }


    @Override
    public void onSuccess(String resultData, String url) {
        if (url.equals(URLConstant.REGISTER_CODE)) {
            mGson = new Gson();
            // Code 0 means the SMS was sent and starts the countdown. Otherwise the server's
            // message is toasted, but only when it is not null.
            SendSMSBean sendSMSBean = mGson.fromJson(resultData, SendSMSBean.class);
            if (sendSMSBean.getCode() == 0) {
                shortMes.startTiming();
                // On the test server the received code is filled in automatically
                if (URLConstant.BASE_URL.equals("http://app.example/")) {
                    shortMes.setCode(String.valueOf(sendSMSBean.getSmsCode()));
                }
            } else {
                if (sendSMSBean.getMsg() != null)
                    ToastUtils.showToast(this, sendSMSBean.getMsg());
            }

            Logger.e(TAG, String.valueOf(sendSMSBean.getCode()));
        }
        if (url.equals(URLConstant.CODE_LOGIN)) {
            mGson = new Gson();
            BaseUserLoginBean baseUserLoginBean = mGson.fromJson(resultData, BaseUserLoginBean.class);
            // On code 0 the mobile, the whole response JSON under "user_token", and login_status
            // true are all saved before MainActivity is opened.
            if (baseUserLoginBean.getCode() == 0) {
                SharedPreferencesManager.getInstance().saveLoginMobile(mMobile);
                SharedPreferencesManager.getInstance().put("user_token", resultData);
                SharedPreferencesManager.getInstance().put("login_status", true);
                startActivity(new Intent(this, MainActivity.class));
            }
            else {
                ToastUtils.showToast(this,baseUserLoginBean.getMsg());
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only at exactly 6 characters; both 5 and 7 disable the button and dim it to 0.4
        // alpha.
        if (s.toString().length() == 6) {
            tvLogin.setEnabled(true);
            tvLogin.setAlpha(1f);
        } else {
            tvLogin.setEnabled(false);
            tvLogin.setAlpha(0.4f);
        }
    }

    @OnClick(R.id.tv_login)
    public void onViewClicked() {
        // Fewer than 6 characters gets a toast prompt instead of a server call.
        if (shortMes.getCode().length() < 6) {
            ToastUtils.showToast(this, "请输入正确的验证码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // For a third-party login, the account id, name, avatar URL and type go into params;
        // otherwise params stays empty. type is still passed as its own argument either way, as -1
        // if the extra was missing. The reply comes back to onSuccess under CODE_LOGIN.
        if (other) {
            params.put("unionid", uid);
            params.put("name", name);
            params.put("iconUrl", iconurl);
            params.put("type", type);
        }
        NetworkApi.SMSLogin(mMobile, shortMes.getCode(), params, 1, type, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the code countdown when the screen is destroyed; the null check covers the field
        // being null at this point.
        if (shortMes != null) shortMes.cancel();
    }
}
