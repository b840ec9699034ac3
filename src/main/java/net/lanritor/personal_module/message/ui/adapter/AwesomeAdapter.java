/*
 * Binds each like-message record to a row inflated from item_awesome. convert fills a
 * circle-cropped avatar, the liked user's nickname, a banner loaded through ImageLodeUtils and a
 * relative time from DateUtil. It then marks the avatar and banner as child-click targets, so the
 * screen holding the adapter receives their taps through its item-child listener.
 */
package net.lanritor.personal_module.message.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.LikeMesBean;

public class AwesomeAdapter extends BaseQuickAdapter<LikeMesBean.DataBean.RecordsBean, BaseViewHolder> {
    public AwesomeAdapter(@Nullable List<LikeMesBean.DataBean.RecordsBean> data) {
        super(R.layout.item_awesome, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeMesBean.DataBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvPickName = helper.getView(R.id.tvPickName);
        TextView tvAttentionTime = helper.getView(R.id.tvAttentionTime);
        ImageView image = helper.getView(R.id.image);
        Glide.with(mContext).load(item.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
        tvPickName.setText(item.getLikedUserNickname());
        // dp_61 is converted to pixels by getDimension and truncated to an int before it is passed
        // with 0 to ImageLodeUtils.
        ImageLodeUtils.GlideLoadCornersImage(mContext, item.getBannerUrl(), image, 0, (int) mContext.getResources().getDimension(R.dimen.dp_61));
        tvAttentionTime.setText(DateUtil.getTimeAgo(item.getCreateTime()));
        // Only these two ids are routed to the child-click listener; the nickname and time text
        // have no registration.
        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.image);
    }
}
