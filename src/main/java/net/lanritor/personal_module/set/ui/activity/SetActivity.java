/*
 * Settings screen that sends taps on its rows to other screens or actions, shows the cache size
 * and installed version, checks the server for a newer build, and logs the user out. One
 * DelayedCall instance is the click listener for every row and for both buttons of the logout
 * popup, and it branches on view id. The cache size is measured on a worker thread and handed back
 * through mHandler. The version check answers through the OkHttpHelperCallback methods, and a
 * confirmed update starts DownLoadService.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.CheckVersionBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.my.services.DownLoadService;
import net.lanritor.personal_module.set.ui.dialog.VersionDialogFragment;
import net.lanritor.personal_module.utils.CleanDataUtils;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements OkHttpHelperCallback {


    private TextView tvLogout;
    private TitleBar title;
    private ImageView ivCacheImage;
    private TextView tvCacheSize;
    private TextView tvCurVersion;
    private ImageView ivVersion;
    private EasyPopup mPop;
    private RelativeLayout rlEidtData;
    private RelativeLayout rlAccountSet;
    private RelativeLayout rlClearCache;
    private RelativeLayout rlUpdata;
    private RelativeLayout rlAbout;
    /**
     * cachaeSize and tvCacheSize are both bound to R.id.tvCacheSize, so they refer to the same
     * view; only cachaeSize is written to.
     */
    private TextView cachaeSize;
    private RelativeLayout rlBlackList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void init() {

        // initView must run first, because initListener attaches listeners to the views it finds
        // and the result of getCacheSize is written into cachaeSize.
        initView();
        initListener();
        getCacheSize();
    }

    /**
     * Receives the cache size from the worker thread in getCacheSize: a message with what == 1
     * carries the formatted size string in obj, and any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                String cache = (String) msg.obj;
                cachaeSize.setText(cache);
            }
        }
    };

    /**
     * Measures the cache off the main thread and posts the string to mHandler, which updates the
     * label. An exception is printed and the label keeps its previous text. Called on start and
     * again after the cache is cleared.
     */
    private void getCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String totalCacheSize = CleanDataUtils.getTotalCacheSize(App.mContext);
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = totalCacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("设置");
        rlEidtData = findViewById(R.id.rl_eidtData);
        rlAccountSet = findViewById(R.id.rl_accountSet);
        rlClearCache = findViewById(R.id.rl_clearCache);
        rlUpdata = findViewById(R.id.rl_updata);
        rlAbout = findViewById(R.id.rl_about);
        tvLogout = findViewById(R.id.tv_logout);
        cachaeSize = findViewById(R.id.tvCacheSize);
        tvCacheSize = findViewById(R.id.tvCacheSize);
        tvCurVersion = findViewById(R.id.tvCurVersion);
        // getVersionName returns "" when the package lookup fails, and the label then reads just
        // "版本号：V".
        tvCurVersion.setText("版本号：V" + getVersionName());
        rlBlackList = findViewById(R.id.rl_black_list);
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });

        // All clickable rows share the single call listener, which decides what to do from the
        // view id.
        rlEidtData.setOnClickListener(call);
        rlAccountSet.setOnClickListener(call);
        rlClearCache.setOnClickListener(call);
        rlUpdata.setOnClickListener(call);
        rlAbout.setOnClickListener(call);
        tvLogout.setOnClickListener(call);
        rlBlackList.setOnClickListener(call);
    }

    @Override
    public void onRequestBefore(int type) {

    }

    /**
     * Only the version-check reply is handled here, and replies for any other url are ignored. A
     * null body, a non-zero code or missing data shows nothing at all.
     */
    @Override
    public void onSuccess(String resultjson, String url) {
        Gson gson = new Gson();
        if (url.equals(URLConstant.CHECK_VERSION)) {
            CheckVersionBean data = gson.fromJson(resultjson, CheckVersionBean.class);
            if (data != null && data.getCode() == 0 && data.getData() != null) {
                // Compares integer version codes. For example, server 12 against installed 11
                // opens the update dialog, while 11 against 11 shows the up-to-date toast.
                if (data.getData().getVersionCode() > getVersionCode()) {
                    //有新版本更新
                    VersionDialogFragment instance = VersionDialogFragment.getInstance(data.getData().getVersionName(), data.getData().getIntroduce());
                    instance.setCallback(new VersionDialogFragment.VersionDialogCallback() {
                        @Override
                        public void onConfirm() {
                            startDownload(data);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    instance.show(getFragmentManager(), "VersionDialogFragment");
                } else {
                    //当前版本是最新的
                    ToastUtils.showToast(this, "已经是最新版本");
                }
            }
        }
    }

    /**
     * Starts DownLoadService with the download address and the new version name as fileName; the
     * toast appears as soon as the service is asked to start.
     */
    private void startDownload(CheckVersionBean data) {
        if (data != null && data.getData() != null) {
            Intent intent = new Intent(SetActivity.this, DownLoadService.class);
            intent.putExtra("downloadUrl", "https://cdn.example/software/app/app_android.apk");
            intent.putExtra("fileName", data.getData().getVersionName());
            Toast.makeText(SetActivity.this, "正在下载中...", Toast.LENGTH_SHORT).show();
            startService(intent);
        }
    }


    @Override
    public void onFail(IOException e, String url) {

    }

    /**
     * 获取当前客户端版本号
     */
    private int getVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is returned when the package lookup fails, so any positive server versionCode then
        // counts as newer.
        return 0;
    }

    /**
     * 获取当前客户端版本名称
     */
    private String getVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the logout popup: full width, content height, closable by touching outside, with the
     * background dimmed. Its exit and cancel buttons reuse the call listener.
     */
    private void initPop() {

        mPop = EasyPopup.create()
                .setContentView(this, R.layout.pop_logout)
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(true)
                .apply();


        mPop.findViewById(R.id.tvExit).setOnClickListener(call);
        mPop.findViewById(R.id.tvCancel).setOnClickListener(call);


    }

    private void showPop(View view) {
        // The popup is created on the first logout tap and reused after that.
        if (mPop == null) {
            initPop();
        }


        // Anchored to the title bar's window and placed at the bottom edge with no offset.
        mPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles clicks from the rows and the popup buttons. The id checks are separate ifs, but each
     * id is different, so one click runs at most one branch.
     */
    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {

            //编辑资料
            if (view.getId() == R.id.rl_eidtData) {
                Intent intent = new Intent(SetActivity.this, EditDataActivity.class);
                startActivity(intent);
            }

            //帐号设置
            if (view.getId() == R.id.rl_accountSet) {
                Intent intent = new Intent(SetActivity.this, AccountSetActivity.class);
                startActivity(intent);
            }

            //清除缓存
            if (view.getId() == R.id.rl_clearCache) {
                // Clears the cache, then measures again so the label shows the new size.
                CleanDataUtils.clearAllCache(App.mContext);
                getCacheSize();
            }

            //版本更新
            if (view.getId() == R.id.rl_updata) {
                // The reply comes back later through onSuccess with the url
                // URLConstant.CHECK_VERSION.
                PersonalNetworkApi.checkVersionUpdata(SetActivity.this);
            }

            //关于我们
            if (view.getId() == R.id.rl_about) {
                Intent intent = new Intent(SetActivity.this, AboutWeActivity.class);
                startActivity(intent);
            }

            if (view.getId() == R.id.tvExit) {
                // tvExit exists only inside the popup, so mPop is already built when it is
                // clicked. Logging out clears the DAO session and all shared preferences,
                // including user_token, and then opens the main screen through its ARouter path.
                mPop.dismiss();

                App.getInstance().getDaoSession().clear();
                SharedPreferencesManager.getInstance().clear();
                ARouter.getInstance().build("/app/MainActivity").navigation(SetActivity.this);
            }


            if (view.getId() == R.id.tvCancel && mPop != null) {
                mPop.dismiss();
            }

            if (view.getId() == R.id.tv_logout) {
                // Shows the confirmation popup instead of logging out at once.
                showPop(title);
            }
            //黑名单
            if (view.getId() == R.id.rl_black_list) {
                Intent intent = new Intent(SetActivity.this, BlackListActivity.class);
                startActivity(intent);
            }
        }


    };

}
