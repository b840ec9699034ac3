/*
 * Shows a strip of image thumbnails in which the image marked as currently previewed gets a
 * stroked outline.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.ImageDataBean;

public class PreViewImageAdapter extends BaseQuickAdapter<ImageDataBean, BaseViewHolder> {
    public PreViewImageAdapter(@Nullable List<ImageDataBean> data) {
        super(R.layout.item_preview_horizontal_iamge, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ImageDataBean item) {
        ImageView imageView = helper.getView(R.id.pv);

        // Both branches set a background, so a recycled thumbnail drops an outline left from an
        // earlier item.
        if (item.isCurPreView()) {
            imageView.setBackgroundResource(R.drawable.shape_iv_stroke);
        } else {
            imageView.setBackgroundResource(R.drawable.shape_null);
        }
        // RGB_565 decoding uses two bytes per pixel instead of four, which halves thumbnail memory
        // but gives up alpha and some colour depth.
        Glide.with(mContext).load(item.getUrl()).centerCrop().format(DecodeFormat.PREFER_RGB_565).into(imageView);

    }
}
