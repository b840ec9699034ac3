/*
 * Binds time records into item_news_base rows showing the title, the author's circular avatar and
 * nickname, a cover image, and watch and like counts, each with a 16dp leading icon. Each record
 * must carry a user and a statistics object, since both are dereferenced directly.
 */
package net.lanritor.personal_module.my.ui.adapter;

import android.graphics.drawable.Drawable;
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
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.personal_module.R;

public class BaseTimeRecordAdapter extends BaseQuickAdapter<TimeRecordListBean.DataBean.RecordsBean, BaseViewHolder> {

    public BaseTimeRecordAdapter(@Nullable List<TimeRecordListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_news_base, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordListBean.DataBean.RecordsBean bean) {
        TextView tvNewTitle = helper.getView(R.id.tv_newsTitle);
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvWatchCount = helper.getView(R.id.tvWatchCount);
        TextView tvLikeCount = helper.getView(R.id.tvLikeCount);
        //设置文字内容
        tvNewTitle.setText(bean.getTitle()); //标题

        //封面图
        ImageView imageView = helper.getView(R.id.iv_bitmap);
        // getDimension returns a float pixel size for the current density. The cast truncates it,
        // and the same size is used for both icons.
        float dp_16 = mContext.getResources().getDimension(R.dimen.dp_16);
        int drawable_size = (int) dp_16;
        //观看数图片
        Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.ic_guankanshu);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set first; a
        // drawable whose bounds were never set draws nothing.
        drawable1.setBounds(0, 0, drawable_size, drawable_size);
        tvWatchCount.setCompoundDrawables(drawable1, null, null, null);

        //喜欢数
        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.ic_xihuanshu);
        drawable2.setBounds(0, 0, drawable_size, drawable_size);
        tvLikeCount.setCompoundDrawables(drawable2, null, null, null);


        //加载头像
        TimeRecordListBean.DataBean.RecordsBean.UserBean userBean = bean.getUser();
        Glide.with(mContext).load(userBean.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvatar);

        int radius = 0;
        // The cover is loaded with corner radius 0 and a target height of 110dp in pixels, both
        // handed to the shared corner-image loader.
        float px = mContext.getResources().getDimension(R.dimen.dp_110);
        int heigth = (int) px;
        ImageLodeUtils.GlideLoadCornersImage(mContext, bean.getBannerUrl(), imageView, radius, heigth);

        tvName.setText(userBean.getNickname());

        //统计数据
        TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statisticsBean = bean.getStatistics();
        // String.valueOf is needed because TextView.setText(int) would treat a bare number as a
        // string resource id.
        tvWatchCount.setText(String.valueOf(statisticsBean.getVisitorNum()));
        tvLikeCount.setText(String.valueOf(statisticsBean.getLikeNum()));
    }
}
