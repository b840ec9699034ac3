/*
 * Changes the account's mobile number in two steps: a verification code is requested for the new
 * number, then the number and code are sent for checking. Both requests answer through onSuccess,
 * which tells them apart by url. A country picker opened for result sets the dial prefix, and the
 * confirm button is dimmed unless the number has 11 characters and the code has 6. After a
 * successful check, the cached user in user_token is updated and the user is sent back to
 * SetActivity.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.country.ChooseCountryCodeActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.Country;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.StringUtils;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.InPutPhoneNumberView;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;

/**
 * 修改手机号
 */
public class UpdataMobileActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback, TextWatcher {

    private TitleBar title;
    private InPutPhoneNumberView ippn;
    private ShortMessageView sm;
    private TextView tvVerificationMobile;
    /**
     * Main-thread Handler used only to delay the return to SetActivity.
     */
    private Handler mHandler = new Handler();
    private BaseUserLoginBean loginBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_mobile;
    }

    @Override
    protected void init() {
        initView();
        initListener();
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("修改手机号");
        ippn = findViewById(R.id.ippn);
        ippn.setHint("新手机号");
        sm = findViewById(R.id.sm);
        tvVerificationMobile = findViewById(R.id.tv_verificationMobile);
        // The activity watches the code field itself, so each edit refreshes how the confirm
        // button looks.
        sm.addTextChangedListener(this);
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        // Cached login read once here; onSuccess updates it and saves it again after a successful
        // check.
        loginBean = new Gson().fromJson(token, BaseUserLoginBean.class);
    }

    private void initListener() {
        ippn.setOnInPutPhoneNumberListener(new InPutPhoneNumberView.OnInPutPhoneNumberListener() {
            @Override
            public void onFull() {
                // Once the number input reports full, the button look is checked again against the
                // current code.
                setViewStatus();
            }

            @Override
            public void onNotFull() {

            }
        });
        ippn.setSwitchCountryViewListener(new InPutPhoneNumberView.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(UpdataMobileActivity.this, ChooseCountryCodeActivity.class);
                // Request code 1 is the value onActivityResult matches.
                startActivityForResult(intent, 1);
            }
        });
        sm.setListener(new ShortMessageView.OnInPutShortMesListener() {
            @Override
            public void onSendMes() {
                // An invalid number stops here, and no code request is sent.
                if (!StringUtils.isPhone(ippn.getPhoneNumber())) {
                    ToastUtils.showToast(UpdataMobileActivity.this, "手机号不符合规范");
                    return;
                }
                // Sends the number with the selected country code; the last two data arguments are
                // passed as null.
                PersonalNetworkApi.sendNewMobileCode(ippn.getPhoneNumber(), ippn.getCountryCode(), null, null, UpdataMobileActivity.this);

            }
        });

        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        tvVerificationMobile.setOnClickListener(this);
    }

    @Override
    public void onRequestBefore(int type) {

    }

    @Override
    public void onSuccess(String resultjson, String url) {
        Gson gson = new Gson();
        if (url.equals(URLConstant.SEND_CODE_NEW_MOBILE)) {
            BaseResponseBean baseResponseBean = gson.fromJson(resultjson, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                ToastUtils.showToast(this, "验证码发送成功");
                // The code view's timing starts only after the server confirms the code was sent;
                // a non-zero code shows nothing.
                sm.startTiming();
            }
        }

        if (url.equals(URLConstant.CHECK_NEW_MOBILE)) {
            BaseResponseBean baseResponseBean = gson.fromJson(resultjson, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                ToastUtils.showToast(this, "绑定成功");
                // The cached user, when there is one, keeps both the raw number and a masked copy,
                // then is saved back to user_token.
                if (loginBean != null && loginBean.getData() != null && loginBean.getData().getUser() != null) {
                    loginBean.getData().getUser().setMobPhone(ippn.getPhoneNumber());
                    loginBean.getData().getUser().setMobPhoneStr(maskMobile(ippn.getPhoneNumber()));
                    SharedPreferencesManager.getInstance().put("user_token", gson.toJson(loginBean));
                }
                // The one-second delay gives the toast time to show before the user is taken back
                // to SetActivity; the screens above it are closed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UpdataMobileActivity.this,SetActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                },1000);

            }
        }

    }

    /**
     * Replaces the characters at indices 4 to 6 and keeps the rest. For example, "13812345678"
     * becomes "1381***5678" and a short "12345" becomes "1234*". Null or empty input gives "".
     */
    private String maskMobile(String mobile) {
        if (mobile != null && !mobile.equals("")) {
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < mobile.length(); i++) {
                if (i > 3 && i < 7) {
                    masked.append("*");
                } else {
                    masked.append(mobile.charAt(i));
                }
            }

            return masked.toString();
        }
        return "";

    }


    @Override
    public void onFail(IOException e, String url) {
        ToastUtils.showToast(this, "网络异常，请稍后重试");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_verificationMobile) {
            // The checks are repeated on submit, because the dimmed button can still be tapped.
            if (!StringUtils.isPhone(ippn.getPhoneNumber())) {
                ToastUtils.showToast(UpdataMobileActivity.this, "手机号格式错误");
                return;
            }
            // The code needs at least 6 characters here, while setViewStatus lights the button
            // only at exactly 6.
            if (sm.getCode().length() < 6) {
                ToastUtils.showToast(UpdataMobileActivity.this, "请输入正确的验证码");
                return;
            }
            Logger.e("TAG", ippn.getPhoneNumber());
            // Only the number and the code are sent; the country code is not part of this request.
            PersonalNetworkApi.checkNewMobile(ippn.getPhoneNumber(), sm.getCode(), UpdataMobileActivity.this);
        }
    }

    /**
     * Changes only the look: alpha 1 when the number has 11 characters and the code has 6,
     * otherwise 0.4. The button stays clickable either way.
     */
    private void setViewStatus() {
        if (ippn.getPhoneNumber().length() == 11 && sm.getCode().length() == 6) {
            tvVerificationMobile.setAlpha(1);
        } else {
            tvVerificationMobile.setAlpha((float) 0.4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "country" extra holds a Country as JSON. Its code gets a "+" prefix, so a code of 44
        // is shown as "+44".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String country = data.getStringExtra("country");
            Gson gson = new Gson();
            Country countryBean = gson.fromJson(country, Country.class);
            ippn.setCountryCode("+" + countryBean.code);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each change in the code field.
        setViewStatus();
    }
}
