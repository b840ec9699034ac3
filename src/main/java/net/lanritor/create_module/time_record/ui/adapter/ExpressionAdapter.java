/*
 * Lists emoji strings, each in an item_emoji row whose tv_emoji text is set to the string as
 * given, while the quick-adapter base handles inflation and row reuse.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.create_module.R;

public class ExpressionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ExpressionAdapter(@Nullable List<String> data) {
        super(R.layout.item_emoji,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_emoji);
        textView.setText(item);
    }
}
