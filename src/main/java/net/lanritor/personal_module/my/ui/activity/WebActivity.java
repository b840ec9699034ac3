/*
 * Displays a web page in a WebView, taking its address from the intent extra keyed by URL. The
 * page is scaled to fit the screen width and JavaScript is enabled. Links followed inside the page
 * keep loading in the same WebView, and the title bar's left button finishes the activity.
 */
package net.lanritor.personal_module.my.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;

@Route(path = "/personal_module/my/ui/activity/WebActivity")
public class WebActivity extends BaseActivity {
    private String TAG="WebActivity";
    /**
     * Extra key that callers use to pass the page address; initData reads it.
     */
    public static String URL="url";
    private WebView web;
    private TitleBar title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void init() {
        initView();
        initData();

    }

    private void initView() {
        web = (WebView) findViewById(R.id.web);
        title = (TitleBar) findViewById(R.id.title);
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
    }
    public static String DESCRIPTION = "https://www.sample-site.example/affirm";
    public static String PROTOCOL = "https://www.sample-site.example/userAgree";

    private void initData() {
        String intentUrl;
        intentUrl = getIntent().getStringExtra(URL);
        WebSettings webSettings = web.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                Logger.e(TAG,"onPageStarted开始加载");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.e(TAG,"onPageFinished加载结束");
            }

            // Loading the url on the same view and returning true keeps navigation inside this
            // WebView rather than handing it to another app; each such load is logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG,"shouldOverrideUrlLoadingUrl："+url);
                view.loadUrl(url);// 可根据url判断是否是重定向来源
                return true;
            }
        });
        web.loadUrl(intentUrl);
    }


}
