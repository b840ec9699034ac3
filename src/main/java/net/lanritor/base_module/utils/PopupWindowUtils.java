/*
 * Fluent builder around a `PopupWindow` that dims the activity window while the popup is shown.
 * Call `parentActivity` and `initPop` first, because the setters and `showAtLocation` use the
 * popup and activity they store.
 */
package net.lanritor.base_module.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public class PopupWindowUtils {


    /**
     * Static, so every instance from `getInstance` shares one popup and one activity; a later
     * `initPop` replaces the popup that any instance's `dismiss` acts on.
     */
    private static PopupWindow mPop;

    private static Activity mActivity;

    /**
     * Per instance, so `setAnimation` works only on the instance that called `initPop`.
     */
    private View mContentView;

    public static PopupWindowUtils getInstance() {
        return new PopupWindowUtils();
    }

    public PopupWindowUtils parentActivity(Activity mActivity) {
        PopupWindowUtils.mActivity = mActivity;
        return this;
    }

    public PopupWindowUtils initPop(View contentView, int w, int h, boolean isFocus) {
        mPop = new PopupWindow(contentView, w, h, isFocus);
        mContentView = contentView;
        // A `ColorDrawable` with no color set is transparent, so the popup gets a see-through
        // background.
        mPop.setBackgroundDrawable(new ColorDrawable());
        return this;
    }

    public PopupWindowUtils setAnimation(TranslateAnimation animation) {
        mContentView.setAnimation(animation);
        // Starts the animation on the content view right away instead of waiting for the popup to
        // be shown.
        animation.start();
        return this;
    }

    public PopupWindowUtils setOutsideTouchable(boolean touchable) {
        mPop.setOutsideTouchable(touchable);
        return this;
    }

    public PopupWindowUtils setFocusable(boolean focusable) {
        mPop.setFocusable(focusable);
        return this;
    }

    public PopupWindowUtils setShading(boolean shading) {
        if (shading) {
            // Only this listener restores full brightness, so without `setShading(true)` the
            // window stays at half alpha after the popup closes.
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lighton(mActivity);
                }
            });
        }
        return this;
    }

    public PopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        // Dims before showing; needs `parentActivity` to have been called, or `mActivity` is null.
        lightoff(mActivity);
        mPop.showAtLocation(parent, gravity, x, y);
        return mPop;
    }

    public void dismiss() {
        // Does nothing if no popup has been built or it is already hidden.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    public PopupWindowUtils setAnimationStyle(int animation) {
        mPop.setAnimationStyle(animation);
        return this;
    }

    public static void lightoff(Activity mActivity) {
        WindowManager.LayoutParams params = mActivity.getWindow()
                .getAttributes();
        // Alpha applies to the whole activity window, which dims everything behind the popup.
        params.alpha = 0.5f;
        mActivity.getWindow().setAttributes(params);
    }

    public static void lighton(Activity mActivity) {
        WindowManager.LayoutParams params = mActivity.getWindow()
                .getAttributes();
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
    }


}
