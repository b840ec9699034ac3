/*
 * Click listener for BaseQuickAdapter lists that passes item and child clicks to action unless one
 * came within 300 ms of the last. Both kinds of click share one timestamp.
 */
package net.lanritor.base_module.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * <pre>
 *     desc   :  Item点击时间判断
 * </pre>
 */

public abstract class AdapterItemDelayedCall implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private long lastClickTime = 0;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (isFastDoubleClick()) {
            return;
        }
        action(adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isFastDoubleClick()) {
            return;
        }
        action(adapter, view, position);
    }

    public boolean isFastDoubleClick() {
        // Every click updates lastClickTime, dropped ones too. Taps at 0, 200 and 400 ms let only
        // the first through, because each gap is 200.
        long currentTimeMillis = System.currentTimeMillis();
        long timeD = currentTimeMillis - lastClickTime;
        lastClickTime = currentTimeMillis;
        return timeD <= 300;
    }

    protected abstract void action(BaseQuickAdapter adapter, View view, int position);
}
