/*
 * Container that stretches its first child to its own measured size and takes every touch event
 * for itself, so the child receives none. On the first move of each gesture it calls the
 * OnTouListener once. isTrigger is cleared on up or cancel, so the next gesture can fire again.
 * SwitchImageFragment uses it to open another screen when the user drags over the content.
 */
package net.lanritor.create_module.time_record.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.lanritor.base_module.utils.Logger;

public class IntercepterView extends ViewGroup {
    public float mScorllSize=30;
    private OnTouListener mlistener;
    private boolean isTrigger=false;
    private int widthSize,heightSize,heightMode;

    public IntercepterView(Context context) {
        this(context, null);
    }

    public IntercepterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntercepterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Uses the spec sizes whatever their mode, so an AT_MOST spec takes all the space offered.
        // A child at index 0 is required, as is the case in onLayout.
        setMeasuredDimension(widthSize, heightSize);
        // The child fills the whole view (see onLayout), so it is measured at exactly that size.
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                float startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTrigger) {
                    // Fires on the first move after the press, with no distance threshold.
                    // isTrigger blocks repeats until the gesture ends (up or cancel). A listener
                    // must be set before any touch reaches this view.
                    mlistener.onListener();
                    isTrigger=true;
                    Logger.e("TAG", "条件符合" );
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTrigger=false;
                break;


        }
        Logger.e("TAG", "y = " +event.getRawY());
        // Returning true claims the down event, so the later moves and the final up of that
        // gesture are delivered here.
        return true;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true for every event, down included, so each event goes to this view's
        // onTouchEvent and none reaches the child.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
     // Relies on widthSize and heightSize from the last onMeasure. The child is placed at 0,0
     // whatever bounds this view was given.
     getChildAt(0).layout(0,0,widthSize,heightSize);
    }
    public interface OnTouListener{
        void onListener();
     }
     public void setListener(OnTouListener listener){
        mlistener=listener;
     }
}
