/*
 * Shows image sources as a draggable list of item_img rows, loading each string into the image
 * view with Glide; drag support and data handling come from BaseItemDraggableAdapter.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.create_module.R;

public class ImageAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    public ImageAdapter(@Nullable List<String> data) {
        super(R.layout.item_img, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView imageView = helper.getView(R.id.image);
        Glide.with(mContext).load(item).into(imageView);


    }
}
