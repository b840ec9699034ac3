/*
 * About screen with two links that open WebActivity. The agreement link passes PROTOCOL and the
 * other link passes DESCRIPTION under WebActivity.URL. Both links share one DelayedCall listener,
 * which picks the page by the clicked view's id. The title bar's back action finishes the
 * activity.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.activity.WebActivity;

public class AboutWeActivity extends BaseActivity {

    private TitleBar title;
    private TextView tvAgreement;
    private TextView tvStrategy;

    //防抖类
    DelayedCall call = new DelayedCall() {

        @Override
        protected void action(View view) {
            if(view.getId()==R.id.tv_agreement){
                Intent intent = new Intent(AboutWeActivity.this, WebActivity.class);
                intent.putExtra(WebActivity.URL, WebActivity.PROTOCOL);
                startActivity(intent);
            }
            if(view.getId()==R.id.tv_strategy){
                Intent intent = new Intent(AboutWeActivity.this, WebActivity.class);
                intent.putExtra(WebActivity.URL, WebActivity.DESCRIPTION);
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_we;
    }

    @Override
    protected void init() {
        // Views must be assigned before initListener attaches listeners to them.
        initView();
        initListener();

    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("关于我们");
        tvAgreement = findViewById(R.id.tv_agreement);
        tvStrategy = findViewById(R.id.tv_strategy);
    }

    private void initListener() {
        //设置点击事件
        tvAgreement.setOnClickListener(call);
        // Both links use the same listener object.
        tvStrategy.setOnClickListener(call);

        //设置返回点击事件
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
    }

}
