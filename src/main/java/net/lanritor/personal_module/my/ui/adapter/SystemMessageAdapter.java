/*
 * Binds system messages into item_system_mes rows with a relative creation time, a title and body
 * text. The more-details row is shown only when the message carries a link.
 */
package net.lanritor.personal_module.my.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.SystemMessageBean;

public class SystemMessageAdapter extends BaseQuickAdapter<SystemMessageBean.DataBean.RecordsBean, BaseViewHolder> {

    public SystemMessageAdapter(@Nullable List<SystemMessageBean.DataBean.RecordsBean> data) {
        super(R.layout.item_system_mes, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessageBean.DataBean.RecordsBean bean) {

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvTitle = helper.getView(R.id.tv_title);
        LinearLayout llMore = helper.getView(R.id.ll_more);
        TextView textView = helper.getView(R.id.tv_content);
        tvTime.setText(DateUtil.getTimeAgo(bean.getCreateTime()));
        textView.setText(bean.getSystemInfo());

        tvTitle.setText(bean.getTitle());
        // Only a null link hides the row; an empty link still shows it. Both branches set
        // visibility, so a recycled row never keeps the previous message's state.
        if (bean.getSystemLink() == null) {
            llMore.setVisibility(View.GONE);
        } else {
            llMore.setVisibility(View.VISIBLE);
        }
    }
}
