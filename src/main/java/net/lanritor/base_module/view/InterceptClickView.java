/*
 * Consumes every touch event that reaches its own onTouchEvent, so touches no child handles never
 * pass on to parent views.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 视频框容器:子View未处理的点击在此消耗,不再传给列表条目
 */
public class InterceptClickView extends FrameLayout {

    public InterceptClickView(Context context) {
        super(context);
    }

    public InterceptClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs, so this view's normal press and click handling keeps working.
        super.onTouchEvent(event);
        return true;
    }
}
