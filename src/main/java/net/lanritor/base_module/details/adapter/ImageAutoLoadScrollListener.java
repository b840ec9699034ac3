/*
 * Pauses Glide requests while a RecyclerView is being dragged or is settling, and resumes them
 * when it goes idle. The context used for Glide is taken from the RecyclerView on each onScrolled
 * call, so any state change before the first scroll event does nothing.
 */
package net.lanritor.base_module.details.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class ImageAutoLoadScrollListener extends RecyclerView.OnScrollListener {
    private Context mContext;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Until this runs mContext stays null, which is why every state branch below checks for
        // null.
        mContext = recyclerView.getContext();
    }


    // Pause image loading while the list moves and resume it once idle
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // Glide.with can throw for a context it cannot use, such as a destroyed activity;
                // the exception is printed and scrolling carries on.
                try {
                    if (mContext != null) {
                        Glide.with(mContext).pauseRequests();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                try {
                    if (mContext != null) {
                        Glide.with(mContext).pauseRequests();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                try {
                if (mContext != null) {
                    Glide.with(mContext).resumeRequests();
                }
            }catch (Exception e){
                    e.printStackTrace();
                }
            default:
                break;
        }
    }
}
