package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x's multi-type adapter: each row's view type is
 * its entity's {@link MultiItemEntity#getItemType()}, inflated from the layout registered for that
 * type; a type with no layout gets an empty row.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int dataPosition) {
        T item = getDataList().get(dataPosition);
        return item == null ? 0 : item.getItemType();
    }

    @Override
    protected View getItemView(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        if (layoutResId == 0) {
            return new View(parent.getContext());
        }
        // A type with no registered layout yields an empty View in this stub, unlike BRVAH, whose
        // layout lookup comes back not found, so inflating it throws.
        return LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }
}
