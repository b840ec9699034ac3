/*
 * Binds one record per row of the item_news_base layout. It applies optional side margins and an
 * optional divider, then fills in the title, the view and like counts with size-fixed left icons,
 * and the author's avatar, cover and nickname. The isPadding and isShowLine flags are read on
 * every bind, so a change affects only rows bound afterwards.
 */
package net.lanritor.home_module.recommend.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.home_module.R;

public class BaseTimeRecordAdapter extends BaseQuickAdapter<TimeRecordListBean.DataBean.RecordsBean, BaseViewHolder> {
    /**
     * Set through setPadding; when true, each bound row gets the overallPadding margin on both
     * sides.
     */
    private boolean isPadding;
    /**
     * Public and read during each bind, so it can be toggled directly before rows are bound.
     */
    public boolean isShowLine;
    public BaseTimeRecordAdapter(@Nullable List<TimeRecordListBean.DataBean.RecordsBean> data) {
        // Every record uses the same single layout.
        super(R.layout.item_news_base, data);
    }

    public void setPadding(boolean padding) {
        isPadding = padding;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordListBean.DataBean.RecordsBean item) {
        if (isPadding) {
            //条目根布局设置左右边距
            RelativeLayout relativeLayout = helper.getView(R.id.linearLayout);
            // The cast assumes the linearLayout view is the row's root, whose layout params come
            // from the RecyclerView.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
            params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.overallPadding);
            params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.overallPadding);
            relativeLayout.setLayoutParams(params);
        }

        //是否显示线条
        if (isShowLine) {
            // Both branches set visibility so a recycled row never keeps the previous row's
            // divider state.
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.view_line).setVisibility(View.GONE);
        }

        //控件id
        TextView tvTitle= helper.getView(R.id.tv_newsTitle);

        ImageView iv_head = helper.getView(R.id.iv_avatar);
        TextView name=helper.getView(R.id.tv_name);
        //浏览量
        TextView tvWatchCount=helper.getView(R.id.tvWatchCount);
        //点赞量
        TextView tvLikeCount=helper.getView(R.id.tvLikeCount);
        //填充标题
        tvTitle.setText(item.getTitle());

        ImageView imageView = helper.getView(R.id.iv_bitmap);


        //统一修改浏览量/点赞数字体图标大小
        int fontSize = (int) mContext.getResources().getDimension(R.dimen.dp_12);
        Drawable watchIcon = mContext.getResources().getDrawable(R.drawable.ic_guankanshu);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have an empty size.
        watchIcon.setBounds(0, 0,fontSize, fontSize);//从左上角0,0开始，宽高均为fontSize
        tvWatchCount.setCompoundDrawables(watchIcon, null, null, null);//图标放在文字左边

        Drawable likeIcon = mContext.getResources().getDrawable(R.drawable.ic_xihuanshu);
        likeIcon.setBounds(0, 0,fontSize, fontSize);//从左上角0,0开始，宽高均为fontSize
        tvLikeCount.setCompoundDrawables(likeIcon, null, null, null);//图标放在文字左边
        TimeRecordListBean.DataBean.RecordsBean.UserBean user = item.getUser();

        // The avatar, cover image and nickname are loaded only when the record carries a user.
        if(user!=null){
            //用户头像
            Glide.with(mContext).load(user.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);

            //封面图
            ImageLodeUtils.GlideLoadCornersImage(mContext, item.getBannerUrl(), imageView, 0, (int) mContext.getResources().getDimension(R.dimen.dp_110));

            //昵称
            name.setText(user.getNickname());
        }

        TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statistics = item.getStatistics();

        // Counts are filled only when statistics are present.
        if(statistics!=null){
            //浏览量
            tvWatchCount.setText(String.valueOf(statistics.getVisitorNum()));

            //点赞量
            tvLikeCount.setText(String.valueOf(statistics.getLikeNum()));
        }
    }
}
