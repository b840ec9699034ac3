/*
 * Binds fan records to rows of the item_fans layout, which FollowAdapter also uses. convert shows
 * the follower's circle-cropped avatar, nickname and relative follow time, then styles the
 * llStatus pill from the boolean isIsDoubleWay. No child view is registered for clicks in this
 * adapter, so taps on the pill are not routed to a child-click listener.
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
import net.lanritor.personal_module.data.FanBean;

public class FanAdapter extends BaseQuickAdapter<FanBean.DataBean.RecordsBean, BaseViewHolder> {
    public FanAdapter(@Nullable List<FanBean.DataBean.RecordsBean> data) {
        super(R.layout.item_fans, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FanBean.DataBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvPickName = helper.getView(R.id.tvPickName);
        TextView tvAttentionTime = helper.getView(R.id.tvAttentionTime);
        LinearLayout llStatus = helper.getView(R.id.llStatus);
        TextView tvStatusText = helper.getView(R.id.text);
        ImageView ivImage = helper.getView(R.id.image);
        Glide.with(mContext).load(item.getFollowAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
        tvPickName.setText(item.getFollowNickname());
        tvAttentionTime.setText(DateUtil.getTimeAgo(item.getFollowTime()));
        // A two-way relation gets the shape_bg background with the image shown and the text
        // hidden; otherwise the row gets shape_attention with the text shown and the image hidden.
        // Each branch sets all three properties, so a recycled row never keeps the other state.
        if (item.isIsDoubleWay()) {
            llStatus.setBackgroundResource(R.drawable.shape_bg);
            tvStatusText.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            llStatus.setBackgroundResource(R.drawable.shape_attention);
            tvStatusText.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
        }

    }
}
