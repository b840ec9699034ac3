/*
 * Collects a phone number for a third-party sign-in, reached from LoginActivity when third-party
 * login replies with code -1. It takes uid, name, iconurl and type from the starting intent. The
 * user can pick a country code through ChooseCountryCodeActivity, and Next is enabled only while
 * the phone view reports a full number. Pressing Next validates the number and forwards it, the
 * country code, the profile values and other=true to SMSAuthenticationActivity, then finishes this
 * screen.
 */
package net.lanritor.android.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;

import net.lanritor.android.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.country.ChooseCountryCodeActivity;
import net.lanritor.base_module.data.Country;
import net.lanritor.base_module.utils.StringUtils;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.InPutPhoneNumberView;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.ippn)
    InPutPhoneNumberView ippn;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tvProtocol)
    TextView tvProtocol;

    private String uid, name, iconurl;
    private int type;
    private Intent mIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        name = intent.getStringExtra("name");
        iconurl = intent.getStringExtra("iconurl");
        // type falls back to -1 when the extra is absent; LoginActivity always puts it, using 0, 1
        // or 2.
        type = intent.getIntExtra("type", -1);
    }

    private void initListener() {
        titleBar.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        tvNext.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);

        ippn.setOnInPutPhoneNumberListener(new InPutPhoneNumberView.OnInPutPhoneNumberListener() {
            @Override
            public void onFull() {
                // Alpha follows the enabled state, 1 when enabled and 0.4 when disabled, so Next
                // looks dimmed while the number is incomplete.
                tvNext.setEnabled(true);
                tvNext.setAlpha(1);
            }

            @Override
            public void onNotFull() {
                tvNext.setEnabled(false);
                tvNext.setAlpha(0.4f);
            }
        });

        ippn.setSwitchCountryViewListener(new InPutPhoneNumberView.OnClickListener() {
            @Override
            public void onClick() {
                // Request code 1 is the value onActivityResult checks to recognise the country
                // picker's result.
                startActivityForResult(new Intent(BindPhoneActivity.this, ChooseCountryCodeActivity.class), 1);
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        ippn = findViewById(R.id.ippn);
        tvNext = findViewById(R.id.tv_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvProtocol:
                mIntent = new Intent(this, WebActivity.class);
                mIntent.putExtra(WebActivity.URL, WebActivity.PROTOCOL);
                startActivity(mIntent);
                break;
            case R.id.tv_next:
                // The empty check runs first so the user sees a separate message before the
                // StringUtils.isPhone format check.
                if (ippn.getPhoneNumber().equals("")) {
                    ToastUtils.showToast(this, "请输入手机号");
                    return;
                }
                if (!StringUtils.isPhone(ippn.getPhoneNumber())) {
                    ToastUtils.showToast(this, "手机号不符合规范");
                    return;
                }

                mIntent = new Intent(this, SMSAuthenticationActivity.class);
                mIntent.putExtra("mobile", ippn.getPhoneNumber());
                mIntent.putExtra("countryCode", ippn.getCountryCode());
                mIntent.putExtra("uid", uid);
                mIntent.putExtra("name", name);
                mIntent.putExtra("iconurl", iconurl);
                mIntent.putExtra("type", type);
                mIntent.putExtra("other", true);
                startActivity(mIntent);
                // Finishing removes this screen from the back stack, so pressing back from SMS
                // verification does not return here.
                finish();
                break;
        }
    }

    //选择国际区号的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, leaves the current country code
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String country = data.getStringExtra("country");
            Gson gson = new Gson();
            Country bean = gson.fromJson(country, Country.class);
            // The picker returns the country as JSON in the country extra, and its code is shown
            // with a plus sign, so a code of 44 becomes +44.
            ippn.setCountryCode("+" + bean.code);

        }
    }

}
