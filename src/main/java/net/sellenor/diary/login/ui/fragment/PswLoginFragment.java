package net.sellenor.diary.login.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.base.callback.RequestCallback;
import app.common.base.ui.BaseFragment;
import app.common.base.util.RegexUtil;
import app.common.base.util.SpUtil;
import app.common.base.util.ToastUtil;
import app.common.net.api.login.LoginApi;
import app.module.login.ui.fragment.listener.PhoneNumberInputListener;
import app.module.login.ui.fragment.listener.PswTextWatcher;
import app.module.login.ui.fragment.listener.RetrievePswClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.android.MainActivity;
import net.lanritor.android.R;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.view.InPutPhoneNumberView;

/**
 * 密码登录
 */
public class PswLoginFragment extends BaseFragment implements RequestCallback {

    @BindView(R.id.ippn)
    public InPutPhoneNumberView ippn;
    @BindView(R.id.et_psw)
    public EditText etPsw;
    @BindView(R.id.tv_login)
    public TextView tvLogin;
    @BindView(R.id.tv_retrievePsw)
    public TextView tvRetrievePsw;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_psw_login;
    }

    @Override
    public void initialize() {
        bindListeners();
    }

    private void bindListeners() {
        tvRetrievePsw.setOnClickListener(new RetrievePswClickListener(this));
        ippn.setOnInPutPhoneNumberListener(new PhoneNumberInputListener(this));
        etPsw.addTextChangedListener(new PswTextWatcher(this));
    }

    /**
     * Only recolours the login button: full colour once the phone number has 11 characters and the
     * password at least 6 (e.g. 11 and 5 stays translucent). It never disables clicks.
     */
    private void updateLoginButton() {
        if (ippn.getPhoneNumber().length() == 11 && etPsw.getText().length() >= 6) {
            tvLogin.setBackgroundResource(R.color.colorMain);
        } else {
            tvLogin.setBackgroundResource(R.color.colorTranslucentMain);
        }
    }

    @OnClick(R.id.tv_login)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // The same limits are checked again here because the button stays clickable
                // whatever its colour.
                if (!RegexUtil.isMobileNumber(ippn.getPhoneNumber())) {
                    ToastUtil.show(getContext(), "手机号格式错误");
                    return;
                }
                if (etPsw.getText().toString().length() < 6) {
                    ToastUtil.show(getContext(), "请输入正确的密码");
                    return;
                }
                LoginApi.loginByPassword(ippn.getPhoneNumber(), etPsw.getText().toString(), this);
                break;
        }
    }

    @Override
    public void onLoginResult(String result, String status) {
        Gson gson = new Gson();
        BaseUserLoginBean userLoginBean = gson.fromJson(result, BaseUserLoginBean.class);
        // A code of 0 counts as success; any other code shows the message carried in the response.
        if (userLoginBean.getCode() == 0) {
            // The whole response string is stored as the token, not a field taken from it.
            SpUtil.getInstance().put("user_token", result);
            SpUtil.getInstance().put("login_status", true);
            ToastUtil.show(getContext(), "登录成功");
            // The hosting activity is finished after starting MainActivity, so Back does not
            // return to this login screen.
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        } else {
            ToastUtil.show(getContext(), userLoginBean.getMsg());
        }
    }

    @Override
    public void onFailure(IOException e, String status) {

    }

    @Override
    public void onTick(int num) {

    }

    /**
     * Static access to the private button refresh for code outside this class.
     */
    public static void refreshLoginButton(PswLoginFragment fragment) {
        fragment.updateLoginButton();
    }
}
