/*
 * Shows up to nine uploaded images in a draggable grid, plus a trailing upload tile while there
 * are one to eight images. getItemCount adds that extra slot, and convert recognises it by a
 * layout position equal to the list size, showing only the upload icon there. Each cell is sized
 * to a third of the screen width less paddings, and its delete button confirms through a
 * TipsDialog before removing the item and asking CreateDetailsActivity to refresh. The context
 * must be that Activity, both for the window-metrics cast and for the refresh call.
 */
package net.lanritor.create_module.time_record.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.CreateDetailsActivity;

public class DragImageAdapter extends BaseItemDraggableAdapter<UploadCallbakBean, BaseViewHolder> {

    /**
     * Holds the list passed to the constructor; the row count, the upload-slot position and
     * deletion all go through it.
     */
    List<UploadCallbakBean> mlist;

    public DragImageAdapter(@Nullable List<UploadCallbakBean> data) {
        super(R.layout.item_darg_image,data);
        this.mlist = data;
    }

    @Override
    public int getItemCount() {
        // Example: 0 images give 0 rows; 4 images give 5 rows, the fifth being the upload tile; 9
        // images give 9 rows, so the tile disappears at the limit.
        if (mlist.size()==0||mlist.size()==9){
            return mlist.size();
        }else {
            return mlist.size() + 1;
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, UploadCallbakBean item) {
        ImageView imageView = helper.getView(R.id.image);
        ImageView ivDelete = helper.getView(R.id.tv_delete);
        ImageView ivUpload = helper.getView(R.id.iv_upload);
        RelativeLayout relativeLayout = helper.getView(R.id.relativeLayout);

        // Cell size is the screen width minus twice dp_20 and twice dp_5, divided by three; if the
        // width is 1080 px, dp_20 is 60 px and dp_5 is 15 px, then (1080-120-30)/3 = 310 px.
        WindowManager wm =((Activity)mContext).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        float padding = mContext.getResources().getDimension(R.dimen.dp_20)*2;
        float margin = mContext.getResources().getDimension(R.dimen.dp_5)*2;

        // The float difference is truncated to an int before the integer division by three.
        int size = (int)(width-padding-margin)/3;

        RelativeLayout rl = helper.getView(R.id.rl);
        ViewGroup. LayoutParams params = rl.getLayoutParams();
        params.width = size;
        params.height = size;
        rl.setLayoutParams(params);

        int layoutPosition = helper.getLayoutPosition();

        // A position equal to the list size is the extra upload slot added by getItemCount, and
        // its item is never read; clicks on iv_upload reach the adapter's child click listener.
        if (layoutPosition == mlist.size()){
            imageView.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivUpload.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.iv_upload);
        }else {
            ivDelete.setVisibility(View.VISIBLE);
            ivUpload.setVisibility(View.GONE);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // This is the same tv_delete view as ivDelete, so this listener replaces the one set
            // just above.
            helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TipsDialog mDeleteTipsDialog = new TipsDialog(mContext);

                    mDeleteTipsDialog.setTipsLeftBtn("取消");
                    mDeleteTipsDialog.setTipsContent("确认删除本张图片？");
                    mDeleteTipsDialog.setTipsRightBtn("删除");
                    mDeleteTipsDialog.setRightBtnColor(mContext.getResources().getColor(R.color.colorCaveat));

                    mDeleteTipsDialog.setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mDeleteTipsDialog.dismissMe();
                        }
                    });

                    mDeleteTipsDialog.setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mDeleteTipsDialog.dismissMe();

                            // The position is read when the user confirms rather than at bind
                            // time, so it follows moves made by dragging; the full rebind then
                            // refreshes the upload slot and the positions.
                            mlist.remove(helper.getLayoutPosition());
                            notifyDataSetChanged();
                            ((CreateDetailsActivity)mContext).showImageAndAudio();
                        }
                    });

                    mDeleteTipsDialog.show();


                }
            });

            imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getUrl()).centerCrop().into(imageView);

        }
        // Registered on every row, the upload slot included.
        helper.addOnClickListener(R.id.image);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so the upload slot shares the image-cell layout and holder.
        return 0;
    }
}
