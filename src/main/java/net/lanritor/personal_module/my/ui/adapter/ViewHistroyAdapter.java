/*
 * Binds view-history records into list rows and shows a date header above a row only when it
 * starts a new day. convert() compares each record's day with the previous record in mlist, then
 * fills the row from the record's memories data. It also shows a selection icon while the record
 * is in edit mode. The private helpers all compare and format days through DateUtil with the same
 * "M月d日" pattern.
 */
package net.lanritor.personal_module.my.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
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
import net.lanritor.personal_module.data.ViewHistoryBean;

public class ViewHistroyAdapter extends BaseQuickAdapter<ViewHistoryBean.DataBean.RecordsBean, BaseViewHolder> {
    /**
     * The same list reference passed to the constructor; convert() looks up the previous row here
     * by layout position, so it must stay in step with the adapter's displayed items.
     */
    List<ViewHistoryBean.DataBean.RecordsBean> mlist;

    public ViewHistroyAdapter(@Nullable List<ViewHistoryBean.DataBean.RecordsBean> data) {
        super(R.layout.item_view_histoy, data);
        mlist = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewHistoryBean.DataBean.RecordsBean item) {
        TextView textView = helper.getView(R.id.tv_time);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Row 0 always shows its date; any later row shows it only when its day differs from the
        // row above, e.g. two records from the same day show one header.
        int position = helper.getLayoutPosition();
        long publishTime = item.getTime();
        // Hidden first because rows are recycled, so a header shown for an earlier bound item
        // would otherwise stay visible.
        textView.setVisibility(View.GONE);
        if (position == 0) {
            textView.setText(setDate(publishTime));
            textView.setVisibility(View.VISIBLE);
        } else {
            ViewHistoryBean.DataBean.RecordsBean bean = mlist.get(position - 1);
            long timeBefor = bean.getTime();
            if (!isSameOneDay(timeBefor, publishTime)) {
                textView.setText(setDate(publishTime));
                textView.setVisibility(View.VISIBLE);
            }
        }
        TextView newsTitle = helper.getView(R.id.tv_newsTitle);
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tvWatchCount = helper.getView(R.id.tvWatchCount);
        TextView tvLikeCount = helper.getView(R.id.tvLikeCount);
        ImageView ivbitmap = helper.getView(R.id.iv_bitmap);
        ImageView ivSelectStatus = helper.getView(R.id.ivSelectStatus);
        // The dimension is turned into whole pixels and used as the icon's width and height.
        int Wh = (int) mContext.getResources().getDimension(R.dimen.dp_12);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_guankanshu);
        // setCompoundDrawables draws with the drawable's bounds as set, so without these bounds
        // the icon would not size correctly.
        drawable.setBounds(0, 0, Wh, Wh);
        tvWatchCount.setCompoundDrawables(drawable, null, null, null);

        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.ic_xihuanshu);
        drawable2.setBounds(0, 0, Wh, Wh);
        tvLikeCount.setCompoundDrawables(drawable2, null, null, null);
        //根据逻辑判断编辑状态，设置编辑状态图标
        if (item.isEditStatus()) {
            ivSelectStatus.setVisibility(View.VISIBLE);
            //判断选中状态
            if (item.isSelect()) {
                ivSelectStatus.setImageResource(R.drawable.ic_xuanzhong_);
            } else {
                ivSelectStatus.setImageResource(R.drawable.shape_rect_bg);
            }
        } else {
            ivSelectStatus.setVisibility(View.GONE);
        }
        if (null != item) {
            // Avatar, banner, name, title and counts are all read from memories, so a record
            // without it leaves these views untouched.
            if (null != item.getMemories()) {
                ViewHistoryBean.DataBean.RecordsBean.MemoriesBean.UserBean user = item.getMemories().getUser();
                Glide.with(mContext).load(user.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.image_loading).into(iv_avatar);
                ImageLodeUtils.GlideLoadCornersImage(mContext, item.getMemories().getBannerUrl(), ivbitmap, 0, (int) mContext.getResources().getDimension(R.dimen.dp_110));
                tv_name.setText(user.getNickname());
                ViewHistoryBean.DataBean.RecordsBean.MemoriesBean.StatisticsBean statistics = item.getMemories().getStatistics();
                newsTitle.setText(item.getMemories().getTitle());
                // Counts go through String.valueOf because setText(int) would read the number as a
                // string resource id.
                tvWatchCount.setText(String.valueOf(statistics.getVisitorNum()));
                tvLikeCount.setText(String.valueOf(statistics.getLikeNum()));
            }
        }
    }

    /**
     * 判断时间是否为是今天
     */
    private boolean isToday(long millis) {

        // Only month and day are compared, so the year is ignored.
        String publishTime = DateUtil.format(millis, "M月d日");
        String today = DateUtil.format(System.currentTimeMillis(), "M月d日");
        if (publishTime.equals(today)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置时间
     */
    private String setDate(long time) {
        // Returns "今天" for today's records and a month-day label such as "3月5日" otherwise.
        if (isToday(time)) {
            return "今天";
        } else {
            return DateUtil.format(time, "M月d日");
        }
    }

    /**
     * 判断是否是同一天
     */
    private boolean isSameOneDay(long date, long date2) {
        // Days match when their month-day strings are equal; the year and time of day play no
        // part.
        String day = DateUtil.format(date, "M月d日");
        String day2 = DateUtil.format(date2, "M月d日");
        if (day.equals(day2)) {
            return true;
        } else {
            return false;
        }
    }
}
