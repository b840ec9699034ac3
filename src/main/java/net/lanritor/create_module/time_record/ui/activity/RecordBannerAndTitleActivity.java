/*
 * Screen where the user picks a cover image, enters a title and sets a switch to create a new time
 * record or change an existing one, chosen by the "isCreate" intent extra. In modify mode the
 * record's details are fetched first and fill the title, switch and cover. Picking a cover starts
 * a chain: the gallery result stores a local path, an upload token is requested, the file is
 * uploaded with that token, and the upload reply gives the banner value later sent with create or
 * modify. Every network reply comes back to onSuccess, which picks its branch by the request URL,
 * so the order of those steps is driven by responses, not by direct calls.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.CreateBean;
import net.lanritor.create_module.time_record.data.CreateNetworkApi;
import net.lanritor.create_module.time_record.data.PassTokenBean;

/**
 * Route path used by ARouter; navigation must use this exact string, spelling included.
 */
@Route(path = "/create_module/tiem_record/ui/activity/RecordBannerAndTitleActivity")
public class RecordBannerAndTitleActivity extends BaseActivity implements OkHttpHelperCallback {


    private TitleBar titleBar;
    private ImageView ivCover;
    /**
     * Placeholder shown until a cover exists; it is hidden and llReplaceCover shown in its place
     * once a cover is picked or loaded.
     */
    private TextView tvAddCover;
    /**
     * 替换封面
     */
    private LinearLayout llReplaceCover;
    private EditText etTitle;
    private TextView tvCreate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_banner_and_title;
    }


    @Override
    protected void init() {
        initView();
        initListener();
        initData();
    }

    /**
     * A missing "isCreate" extra defaults to true, so a plain launch opens create mode.
     */
    private void initData() {
        isCreate = getIntent().getBooleanExtra("isCreate", true);
        if (isCreate) {
            titleBar.setTitleName("创建时记");
            tvCreate.setText("创建时记");
        } else {
            titleBar.setTitleName("设置");
            tvCreate.setText("修改设置");
            // Only modify mode sets the id; in create mode it stays 0. A missing "id" extra also
            // gives 0.
            mRecordId = getIntent().getLongExtra("id", 0);

            // The reply lands in the CONTENT_DETAILS branch of onSuccess, which fills the form.
            BaseNetworkApi.getTimeRecordDetail(mRecordId, 1, this);
        }
    }

    private long mRecordId;
    private boolean isCreate;//true创建模式，false,修改模式
    /**
     * Shared click handler for the cover image, the replace-cover bar and the create button, told
     * apart by view id.
     */
    private DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View v) {
            if (v.getId() == R.id.iv_cover || v.getId() == R.id.ll_replaceCover) {
                choosePhoto();
            }
            if (v.getId() == R.id.tvCreate) {

                // A blank or whitespace-only title stops the submit with a toast, and no request
                // is sent.
                if (etTitle.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(RecordBannerAndTitleActivity.this, "请输入标题");
                    return;
                }
                // A checked switch maps to 0 and an unchecked one to 1. onSuccess repeats this
                // mapping for the broadcast and the navigation, and the details reply maps
                // openStatus 0 back to checked, so all of these must stay in step.
                int showType = 1;
                if (switchStatus.isChecked()) {
                    showType = 0;
                }
                // mBannerData holds the server's value from the last upload or from the loaded
                // record, never the local file path.
                if (isCreate) {
                    CreateNetworkApi.createTimeRecord(etTitle.getText().toString().trim(), mBannerData, 1, showType, RecordBannerAndTitleActivity.this);
                } else {
                    CreateNetworkApi.modifyRecord(mRecordId, etTitle.getText().toString().trim(), mBannerData, 1, showType, RecordBannerAndTitleActivity.this);

                }
            }
        }
    };
    private Switch switchStatus;

    private void initListener() {
        titleBar.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                // In create mode the screen closes at once only when nothing was entered: no
                // uploaded banner and a blank title. Otherwise a confirm dialog appears. Modify
                // mode always closes without asking.
                if (isCreate) {
                    if (mBannerData == null && etTitle.getText().toString().trim().equals("")) {
                        finish();
                    } else {
                        // The dialog is built on the first back press and reused after that.
                        if (mTipsDialog == null) {
                            mTipsDialog = new TipsDialog(RecordBannerAndTitleActivity.this)
                                    .setTipsContent("还没有创建时记，确定要放弃创建？")
                                    .setTipsLeftBtn("放弃创建")
                                    .setTipsRightBtn("继续创建")
                                    .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            finish();
                                        }
                                    }).setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            mTipsDialog.dismissMe();
                                        }
                                    });
                        }
                        mTipsDialog.show();
                    }
                } else {
                    finish();
                }

            }
        });
        ivCover.setOnClickListener(call);
        llReplaceCover.setOnClickListener(call);
        llReplaceCover.setOnClickListener(call);
        tvCreate.setOnClickListener(call);
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This only dims the button to 0.4 alpha. Clicks still reach the handler, which does
            // its own blank-title check.
            @Override
            public void afterTextChanged(Editable s) {
                if (etTitle.getText().toString().trim().equals("")) {
                    tvCreate.setAlpha(0.4f);
                } else {
                    tvCreate.setAlpha(1f);
                }
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        ivCover = findViewById(R.id.iv_cover);
        tvAddCover = findViewById(R.id.tv_addCover);
        llReplaceCover = findViewById(R.id.ll_replaceCover);
        etTitle = findViewById(R.id.etTitle);
        titleBar.setLeftImageRsc(R.drawable.ic_fanhui);
        tvCreate = findViewById(R.id.tvCreate);
        switchStatus = findViewById(R.id.switchStatus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    mBannerPath = selectList.get(0).getPath();
                    CreateNetworkApi.getUploadToken("image", this);
                    tvAddCover.setVisibility(View.GONE);
                    llReplaceCover.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Opens the gallery with the camera allowed, single selection and compression on. The pick
     * comes back to onActivityResult under CHOOSE_REQUEST.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_rushi_style)//主题样式设置
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .videoMaxSecond(20)//显示多少秒以内的视频
                .videoMinSecond(1)//显示多少秒以上的视频
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .recordVideoSecond(20)//录制视频秒数
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
    }

    /**
     * Local path of the picked image, read when the token reply triggers the upload.
     */
    private String mBannerPath;
    private String mUpLoadToken;
    /**
     * Banner value sent with create or modify. It is set by the upload reply or by the loaded
     * record, and is null until then.
     */
    private String mBannerData;
    private TipsDialog mTipsDialog;

    @Override
    public void onRequestBefore(int code) {
        // 无网络时请求不会发出，也不会回调onFail
        if (code != OkHttpHelper.NO_INTNET) {
            showLoadingDialog(false, false);
        }
    }

    @Override
    public void onSuccess(String result, String url) {
        // Every request sent shows a loading dialog in onRequestBefore. Both onSuccess and onFail close
        // it, so any new request path needs the same.
        dismissLoadingDialog();
        Gson gson = new Gson();
        if (url.contains(URLConstant.GET_PASS_TOKEN)) {
            PassTokenBean bean = gson.fromJson(result, PassTokenBean.class);
            // A non-zero code ends the cover chain silently, and no upload is sent.
            if (bean.getCode() == 0) {
                mUpLoadToken = bean.getData().getToken();
                CreateNetworkApi.uploadMedia("image", new File(mBannerPath), mUpLoadToken, this);
            }
        }
        // Matches only the exact URL built for the "image" type, the same type string passed to
        // uploadMedia.
        if (url.equals(URLConstant.PASS_FILE("image"))) {
            UploadCallbakBean bean = gson.fromJson(result, UploadCallbakBean.class);
            if (bean != null) {
                mBannerData = bean.getData();
                Glide.with(this).load(bean.getUrl()).centerCrop().into(ivCover);
                tvAddCover.setVisibility(View.GONE);
                llReplaceCover.setVisibility(View.VISIBLE);
            }
        }

        //创建时记
        if (url.equals(URLConstant.CREATE)) {
            CreateBean bean = gson.fromJson(result, CreateBean.class);
            if (bean.getCode() == 0) {
                Intent intent = new Intent(this, TimeRecordDetailsActivity.class);
                if (bean != null && bean.getData() != null) {
                    intent.putExtra("id", bean.getData().getId());

                }
                startActivity(intent);
                Intent notifyIntent = new Intent();
                notifyIntent.setAction("TimeRecoderActivity");
                int showType = 1;
                if (switchStatus.isChecked()) {
                    showType = 0;
                }
                notifyIntent.putExtra("NOTIFY_LIST", showType);
                sendBroadcast(notifyIntent);
                finish();
            }

        }

        // Loading the stored banner value means a modify without a new cover keeps the old one.
        if (url.contains(URLConstant.CONTENT_DETAILS)) {
            TimeRcordDetailsBean bean = gson.fromJson(result, TimeRcordDetailsBean.class);
            if (bean.getCode() == 0) {
                TimeRcordDetailsBean.DataBean data = bean.getData();
                if (data == null) {
                    // Returns early, which skips every branch below.
                    return;
                }
                if (bean.getData().getOpenStatus() == 0) {
                    switchStatus.setChecked(true);
                } else {
                    switchStatus.setChecked(false);
                }
                etTitle.setText(data.getTitle());
                mBannerData = data.getBanner();
                Glide.with(this).load(data.getBannerUrl()).centerCrop().into(ivCover);
                tvAddCover.setVisibility(View.GONE);
                llReplaceCover.setVisibility(View.VISIBLE);
            } else {
                String msg = bean.getMsg();
                if (msg != null) {
                    ToastUtils.showToast(this, msg);
                }
            }
        }
        // On success this shows a toast, opens the personal module's TimeRecorderActivity with the
        // show type through ARouter, and closes.
        if (url.contains(URLConstant.MODIFY_RECORD)) {
            BaseResponseBean bean = gson.fromJson(result, BaseResponseBean.class);
            if (bean.getCode() == 0) {
                ToastUtils.showToast(this, "修改成功");
                int showType = 1;
                if (switchStatus.isChecked()) {
                    showType = 0;
                }
                //调回我的时记界面
                ARouter.getInstance()
                        .build("/personal_module/my/ui/activity/TimeRecorderActivity")
                        .withInt("showType", showType)
                        .navigation();
                finish();
            }
        }

    }

    @Override
    public void onFail(IOException e, String url) {
        dismissLoadingDialog();
    }
}
