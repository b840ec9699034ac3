/*
 * Drives a screen that creates or edits a time record: a title, a cover image and a paged list of
 * content entries. A non-zero "id" extra opens an existing record, which loads its details, and
 * the details reply then requests the first page of contents; without it the screen stays empty
 * until the user creates the record. Every server reply to this activity arrives in onSuccess,
 * which branches on the request URL. The branches share isCreate, mRecordId, curNum, mList and the
 * banner fields. Content is edited in CreateDetailsActivity; its results come back through
 * onActivityResult, which resets paging and reloads the details.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordContentBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.details.adapter.TimeRecordContentAdapter;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.TimerDecoration;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.CreateBean;
import net.lanritor.create_module.time_record.data.CreateNetworkApi;
import net.lanritor.create_module.time_record.data.PassTokenBean;

/**
 * ARouter opens this screen by this path string, so callers must use exactly this text.
 */
@Route(path = "/create_module/tiem_record/ui/activity/CreateTimeRecordActivity")
public class CreateTimeRecordActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback {

    /**
     * Intent extra key for the record's private flag, read in initData; when the extra is absent
     * the record is treated as private.
     */
    public static String STATUS = "status";
    /**
     * Server id of the record; 0 means none exists yet. It is set from the "id" extra, from a
     * create reply, or from the "recordId" returned by CreateDetailsActivity.
     */
    private long mRecordId;

    private ImageView ivMore, ivCover;
    private TextView tvRelease, tvAddCover;
    private LinearLayout llReplaceCover;
    private EditText etTitle;
    private LinearLayout llCreate, llBreak;
    private NestedScrollView scroll;
    private RecyclerView recyclerView;
    private String TAG = "CreateTimeRecordActivity";
    /**
     * Backing list shared with mAdapter; it is appended page by page and cleared before reloads,
     * and each change is followed by a notify on the adapter.
     */
    private List<TimeRecordContentBean.DataBean.RecordsBean> mList = new ArrayList<>();
    private TimeRecordContentAdapter mAdapter;
    private SmartRefreshLayout srf;
    /**
     * Next content page to request. It starts at 1, rises only after a successful page and is
     * reset to 1 whenever mList is cleared.
     */
    private int curNum = 1;
    /**
     * The confirmation dialogs are built on first use and reused afterwards.
     */
    private TipsDialog mBreakTipsDialog;
    private RelativeLayout rlTitle;
    /**
     * True once the record exists on the server. It decides whether back asks for confirmation,
     * whether the create button creates a record, and whether release and more are shown.
     */
    private boolean isCreate = false;
    /**
     * mBannerData is the cover value sent to the server, taken from details or an upload reply;
     * mBannerPath is the local path of the picked image, used only for the upload.
     */
    private String mBannerData, mBannerPath;
    private String mUpLoadToken;
    /**
     * mPop is the per-row menu and mEditPop the record-level menu; each is created on its first
     * show.
     */
    private EasyPopup mPop, mEditPop;
    /**
     * Null until a details reply is parsed. Release, set-private, delete-record and the
     * post-upload save all check it.
     */
    private TimeRcordDetailsBean mTimeRcordDetailsBean;
    /**
     * Written when a row's more icon is tapped; the edit and delete actions read mList at this
     * index later.
     */
    private int curEditPosition;//操作时当前内容在列表中的位置
    private boolean isCurrentRecordArePrivate;//当前时记是否私密，标识发布按钮提示
    private TipsDialog mDeleteAllTipsDialog;
    private TipsDialog mDeleteTipsDialog;

    /**
     * 编辑当前时记
     */
    public static int EDIT = 1;

    /**
     * update 元素
     */
    public static int UPDATA = 1;
    /**
     * create 元素
     */
    public static int CREATE;

    /**
     * Pan mode makes the keyboard shift the window instead of resizing it, so the title field
     * stays above the keyboard.
     */
    @Override
    protected int getLayoutId() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_create_time_record;
    }

    /**
     * Order matters: views must be found before the adapter is attached, mAdapter must exist
     * before listeners and initData use it, and initData needs tvRelease and ivMore.
     */
    @Override
    protected void init() {
        initView();
        setAdapter();
        initListener();
        initData();
    }

    private void initListener() {
        // Cover, replace-cover and toolbar-more clicks go to the DelayedCall's action method,
        // while back and release go to this activity's onClick.
        ivCover.setOnClickListener(call);
        llReplaceCover.setOnClickListener(call);
        ivMore.setOnClickListener(call);
        // Only a row's more icon is handled; the popup opens first and the row position is stored
        // for the popup's actions.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.ivMore) {
                    showPop(view);
                    curEditPosition = position;
                }
            }
        });
        // Asks for page curNum, 10 items per page. The reply lands in the content branch of
        // onSuccess, which ends the load-more state and advances curNum.
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                BaseNetworkApi.getTimeRecordContentById(mRecordId, 1, 10, curNum, 0, CreateTimeRecordActivity.this);
            }
        });
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when a change leaves exactly 40 characters, for example going from 39
                // to 40; other lengths show nothing.
                if (etTitle.getText().toString().length() == 40) {
                    ToastUtils.showToast(CreateTimeRecordActivity.this, "标题最多40字");
                }
            }
        });
    }

    private void initData() {
        // A missing extra yields 0, which is treated as a new record.
        mRecordId = getIntent().getLongExtra("id", 0);
        // A missing status defaults to private, so the release button will try to publish.
        isCurrentRecordArePrivate = getIntent().getBooleanExtra(STATUS, true);
        // Edit mode: the details reply fills the header and then requests the first content page.
        if (mRecordId != 0) {
            isCreate = true;
            //更改为发布
            tvRelease.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            BaseNetworkApi.getTimeRecordDetail(mRecordId, 1, this);
        } else {
            // A new record has no contents to fetch, so only the empty view is set.
            View emptyView = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_create, null);
            mAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Release and more stay hidden until a record exists, and replace-cover stays hidden until a
     * cover is loaded or picked.
     */
    private void initView() {
        llBreak = findViewById(R.id.ll_break);
        tvRelease = findViewById(R.id.tv_release);
        llCreate = findViewById(R.id.ll_create);
        llBreak.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        llCreate.setOnClickListener(call);
        rlTitle = findViewById(R.id.rl_title);
        ivCover = findViewById(R.id.iv_cover);
        tvAddCover = findViewById(R.id.tv_addCover);
        llReplaceCover = findViewById(R.id.ll_replaceCover);
        etTitle = findViewById(R.id.etTitle);
        recyclerView = findViewById(R.id.recyclerView);
        llReplaceCover.setVisibility(View.GONE);
        srf = findViewById(R.id.srf);
        scroll = findViewById(R.id.scroll);
        ivMore = findViewById(R.id.ivMore);
        tvRelease.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
    }

    /**
     * The adapter is put into edit status and shares mList, so list mutations elsewhere appear
     * here after a notify.
     */
    private void setAdapter() {
        mAdapter = new TimeRecordContentAdapter(mList);
        mAdapter.setEditStatus(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * No call to super, so the screen closes only through an explicit finish in the helper.
     */
    @Override
    public void onBackPressed() {
        hasContentButNoCreateWhenBreak();
    }

    /**
     * Confirmation is asked only before the record exists and when the trimmed title is non-empty
     * or a cover value is set. For example, a new screen with a title of spaces and no cover
     * finishes at once.
     */
    private void hasContentButNoCreateWhenBreak() {
        if (!isCreate && (!etTitle.getText().toString().trim().equals("") || mBannerData != null)) {
            if (mBreakTipsDialog == null) {
                mBreakTipsDialog = new TipsDialog(this)
                        .setTipsLeftBtn("取消")
                        .setTipsRightBtn("确定")
                        .setTipsContent("确认退出编辑？")
                        .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                mBreakTipsDialog.dismissMe();
                            }
                        }).setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        mBreakTipsDialog.dismissMe();
                        finish();
                    }
                });
            }
            mBreakTipsDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves both screen buttons and the per-row popup; each id is checked on its
        // own.
        if (v.getId() == R.id.ll_break) {
            hasContentButNoCreateWhenBreak();
        }
        if (v.getId() == R.id.tv_release) {
            // Publishing proceeds when the record is private or when details have not loaded yet,
            // as for a record created on this screen. The reply goes to the modify branch of
            // onSuccess.
            if (isCurrentRecordArePrivate || mTimeRcordDetailsBean == null) {
                // At least one loaded content row is required before publishing.
                if (mList.size() == 0) {
                    ToastUtils.showToast(this, "请添加时记后公开发布");
                    return;
                }
                if (isCreate) {
                    CreateNetworkApi.modifyRecord(mRecordId, etTitle.getText().toString(), mBannerData, 1, 0, this);
                }
            } else {
                ToastUtils.showToast(this, "当前已是公开状态");
            }
        }
        // Opens the editor for the tapped row with request code 1; its result is handled in
        // onActivityResult.
        if (v.getId() == R.id.llEdit) {
            mPop.dismiss();
            Intent intent = new Intent(this, CreateDetailsActivity.class);
            intent.putExtra("contentId", mList.get(curEditPosition).getId());
            intent.putExtra("recordId", mRecordId);
            startActivityForResult(intent, 1);
        }
        if (v.getId() == R.id.llTop) {

        }
        // This llDelete belongs to the row popup and deletes one content entry; the same id in the
        // record menu is routed to the DelayedCall instead. The reply clears and reloads the list.
        if (v.getId() == R.id.llDelete) {
            if (mDeleteTipsDialog == null) {
                mDeleteTipsDialog = new TipsDialog(this)
                        .setTipsLeftBtn("取消")
                        .setTipsRightBtn("删除")
                        .setTipsContent("确认删除本条记录？")
                        .setRightBtnColor(getResources().getColor(R.color.colorCaveat))
                        .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                mDeleteTipsDialog.dismissMe();
                            }
                        })
                        .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                mDeleteTipsDialog.dismissMe();
                                mPop.dismiss();
                                BaseNetworkApi.deleteContent(mList.get(curEditPosition).getId(), CreateTimeRecordActivity.this);
                            }
                        });
            }
            mDeleteTipsDialog.show();
        }
    }

    /**
     * Each loading dialog shown here is dismissed at the start of onSuccess or onFail.
     */
    @Override
    public void onRequestBefore(int requestCode) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestCode != OkHttpHelper.NO_INTNET) {
            showLoadingDialog(true, true);
        }
    }

    /**
     * Dispatch runs by URL through independent if checks, so a URL matching several constants runs
     * each matching branch. CREATE and the upload URL are compared with equals, the rest with
     * contains.
     */
    @Override
    public void onSuccess(String response, String url) {
        dismissLoadingDialog();
        Logger.e(TAG, response);
        Gson gson = new Gson();
        // Creation reply: the first success stores the new id and shows the record buttons, then
        // the content editor opens for this record.
        if (url.equals(URLConstant.CREATE)) {
            CreateBean createBean = gson.fromJson(response, CreateBean.class);
            if (createBean.getCode() == 0) {
                if (!isCreate) {
                    mRecordId = createBean.getData().getId();
                    isCreate = true;
                    tvRelease.setVisibility(View.VISIBLE);
                    ivMore.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent(this, CreateDetailsActivity.class);
                intent.putExtra("recordId", mRecordId);
                startActivityForResult(intent, 1);
            }
        }
        // Details reply: it stores the banner, requests content page curNum and fills the header.
        if (url.contains(URLConstant.CONTENT_DETAILS)) {
            mTimeRcordDetailsBean = gson.fromJson(response, TimeRcordDetailsBean.class);
            if (mTimeRcordDetailsBean.getCode() == 0) {
                // Null data returns early, so no content page is requested.
                if (mTimeRcordDetailsBean.getData() == null) {
                    return;
                }
                mBannerData = mTimeRcordDetailsBean.getData().getBanner();
                BaseNetworkApi.getTimeRecordContentById(mRecordId, 1, 10, curNum, 0, this);

                setDetailData(mTimeRcordDetailsBean);
            }
        }
        // Refresh and load-more are ended before the code is checked, so the spinner stops even
        // when the server reports an error.
        if (url.contains(URLConstant.GET_TIME_RCORD_CONTENT_BY_ID)) {
            srf.finishRefresh();
            srf.finishLoadMore();
            TimeRecordContentBean timeRecordContentBean = gson.fromJson(response, TimeRecordContentBean.class);
            if (timeRecordContentBean.getCode() == 0) {
                // Paging advances only on success; after page 1 succeeds curNum is 2, so the next
                // load-more asks for page 2.
                curNum++;
                List<TimeRecordContentBean.DataBean.RecordsBean> records = timeRecordContentBean.getData().getRecords();
                mList.addAll(records);
                // Recomputed over the whole list, not just the page just added.
                DateUtil.setRecordDay(mList);
                mAdapter.notifyDataSetChanged();
                // The decoration count serves as the marker for whether the timeline and divider
                // decorations are already attached, so they are added only the first time the list
                // is non-empty.
                int decorationCount = recyclerView.getItemDecorationCount();
                if (mList.size() == 0) {
                    if (decorationCount != 0) {
                        recyclerView.removeItemDecorationAt(0);
                    }
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_create, null);
                    mAdapter.setEmptyView(emptyView);
                } else {
                    if (decorationCount == 0) {
                        TimerDecoration timerDecoration = new TimerDecoration(this);
                        recyclerView.addItemDecoration(timerDecoration);
                        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(this)
                                .setHorizontalSpan(getResources().getDimension(net.lanritor.base_module.R.dimen.dp_2))
                                .setPadding((int) getResources().getDimension(net.lanritor.base_module.R.dimen.overallPadding),
                                        (int) getResources().getDimension(net.lanritor.base_module.R.dimen.overallPadding), 0, 0)
                                .setColor(getResources().getColor(net.lanritor.base_module.R.color.colorPartitionLine))
                                .setShowLastLine(true)
                                .build();
                        recyclerView.addItemDecoration(gridItemDecoration);
                    }
                }
            }
        }
        // After a content delete the list is rebuilt from page 1, so rows and positions match the
        // server again.
        if (url.contains(URLConstant.DELETE_CONTENT)) {
            BaseResponseBean deleteContentBean = gson.fromJson(response, BaseResponseBean.class);
            if (deleteContentBean.getCode() == 0) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                curNum = 1;
                BaseNetworkApi.getTimeRecordContentById(mRecordId, 1, 10, curNum, 0, this);
            }
        }
        // Cover upload takes two requests: this token reply starts the file upload of mBannerPath,
        // whose reply is handled below.
        if (url.contains(URLConstant.GET_PASS_TOKEN)) {
            //获取到上传token后上传封面
            PassTokenBean passTokenBean = gson.fromJson(response, PassTokenBean.class);
            if (passTokenBean.getCode() == 0) {
                mUpLoadToken = passTokenBean.getData().getToken();
                CreateNetworkApi.uploadMedia("image", new File(mBannerPath), mUpLoadToken, this);
            }
        }
        // Only after this reply does mBannerData hold the new cover; a create or release sent
        // earlier carries the previous value.
        if (url.equals(URLConstant.PASS_FILE("image"))) {
            UploadCallbakBean uploadCallbakBean = gson.fromJson(response, UploadCallbakBean.class);
            if (uploadCallbakBean != null) {
                mBannerData = uploadCallbakBean.getData();
                Glide.with(this).load(uploadCallbakBean.getUrl()).centerCrop().into(ivCover);
                //如果已经提交过创建数据 只需要保存
                if (isCreate) {
                    // The title sent here comes from the loaded details, not the text field, so
                    // unsaved title edits are not included. Before the details load (a record
                    // created on this screen) the text field's title is sent.
                    String title = mTimeRcordDetailsBean != null ? mTimeRcordDetailsBean.getData().getTitle() : etTitle.getText().toString();
                    // A separate callback keeps this save out of the modify branch below, which
                    // would navigate away, and shows no loading dialog.
                    CreateNetworkApi.modifyRecord(mRecordId, title, mBannerData, 1, 1, new OkHttpHelperCallback() {
                        @Override
                        public void onRequestBefore(int requestCode) {

                        }

                        @Override
                        public void onSuccess(String response, String url) {
                            BaseResponseBean baseResponseBean = gson.fromJson(response, BaseResponseBean.class);
                            if (baseResponseBean.getCode() == 0) {
                                ToastUtils.showToast(CreateTimeRecordActivity.this, "已重新上传背景图");
                            }
                        }

                        @Override
                        public void onFail(IOException exception, String url) {

                        }
                    });
                }

            }

        }

        // Reached from the release button: on success it opens the record list with showType 0 and
        // closes this screen.
        if (url.contains(URLConstant.MODIFY_RECORD)) {
            BaseResponseBean modifyRecordBean = gson.fromJson(response, BaseResponseBean.class);
            if (modifyRecordBean.getCode() == 0) {
                if (isCreate) {
                    ARouter.getInstance().build("/personal_module/my/ui/activity/TimeRecorderActivity").withInt("showType", 0).navigation();
                    finish();
                }
            }
        }
        // A successful record delete closes the screen.
        if (url.contains(URLConstant.DELETE_TIME_RECORD)) {
            BaseResponseBean deleteRecordBean = gson.fromJson(response, BaseResponseBean.class);
            if (deleteRecordBean.getCode() == 0) {
                finish();
            }
        }
    }

    /**
     * Failures only dismiss the dialog and log; the user sees no message.
     */
    @Override
    public void onFail(IOException exception, String url) {
        dismissLoadingDialog();
        Logger.e(TAG, exception.getMessage());
    }

    /**
     * Request code 1 is used by every CreateDetailsActivity launch on this screen; only its
     * content-created result code is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == CreateDetailsActivity.CREATE_CONTENT_RESPONSE_CODE) {
            //第一次就是创建操作
            if (!isCreate) {
                // When the editor created the record, its id comes back here; a zero or missing id
                // leaves the screen in new-record state.
                long newRecordId = data.getLongExtra("recordId", 0);
                if (newRecordId != 0) {
                    mRecordId = newRecordId;
                    isCreate = true;
                    tvRelease.setVisibility(View.VISIBLE);
                    ivMore.setVisibility(View.VISIBLE);
                }
            }
            // Clearing and resetting curNum must come before the details reload, because the
            // details reply requests page curNum. Without the reset, fresh pages would be appended
            // after stale rows.
            mList.clear();
            mAdapter.notifyDataSetChanged();
            curNum = 1;
            BaseNetworkApi.getTimeRecordDetail(mRecordId, 1, this);

        }

        // Single-select mode, so only the first item is used. The token request starts the upload
        // chain, and the cover area switches to its replace state before the upload finishes.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            mBannerPath = selectList.get(0).getPath();
            CreateNetworkApi.getUploadToken("image", this);
            tvAddCover.setVisibility(View.GONE);
            llReplaceCover.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Ignores a missing bean or data. Setting the title runs the text watcher like typing does.
     */
    private void setDetailData(TimeRcordDetailsBean bean) {
        if (bean == null || bean.getData() == null) {
            return;
        }
        tvAddCover.setVisibility(View.GONE);
        ImageLodeUtils.GlideLoadImage(this, bean.getData().getBannerUrl(), ivCover, 0, (int) getResources().getDimension(R.dimen.dp_210));
        llReplaceCover.setVisibility(View.VISIBLE);
        etTitle.setText(bean.getData().getTitle());

    }

    /**
     * Opens the library picker for one image, with compression and a camera button; the result
     * returns to onActivityResult under CHOOSE_REQUEST.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_rushi_style)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .videoMaxSecond(20)
                .videoMinSecond(1)
                .minimumCompressSize(100)
                .recordVideoSecond(20)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * Row-popup clicks are sent to this activity's onClick, which reads curEditPosition.
     */
    private void initPop() {
        mPop = EasyPopup.create()
                .setContentView(this, R.layout.pop_edit)
                .setFocusAndOutsideEnable(true)
                .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setHeight((int) getResources().getDimension(R.dimen.dp_126))
                .setBackgroundDimEnable(false)
                .apply();
        mPop.findViewById(R.id.llEdit).setOnClickListener(this);
        mPop.findViewById(R.id.llTop).setOnClickListener(this);
        mPop.findViewById(R.id.llDelete).setOnClickListener(this);

    }

    public void showPop(View v) {
        if (mPop == null) {
            initPop();
        }
        mPop.showAtAnchorView(v, 2, 4);
    }

    //以当前时间命名创建时记
    private void create(boolean hasContent) {
        // Names the record with a full date-and-time stamp when the title is empty. Without
        // content, the reply goes to onSuccess's create branch; with content, a separate callback
        // shows a toast on success and finishes on success or failure.
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        String date = formatter.format(new Date(time));
        String title = "";
        // This check does not trim, so a title of only spaces is sent unchanged.
        if (etTitle.getText().toString().equals("")) {
            title = date + "未命名";
        } else {
            title = etTitle.getText().toString();
        }
        if (!hasContent) {
            CreateNetworkApi.createTimeRecord(title, mBannerData, 1, 1, this);
        } else {
            CreateNetworkApi.createTimeRecord(title, mBannerData, 1, 1, new OkHttpHelperCallback() {
                @Override
                public void onRequestBefore(int requestCode) {

                }

                @Override
                public void onSuccess(String response, String url) {
                    CreateBean createBean = new Gson().fromJson(response, CreateBean.class);
                    if (createBean.getCode() == 0) {
                        ToastUtils.showToast(App.mContext, "已自动保存时记");
                        finish();
                    }
                }

                @Override
                public void onFail(IOException exception, String url) {
                    finish();
                }
            });
        }
    }

    //创建时记，标题为空时以当前日期命名
    private void create() {
        // Date-only naming for an empty title; the reply reaches the create branch of onSuccess,
        // which opens the content editor with the new id.
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年-MM月dd日");
        String date = formatter.format(new Date(time));
        CreateNetworkApi.createTimeRecord(etTitle.getText().toString().equals("") ? date + "未命名" : etTitle.getText().toString(), mBannerData, 1, 1, this);
    }

    /**
     * Record-level menu, built once and shown below the toolbar's more icon; its clicks go to the
     * DelayedCall.
     */
    private void showEditPop() {
        if (mEditPop == null) {
            mEditPop = EasyPopup.create()
                    .setContentView(this, R.layout.pop_create_edit)
                    .setFocusAndOutsideEnable(true)
                    .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setBackgroundDimEnable(false)
                    .apply();
            mEditPop.findViewById(R.id.llSetPrivate).setOnClickListener(call);
            mEditPop.findViewById(R.id.llDelete).setOnClickListener(call);
        }
        mEditPop.showAsDropDown(ivMore);
    }

    /**
     * Handles every view registered with this DelayedCall, dispatching by view id in action.
     */
    private DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {
            if (view.getId() == R.id.ll_create) {
                // With no record yet, a title or cover means the record is created first;
                // otherwise the editor opens with id 0 and CREATED_SHELL false, and any new id
                // comes back through onActivityResult.
                if (!isCreate) {
                    if (mBannerData != null || !etTitle.getText().toString().trim().equals("")) {
                        create();
                    } else {
                        Intent intent = new Intent(CreateTimeRecordActivity.this, CreateDetailsActivity.class);
                        intent.putExtra("recordId", mRecordId);
                        intent.putExtra(CreateDetailsActivity.CREATED_SHELL, false);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    // An existing record opens the editor with its id and CREATED_SHELL true.
                    Intent intent = new Intent(CreateTimeRecordActivity.this, CreateDetailsActivity.class);
                    intent.putExtra("recordId", mRecordId);
                    intent.putExtra(CreateDetailsActivity.CREATED_SHELL, true);
                    startActivityForResult(intent, 1);
                }
            }
            if (view.getId() == R.id.iv_cover || view.getId() == R.id.ll_replaceCover) {
                choosePhoto();

            }
            if (view.getId() == R.id.ivMore) {
                showEditPop();
            }
            if (view.getId() == R.id.llSetPrivate) {
                // A record already private only navigates to the list with showType 1. Otherwise a
                // modify request is sent, differing from release's call only in the fourth
                // argument (1 here, 0 there), and navigation waits for its success.
                if (isCurrentRecordArePrivate) {
                    ARouter.getInstance().build("/personal_module/my/ui/activity/TimeRecorderActivity").withInt("showType", 1).navigation();
                    finish();
                } else {
                    // Needs loaded details; before they arrive, tapping set-private does nothing.
                    if (mTimeRcordDetailsBean != null) {
                        CreateNetworkApi.modifyRecord(mRecordId, etTitle.getText().toString(), mBannerData, 1, 1, new OkHttpHelperCallback() {
                            @Override
                            public void onRequestBefore(int requestCode) {

                            }

                            @Override
                            public void onSuccess(String response, String url) {
                                BaseResponseBean baseResponseBean = new Gson().fromJson(response, BaseResponseBean.class);
                                if (baseResponseBean.getCode() == 0) {
                                    ARouter.getInstance().build("/personal_module/my/ui/activity/TimeRecorderActivity").withInt("showType", 1).navigation();
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(IOException exception, String url) {

                            }
                        });
                    }

                }

            }
            if (view.getId() == R.id.llDelete) {
                if (mDeleteAllTipsDialog == null) {
                    mDeleteAllTipsDialog = new TipsDialog(CreateTimeRecordActivity.this)
                            .setTipsContent("确定删除吗？")
                            .setTipsLeftBtn("取消")
                            .setTipsRightBtn("确定")
                            .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mDeleteAllTipsDialog.dismissMe();
                                }
                            })
                            .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    // The record id is taken from the loaded details rather than
                                    // mRecordId, so nothing is sent before they arrive; the reply
                                    // reaches the record-delete branch, which closes the screen.
                                    if (mTimeRcordDetailsBean == null) {
                                        return;
                                    }
                                    BaseNetworkApi.deleteRecord(mTimeRcordDetailsBean.getData().getId(), CreateTimeRecordActivity.this);
                                }
                            });
                }
                mDeleteAllTipsDialog.show();
            }
        }
    };
}
