/*
 * Hosts the app's bottom-tab screen, swapping a home fragment and a personal fragment in one
 * container and gating the personal tab and the add button on a stored login flag. After the
 * layout is bound, init shows the home fragment, hooks up the add button and starts a version
 * check whose JSON result comes back through onSuccess. A newer server version opens a custom
 * update dialog whose confirm button starts a library-driven APK download. Back presses use a
 * two-press exit window, and share results from other activities are forwarded to the sharing SDK.
 */
package net.lanritor.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

import net.lanritor.android.data.AppNetWorkApi;
import net.lanritor.android.login.ui.activity.LoginActivity;
import net.lanritor.android.ui.dialog.UpdataDialog;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.utils.VersionUtils;
import net.lanritor.create_module.time_record.ui.activity.RecordBannerAndTitleActivity;
import net.lanritor.home_module.HomeFragment;
import net.lanritor.personal_module.PersonalFragment;
import net.lanritor.personal_module.data.CheckVersionBean;

@Route(path = "/app/MainActivity")
public class MainActivity extends BaseActivity implements OkHttpHelperCallback {


    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    @BindView(R.id.rl_bottom)
    LinearLayout rlBottom;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.ll_my)
    LinearLayout llMy;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.iv_my)
    ImageView ivMy;

    String TAG = "MainActivity";

    /**
     * Set by the first back press and cleared 2000 ms later by a background thread, so a second
     * press only exits while it is true.
     */
    private boolean isQuit;

    /**
     * Both fragments are created once with the activity and reused on every tab switch, so each
     * keeps its instance across switches.
     */
    private HomeFragment mHomeFragment = new HomeFragment();

    private PersonalFragment mPersonalFragment = new PersonalFragment();

    private String[] mPermissionList ={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestBefore(int requestId) {

    }

    @Override
    protected void init() {
        // The home tab is shown first, which matches the initial icon state expected by
        // onViewClicked.
        switchFragment(R.id.fl_container, mHomeFragment).commit();//初始化

        initView();
        // Passes this activity as the callback, so the answer arrives in onSuccess tagged with
        // URLConstant.CHECK_VERSION.
        AppNetWorkApi.checkVersionUpdata(this);
    }
    /**
     * The API level requirement comes from setStatusBarColor, which both branches call.
     */
    @OnClick({R.id.ll_home, R.id.ll_my})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                ivMy.setImageResource(R.drawable.ic_my_no_select);
                ivHome.setImageResource(R.drawable.ic_home_select);
                getWindow().setStatusBarColor(Color.WHITE);

                switchFragment(R.id.fl_container, mHomeFragment).commit();//切换到首页
                break;
            case R.id.ll_my:
                // The personal tab opens only when the stored login_status is true; otherwise
                // LoginActivity starts and the icons, status bar and fragment stay as they were.
                if ((boolean)SharedPreferencesManager.getInstance().get("login_status",false)){
                    ivMy.setImageResource(R.drawable.ic_my_select);
                    ivHome.setImageResource(R.drawable.ic_home_not_select);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorMain));
                    switchFragment(R.id.fl_container, mPersonalFragment).commit();//切换到我的
                }else {
                    startActivity(new Intent(MainActivity.this,LoginActivity.class));
                }

                break;
        }
    }

    private void initView() {
        llAdd.setOnClickListener(call);
    }

    /**
     * Same login gate as the personal tab: a logged-in user gets the record screen with a custom
     * slide-in transition, anyone else gets LoginActivity.
     */
    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {
            if((boolean)SharedPreferencesManager.getInstance().get("login_status",false)){
                Intent intent = new Intent(MainActivity.this, RecordBannerAndTitleActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.up_in, R.anim.anim_activity_out_no);
            }else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (!isQuit) {
            ToastUtils.showToast(this, "再按一次退出程序");
            isQuit = true;
            // The reset runs on its own thread so the UI thread is not blocked during the 2000 ms
            // window; the finally block clears the flag even if the sleep is interrupted.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        isQuit = false;
                    }
                }
            }).start();
        } else {
            finish();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用super，不保存activity的状态
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // 不调用super，不保存activity的状态
    }

    @Override
    @SuppressLint("NewApi")
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Callers that start this activity with isShowMyFragment set to true land on the personal
        // tab without the login_status check used by onViewClicked.
        if(intent.getBooleanExtra("isShowMyFragment",false)){
            ivMy.setImageResource(R.drawable.ic_my_select);
            ivHome.setImageResource(R.drawable.ic_home_not_select);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorMain));
            switchFragment(R.id.fl_container, mPersonalFragment).commit();//切换到我的
        }
    }

    //接口回调
    @Override
    public void onSuccess(String json, String tag) {
        Gson gson = new Gson();
        // Only the version-check tag is handled; results with any other tag are ignored.
        if (tag.equals(URLConstant.CHECK_VERSION)) {//检查版本更新
            CheckVersionBean checkVersionBean = gson.fromJson(json, CheckVersionBean.class);
            if (checkVersionBean != null && checkVersionBean.getCode() == 0 && checkVersionBean.getData() != null) {
                // Example: server versionCode 12 against installed 11 shows the update UI, while
                // 11 against 11 only logs that the app is current.
                if (checkVersionBean.getData().getVersionCode() > VersionUtils.getVersionCode(this)) {
                    showUpdataUI(checkVersionBean.getData());
                }else {
                    Logger.e(TAG,"当前已是最新版本");
                }
            }
        }

    }

    @Override
    public void onFail(IOException e, String message) {

    }

    private void showUpdataUI(CheckVersionBean.DataBean data) {
        // Defaults to 0 when nothing has been stored, so on the first check the elapsed time is
        // always past the threshold.
        long lastApkDownloadTime = (long)SharedPreferencesManager.getInstance().get("last_apk_download_time", 0L);
        // 1296000L * 1000 is 1,296,000,000 ms, fifteen days, computed in long arithmetic; a
        // non-forced update shown within that span is skipped, while a forced update always goes
        // through.
        if (System.currentTimeMillis() - lastApkDownloadTime < 1296000L * 1000
                && !data.isForceUpdate()) {
            return;
        }
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        crateUIData("", data.getDownloadUrl(), data.getIntroduce())
                );
        // The library's own dialogs are turned off and downloading starts directly, because
        // UpdataDialog below supplies the prompt.
        builder.setShowNotification(true);
        builder.setDirectDownload(true);
        builder.setShowDownloadingDialog(false);
        builder.setShowDownloadFailDialog(false);

        builder.setApkDownloadListener(
                new APKDownloadListener() {
                    @Override
                    public void onDownloading(int progress) {

                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        Logger.e(TAG,"apk下载成功");
                    }

                    @Override
                    public void onDownloadFail() {

                    }
                }
                );
        // The dialog text is filled from the server data, for example a versionName of 2.1 is
        // shown as v2.1.
        UpdataDialog updataDialog = new UpdataDialog(this,R.style.dialog,R.layout.dialog_updata);
        TextView updataContent = updataDialog.findViewById(R.id.tv_updata_content);
        updataContent.setText(data.getIntroduce());
        TextView versionName = updataDialog.findViewById(R.id.tv_version_name);
        versionName.setText("v"+data.getVersionName());
        // For a forced update the cancel button is hidden and the dialog cannot be dismissed, so
        // the only way out is to download.
        if (data.isForceUpdate()){
            updataDialog.findViewById(R.id.versionchecklib_version_dialog_cancel).setVisibility(View.GONE);
            updataDialog.setCancelable(false);//不能用返回键取消
        }
        updataDialog.findViewById(R.id.versionchecklib_version_dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download configured above and then shows a loading dialog; the
                // listener only logs on success.
                builder.executeMission(MainActivity.this);
                showLoadingDialog(false, false);
            }
        });
        updataDialog.findViewById(R.id.versionchecklib_version_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataDialog.dismiss();
            }
        });

        updataDialog.show();

        // The throttle timestamp is written when the dialog is shown, not when a download
        // finishes, so a dismissed prompt also delays the next one by fifteen days.
        SharedPreferencesManager.getInstance().put("last_apk_download_time", System.currentTimeMillis());
    }

    private UIData crateUIData(String title, String downloadUrl, String content) {
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent(content);
        return uiData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download still running once the activity goes away.
        AllenVersionChecker.getInstance().cancelAllMission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the sharing SDK so its share and login callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }



}
