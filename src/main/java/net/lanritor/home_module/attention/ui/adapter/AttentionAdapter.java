/*
 * Binds one followed-user record per row: a circle-cropped avatar, a banner image, the nickname, a
 * relative update time, the title and three counters read from the record's statistics. Clicks on
 * the unsubscribe icon are registered here so they reach whatever item-child listener the owning
 * code sets.
 */
package net.lanritor.home_module.attention.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.home_module.R;

public class AttentionAdapter extends BaseQuickAdapter<TimeRecordListBean.DataBean.RecordsBean, BaseViewHolder> {


    public AttentionAdapter(@Nullable List<TimeRecordListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_attention_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordListBean.DataBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        ImageView ivBanner = helper.getView(R.id.ivBanner);
        TextView tvNickName = helper.getView(R.id.tvNickName);
        TextView tvUpdataTime = helper.getView(R.id.tvUpdataTime);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvWatchCount = helper.getView(R.id.tvWatchCount);
        TextView tvLikeTime = helper.getView(R.id.tvLikeTime);
        TextView tvCommentCount = helper.getView(R.id.tvCommentCount);

        // The record's user and statistics objects are dereferenced without checks, so each record
        // must carry both.
        TimeRecordListBean.DataBean.RecordsBean.UserBean user = item.getUser();

        Glide.with(mContext).load(user.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
        ImageLodeUtils.GlideLoadCornersImage(mContext, item.getBannerUrl(), ivBanner,0,(int)mContext.getResources().getDimension(R.dimen.dp_110));
        // Names longer than seven characters are cut to their first eight plus an ellipsis: a
        // ten-character name shows eight characters and "...", while a seven-character name is
        // shown whole.
        if (user.getNickname().length()>7){
            tvNickName.setText(user.getNickname().substring(0,8) + "...");
        }else{
            tvNickName.setText(user.getNickname());
        }
        tvUpdataTime.setText(DateUtil.getTimeAgo(item.getCreateTime())+"更新");
        tvTitle.setText(item.getTitle());
        TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statistics = item.getStatistics();
        // Counts go through String.valueOf because TextView.setText(int) would treat the number as
        // a string resource id.
        tvWatchCount.setText(String.valueOf(statistics.getVisitorNum()));
        tvLikeTime.setText(String.valueOf(statistics.getLikeNum()));
        tvCommentCount.setText(String.valueOf(statistics.getCommentNum()));

        // Child clicks on this icon go to the adapter's OnItemChildClickListener with the row
        // position, not to the item click listener.
        helper.addOnClickListener(R.id.iv_unsubscribe);
    }

}
