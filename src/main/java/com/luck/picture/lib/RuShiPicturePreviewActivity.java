/*
 * Shows a swipeable page of images taken from the launching intent, and also owns the
 * delete-confirmation dialog that the video player reuses. onCreate copies the "imagesList" extra
 * into images before the adapter is set, because PreviewAdapter and showPosition both read that
 * same list. Page changes go through onPageSelected into showPosition, which moves either the dot
 * indicator or a "current/total" label, depending on top. Delete and download both act on the
 * pager's current item. Delete sends code 7 and that index back to the caller, then closes the
 * screen.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.dialog.TipsDialog;
import com.luck.picture.lib.download.ImgDownloads;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.TopImagesPreViewIndicatorView;

import net.lanritor.base_module.base.BasePageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 * imagesList 图片地址列表，position 从第几张开始；
 * open_delete 显示删除，删除后以resultCode 7 返回，deletePosition 为删除的位置；
 * open_download 显示保存图片；top 置顶内容的图片用圆点指示器，其余显示“当前/总数”。
 */
public class RuShiPicturePreviewActivity extends AppCompatActivity {

    /**
     * Result code handed to setResult on delete; the caller must compare against this same value.
     */
    private static final int DELETE_RESULT = 7;

    private ViewPager previewPager;
    private TextView tvPosition;
    private TopImagesPreViewIndicatorView indicator;
    /**
     * Filled once in onCreate and shared by reference with PreviewAdapter, so its size is the page
     * count.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Picks the page indicator: true uses the dot view, false uses the text label; the other one
     * is hidden.
     */
    private boolean top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rushi_picture_preview);
        previewPager = findViewById(R.id.preview_pager);
        tvPosition = findViewById(R.id.tv_position);
        indicator = findViewById(R.id.indicator);
        TextView tvDelete = findViewById(R.id.tv_delete);
        TextView tvDownload = findViewById(R.id.tv_download);

        Intent intent = getIntent();
        // A missing extra leaves images empty and the pager has no pages. Each element is
        // converted with String.valueOf, so a null entry becomes the text "null" instead of being
        // skipped.
        List<?> list = (List<?>) intent.getSerializableExtra("imagesList");
        if (list != null) {
            for (Object url : list) {
                images.add(String.valueOf(url));
            }
        }
        int position = intent.getIntExtra("position", 0);
        top = intent.getBooleanExtra("top", false);
        // Both buttons stay hidden unless the caller opts in, since the boolean extras default to
        // false.
        tvDelete.setVisibility(intent.getBooleanExtra("open_delete", false) ? View.VISIBLE : View.GONE);
        tvDownload.setVisibility(intent.getBooleanExtra("open_download", false) ? View.VISIBLE : View.GONE);
        indicator.setVisibility(top ? View.VISIBLE : View.GONE);
        tvPosition.setVisibility(top ? View.GONE : View.VISIBLE);
        // The dot view is sized even when hidden, so it is ready however top was set.
        indicator.setTotal(images.size());

        previewPager.setAdapter(new PreviewAdapter());
        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // ViewPager clamps the requested index to the page range, which is why the label reads
        // getCurrentItem() and not the raw extra; for example, position 9 with 3 images shows
        // "3/3".
        previewPager.setCurrentItem(position, false);
        // No page-selected callback comes when the target is already current (for example index
        // 0), so the first label is set by hand here.
        showPosition(previewPager.getCurrentItem());

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(RuShiPicturePreviewActivity.this, "确定要删除这张图片吗？", new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        // The index is read when the user confirms, so it is the page on screen at
                        // that moment.
                        data.putExtra("deletePosition", previewPager.getCurrentItem());
                        setResult(DELETE_RESULT, data);
                        finish();
                    }
                });
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the empty list, where getCurrentItem() is 0 and get(0) would throw.
                if (!images.isEmpty()) {
                    ImgDownloads.ImgDownloads(RuShiPicturePreviewActivity.this, images.get(previewPager.getCurrentItem()));
                }
            }
        });
    }

    /**
     * 删除前的确认框，点“删除”后执行 onDelete
     */
    static void confirmDelete(Activity activity, String content, final Runnable onDelete) {
        // The dialog is final so both button listeners can dismiss it; "取消" only closes it, and
        // "删除" closes it and then runs onDelete.
        final TipsDialog tipsDialog = new TipsDialog(activity);
        tipsDialog.setTipsTitle("提示")
                .setTipsContent(content)
                .setTipsLeftBtn("取消")
                .setTipsRightBtn("删除")
                .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        tipsDialog.dismissMe();
                    }
                })
                .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Dismissing first closes the dialog's window before onDelete, which in
                        // both callers calls finish().
                        tipsDialog.dismissMe();
                        onDelete.run();
                    }
                })
                .show();
    }

    /**
     * Index to display: with 5 images, index 0 gives "1/5"; the dot indicator takes the zero-based
     * index as is.
     */
    private void showPosition(int position) {
        if (top) {
            indicator.setCurrentIndicationPosition(position);
        } else {
            tvPosition.setText((position + 1) + "/" + images.size());
        }
    }

    /**
     * Passes the activity's images list itself, so any change to images must be followed by
     * notifyDataSetChanged.
     */
    private class PreviewAdapter extends BasePageAdapter<String> {

        PreviewAdapter() {
            super(RuShiPicturePreviewActivity.this, images);
        }

        @Override
        public Object convert(ViewGroup container, String url, int position) {
            // A new PhotoView per page; BasePageAdapter.destroyItem removes it again, because the
            // returned View is the page key.
            PhotoView photoView = new PhotoView(container.getContext());
            // 单击图片关闭预览
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A single tap closes the screen without setting a result.
                    finish();
                }
            });
            // convert must add the view itself, since BasePageAdapter.instantiateItem only returns
            // what convert gives back.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide.with(activity) ties the load to this activity's lifecycle, so pending loads
            // stop when it is destroyed.
            Glide.with(RuShiPicturePreviewActivity.this).load(url).into(photoView);
            return photoView;
        }
    }
}
