/*
 * `onClick` passes a click on to the subclass's `action` only if more than 300 ms have passed
 * since the previous click on this listener.
 */
package net.lanritor.base_module.utils;

import android.view.View;

public abstract class DelayedCall implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            action(v);
        }
    }

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Updated even when a click is suppressed, so taps that each come within 300 ms of the one
        // before keep being dropped. The first click always passes because `lastClickTime` starts
        // at 0.
        lastClickTime = time;
        if (timeD <= 300) {
            return true;
        }
        return false;
    }

    protected abstract void action(View v);
}
