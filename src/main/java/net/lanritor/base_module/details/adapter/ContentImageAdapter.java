/*
 * Lays out a record's photos as square thumbnails whose side is derived from the screen width: two
 * columns when there are two or four photos, three columns otherwise. Glide loads each photo with
 * center crop and small rounded corners, decodes it at the square size, and the URL is extended
 * with that size. The column count comes from the whole list held in mlist, not from the position
 * being bound, so every cell in one list gets the same size.
 */
package net.lanritor.base_module.details.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.TimeRecordContentBean;
import net.lanritor.base_module.utils.Logger;

public class ContentImageAdapter extends BaseQuickAdapter<TimeRecordContentBean.DataBean.RecordsBean.ContentPhotoBean, BaseViewHolder>{
    List<TimeRecordContentBean.DataBean.RecordsBean.ContentPhotoBean> mlist;
    public ContentImageAdapter(@Nullable List<TimeRecordContentBean.DataBean.RecordsBean.ContentPhotoBean> data) {
        super(R.layout.item_iamge, data);
        // mlist keeps the constructor's list reference so convert can count all photos, not just
        // the one being bound.
        mlist = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeRecordContentBean.DataBean.RecordsBean.ContentPhotoBean item) {
        ImageView imageView = helper.getView(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The context must be an Activity for this cast, and the display width is read again on
        // every bind.
        WindowManager mWm = ((Activity)mContext).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        // Usable width is the screen width minus three overallPadding and two dp_3 gaps. For
        // example, a 1080 px screen with 40 px padding and a 9 px gap gives 1080 - 120 - 18 = 942
        // px, which makes 471 px cells in two columns or 314 px cells in three.
        int itemWidth = (int) (dm.widthPixels - mContext.getResources().getDimension(R.dimen.overallPadding) * 3 - mContext.getResources().getDimension(R.dimen.dp_3) * 2);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int radius = (int) mContext.getResources().getDimension(R.dimen.dp_1);
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(),roundedCorners);

        // Two or four photos are laid out in two columns, otherwise in three
        if (mlist.size() == 2 || mlist.size() == 4){
            // Integer division drops any remainder, so a row of cells can fall a pixel or two
            // short of the usable width.
            int imageSize = itemWidth / 2;
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            // override makes Glide decode to exactly imageSize on both sides, the same size is
            // appended to the photo URL, and the placeholder shows until loading finishes.
            Glide.with(mContext).load(item.getPhotoUrl()+"?imageView2/0/w/"+imageSize)
                    .placeholder(R.drawable.image_loading)
                    .override(imageSize,imageSize)
                    .apply(options)
                    .into(imageView);
            Logger.e(TAG , "iamge url is : "+item.getPhotoUrl()+"?imageView2/0/w/"+imageSize);
        }else {
            int imageSize = itemWidth / 3;
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            Glide.with(mContext).load(item.getPhotoUrl()+"?imageView2/0/w/"+imageSize)
                    .override(imageSize,imageSize)
                    .placeholder(R.drawable.image_loading)
                    .apply(options)
                    .into(imageView);
            Logger.e(TAG , "iamge url is : "+item.getPhotoUrl()+"?imageView2/0/w/"+imageSize);
        }

        // The square size is written back into the view's params so the cell matches the decoded
        // image.
        imageView.setLayoutParams(layoutParams);
    }
}
