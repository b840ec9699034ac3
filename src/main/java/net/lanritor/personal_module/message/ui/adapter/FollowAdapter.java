/*
 * Binds follow-message records to the same item_fans layout as FanAdapter, but from other fields:
 * the followed user's nickname, the record's creation time and its avatar URL. The boolean
 * isIsFollowed picks the status pill, and llStatus is registered as a child-click target so the
 * host screen can act on taps on it.
 */
package net.lanritor.personal_module.message.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.FollowMesBean;

public class FollowAdapter extends BaseQuickAdapter<FollowMesBean.DataBean.RecordsBean, BaseViewHolder> {
    public FollowAdapter(@Nullable List<FollowMesBean.DataBean.RecordsBean> data) {
        super(R.layout.item_fans, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowMesBean.DataBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvPickName = helper.getView(R.id.tvPickName);
        TextView tvAttentionTime = helper.getView(R.id.tvAttentionTime);
        LinearLayout llStatus = helper.getView(R.id.llStatus);
        TextView tvStatusText = helper.getView(R.id.text);
        ImageView ivImage = helper.getView(R.id.image);
        tvPickName.setText(item.getFollowedUserNickname());
        tvAttentionTime.setText(DateUtil.getTimeAgo(item.getCreateTime()));
        Glide.with(mContext).load(item.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
        // Followed rows show the image on shape_attentioned; others show the text on
        // shape_attention. Both branches set text, image and background together, so recycled rows
        // stay consistent.
        if (item.isIsFollowed()) {
            tvStatusText.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            llStatus.setBackgroundResource(R.drawable.shape_attentioned);
        } else {
            tvStatusText.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
            llStatus.setBackgroundResource(R.drawable.shape_attention);
        }
        // Only llStatus raises child clicks; the avatar has no child-click registration in this
        // adapter.
        helper.addOnClickListener(R.id.llStatus);
    }
}
