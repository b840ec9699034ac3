package com.hjq.permissions;

import java.util.List;

/**
 * Replacement for XXPermissions' (old line) request result: the permissions granted (isAll when
 * every requested one is), and the ones denied (quick when one of them is denied for good, so
 * asking again shows nothing).
 */
public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
