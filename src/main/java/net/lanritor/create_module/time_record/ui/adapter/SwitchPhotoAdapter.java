/*
 * Shows a photo grid for picking images, in which each cell has a selection marker and disabled
 * items are dimmed. Position 0 is a camera tile: its marker is hidden and the ic_paishe drawable
 * replaces the item's image. Clicks on the marker reach the adapter's child click listener.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.ImageDataBean;

public class SwitchPhotoAdapter extends BaseQuickAdapter<ImageDataBean, BaseViewHolder> {
    public SwitchPhotoAdapter(@Nullable List<ImageDataBean> data) {
        super(R.layout.item_switch_photo, data);

    }

    @SuppressLint("Range")
    @Override
    protected void convert(BaseViewHolder helper, ImageDataBean item) {
        ImageView imageView = helper.getView(R.id.image);
        TextView statusView = helper.getView(R.id.status);

        Glide.with(mContext).load(item.getUrl()).centerCrop().into(imageView);

        // The marker background switches between the selected shape and the unselected icon
        // according to the choose flag.
        if (item.isChoose()) {
            statusView.setBackgroundResource(R.drawable.shape_circle);

        } else {
            statusView.setBackgroundResource(R.drawable.ic_weixuanzhong);

        }

        // The second Glide load into the same view replaces the first request, so the camera
        // drawable is the one shown.
        if (helper.getAdapterPosition() == 0) {
            statusView.setVisibility(View.GONE);
            // setAlpha(int) takes 0 to 255, so 0xff is fully opaque and 0x7d (125) about half
            // transparent; alpha is set in every branch so recycled cells do not stay dimmed.
            imageView.setAlpha(0xff);
            Glide.with(mContext).load(R.drawable.ic_paishe).override(100, 100).into(imageView);
        } else {
            if (item.isEnable()) {
                imageView.setAlpha(0xff);
            } else {
                imageView.setAlpha(0x7d);
            }
            statusView.setVisibility(View.VISIBLE);
        }

        // Registered on every row, including position 0, where the marker is hidden.
        helper.addOnClickListener(R.id.status);


    }
}
