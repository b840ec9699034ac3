/*
 * Verifies the user's current mobile number before a number change: the user enters the old
 * number, asks for an SMS code, types it and taps verify. A successful server check opens
 * UpdataMobileActivity. Every request goes through PersonalNetworkApi with this activity as the
 * callback, and onSuccess tells the send-code reply from the check reply by its request URL. The
 * country code is picked in ChooseCountryCodeActivity under request code 1, and the result updates
 * the prefix shown in the phone view. The verify button's look is set on two paths: its background
 * alpha when the phone field fills, and its view alpha on every change to the code text.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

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
import net.lanritor.base_module.utils.StringUtils;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.InPutPhoneNumberView;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;

/**
 * The activity is its own click listener, network callback and text watcher for the code field, so
 * all three kinds of event end in methods of this class.
 */
public class CheckMobileActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback, TextWatcher {

    private TitleBar title;
    private InPutPhoneNumberView ippn;
    private ShortMessageView sm;
    private TextView tvVerificationMobile;
    private TextView tvServiceMobile;
    private BaseUserLoginBean loginBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_mobile;
    }

    @Override
    protected void init() {
        // Views must be found before listeners are attached, because initListener uses these
        // fields directly and would hit null references if the order were reversed.
        initView();
        initListener();
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("修改手机号");
        ippn = findViewById(R.id.ippn);
        ippn.setHint("原手机号");

        sm = findViewById(R.id.sm);

        tvVerificationMobile = findViewById(R.id.tv_verificationMobile);

        tvServiceMobile = findViewById(R.id.tv_serviceMobile);
    }

    private void initListener() {
        // Only the "full" event recomputes the button state; onNotFull does nothing, so the
        // background keeps whatever alpha it last had.
        ippn.setOnInPutPhoneNumberListener(new InPutPhoneNumberView.OnInPutPhoneNumberListener() {
            @Override
            public void onFull() {
                setViewStatus();

            }

            @Override
            public void onNotFull() {

            }
        });

        ippn.setSwitchCountryViewListener(new InPutPhoneNumberView.OnClickListener() {
            @Override
            public void onClick() {
                // Request code 1 is the value onActivityResult checks before it reads the chosen
                // country.
                startActivityForResult(new Intent(CheckMobileActivity.this, ChooseCountryCodeActivity.class), 1);
            }
        });
        // Each edit of the code field reaches afterTextChanged below, which sets the verify
        // button's opacity.
        sm.addTextChangedListener(this);
        sm.setListener(new ShortMessageView.OnInPutShortMesListener() {
            @Override
            public void onSendMes() {
                // The number is checked before any request, so an invalid number only shows a
                // toast and sends nothing.
                if (!StringUtils.isPhone(ippn.getPhoneNumber())) {
                    ToastUtils.showToast(CheckMobileActivity.this, "手机号不符合规范");
                    return;
                }
                Logger.e("TAG",ippn.getPhoneNumber().trim());
                // The trimmed number goes out with the selected country code; the reply comes back
                // to onSuccess under SEND_CODE_LAST_MOBILE.
                PersonalNetworkApi.sendLastMobileCode(ippn.getPhoneNumber().trim(), ippn.getCountryCode(), null, null, CheckMobileActivity.this);
            }
        });
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        tvVerificationMobile.setOnClickListener(this);
        tvServiceMobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //验证手机号
        if (v.getId() == R.id.tv_verificationMobile) {
            // Verify checks locally first, phone format and then a code of at least 6 characters;
            // for example the code "12345" only shows a toast and sends no request.
            if (!StringUtils.isPhone(ippn.getPhoneNumber())) {
                ToastUtils.showToast(this, "手机号格式错误");
                return;
            }
            if (sm.getCode().length() < 6) {
                ToastUtils.showToast(this, "请输入正确的验证码");
                return;
            }
            // The server's answer arrives in onSuccess under CHECK_LAST_MOBILE.
            PersonalNetworkApi.checkLstMobile(ippn.getPhoneNumber(),sm.getCode() , this);
        }
        if (v.getId() == R.id.tv_serviceMobile) {
            // ACTION_DIAL opens the dialer prefilled with the number shown in the service view; it
            // does not place the call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + tvServiceMobile.getText().toString()));
            startActivity(intent);
        }
    }

    private void setViewStatus() {
        // The background is fully opaque only for an 11-digit number together with a 6-character
        // code; for example 11 digits and the code "1234" give alpha 128, about half.
        if (ippn.getPhoneNumber().length() == 11 && sm.getCode().length() == 6) {
            tvVerificationMobile.getBackground().setAlpha(255);
        } else {
            tvVerificationMobile.getBackground().setAlpha(128);
        }
    }

    @Override
    public void onRequestBefore(int requestCode) {

    }

    @Override
    public void onSuccess(String data, String requestUrl) {
        // Replies are routed by exact URL match; any other URL, and any reply with a non-zero
        // code, leaves the screen unchanged.
        Gson gson = new Gson();
        //发送验证码
        if (requestUrl.equals(URLConstant.SEND_CODE_LAST_MOBILE)) {
            BaseResponseBean responseBean = gson.fromJson(data, BaseResponseBean.class);
            if (responseBean.getCode() == 0) {
                ToastUtils.showToast(CheckMobileActivity.this, "验证码发送成功");
                // The resend countdown starts only after the server accepts the send (code 0).
                sm.startTiming();
            }
        }
        //验证旧手机号
        if (requestUrl.equals(URLConstant.CHECK_LAST_MOBILE)){
            BaseResponseBean responseBean = gson.fromJson(data,BaseResponseBean.class);
            if (responseBean.getCode() == 0){
                // The next screen is pushed on top, so this activity stays in the back stack.
                startActivity(new Intent(this,UpdataMobileActivity.class));
            }
        }
    }

    @Override
    public void onFail(IOException e, String requestUrl) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked country arrives as JSON in the "country" extra, and its code gets a "+"
        // prefix; for example code 86 becomes "+86".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String countryJson = data.getStringExtra("country");
            Gson gson = new Gson();
            Country country = gson.fromJson(countryJson, Country.class);
            ippn.setCountryCode("+" + country.code);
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
        // Exactly 6 characters give full opacity and any other length gives 0.4, so 7 characters
        // dim it again; this is the view alpha, applied on top of the background alpha from
        // setViewStatus.
        if (s.toString().length() == 6) {
            tvVerificationMobile.setAlpha(1.0f);
        } else {
            tvVerificationMobile.setAlpha(0.4f);
        }
    }
}
