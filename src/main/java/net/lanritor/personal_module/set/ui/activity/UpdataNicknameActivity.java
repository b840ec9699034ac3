/*
 * Lets the user pick a new nickname, shows the current one as the field's hint, and sends only the
 * nickname to the server. When the server accepts it, the nickname in the cached login JSON under
 * user_token is replaced and saved back, and the screen closes.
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
 * 修改昵称
 */
public class UpdataNicknameActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback {

    private TitleBar title;
    private EditText etNickName;
    private TextView tvUpdata;
    private BaseUserLoginBean loginBean;
    private String newNickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updata_nickname;
    }


    @Override
    protected void init() {
        initView();
        initListener();
        // initData runs after initView because it writes to etNickName, which initView looks up.
        initData();
    }

    /**
     * Parses the stored login again into a local variable and sets the same hint. The field
     * loginBean, set in initView, is the object that onSuccess later updates.
     */
    private void initData() {
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        BaseUserLoginBean loginBean = gson.fromJson(token, BaseUserLoginBean.class);
        etNickName.setHint(loginBean.getData().getUser().getNickname());
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("修改昵称");
        etNickName = findViewById(R.id.et_nickName);
        tvUpdata = findViewById(R.id.tv_updata);
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        // Kept in the field so onSuccess can change the nickname and save the whole login again.
        loginBean = gson.fromJson(token, BaseUserLoginBean.class);
        etNickName.setHint(loginBean.getData().getUser().getNickname());
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        tvUpdata.setOnClickListener(this);
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dims the save button to 0.4 when the text is blank after trimming. onClick
                // repeats this check, since the button stays clickable.
                if (etNickName.getText().toString().trim().equals("")) {
                    tvUpdata.setAlpha((float) 0.4);
                } else {
                    tvUpdata.setAlpha(1);
                }
            }
        });
    }

    @Override
    public void onRequestBefore(int type) {

    }

    /**
     * The url is not checked, so every successful response is treated as the reply to the nickname
     * update.
     */
    @Override
    public void onSuccess(String resultjson, String url) {
        Gson gson = new Gson();
        BaseResponseBean baseResponseBean = gson.fromJson(resultjson, BaseResponseBean.class);
        if (baseResponseBean.getCode() == 0) {
            ToastUtils.showToast(this, "修改成功");
            // Caches the untrimmed newNickName taken when save was tapped.
            loginBean.getData().getUser().setNickname(newNickName);
            SharedPreferencesManager.getInstance().put("user_token", gson.toJson(loginBean));
            finish();
        } else {
            String msg = baseResponseBean.getMsg();
            if (msg != null) {
                ToastUtils.showToast(this, msg);
            }
        }
    }

    /**
     * A network failure leaves the screen as it is and shows no message.
     */
    @Override
    public void onFail(IOException e, String url) {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_updata) {
            newNickName = etNickName.getText().toString();
            if (newNickName.trim().equals("")){
                ToastUtils.showToast(this,"昵称不能为空");
                return;
            }
            // Only the nickname is passed; avatar and introduction are sent as null.
            PersonalNetworkApi.udataUserInformation(null, newNickName, null, UpdataNicknameActivity.this);

        }
    }
}
