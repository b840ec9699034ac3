/*
 * Detects the soft keyboard opening and closing by checking the window's visible display height on
 * every global layout pass of the decor view. It reports the size of each jump to the listener.
 * setListener registers it, and nothing here unregisters it.
 */
package net.lanritor.base_module.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起:根布局可见高度变化超过200px即视为软键盘变化
 */
public class SoftKeyBoardListener {

    /**
     * Last accepted visible height in px. 0 means no sample has been taken yet, so the first
     * layout pass only records a baseline.
     */
    private int rootViewVisibleHeight;

    private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Changes of 200 px or less are ignored and leave the baseline as it is. Example:
                // with a baseline of 1800 and a new height of 1000, keyBoardShow(800) is called
                // and the baseline becomes 1000. Going back to 1800 then calls keyBoardHide(800).
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
