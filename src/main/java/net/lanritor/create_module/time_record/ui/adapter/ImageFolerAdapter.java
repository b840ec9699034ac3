/*
 * Lists image folders, each row showing the folder's first image, its name and the number of URLs
 * it holds, with the chosen folder highlighted by a background colour.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.data.ImageBean;
import net.lanritor.create_module.R;

public class ImageFolerAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    public ImageFolerAdapter(@Nullable List<ImageBean> data) {
        super(R.layout.item_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {

        ImageView imageView = helper.getView(R.id.image);
        TextView textView = helper.getView(R.id.tv_folerName);
        TextView textImageCount = helper.getView(R.id.tv_imageCount);
        LinearLayout linearLayout = helper.getView(R.id.linear);

        // Both branches set a background, so a recycled row drops the highlight left by an earlier
        // folder.
        if (item.isChoose()){
            linearLayout.setBackgroundResource(R.color.colorBackground);
        }else {
            linearLayout.setBackgroundResource(R.color.colorWhite);
        }

        // Reads the first URL, so every folder bean needs at least one.
        Glide.with(mContext).load(item.getUrls().get(0)).into(imageView);

        textView.setText(item.getFolderName());
        // Appending an empty string turns the count into text, so 12 becomes "12"; an int passed
        // directly to setText would be taken as a string resource id.
        textImageCount.setText(item.getUrls().size()+"");

    }
}
