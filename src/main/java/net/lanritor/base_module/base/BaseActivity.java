/*
 * Base screen that fixes the startup order (set the layout from getLayoutId, bind views, then call
 * init) and adds shared tools: a reused loading dialog, a violation dialog, keyboard helpers,
 * status-bar styling and hide/show fragment switching. While in the foreground it listens for
 * NOT_LOGIN_ACTION and acts on the "code" extra: a violation shows a dialog, and a not-logged-in
 * code shows a toast and routes to login. Fragment switching keeps per-container state in two
 * collections; BaseFragment reuses the same logic through the static hideAndShow with its own
 * collections.
 */
package net.lanritor.base_module.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import butterknife.ButterKnife;

/**
 * 所有Activity的基类
 * setContentView(getLayoutId()) -> ButterKnife.bind -> init()
 */
public abstract class BaseActivity extends AppCompatActivity {

    /*未登录(401)或违规(10162)的广播,由OkHttpHelper发出*/
    public static final String NOT_LOGIN_ACTION = "net.lanritor.base_module.NOT_LOGIN_ACTION";

    /*为true时点击输入框以外的地方收起软键盘*/
    protected boolean keyBoradIsWeak;

    /**
     * Created on first use and reused afterwards, so only one loading dialog exists per screen.
     */
    private Dialog mLoadingDialog;
    private TipsDialog mViolationDialog;
    /**
     * Maps each container id to the fragment it currently shows, so the next switch knows which
     * one to hide.
     */
    private final Map<Integer, Fragment> mCurrentFragments = new HashMap<>();
    /**
     * Fragments already queued for adding, which covers the gap before a committed transaction has
     * run.
     */
    private final Set<Fragment> mAddedFragments = new HashSet<>();

    /**
     * Registered only between onResume and onPause, so a background screen never reacts.
     */
    private final BroadcastReceiver mNotLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", 0);
            if (code == OkHttpHelper.VIOLATION_CODE) {
                // The "message" extra is parsed as JSON. A missing extra makes Gson return null,
                // and that leads to the default text in showViolationDialog.
                BaseResponseBean bean = new Gson().fromJson(intent.getStringExtra("message"), BaseResponseBean.class);
                showViolationDialog(bean == null ? null : bean.getMsg());
            } else if (code == OkHttpHelper.NO_LOGIN) {
                ToastUtils.showToast(BaseActivity.this, "登录已失效，请重新登录");
                // Any code other than the two handled above is ignored.
                ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity").navigation(BaseActivity.this);
            }
        }
    };

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: ButterKnife needs the inflated content to bind, and init runs only
        // after the fields are bound.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只有前台的页面处理未登录/违规广播
        IntentFilter filter = new IntentFilter(NOT_LOGIN_ACTION);
        // On Android 13 and later the receiver is registered as not exported, so other apps cannot
        // deliver this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNotLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotLoginReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration made in onResume; each pause undoes exactly one resume.
        unregisterReceiver(mNotLoginReceiver);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the window goes away, so none stays attached to a
        // destroyed activity.
        dismissLoadingDialog();
        if (mViolationDialog != null) {
            mViolationDialog.dismissMe();
        }
        super.onDestroy();
    }

    private void showViolationDialog(String msg) {
        // Built once; later broadcasts only swap the content text.
        if (mViolationDialog == null) {
            mViolationDialog = new TipsDialog(this);
            mViolationDialog.setTipsTitle("提示")
                    .setLeftBtnGone()
                    .setTipsRightBtn("我知道了")
                    .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mViolationDialog.dismissMe();
                        }
                    });
        }
        // A null or empty message falls back to the fixed default text.
        mViolationDialog.setTipsContent(msg == null || msg.equals("") ? "您发布的内容违规" : msg);
        // Repeated broadcasts update the text of an open dialog instead of stacking a second show.
        if (!mViolationDialog.isShowing()) {
            mViolationDialog.show();
        }
    }

    /**
     * 隐藏当前显示的Fragment,显示目标Fragment(未添加则添加);返回未提交的事务
     */
    protected FragmentTransaction switchFragment(int containerId, Fragment target) {
        // Uses this activity's own fragment manager together with its per-activity tracking
        // collections.
        return hideAndShow(getSupportFragmentManager(), mCurrentFragments, mAddedFragments, containerId, target);
    }

    /**
     * Example: container A shows F1 and the target is F2. Then F1 is hidden, F2 is added (first
     * time only), F2 is shown, and A now maps to F2. Switching back to F1 hides F2 and only shows
     * F1, because F1 is already added. When the target is already shown, the only step is show.
     */
    static FragmentTransaction hideAndShow(FragmentManager manager, Map<Integer, Fragment> current,
                                           Set<Fragment> added, int containerId, Fragment target) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = current.get(containerId);
        if (shown != null && shown != target) {
            transaction.hide(shown);
        }
        // 事务提交是异步的,isAdded()还看不到未执行的add,所以另外记录
        if (!target.isAdded() && !added.contains(target)) {
            transaction.add(containerId, target);
            added.add(target);
        }
        transaction.show(target);
        // The record is updated now, even though the caller has not committed the transaction yet.
        current.put(containerId, target);
        // The caller must commit this transaction; until then nothing on screen changes.
        return transaction;
    }

    protected FragmentTransaction replaceFragment(int containerId, Fragment fragment) {
        // A plain replace that leaves the switchFragment tracking collections unchanged.
        return getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
    }

    /**
     * @param cancelable             返回键可取消
     * @param canceledOnTouchOutside 点击外部可取消
     */
    public void showLoadingDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        // A finishing activity shows no dialog, so the window is never opened over a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.dialog);
            mLoadingDialog.setContentView(R.layout.dialog_loading);
        }
        // Both flags are applied on every call, so the latest arguments win even when the dialog
        // is reused.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showKey(final View view) {
        // The focus request and the keyboard call are posted to run 200 ms later, not at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Nothing happens if the input method service is unavailable.
                if (manager != null) {
                    view.requestFocus();
                    manager.showSoftInput(view, 0);
                }
            }
        }, 200);
    }

    public void hideKye(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Uses the view's window token, so any view in the same window can close the keyboard.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Active only when a subclass sets keyBoradIsWeak (it defaults to false), and only on the
        // first touch-down of a gesture.
        if (keyBoradIsWeak && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // A press outside the focused EditText's visible bounds hides the keyboard. The
                // event is still dispatched below, so the tapped view receives it too.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideKye(focus);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 全屏(隐藏状态栏),用于引导页和图片预览
     */
    protected void showFull() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setSystemUiVisibility replaces all earlier visibility bits instead of adding to them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 沉浸式:内容延伸到透明的状态栏下
     */
    protected void Immersive() {
        // This also overwrites earlier bits, including the light-status-bar bit, so call
        // setStatusBarBrightMode or similar styling after this.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏文字及图标为浅色(StatusBarUtil.setStatusBarLightMode的反面)
     */
    protected void setStatusBarBrightMode() {
        View decor = getWindow().getDecorView();
        // Only the light-status-bar bit is cleared; for example, LIGHT_STATUS_BAR plus
        // LAYOUT_FULLSCREEN leaves just LAYOUT_FULLSCREEN.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; a missing resource returns 0, not an error.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
