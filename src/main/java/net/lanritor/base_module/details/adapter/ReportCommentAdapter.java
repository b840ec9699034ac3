/*
 * Shows report reasons for a comment, where a trailing hyphen on a string marks that reason as
 * selected.
 */
package net.lanritor.base_module.details.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.R;

public class ReportCommentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ReportCommentAdapter(@Nullable List<String> data) {
        super(R.layout.item_report_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView v = helper.getView(R.id.tv_report_reason);
        // Every hyphen is stripped for display, not just the trailing one: "Spam-" shows "Spam",
        // and "A-B" shows "AB".
        v.setText(item.replace("-",""));

        ImageView mIvSelect = helper.getView(R.id.iv_select_status);
        // The check icon shows only for strings ending in a hyphen. It is explicitly hidden
        // otherwise, because rows are recycled.
        if (item.endsWith("-")){
            mIvSelect.setVisibility(View.VISIBLE);
        }else {
            mIvSelect.setVisibility(View.GONE);
        }
    }
}
