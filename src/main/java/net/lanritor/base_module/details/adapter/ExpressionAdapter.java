/*
 * Shows each string in the list as the text of one item_emoji cell, with no other state or
 * handling.
 */
package net.lanritor.base_module.details.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.R;

public class ExpressionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ExpressionAdapter(@Nullable List<String> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.getView(R.id.tv_emoji)).setText(item);
    }
}
