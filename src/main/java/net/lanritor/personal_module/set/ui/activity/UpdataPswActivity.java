/*
 * Lets a logged-in user set a new password after confirming by SMS code. The saved login data,
 * parsed from shared preferences with Gson, supplies the phone number that is shown in the tip and
 * sent with both requests. Sending the code and submitting the reset both report back to this
 * activity, and onSuccess tells the replies apart. The submit button's look follows the three
 * inputs through one shared text watcher.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.ShortMessageView;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;

public class UpdataPswActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener, TextWatcher {
    private TitleBar title;
    private ShortMessageView sm;
    private EditText etPsw;
    private EditText etRepeatPsw;
    private TextView tvUpdataPsw;
    private TextView tvTips;
    private BaseUserLoginBean loginBean;
    /**
     * Accepts 6 to 16 ASCII letters and digits but rejects strings made only of digits or only of
     * letters: "abc123" passes, while "123456" and "abcdef" fail.
     */
    String pswRule="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_psw;
    }

    @Override
    protected void init() {
        // initView has to run first, because initData writes to tvTips and initListener attaches
        // to views that initView looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // The saved user is a JSON string under the user_token key; when nothing parseable is
        // stored, loginBean is null and the tip keeps its layout text.
        String userStr = (String)SharedPreferencesManager.getInstance().get("user_token","");
         loginBean = new Gson().fromJson(userStr, BaseUserLoginBean.class);
        if (loginBean!=null){
             tvTips.setText("该帐号已被+86 "+loginBean.getData().getUser().getMobPhoneStr()+"手机号绑定\n请输入验证码，确认身份");
        }
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        sm.setListener(new ShortMessageView.OnInPutShortMesListener() {
            @Override
            public void onSendMes() {
                // Asks the server to text a reset code to the stored phone with country code +86;
                // the reply comes back in onSuccess under RESET_PSW_CODE.
                PersonalNetworkApi.sendResetPSW_SMS(loginBean.getData().getUser().getMobPhone(),"+86","","",UpdataPswActivity.this);
            }
        });
        etPsw.addTextChangedListener(this);
        etRepeatPsw.addTextChangedListener(this);
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("修改密码");
        sm = findViewById(R.id.sm);
        etPsw = findViewById(R.id.etPsw);
        etRepeatPsw = findViewById(R.id.etRepeatPsw);
        tvUpdataPsw = findViewById(R.id.tv_updataPsw);
        tvUpdataPsw.setOnClickListener(this);
        tvTips = findViewById(R.id.tvTips);
        // The code view shares this activity's watcher with both password fields, so typing the
        // code also refreshes the button.
        sm.addTextChangedListener(this);
    }


    @Override
    public void onSuccess(String data, String requestUrl) {
        // Both requests report through this one callback, and requestUrl tells them apart.
        if (requestUrl.equals(URLConstant.RESET_PSW_CODE)){
            BaseResponseBean baseResponseBean = new Gson().fromJson(data, BaseResponseBean.class);
            // Only code 0 starts the resend countdown; any other code just shows the server
            // message.
            if (baseResponseBean.getCode()==0){
                ToastUtils.showToast(this,"验证码已发送");
                sm.startTiming();
            }else {
                ToastUtils.showToast(this,baseResponseBean.getMsg());
            }
        }
        if (requestUrl.equals(URLConstant.RESET_PSW)){
            BaseResponseBean baseResponseBean = new Gson().fromJson(data, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                ToastUtils.showToast(this,  "密码修改成功");
            } else {
                ToastUtils.showToast(this,baseResponseBean.getMsg());
            }
            // The screen closes after any parsed reset reply, whether it succeeded or not.
            finish();
        }
    }

    @Override
    public void onFail(IOException e, String requestUrl) {

    }

    @Override
    public void onRequestBefore(int requestCode) {

    }

    @Override
    public void onClick(View v) {

        // The rule is checked before the view id, so a password such as "123456" gets this toast
        // before the two fields are compared.
        if (!etPsw.getText().toString().matches(pswRule)){
            ToastUtils.showToast(this,"密码不符合规范");
            return;
        }
        if (v.getId() == R.id.tv_updataPsw) {
            if (etPsw.getText().toString().equals(etRepeatPsw.getText().toString())) {
                // The new password is passed twice, together with the code typed into the code
                // view; the reply arrives in onSuccess under RESET_PSW.
                PersonalNetworkApi.resetPsw(loginBean.getData().getUser().getMobPhone(), etPsw.getText().toString(), etPsw.getText().toString(), sm.getCode(),this);
            } else {
                ToastUtils.showToast(this,"两次输入的密码不一致");
            }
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
        // This only changes alpha. It is 1.0 when both password fields are non-empty and the code
        // has exactly 6 characters; a 5-character code keeps it at 0.4, but clicks are handled
        // either way.
        if (etPsw.getText().toString().length() != 0 && etRepeatPsw.getText().toString().length() != 0 && sm.getCode().length()==6) {
            tvUpdataPsw.setAlpha(1.0f);
        } else {
            tvUpdataPsw.setAlpha(0.4f);
        }
    }
}
