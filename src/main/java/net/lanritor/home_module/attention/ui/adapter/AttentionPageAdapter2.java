/*
 * Declares a RecyclerView adapter over record entries that always reports two rows and gives each
 * row a view type equal to its position.
 */
package net.lanritor.home_module.attention.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;

public class AttentionPageAdapter2 extends RecyclerView.Adapter {
    private List<TimeRecordListBean.DataBean.RecordsBean> mlist;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets view type 0 and position 1 gets type 1, so each of the two rows is its
        // own type.
        return position;
    }
}
