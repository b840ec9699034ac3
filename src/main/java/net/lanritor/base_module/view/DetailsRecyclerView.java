/*
 * RecyclerView that calls its listener's onClick on every touch event it dispatches, before normal
 * handling. Down, move and up each trigger it, and the listener cannot consume the event.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DetailsRecyclerView extends RecyclerView {

    OnClikcListener mlistener;

    public DetailsRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DetailsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // With no listener set, touches pass straight to the normal dispatch.
        if (mlistener != null) {
            mlistener.onClick();
        }
        return super.dispatchTouchEvent(e);
    }

    public void setListener(OnClikcListener mlistener) {
        this.mlistener = mlistener;
    }

    public interface OnClikcListener {
        void onClick();
    }

}
