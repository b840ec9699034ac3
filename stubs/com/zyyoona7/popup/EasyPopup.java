package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * Replacement for EasyPopup (com.zyyoona7.popup) 1.1.x: a builder over Android's PopupWindow.
 * The content comes from a layout; the popup can close on an outside tap or Back, dim the screen
 * behind it, and be placed against an anchor view by {@link YGravity} / {@link XGravity}.
 */
public class EasyPopup {

    private static final int DIM_ALPHA = 0x99;

    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    private ColorDrawable dimDrawable;
    private ViewGroup dimmedView;
    private PopupWindow.OnDismissListener onDismissListener;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, @LayoutRes int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        this.backgroundDimEnable = backgroundDimEnable;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public EasyPopup apply() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, width, height);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    clearDim();
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                }
            });
        } else {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(focusAndOutsideEnable ? new ColorDrawable(Color.TRANSPARENT) : null);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int viewId) {
        return contentView == null ? null : (T) contentView.findViewById(viewId);
    }

    public void showAtAnchorView(View anchor, @YGravity int yGravity, @XGravity int xGravity) {
        showAtAnchorView(anchor, yGravity, xGravity, 0, 0);
    }

    /**
     * Places the popup against the anchor; x and y move it further by that many pixels.
     */
    public void showAtAnchorView(View anchor, @YGravity int yGravity, @XGravity int xGravity, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        contentView.measure(measureSpec(width), measureSpec(height));
        int popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // Offsets from the anchor's bottom-left corner, where showAsDropDown puts the popup.
        int xOffset;
        switch (xGravity) {
            case XGravity.LEFT:
                xOffset = -popupWidth;
                break;
            case XGravity.RIGHT:
                xOffset = anchorWidth;
                break;
            case XGravity.ALIGN_LEFT:
                xOffset = 0;
                break;
            case XGravity.ALIGN_RIGHT:
                xOffset = anchorWidth - popupWidth;
                break;
            case XGravity.CENTER:
            default:
                xOffset = (anchorWidth - popupWidth) / 2;
                break;
        }
        int yOffset;
        switch (yGravity) {
            case YGravity.ABOVE:
                yOffset = -(anchorHeight + popupHeight);
                break;
            case YGravity.BELOW:
                yOffset = 0;
                break;
            case YGravity.ALIGN_TOP:
                yOffset = -anchorHeight;
                break;
            case YGravity.ALIGN_BOTTOM:
                yOffset = -popupHeight;
                break;
            case YGravity.CENTER:
            default:
                yOffset = -(anchorHeight + popupHeight) / 2;
                break;
        }
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor, xOffset + x, yOffset + y, Gravity.NO_GRAVITY);
        applyDim();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        applyDim();
    }

    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            apply();
        }
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
        applyDim();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private static int measureSpec(int size) {
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /** Darkens the activity behind the popup while it shows. */
    private void applyDim() {
        if (!backgroundDimEnable || dimmedView != null) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        dimDrawable = new ColorDrawable(Color.BLACK);
        dimDrawable.setBounds(0, 0, decor.getWidth(), decor.getHeight());
        dimDrawable.setAlpha(DIM_ALPHA);
        decor.getOverlay().add(dimDrawable);
        dimmedView = decor;
    }

    private void clearDim() {
        if (dimmedView != null) {
            dimmedView.getOverlay().remove(dimDrawable);
            dimmedView = null;
            dimDrawable = null;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
