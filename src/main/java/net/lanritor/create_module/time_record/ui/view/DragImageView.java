/*
 * Image view that uses the time since the finger went down to decide whether to keep a gesture
 * from its parent. A move that comes more than 500 ms after the press asks the parent to stop
 * intercepting, so a drag after a long press stays with this view. An earlier move leaves the
 * parent free to take the gesture, for example to scroll.
 */
package net.lanritor.create_module.time_record.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import net.lanritor.base_module.utils.Logger;

@SuppressLint("AppCompatCustomView")
public class DragImageView extends ImageView {
    long mDownTime;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This press time is the reference for every later move in the same gesture.
                mDownTime=System.currentTimeMillis();
                getParent().requestDisallowInterceptTouchEvent(false); break;
            case MotionEvent.ACTION_MOVE:
                Logger.e("TAG", "ACTION_MOVE" );
                // only keep the touch after a long press
                if (System.currentTimeMillis() - mDownTime >500) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
