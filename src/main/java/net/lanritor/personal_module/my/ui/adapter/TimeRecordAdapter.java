/*
 * Binds private time records into item_private_time_record rows with the title, the last-update
 * time, a fixed synced label and a 155dp-high cover image.
 */
package net.lanritor.personal_module.my.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.personal_module.R;

public class TimeRecordAdapter extends BaseQuickAdapter<TimeRecordListBean.DataBean.RecordsBean, BaseViewHolder> {

    public TimeRecordAdapter(@Nullable List<TimeRecordListBean.DataBean.RecordsBean> data) {
        super(R.layout.item_private_time_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordListBean.DataBean.RecordsBean bean) {
        TextView tvNewTitle = helper.getView(R.id.tv_newsTitle);
        TextView tvUpdateTime = helper.getView(R.id.tv_updataTime);
        TextView tvSaveType = helper.getView(R.id.tv_saveType);
        TextView tvSyncStatus = helper.getView(R.id.tv_syncStatus);

        //封面图
        ImageView imageView = helper.getView(R.id.iv_bitmap);
        tvNewTitle.setText(bean.getTitle());

        // Falls back to the creation time when updateTime is 0. For example, updateTime 0 and
        // createTime 5000 formats 5000.
        long time = bean.getUpdateTime() != 0 ? bean.getUpdateTime() : bean.getCreateTime();
        Date date = new Date(time);
        // A new SimpleDateFormat is built on each bind, using the device's default time zone and
        // locale, with zero-padded MM-dd followed by 24-hour HH:mm.
        tvUpdateTime.setText("最后更新 " + new SimpleDateFormat("MM-dd HH:mm").format(date));
        // Every row shows the synced label and hides the sync status, whatever the record's fields
        // say.
        tvSaveType.setText("云端已同步");
        tvSyncStatus.setVisibility(View.GONE);

        //加载封面图
        int radius = 0;
        float px = mContext.getResources().getDimension(R.dimen.dp_155);
        int heigth = (int) px;
        ImageLodeUtils.GlideLoadCornersImage(mContext, bean.getBannerUrl(), imageView, radius, heigth);
    }
}
