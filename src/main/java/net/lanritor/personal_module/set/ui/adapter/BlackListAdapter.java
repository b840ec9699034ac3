/*
 * Binds black-listed users to list rows, loading each avatar as a circle and showing the nickname.
 */
package net.lanritor.personal_module.set.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.BlackListBean;

public class BlackListAdapter extends BaseQuickAdapter<BlackListBean.DataBean.RecordsBean, BaseViewHolder> {

    public BlackListAdapter(@Nullable List<BlackListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_black_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListBean.DataBean.RecordsBean item) {
       ImageView imageView = helper.getView(R.id.iv_avatar);
       TextView tv_BlackNickname = helper.getView(R.id.tv_nickName);

        ImageLodeUtils.GlideLoadCircleImage(mContext,item.getBlackUserAvatarUrl(),imageView);
        tv_BlackNickname.setText(item.getBlackUserNickname());

        // Registers the remove button as a child click, so the hosting screen's item-child
        // listener decides what removal does.
        helper.addOnClickListener(R.id.tv_remove_black_list);

    }
}
