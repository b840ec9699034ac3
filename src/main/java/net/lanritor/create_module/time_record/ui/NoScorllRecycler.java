/*
 * A RecyclerView that takes every touch for itself: intercepting all events keeps them from its
 * children and routes them to its own onTouchEvent, which logs the raw Y before normal handling.
 */
package net.lanritor.create_module.time_record.ui;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.lanritor.base_module.utils.Logger;

public class NoScorllRecycler extends RecyclerView {
    public NoScorllRecycler(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Logger.e("TAG","Y : "+   e.getRawY());
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

}
