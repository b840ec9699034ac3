/*
 * Checks whether any permission in a list has not yet been granted to the app.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsManager {

    public static boolean lacksPermissions(Context mContexts, String[] mPermissions) {
        // Returns true at the first denied permission; an empty array returns false.
        for (String permission : mPermissions) {
            if (lacksPermission(mContexts, permission)) {
                return true;
            }
        }
        // 所有权限都已授予才会返回false
        return false;
    }

    private static boolean lacksPermission(Context mContexts, String permission) {
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
