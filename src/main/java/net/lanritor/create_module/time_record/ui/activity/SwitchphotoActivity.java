/*
 * Lets the user pick images from device folders or take a photo, up to a limit, then uploads them
 * and returns the upload results to the caller. initData loads the folder groups and the limit,
 * initView fills a four-column grid from the first folder, and a popup list swaps the grid to
 * another folder. Selections are tracked by path in mSaveList and shown through each item's choose
 * and enable flags, so they survive folder switches. The add button requests an upload token, and
 * onSuccess then uploads each selected file, counts the replies and finishes with result code 2. A
 * camera capture is uploaded as soon as it returns.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.ImageBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ImageUtils;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.CreateNetworkApi;
import net.lanritor.create_module.time_record.data.ImageDataBean;
import net.lanritor.create_module.time_record.data.PassTokenBean;
import net.lanritor.create_module.time_record.ui.adapter.ImageFolerAdapter;
import net.lanritor.create_module.time_record.ui.adapter.SwitchPhotoAdapter;

@Route(path = "/create_module/tiem_record/ui/activity/SwitchphotoActivity")
public class SwitchphotoActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback {
    private LinearLayout llSwitchBreak;
    /**
     * Folder groups from ImageUtils; initView and initData read index 0, so at least one group
     * must exist or get(0) throws.
     */
    private List<ImageBean> mClassificationImage = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwitchPhotoAdapter mAdapter;
    private TextView tvFolder;
    /**
     * Static, so it is shared across instances of this activity and replaced by each
     * initPopopWindow call.
     */
    private static PopupWindow mPopupWindow;
    private View mContentView;
    private ImageFolerAdapter mFolderAdapter;
    private ImageView ivStatus;
    private RelativeLayout rlTitle, rlBottom;
    private TextView tvPreview, tvAddCount;
    private ImageDataBean firstImage;
    private int maxCount;
    /**
     * Grid contents; index 0 is always the firstImage placeholder that opens the camera, and real
     * images follow it.
     */
    private List<ImageDataBean> mImageList = new ArrayList<>();
    /**
     * Paths of every selected image across all folders; getCompleteBean reads it to rebuild choose
     * and enable flags when folders change.
     */
    private List<String> mSaveList = new ArrayList<>();
    private Uri mUri;
    private static String TAG = "SwitchphotoActivity";
    private PassTokenBean passTokenBean;
    private List<UploadCallbakBean> mUploadImageList = new ArrayList<>();
    /**
     * The last camera target; openCamera replaces it, and onActivityResult and onSuccess upload
     * whatever it holds at that time.
     */
    private File file;
    //上传图片请求参数类型
    private int uploadImageType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switchphoto;
    }

    @Override
    protected void init() {
        // Order matters: initView reads firstImage and the folder list from initData, and
        // initListener needs mFolderAdapter from initPopopWindow.
        initData();
        initView();
        initPopopWindow();
        initListener();

    }

    private void initView() {
        llSwitchBreak = findViewById(R.id.ll_switchBreak);
        recyclerView = findViewById(R.id.recyclerView);
        llSwitchBreak.setOnClickListener(this);
        tvFolder = findViewById(R.id.tv_folder);
        ivStatus = findViewById(R.id.iv_status);
        rlTitle = findViewById(R.id.rl_title);
        rlBottom = findViewById(R.id.rl_bottom);
        tvPreview = findViewById(R.id.tv_preview);
        tvAddCount = findViewById(R.id.tv_addCount);
        tvFolder.setOnClickListener(this);
        tvAddCount.setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Grid starts on the first folder, which initData already marked as chosen.
        List<ImageDataBean> completeBean = getCompleteBean(mClassificationImage.get(0).getUrls());
        mImageList.addAll(completeBean);
        mImageList.add(0, firstImage);
        mAdapter = new SwitchPhotoAdapter(mImageList);
        recyclerView.setAdapter(mAdapter);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dp_2)
                .setColorResource(R.color.colorWhite)
                .setShowLastLine(false)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        tvFolder.setText(mClassificationImage.get(0).getFolderName());
    }

    private void openCamera() {
        // Files go under the app's private files directory, named by the current millisecond, for
        // example 1700000000000.jpg.
        String dirPath = getFilesDir() + File.separator + "images" + File.separator;
        long currentTime = System.currentTimeMillis();

        file = new File(dirPath, currentTime + ".jpg");
        // 创建文件目录
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        //API 24及以上需要使用getUriForFile方式，否则会抛异常：FileUriExposedException
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            mUri = FileProvider.getUriForFile(SwitchphotoActivity.this,
                    "net.lanritor.android.fileprovider",file);
        }else{
            mUri = Uri.fromFile(file);
        }
        //生成调用照相机的intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to mUri instead of returning a thumbnail, so
        // onActivityResult can upload the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mUri);
        //启动activity
        startActivityForResult(intent,0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_switchBreak) {
            finish();
        }

        if (v.getId() == R.id.tv_folder) {
            // Dims the window while the folder list is open; the popup's dismiss listener restores
            // it.
            lightoff(this);
            mPopupWindow.showAsDropDown(rlTitle);
            ivStatus.setImageResource(R.drawable.ic_xiangshang_);
        }

        if (v.getId() == R.id.tv_addCount) {
            // Marks this as a batch upload, so the token reply uploads every path in mSaveList.
            uploadImageType = 0;
            //添加照片传image
            CreateNetworkApi.getUploadToken("image", this);
        }

    }

    private void initData() {
        firstImage = new ImageDataBean();
        firstImage.setFirstImage(true);
        maxCount = getIntent().getIntExtra("maxImageCount", 0);
        // A missing or zero extra falls back to a limit of 9.
        if (maxCount == 0) {
            maxCount = 9;
        }
        mClassificationImage.addAll(ImageUtils.getClassificationImage(this));
        // Only the first group starts chosen, matching the folder initView shows first.
        mClassificationImage.get(0).setChoose(true);
    }


    /**
     * 设置选中状态
     */

    private void setImageSelectStatus(int position) {
        //当position = 0 调用系统相机，否则选择照片；
        if (position == 0) {
            // A photo taken at the limit would go past it.
            if (mSaveList.size() >= maxCount) {
                ToastUtils.showToast(this, "已达到图片最多数量");
                return;
            }
            openCamera();
        } else {
            // At the limit, only items still enabled, meaning already chosen ones, may be toggled,
            // which lets the user deselect but not add.
            if (mSaveList.size() == maxCount) {
                if (mImageList.get(position).isEnable()) {
                } else {
                    return;
                }
            }
            if (mImageList.get(position).isChoose()) {
                mImageList.get(position).setChoose(false);
            } else {
                mImageList.get(position).setChoose(true);
            }
            //存储被选择的照片；
            if (!mSaveList.contains(mImageList.get(position).getUrl())) {
                mSaveList.add(mImageList.get(position).getUrl());
            } else {
                for (int i = 0; i < mSaveList.size(); i++) {
                    if (mSaveList.get(i).equals(mImageList.get(position).getUrl())) {
                        mSaveList.remove(i);
                    }
                }
            }
            //判断当前存储被选择照片的数量，
            if (mSaveList.size() == maxCount) {
                for (int i = 0; i < mImageList.size(); i++) {
                    if (mImageList.get(i).isChoose()) {
                    } else {
                        mImageList.get(i).setEnable(false);
                    }
                }
            } else {
                for (int i = 0; i < mImageList.size(); i++) {
                    if (mImageList.get(i).isChoose()) {
                    } else {
                        mImageList.get(i).setEnable(true);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The button label shows the running count of selected images.
            tvAddCount.setText("添加" + mSaveList.size());
        }
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(call);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the status view toggles selection; a plain item click on a real image opens
                // the preview.
                if (view.getId() == R.id.status) {
                    setImageSelectStatus(position);
                }
            }
        });

        mFolderAdapter.setOnItemClickListener(adapterItemDelayedCall);

    }

    private void initPopopWindow() {
        mContentView = getLayoutInflater().inflate(R.layout.pop_folder, null);
        RecyclerView recyclerView = mContentView.findViewById(R.id.recyclerView);
        mFolderAdapter = new ImageFolerAdapter(mClassificationImage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mFolderAdapter);
        // Focusable with a background drawable and outside touch enabled, so tapping outside
        // closes it and fires the dismiss listener.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lighton(SwitchphotoActivity.this);
                ivStatus.setImageResource(R.drawable.ic_xiangxia);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Position 0 opens the camera through setImageSelectStatus; any other position opens the
     * preview.
     */
    AdapterItemDelayedCall call = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (position == 0) {
                setImageSelectStatus(position);
            } else {
                Intent intent = new Intent(SwitchphotoActivity.this, ImagePreViewActivity.class);
                // The preview gets the whole grid list, placeholder included.
                intent.putExtra("images", (Serializable) mImageList);
                // Remaining quota, for example 9 minus 4 selected gives 5.
                intent.putExtra("maxImage", maxCount - mSaveList.size());
                startActivity(intent);
            }
        }
    };


    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            // Only one folder group is chosen at a time, so the folder adapter highlights a single
            // row.
            for (int i = 0; i < mClassificationImage.size(); i++) {
                mClassificationImage.get(i).setChoose(false);
            }
            mClassificationImage.get(position).setChoose(true);
            mImageList.clear();
            // Rebuilt from the folder's paths so earlier selections in mSaveList show as chosen
            // here.
            List<ImageDataBean> completeBean = getCompleteBean(mClassificationImage.get(position).getUrls());
            mImageList.addAll(completeBean);
            mImageList.add(0, firstImage);
            mAdapter.notifyDataSetChanged();
            mFolderAdapter.notifyDataSetChanged();
            tvFolder.setText(mClassificationImage.get(position).getFolderName());
            // Dismissing triggers the popup's listener, which restores window brightness and the
            // arrow icon.
            mPopupWindow.dismiss();
        }
    };

    private void lightoff(Activity mContext) {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        // Alpha 0.5 makes the whole activity window half transparent behind the popup.
        params.alpha = 0.5f;
        mContext.getWindow().setAttributes(params);
    }

    private void lighton(Activity mContext) {
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 1.0f;
        mContext.getWindow().setAttributes(params);
    }

    /**
     * 将图片转换为完整bean
     */
    private List<ImageDataBean> getCompleteBean(List<String> urls) {
        List<ImageDataBean> dataBeans = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            boolean isSaved = false;
            for (int j = 0; j < mSaveList.size(); j++) {
                if (url.equals(mSaveList.get(j))) {
                    isSaved = true;
                    break;
                } else {
                    isSaved = false;
                }
            }
            ImageDataBean dataBean = new ImageDataBean();
            if (isSaved) {
                dataBean.setChoose(true);
                dataBean.setUrl(url);
                dataBean.setEnable(true);
            } else {
                dataBean.setChoose(false);
                dataBean.setUrl(url);
                if (mSaveList.size() == maxCount) {
                    dataBean.setEnable(false);
                } else {
                    dataBean.setEnable(true);
                }
            }
            dataBeans.add(dataBean);
        }
        return dataBeans;
    }


    @Override
    public void onRequestBefore(int requestId) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestId == OkHttpHelper.NO_INTNET) {
            // The add button is disabled during uploads, so it is turned back on here.
            tvAddCount.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(String response, String flag) {
        Logger.e(TAG, response);
        // Token reply: code 0 starts uploads, either the whole selection or only the camera file,
        // depending on uploadImageType.
        if (flag.equals(URLConstant.GET_PASS_TOKEN + "image")) {
            passTokenBean = new Gson().fromJson(response, PassTokenBean.class);
            if (passTokenBean.getCode() == 0) {
                if (uploadImageType == 0) {
                    for (int i = 0; i < mSaveList.size(); i++) {
                        tvAddCount.setEnabled(false);
                        // This batch counts only its own replies, not an earlier camera upload's.
                        mUploadImageList.clear();
                        count = 0;
                        // Each upload reports back through onSuccess with the PASS_FILE flag.
                        CreateNetworkApi.uploadMedia("image", new File(mSaveList.get(i)), passTokenBean.getData().getToken(), this);
                    }
                } else {
                    // Camera case: the token was just fetched by onActivityResult, so only the
                    // captured file is sent.
                    CreateNetworkApi.uploadMedia("image", file, passTokenBean.getData().getToken(), this);
                }
            }
        }

        // Upload reply: successful results are kept, but every reply increases count whether or
        // not it succeeded.
        if (flag.equals(URLConstant.PASS_FILE("image"))) {
            UploadCallbakBean uploadCallbakBean = new Gson().fromJson(response, UploadCallbakBean.class);
            if (uploadCallbakBean.getCode() == 0) {
                mUploadImageList.add(uploadCallbakBean);
            }
            count++;
            // Finishes only when the reply count reaches the current selection size, for example
            // after 3 replies when 3 paths are selected, and returns the successful results with
            // result code 2.
            if (count == mSaveList.size()) {
                tvAddCount.setEnabled(true);
                count = 0;
                Intent intent = new Intent();
                intent.putExtra("images",(Serializable)mUploadImageList);
                setResult(2,intent);
                finish();
            }
        }
    }

    /**
     * Counts upload replies for the current batch; onSuccess resets it when a batch starts and
     * when it completes.
     */
    int count = 0;

    @Override
    public void onFail(IOException ex, String flag) {
        // The add button comes back, so the user can send the selection again.
        tvAddCount.setEnabled(true);
        ToastUtils.showToast(this, "网络异常，请稍后重试");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0, from openCamera, is handled below.
        Logger.e(TAG, "requestCode = " + requestCode + "  resultCode = " + resultCode);

        // Request 0 comes from openCamera.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // A token cached from an earlier reply is reused; otherwise one is fetched and
                // onSuccess uploads the file under type 1.
                if (passTokenBean != null) {
                    CreateNetworkApi.uploadMedia("image", file, passTokenBean.getData().getToken(), this);
                } else {
                    uploadImageType = 1;
                    //添加照片传image
                    CreateNetworkApi.getUploadToken("image", this);
                }

                // The captured path joins the selection right away, before its upload reply
                // arrives.
                mSaveList.add(file.getPath());
                tvAddCount.setText("添加" + mSaveList.size());
                // No grid item matches the new path, so the refresh only redraws the current
                // folder.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Decodes an image from a content URI with sampling, then recompresses it; it returns null
     * when the first pass cannot read the size.
     */
    public Bitmap getBitmapFormUri(Uri uri) throws FileNotFoundException, IOException {
        InputStream input = getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;// optional
        // Reads the stream once for dimensions only, then the stream is reopened for the real
        // decode because this one is consumed.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        // 图片分辨率以480x800为标准
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            // Landscape example: 3000x2000 gives 3000 / 480 = 6.25, truncated to a sample size of
            // 6.
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            // Portrait example: 2000x3000 gives 3000 / 800 = 3.75, truncated to 3; square images
            // match neither branch and keep 1.
            be = (int) (originalHeight / hh);
        }
        // Guards against a zero factor; the branches above truncate but only run for dimensions
        // above the target.
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;// 设置缩放比例
        bitmapOptions.inDither = true;// optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;// optional
        input = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return compressImage(bitmap);// 再进行质量压缩
    }

    /**
     * Re-encodes as JPEG with falling quality until the data is at most 100 KB or quality has
     * bottomed out, then decodes the result back to a Bitmap.
     */
    public Bitmap compressImage(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

        int options = 100;

        // Integer division means data up to 103423 bytes passes, since 103423 / 1024 is 100.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos

            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

            options -= 10;// 每次都减少10
            // Qualities tried in the loop are 100, 90, down to 10; after the pass at 10 the loop
            // stops even if still over 100 KB.
            if (options <= 0) {
                break;
            }
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

        // The returned Bitmap is decoded from the compressed bytes, so it carries the JPEG quality
        // loss but uses no sample size.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }
}
