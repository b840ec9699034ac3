/*
 * Lets the user edit their self-introduction, with a live "n/20" counter, and saves it to the
 * server. The cached login JSON under user_token fills in the field at start. After the server
 * accepts the change, the new text is written into that cached user and saved back before the
 * screen closes.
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
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;

/**
 * 个人简介
 */
public class UpdataIntroductionActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback {

    private TitleBar title;
    private EditText etEditIntroduction;
    private TextView tvEditCount;
    private TextView tvIntroduction;
    private BaseUserLoginBean loginBean;
    private String newIntro;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_introduction;
    }

    @Override
    protected void init() {
        // initData must run before initView, which reads loginBean to fill in the text and the
        // counter.
        initData();
        initView();
        initListener();

    }

    private void initData() {
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        // loginBean may be null or partly empty here; initView checks every level of it for null
        // before reading the introduction.
        loginBean = gson.fromJson(token, BaseUserLoginBean.class);
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("修改简介");
        etEditIntroduction = findViewById(R.id.et_editIntroduction);
        tvEditCount = findViewById(R.id.tv_editCount);
        tvIntroduction = findViewById(R.id.tv_introduction);

        if (loginBean != null && loginBean.getData() != null && loginBean.getData().getUser() != null && loginBean.getData().getUser().getIntroduce() != null) {
            etEditIntroduction.setText(loginBean.getData().getUser().getIntroduce());
            // The counter shows the current length over 20, so a 7-character introduction reads
            // "7/20".
            tvEditCount.setText(loginBean.getData().getUser().getIntroduce().length() + "/20");
        }
    }

    private void initListener() {
        tvIntroduction.setOnClickListener(this);
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        etEditIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. It only reports the length and does not cut the
                // text.
                tvEditCount.setText(etEditIntroduction.getText().toString().length() + "/" + "20");
            }
        });
    }

    @Override
    public void onRequestBefore(int type) {

    }

    /**
     * The url is not checked, so every successful response here is treated as the reply to the
     * introduction update.
     */
    @Override
    public void onSuccess(String resultjson, String url) {
        Gson gson = new Gson();
        BaseResponseBean baseResponseBean = gson.fromJson(resultjson, BaseResponseBean.class);
        if (baseResponseBean.getCode() == 0) {
            ToastUtils.showToast(this,"修改成功");
            // newIntro holds the text taken when save was tapped, so that text is cached even if
            // the field changed while the request was running.
            loginBean.getData().getUser().setIntroduce(newIntro);
            SharedPreferencesManager.getInstance().put("user_token",gson.toJson(loginBean));
            finish();
        }else {
            // When the server rejects the change, its message is shown only if it has one.
            String msg = baseResponseBean.getMsg();
            if (msg != null){
                ToastUtils.showToast(this,msg);
            }
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        ToastUtils.showToast(this, "网络异常，请稍后重试");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_introduction){
           // The text is sent as typed, with no trimming or empty check.
           newIntro = etEditIntroduction.getText().toString();
            // The cached avatar and nickname are sent unchanged alongside the new introduction;
            // without a cached login they are left out.
            PersonalNetworkApi.udataUserInformation(loginBean == null ? null : loginBean.getData().getUser().getAvatar(), loginBean == null ? null : loginBean.getData().getUser().getNickname(), newIntro,UpdataIntroductionActivity.this);
        }
    }
}
