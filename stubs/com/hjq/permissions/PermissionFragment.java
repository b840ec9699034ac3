package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the XXPermissions replacement: a view-less fragment that asks Android for the
 * permissions and receives the answer, then removes itself.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final String TAG = "XXPermissions";
    private static int nextRequestCode = 1;

    private ArrayList<String> permissions;
    private boolean constant;
    private OnPermission callback;
    private int requestCode;

    static void request(Activity activity, ArrayList<String> permissions, boolean constant, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.constant = constant;
        fragment.callback = callback;
        fragment.requestCode = nextRequestCode++ & 0xff;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system without its request: nothing to report to.
            remove();
            return;
        }
        ask();
    }

    private void ask() {
        List<String> denied = XXPermissions.getDenied(getActivity(), permissions);
        // Every permission goes through requestPermissions in this stub, unlike XXPermissions,
        // which sends special ones such as overlay or install-packages to a settings page instead.
        requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] requested, int[] grantResults) {
        if (code != requestCode || callback == null) {
            return;
        }
        List<String> denied = XXPermissions.getDenied(getActivity(), permissions);
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            remove();
            return;
        }
        boolean forGood = false;
        for (String permission : denied) {
            if (!shouldShowRequestPermissionRationale(permission)) {
                forGood = true;
                break;
            }
        }
        if (constant && !forGood) {
            ask();
            return;
        }
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
        callback.noPermission(denied, forGood);
        remove();
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
