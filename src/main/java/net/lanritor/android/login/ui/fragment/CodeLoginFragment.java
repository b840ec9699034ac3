/*
 * Collects a phone number and country code for sign-in by code, and opens
 * SMSAuthenticationActivity once StringUtils.isPhone accepts the number. The InPutPhoneNumberView
 * enables or disables the next button through its full and not-full callbacks. Its country switch
 * opens ChooseCountryCodeActivity, whose result returns through onActivityResult with request code
 * 1. A captcha dialog, kept in the dialog field, can open the same SMS screen when its callback
 * reports success, and onDestroy dismisses it. A saved login mobile is prefilled in init, and the
 * OkHttpHelperCallback methods have empty bodies.
 */
package net.lanritor.android.login.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.io.IOException;

import net.lanritor.android.R;
import net.lanritor.android.login.ui.activity.SMSAuthenticationActivity;
import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.country.ChooseCountryCodeActivity;
import net.lanritor.base_module.data.Country;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.StringUtils;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.InPutPhoneNumberView;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

import org.json.JSONObject;

public class CodeLoginFragment extends BaseFragment implements OkHttpHelperCallback {
    @BindView(R.id.ippn)
    InPutPhoneNumberView ippn;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tvProtocol)
    TextView tvProtocol;

    /**
     * One debounced listener serves both the next button and the protocol link, and action tells
     * them apart by view id. A new clickable view must be registered in initListener and given its
     * own id branch here.
     */
    DelayedCall call=new DelayedCall() {
        @Override
        protected void action(View v) {
            if(v.getId()==R.id.tv_next){

                // The button is enabled by the view's full-number callback, but the format is
                // still checked here; on failure a toast is shown and no screen opens.
                if(!StringUtils.isPhone(ippn.getPhoneNumber())){
                    ToastUtils.showToast(getContext(),"手机号格式错误");
                    return;
                }

                Intent intent = new Intent(getActivity(), SMSAuthenticationActivity.class);
                // SMSAuthenticationActivity receives the number and code under the keys mobile and
                // countryCode; handleCallback uses the same keys, so both places must change
                // together.
                intent.putExtra("mobile",ippn.getPhoneNumber());
                intent.putExtra("countryCode",ippn.getCountryCode());
                getActivity().startActivity(intent);
            }
            if(v.getId()==R.id.tvProtocol){
                Intent intent=new Intent(getActivity(), WebActivity.class);
                intent.putExtra(WebActivity.URL,WebActivity.PROTOCOL);
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_code_login;
    }

    @Override
    protected void init() {
        initListener();

        // Prefills the last saved login mobile; a null or empty value leaves the field as the view
        // set it up.
        String mobile = SharedPreferencesManager.getInstance().getLoginMobile();
        if(mobile!=null && !mobile.equals("")){
            ippn.setMobile(mobile);
        }

    }

    private void initListener() {
        tvNext.setOnClickListener(call);
        tvProtocol.setOnClickListener(call);

        /*根据输入手机号情况管理“下一步”按钮的禁用状态*/

        ippn.setSwitchCountryViewListener(new InPutPhoneNumberView.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getContext(), ChooseCountryCodeActivity.class);
                // Request code 1 is the value onActivityResult matches to read the chosen country.
                startActivityForResult(intent,1);
            }
        });

        ippn.setOnInPutPhoneNumberListener(new InPutPhoneNumberView.OnInPutPhoneNumberListener() {
            @Override
            public void onFull() {
                // Full alpha goes with enabled and 0.4 alpha with disabled, so the button's look
                // follows its state.
                tvNext.setEnabled(true);
                tvNext.setAlpha(1.0f);
            }
            @Override
            public void onNotFull() {
                tvNext.setEnabled(false);
                tvNext.setAlpha(0.4f);
            }
        });
    }

    private TCaptchaDialog dialog;
    private void verification() {
        try {
            // Any earlier dialog is dismissed before a new one is built, so the field holds at
            // most one captcha dialog for onDestroy to close.
            if (null != dialog) {
                dialog.dismiss();
            }

            // cancelListener runs when the dialog is cancelled, and captchaVerifyListener receives
            // the result JSON and passes it to handleCallback.
            dialog = new TCaptchaDialog(getActivity(), true, cancelListener, "YOUR_CAPTCHA_APP_ID", captchaVerifyListener, null);
            dialog.show();

        } catch (Exception e){
            e.printStackTrace();
        }

    }
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleCallback(jsonObject);
        }
    };
    /**
     * Reads ret from the captcha result. A value of 0 shows a success toast and opens
     * SMSAuthenticationActivity with the current number and code. A value of -1001 leaves msg
     * null, and any other value shows the cancel toast. A missing or non-integer ret throws
     * JSONException, which the catch only prints.
     */
    private void handleCallback(JSONObject jsonObject) {
        try {
            int ret = jsonObject.getInt("ret");
            String msg = null;
            if (ret == 0) {

                msg = "验证成功";

                Intent intent = new Intent(getActivity(), SMSAuthenticationActivity.class);
                intent.putExtra("mobile",ippn.getPhoneNumber());
                intent.putExtra("countryCode",ippn.getCountryCode());
                getActivity().startActivity(intent);

            } else if (ret != -1001) {
                msg = "取消验证";

            }
            ToastUtils.showToast(getContext(),msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            ToastUtils.showToast(getContext(),"验证已取消");
        }
    };


    @Override
    public void onRequestBefore(int requestType) {
    }

    @Override
    public void onSuccess(String response, String url) {

    }

    @Override
    public void onFail(IOException e, String url) {

    }

    @Override
    public void onDestroy() {
        // Closes any captcha dialog still showing and drops the reference before the base class
        // runs its own teardown.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from the country picker is handled. On RESULT_OK the country extra
        // holds JSON, which Gson parses into Country, and its code is shown with a leading plus,
        // so a code of 86 becomes +86.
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
