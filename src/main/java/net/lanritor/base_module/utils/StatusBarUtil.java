/*
 * Switches the status bar to dark icons and text by adding the light-status-bar flag to the decor
 * view. The flag only exists from API 23 (M), so older systems return false.
 */
package net.lanritor.base_module.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * 状态栏文字及图标设为深色(浅色背景时使用)
     *
     * @return 系统是否支持
     */
    public static boolean setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = window.getDecorView();
        // OR-ing keeps every system UI flag that is already set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
