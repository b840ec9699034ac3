/*
 * Reads this app's versionCode from its own PackageInfo. Any exception is printed and 0 is
 * returned, so 0 also means the lookup failed.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtils {

    /**
     * 获取当前客户端版本号,读取失败时为0
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
