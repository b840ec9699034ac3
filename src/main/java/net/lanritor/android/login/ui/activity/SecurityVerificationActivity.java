/*
 * Shows activity_security_verification; its only behaviour is closing itself when the title bar's
 * left image is tapped.
 */
package net.lanritor.android.login.ui.activity;

import butterknife.BindView;

import net.lanritor.android.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.view.TitleBar;

public class SecurityVerificationActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_verification;
    }

    @Override
    protected void init() {
        titleBar.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
    }

}
