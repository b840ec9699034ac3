/*
 * Signs a user in with phone number and password, and leads registered numbers to password
 * recovery. Login clicks arrive through the binding's onViewClicked, which validates input, shows
 * a loading dialog and calls NetworkApi.PSWLogin with this fragment as callback. The recovery link
 * calls NetworkApi.mobileIsRegist instead, and onSuccess tells the two replies apart by URL.
 * Country selection returns through onActivityResult with request code 1, and a saved login mobile
 * is prefilled in init.
 */
package net.lanritor.android.login.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.android.MainActivity;
import net.lanritor.android.R;
import net.lanritor.android.login.data.NetworkApi;
import net.lanritor.android.login.ui.activity.RetrievePswActivity;
import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.country.ChooseCountryCodeActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.Country;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.StringUtils;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.InPutPhoneNumberView;

public class PswLoginFragment extends BaseFragment implements OkHttpHelperCallback {
    @BindView(R.id.ippn)
    InPutPhoneNumberView ippn;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_retrievePsw)
    TextView tvRetrievePsw;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_psw_login;
    }

    @Override
    protected void init() {
        initListener();
        String mobile = SharedPreferencesManager.getInstance().getLoginMobile();
        if(mobile!=null && !mobile.equals("")){
            ippn.setMobile(mobile);
        }

    }

    @OnClick(R.id.tv_login)
    public void onViewClicked(View view) {
        if(view.getId()==R.id.tv_login){
            if(!StringUtils.isPhone(ippn.getPhoneNumber())){
                ToastUtils.showToast(getContext(),"手机号格式错误");
                return;
            }
            // Passwords shorter than six characters are rejected, the same threshold
            // setLoginBtnStatus uses to enable the button.
            if(etPsw.getText().toString().length()<6){
                ToastUtils.showToast(getContext(),"请输入正确的密码");
                return;
            }

            // The loading dialog shown here is dismissed in onSuccess or onFail, or with no network
            // in onRequestBefore.
            showLoadingDialog(true,false);
            NetworkApi.PSWLogin(ippn.getPhoneNumber(), etPsw.getText().toString(),this);
        }
    }
    /**
     * Enables login only for an 11-character number and a password of at least six characters. For
     * example, an 11-digit number with password 12345 leaves the button disabled at 0.4 alpha.
     */
    private void setLoginBtnStatus(){
        if(ippn.getPhoneNumber().length()!=11 || etPsw.getText().length()<6){
            tvLogin.setEnabled(false);
            tvLogin.setAlpha(0.4f);
        }else{
            tvLogin.setEnabled(true);
            tvLogin.setAlpha(1.0f);
        }
    }
    private void initListener() {
        tvRetrievePsw.setOnClickListener(new DelayedCall() {
            @Override
            protected void action(View v) {
                if(!StringUtils.isPhone(ippn.getPhoneNumber())){
                    ToastUtils.showToast(getContext(),"手机号格式错误");
                    return;
                }
                // Any loading dialog is closed before the registration check starts; this request
                // shows no dialog of its own.
                dismissLoadingDialog();
                NetworkApi.mobileIsRegist(ippn.getPhoneNumber(),PswLoginFragment.this);

            }
        });

        /*根据输入手机号情况管理“登录”按钮的禁用状态*/
        ippn.setSwitchCountryViewListener(new InPutPhoneNumberView.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getContext(), ChooseCountryCodeActivity.class);
                startActivityForResult(intent,1);
            }
        });

        // The button state is recomputed when the number becomes full and after every password
        // edit.
        ippn.setOnInPutPhoneNumberListener(new InPutPhoneNumberView.OnInPutPhoneNumberListener() {
            @Override
            public void onFull() {
                setLoginBtnStatus();
            }

            @Override
            public void onNotFull() {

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
                setLoginBtnStatus();
            }
        });
    }


    @Override
    public void onRequestBefore(int requestType) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestType == OkHttpHelper.NO_INTNET) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onSuccess(String response, String url) {
        dismissLoadingDialog();
        Gson gson = new Gson();
        // On a login reply with code 0, the raw response body is stored as user_token and
        // login_status is set true. MainActivity then starts and the host activity finishes. A
        // non-zero code shows the server's msg instead.
        if(url.equals(URLConstant.PSW_LOGIN)){
            BaseUserLoginBean bean = gson.fromJson(response,BaseUserLoginBean.class);
            if(bean.getCode()==0){
                SharedPreferencesManager.getInstance().put("user_token",response);
                SharedPreferencesManager.getInstance().put("login_status",true);
                ToastUtils.showToast(getContext(),"登录成功");
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();

            }else{
                ToastUtils.showToast(getContext(),bean.getMsg());
            }
        }

        //判断手机号是否注册
        if(url.equals(URLConstant.MOBILE_IS_REGIST)){
            BaseResponseBean bean = gson.fromJson(response,BaseResponseBean.class);
            if(bean.getCode()==0){
                // data is cast to Boolean, so the registration reply must carry a boolean there.
                // True opens RetrievePswActivity with the number, and false shows the
                // not-registered toast.
                boolean isRegist = (Boolean) bean.getData();
                if(isRegist){
                    Intent intent = new Intent(getActivity(), RetrievePswActivity.class);
                    intent.putExtra("mobile",ippn.getPhoneNumber());
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(getContext(),"当前手机号未注册");
                }

            }
        }

    }

    @Override
    public void onFail(IOException e, String url) {
        // Only closes the loading dialog; no message is shown for the failure.
        dismissLoadingDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the country result as the code login screen does: the JSON in the country extra
        // becomes a Country, and its code is shown with a leading plus.
        switch (requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    String countryJson = data.getStringExtra("country");
                    Country country = new Gson().fromJson(countryJson,Country.class);
                    ippn.setCountryCode("+"+country.code);
                }
        }
    }
}
