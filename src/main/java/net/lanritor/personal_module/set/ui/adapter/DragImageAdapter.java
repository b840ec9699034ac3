/*
 * Shows up to nine uploaded images in a draggable grid of square cells. While fewer than nine are
 * present, a trailing upload cell follows them. The item count is derived from the list size, and
 * convert recognises the upload cell by its position being equal to that size. Cell size is
 * recomputed from the screen width on every bind.
 */
package net.lanritor.personal_module.set.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.personal_module.R;

public class DragImageAdapter extends BaseItemDraggableAdapter<UploadCallbakBean, BaseViewHolder> {
    /**
     * This is the same list handed to the library, so the count and the upload-cell test follow
     * its current size.
     */
    List<UploadCallbakBean> mlist;

    public DragImageAdapter(@Nullable List<UploadCallbakBean> data) {
        super(R.layout.item_darg_image, data);
        this.mlist = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports one view type, so the extra upload position is bound with the
        // same item layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        // For example, 4 images give 5 cells with the last one for uploading; at 9 images no
        // upload cell is added.
        if (mlist.size() == 9) return mlist.size();
        else return mlist.size() + 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadCallbakBean item) {
        ImageView imageView = helper.getView(R.id.image);
        ImageView ivDelete = helper.getView(R.id.tv_delete);
        ImageView ivUpload = helper.getView(R.id.iv_upload);
        RelativeLayout relativeLayout = helper.getView(R.id.relativeLayout);
        RelativeLayout rl = helper.getView(R.id.rl);

        WindowManager wm = ((Activity) mContext).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Fits three cells per row: screen width minus two dp_20 and two dp_5 margins, divided by
        // 3. For example, 1080 px with 60 px and 15 px gives (1080-120-30)/3 = 310.
        int imageSize = (int) (dm.widthPixels - (2 * mContext.getResources().getDimension(R.dimen.dp_20)) - (2 * mContext.getResources().getDimension(R.dimen.dp_5))) / 3;


        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        rl.setLayoutParams(layoutParams);


        // Positions below the list size are images; the position equal to it is the upload cell,
        // which loads nothing from item.
        if (helper.getLayoutPosition() != mlist.size()) {
            ivDelete.setVisibility(View.VISIBLE);
            ivUpload.setVisibility(View.GONE);
            ivDelete.setOnClickListener(new View.OnClickListener() {//删除
                @Override
                public void onClick(View v) {
                }
            });

            imageView.setVisibility(View.VISIBLE);

            RoundedCorners roundedCorners= new RoundedCorners((int) mContext.getResources().getDimension(net.lanritor.base_module.R.dimen.dp_3));
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(),roundedCorners);
            Glide.with(mContext).load(item.getUrl()).apply(options).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivUpload.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_upload);
        }
         helper.addOnClickListener(R.id.tv_delete);
    }
}
