/*
 * Splash screen that goes fullscreen, starts RefreshTokenService and, after 1500 ms, opens
 * MainActivity and finishes. The delay works by posting a message to mHandler. Its handleMessage
 * performs the switch without looking at the message's what value. A permission result for
 * REQUEST_CODE is only logged. That callback then posts the same delayed message again, whatever
 * requestCode it receives.
 */
package net.lanritor.android.startup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import net.lanritor.android.MainActivity;
import net.lanritor.android.R;
import net.lanritor.android.login.RefreshTokenService;
import net.lanritor.base_module.utils.Logger;

public class StartPageActivity extends Activity {
    private static String TAG = "StartPageActivity";
    private Intent mIntent;
    private static int REQUEST_CODE = 0;

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity; any
     * message it receives opens MainActivity and finishes this screen.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(StartPageActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 需要在setContentView之前调用
        if (Build.VERSION.SDK_INT >= 16) {
            // API 21 and above get immersive sticky mode with the navigation bar hidden; API 16 to
            // 20 only hide the status bar.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        //全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The service is started here and not stopped by this activity, so it can outlive the
        // splash screen.
        mIntent = new Intent(this, RefreshTokenService.class);
        //开启一个服务
        startService(mIntent);
        Message message = mHandler.obtainMessage();
        message.what = 1;
        // The 1500 ms delay is the splash display time before handleMessage navigates away.
        mHandler.sendMessageDelayed(message, 1500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Logs each grant in order and stops at the first denial, so results after a denied
            // permission are not logged.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Logger.e(TAG, "拒绝权限");
                    break;
                } else {
                    Logger.e(TAG, "权限设置成功");
                }
            }
        }

        // Posted for every permission result, whichever requestCode arrived.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 1500);

    }
}
