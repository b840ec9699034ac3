/*
 * Single-layout RecyclerView adapter: every row inflates mLayoutId into a BaseViewHolder, and
 * binding is passed to convert with the row's item and position. The data list is kept by
 * reference, so changes to it need a notify call.
 */
package net.lanritor.base_module.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一布局的RecyclerView适配器,子类在convert里绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    /**
     * One layout for all rows; viewType is ignored when creating holders.
     */
    private final int mLayoutId;
    protected List<T> mData;

    public BaseRecyclerAdapter(Context context, @LayoutRes int layoutId, List<T> data) {
        mContext = context;
        mLayoutId = layoutId;
        mData = data;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params, but not attached; RecyclerView
        // attaches it.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Called again for every recycled row, so convert must set every view state it touches.
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public abstract void convert(BaseViewHolder helper, T item, int position);
}
