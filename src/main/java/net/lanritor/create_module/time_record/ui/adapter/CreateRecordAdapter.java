/*
 * Adapter for plain string items, each shown with the layout resource passed to the constructor;
 * the quick-adapter base class inflates rows and holds the data list.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：创作时刻的recycleview适配器
 */
public class CreateRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CreateRecordAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
