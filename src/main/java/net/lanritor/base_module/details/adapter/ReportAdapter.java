/*
 * Shows a list of report reasons, one plain string per row in the item_report layout.
 */
package net.lanritor.base_module.details.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.R;

public class ReportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ReportAdapter(@Nullable List<String> data) {
        super(R.layout.item_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each string is shown exactly as given, with no marker handling.
        TextView v = helper.getView(R.id.tv_report_reason);
        v.setText(item);
    }
}
