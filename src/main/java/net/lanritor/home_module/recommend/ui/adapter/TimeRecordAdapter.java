/*
 * Binds each time record to an item_time_record row. It highlights the row background when the
 * record is marked long-clicked, then shows the title and the creation time as the last-update
 * text. The save label is fixed, the sync status is hidden, and the cover is loaded
 * center-cropped.
 */
package net.lanritor.home_module.recommend.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.home_module.R;

public class TimeRecordAdapter extends BaseQuickAdapter<TimeRecordListBean.DataBean.RecordsBean, BaseViewHolder>{

    public TimeRecordAdapter(@Nullable List<TimeRecordListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_time_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordListBean.DataBean.RecordsBean item) {
        //控件id
        TextView tvTitle= helper.getView(R.id.tv_newsTitle);

        //更新时间
        TextView tvUpdataTime = helper.getView(R.id.tv_updataTime);
        //保存类型
        TextView tvSaveType = helper.getView(R.id.tv_saveType);
        //同步类型
        TextView tvSyncStatus = helper.getView(R.id.tv_syncStatus);
        //封面图
        ImageView imageView = helper.getView(R.id.iv_bitmap);
        //整体的背景
        RelativeLayout llBg = helper.getView(R.id.ll_bg);

        //根据条目是否长按设置背景色
        if (item.isLongClick()) {
            // Both branches set the background so a recycled row does not keep an earlier
            // highlight.
            llBg.setBackgroundResource(R.color.colorCaveat);
        } else {
            llBg.setBackgroundResource(R.color.colorWhite);
        }

        //填充标题
        tvTitle.setText(item.getTitle());
        //最后更新时间
        long createTime = item.getCreateTime();
        // Date(long) reads createTime as milliseconds since the epoch.
        Date date = new Date(createTime);
        // Month and day unpadded, hours in 24-hour form and minutes two digits, using the default
        // time zone, with a new formatter built on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("M-d HH:mm");

        tvUpdataTime.setText("最后更新 " + sdf.format(date));
        // The same text is shown for every record, whatever its data.
        tvSaveType.setText("云端已同步");
        //隐藏同步状态
        tvSyncStatus.setVisibility(View.GONE);
        //封面图
        Glide.with(mContext).load(item.getBannerUrl()).centerCrop().into(imageView);
    }
}
