/*
 * Binds time records into item_public_record rows showing the title, the last-edit time, a cover
 * image, and watch and like counts with 12dp leading icons. A record whose status is -2 has its
 * title replaced with a platform-deleted notice after everything else is bound.
 */
package net.lanritor.personal_module.my.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.personal_module.R;

public class PublicTimeRecordAdapter extends BaseQuickAdapter<TimeRecordListBean.DataBean.RecordsBean, BaseViewHolder> {

    public PublicTimeRecordAdapter(@Nullable List<TimeRecordListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_public_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordListBean.DataBean.RecordsBean bean) {
        TextView tvNewTitle = helper.getView(R.id.tv_newsTitle);
        TextView tvWatchCount = helper.getView(R.id.tvWatchCount);
        TextView tvLikeCount = helper.getView(R.id.tvLikeCount);

        //设置文字内容
        tvNewTitle.setText(bean.getTitle()); //标题

        //封面图
        ImageView imageView = helper.getView(R.id.iv_bitmap);

        //编辑时间
        TextView tvUpdataTime = helper.getView(R.id.tvUpdataTime);
        // An update time of 0 means none is set, so the creation time is shown instead. For
        // example, updateTime 0 with createTime 5000 shows 5000, while any non-zero updateTime
        // wins.
        long time = bean.getUpdateTime() != 0 ? bean.getUpdateTime() : bean.getCreateTime();
        tvUpdataTime.setText("最后更新 " + DateUtil.format(time, "M-d HH:mm"));


        // Icons here are 12dp square, smaller than the 16dp ones in the base list. Their bounds
        // must be set because setCompoundDrawables uses them as given.
        float dp_12 = mContext.getResources().getDimension(R.dimen.dp_12);
        int drawable_size = (int) dp_12;
        //观看数图片
        Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.ic_guankanshu);
        drawable1.setBounds(0, 0, drawable_size, drawable_size);
        tvWatchCount.setCompoundDrawables(drawable1, null, null, null);

        //喜欢数
        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.ic_xihuanshu);
        drawable2.setBounds(0, 0, drawable_size, drawable_size);
        tvLikeCount.setCompoundDrawables(drawable2, null, null, null);

        //加载封面图
        int radius = 0;
        // The cover height is 110dp in pixels with radius 0, passed to the shared corner-image
        // loader.
        float px = mContext.getResources().getDimension(R.dimen.dp_110);
        int heigth = (int) px;
        ImageLodeUtils.GlideLoadCornersImage(mContext, bean.getBannerUrl(), imageView, radius, heigth);

        //统计数据
        TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statisticsBean = bean.getStatistics();
        tvWatchCount.setText(String.valueOf(statisticsBean.getVisitorNum()));
        tvLikeCount.setText(String.valueOf(statisticsBean.getLikeNum()));

        //假如是被平台删除的时记,修改标题,变成文字
        if (bean.getStatus() == -2) {
            tvNewTitle.setText("该时记已被平台删除");
        }
    }

}
