/*
 * Composes one piece of content for a time record and publishes it: text of up to 1000 characters,
 * up to nine images or one video, an audio clip, a link and an address. Each picked media file is
 * uploaded right away, first by fetching a token for its type and then by sending the file. The
 * server paths that come back are kept in fields that release later sends. Every network reply
 * lands in onSuccess or onFail and is told apart by its URL. Release creates the record shell when
 * no record id was passed and then adds content, or modifies existing content when a content id
 * was passed, and returns the result to the caller through setResult.
 */
package net.lanritor.create_module.time_record.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.RuShiPictureVideoPlayActivity;
import com.luck.picture.lib.RuShiPicturePreviewActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.TimeRecordContentBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.PermissionsManager;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.SoftKeyBoardListener;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.utils.videocompress.CompressListener;
import net.lanritor.base_module.utils.videocompress.CompressManager;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.CreateBean;
import net.lanritor.create_module.time_record.data.CreateNetworkApi;
import net.lanritor.create_module.time_record.data.ItemDragAndSwipeCallback;
import net.lanritor.create_module.time_record.data.PassTokenBean;
import net.lanritor.create_module.time_record.data.RecordContentBean;
import net.lanritor.create_module.time_record.ui.adapter.DragImageAdapter;
import net.lanritor.create_module.time_record.ui.fragment.AudioFragment;
import net.lanritor.create_module.time_record.ui.fragment.ExpressionFragment;
import net.lanritor.create_module.time_record.ui.fragment.VideoFragment;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/create_module/tiem_record/ui/activity/CreateDetailsActivity")
public class CreateDetailsActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback {

    /**
     * Used only as the log tag for the Logger calls below.
     */
    private String TAG = "CreateDetailsActivity";

    public static String CREATED_SHELL = "created"; //该时记已经创建，请往其中添加内容
    /*已创建时记后添加内容，成功添加的返回码*/
    public static int CREATE_CONTENT_RESPONSE_CODE = 2;
    /*修改时记后添加内容，成功添加的返回码*/
    public static int UPDATA_CONTENT_RESPONSE_CODE = 3;


    private LinearLayout llBreak;
    private TextView tvRelease;
    private EditText editText;
    private TextView tvEditTextCount;
    private LinearLayout llUtils;
    private RecyclerView recyclerView;
    private FrameLayout frameLayout;
    private ImageView btnImage;
    private ImageView btnVideo;
    private ImageView btnAudio;
    private ImageView btnExpression;
    private ImageView btnLink;
    private LinearLayout llAddAddress;
    private TextView tvAddress;
    private TextView tvLinkTitle;
    private ImageView ivRemoveLink;
    private RelativeLayout rlLink;
    private FrameLayout flVideo;
    private ImageView ivVideoCover;
    private LinearLayout llAudio;
    private TextView tvAudioTime;

    /**
     * 时记外壳是否已创建
     */
    private boolean isCreatedShell;

    /**
     * 当有了recordId-时记ID时，说明时记已经创建了，那么继续添加内容时，
     * 使用createContent，反之则先创建外壳，然后获取时记ID再创建内容
     */
    /*创建得时记返回的ID*/
    private long mRecordId;
    /*只存在修改的情况下为有效值*/
    private long mContentId;

    private int mKeyBoardHeight;//键盘的高度

    /**
     * Set true whenever the keyboard appears, but set false on hide only when neither the audio
     * nor the emoji panel is open. The emoji button reads it to decide whether the keyboard must
     * be hidden first.
     */
    private boolean mKeyBoardIsShowing;

    /**
     * Read from the "openStatus" extra (default 0) and passed to both createTimeRecord and
     * createContent; upDataContent does not send it.
     */
    private int openStatus;  //设置时记公开状态

    /**
     * Created lazily on first use and then reused, so a panel keeps its state between toggles;
     * each is shown in frameLayout through switchFragment.
     */
    private AudioFragment mAudioFragment;
    private VideoFragment mVideoFragment;
    private ExpressionFragment mExpressionFragment;

    /*通过ContentId获取到的内容信息，适用于编辑内容*/
    private RecordContentBean mContentBean;
    /*编辑时记时的附加信息*/
    private TimeRecordContentBean.DataBean.RecordsBean mContentData;
    /**
     * 图片列表的Adapter
     */
    private DragImageAdapter mImageAdapter;
    /**
     * 用来保存所有已上传的图片
     */
    private List<UploadCallbakBean> imgList = new ArrayList<>();
    /*用来保存本地选中的照片*/
    private List<LocalMedia> mChooseList = new ArrayList<>();
    /*上传图片所需要的token*/
    private String mImageToken;
    /**
     * Cleared when images are picked, so the image and video tokens are never both set by a fresh
     * pick.
     */
    private String mVideoToken;
    private String mAudioToken;
    /**
     * 视频路径
     */
    private String mVideoPath;
    /**
     * Local file of the recorded clip. It is null until showAudioView runs and again after
     * hideAudioView; showImageAndAudio uses null here to hide the audio row and possibly show the
     * video button.
     */
    private String mAudioPath;
    /*记录已上传的视频id*/
    private long mVideoId;
    private int mAudioId;
    /**
     * Server paths returned by the upload replies, or loaded from existing content when editing. A
     * non-null value means that item is present: it blocks the quiet exit in onBreakWork and is
     * sent on release.
     */
    private String mVideoData;
    private String mAudioData;

    private String mRecordTitle;
    private String mRecordBanner;

    /**
     * Holds the last video picker result; only its first entry is used.
     */
    private List<LocalMedia> videoList;

    /*时记地址*/
    private String mAddress = "";

    /**
     * Each flag is set before its work starts and cleared by the matching reply or failure;
     * release is refused while the video or audio flag is true.
     */
    private boolean isVideoUploading; //标识视频是否正在上传
    private boolean isAudioUploading; //标识音频是否正在上传
    private boolean isImageUpLoading; //标识图片是否正在上传中

    /**
     * Null when no link was ever set and "" after the remove button. Both payload builders and the
     * empty check skip a null or empty url, so "" behaves as no link when content is built.
     */
    private String mLinkUrl; //记录链接url
    private String mLinkTitle; //记录链接标题

    /**
     * True after a successful tape upload reply or when an edited item already had a clip; read
     * through isAudioUpLoad.
     */
    private boolean audioIsUpload; //标识音频当前是否上传成功
    /**
     * Built during construction on the main thread, so posted runnables such as the one in showKey
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Built lazily on the first unsaved-exit prompt and reused for later prompts.
     */
    private TipsDialog mTipsDialog;
    private TipsDialog mDeleteTipsDialog;


    /**
     * Never assigned, so it stays 0; it is the request code for the audio permission prompt, and
     * onRequestPermissionsResult does not check the code.
     */
    private static int REQUEST_CODE;
    /**
     * Request code for the video player opened from the video cover; a RESULT_OK return removes
     * the video.
     */
    private int PREVIEW_VIDEO = 5;
    /**
     * All three must be granted before the audio panel is shown on Android M and later.
     */
    private String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission
            .RECORD_AUDIO};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_details;
    }

    @Override
    protected void init() {
        // initView must run first because initData writes tvAddress, and setAdapter (inside
        // initView) must run before initListener, which registers on mImageAdapter.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new address delivered to this running instance replaces the shown one and is stored as
        // "last_address", so later new content starts with it.
        mAddress = intent.getStringExtra("address");
        if (null != mAddress && !mAddress.equals("")) {
            tvAddress.setText(mAddress);
            SharedPreferencesManager.getInstance().put("last_address", mAddress);
        }
    }

    /**
     * 根据传入的数据初始化界面
     */
    private void initData() {
        Intent intent = getIntent();
        // Missing extras default to 0, which this class reads as "no record yet" and "not editing"
        // respectively.
        mRecordId = intent.getLongExtra("recordId", 0);
        mContentId = intent.getLongExtra("contentId", 0);
        openStatus = intent.getIntExtra("openStatus", 0);

        //已经创建了外壳
        if (mRecordId != 0) {
            isCreatedShell = true;
        } else {
            isCreatedShell = false;
        }

        if (mContentId != 0) { //编辑状态
            // Editing: the reply to this request, handled in onSuccess, fills the text, images,
            // audio, video, link and address asynchronously.
            CreateNetworkApi.getContentDetails(mContentId, this);
        } else { //创建状态
        /*获取默认展示的地理位置*/
            String address = (String) SharedPreferencesManager.getInstance().get("last_address", "");
            if (!address.equals("")) {
                tvAddress.setText(address);
                mAddress = address;
            }
        }
    }

    public long getContentId() {
        return mContentId;
    }

    /**
     * Besides binding views, this sets up the image grid, pans the window for the keyboard instead
     * of resizing it, and schedules the keyboard to open.
     */
    @SuppressLint("Range")
    private void initView() {
        llBreak = findViewById(R.id.ll_break);
        tvRelease = findViewById(R.id.tv_release);
        editText = findViewById(R.id.editText);
        tvEditTextCount = findViewById(R.id.tv_editTextCount);
        llUtils = findViewById(R.id.ll_utils);
        recyclerView = findViewById(R.id.recyclerView);
        frameLayout = findViewById(R.id.frameLayout);
        btnImage = findViewById(R.id.btnImage);
        btnVideo = findViewById(R.id.btnVideo);
        btnAudio = findViewById(R.id.btnAudio);
        // The tag on btnAudio and btnExpression records whether that panel is open (1) or closed
        // (0); the click handler and the keyboard listener both read and reset it.
        btnAudio.setTag(0);
        btnExpression = findViewById(R.id.btnExpression);
        btnExpression.setTag(0);
        btnLink = findViewById(R.id.btnLink);
        llAddAddress = findViewById(R.id.ll_addAddress);
        tvAddress = findViewById(R.id.tvAddress);
        tvLinkTitle = findViewById(R.id.tv_link_title);
        ivRemoveLink = findViewById(R.id.iv_remove_link);
        rlLink = findViewById(R.id.rl_link);
        flVideo = findViewById(R.id.fl_video);
        ivVideoCover = findViewById(R.id.iv_video_cover);
        llAudio = findViewById(R.id.ll_audio);
        tvAudioTime = findViewById(R.id.tv_audio_time);

        /*配置Adapter*/
        setAdapter();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //页面一加载就自动弹出键盘
        showKey();

    }

    private void setAdapter() {
        // Three-column grid. Dragging starts only from the child view with id R.id.image, so
        // touches on the upload tile do not start a drag.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mImageAdapter = new DragImageAdapter(imgList);
        recyclerView.setAdapter(mImageAdapter);

        //1、实例化Callback
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mImageAdapter);
        //2、用Callback构建ItemTouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        //3、绑定RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
        //4、为指定的Item view 开启拖拽，参数为R.id.图片id -----给哪个拖拽，比如你这个Item是线性布局，但是你只想效果加给线性布局中的图片，就传入图片的id
        mImageAdapter.enableDragItem(itemTouchHelper, R.id.image, true);
        // The drag listener only logs positions; it changes no state of its own.
        mImageAdapter.setOnItemDragListener(onItemDragListener);
    }

    private void initListener() {
        btnAudio.setOnClickListener(this);
        btnExpression.setOnClickListener(this);
        // These views go through the DelayedCall instance instead of this activity's onClick; they
        // are dispatched by view id in its action method.
        btnImage.setOnClickListener(call);
        btnLink.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        llBreak.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        ivRemoveLink.setOnClickListener(this);
        rlLink.setOnClickListener(call);
        llAddAddress.setOnClickListener(call);
        flVideo.setOnClickListener(call);
        llAudio.setOnClickListener(call);

        mImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The upload tile opens the picker only for the remaining slots: with 4 images
                // already, choosePhoto(5) allows at most 5 more; at 9 a toast is shown instead.
                if (view.getId() == R.id.iv_upload) {
                    if (imgList.size() >= 9) {
                        ToastUtils.showToast(CreateDetailsActivity.this, "最多能选9张图片");
                    } else {
                        choosePhoto(9 - imgList.size());
                    }
                }

                if (view.getId() == R.id.image) {
                    // The preview gets every image URL in list order plus the tapped position.
                    // Request code 1 with result 7 comes back with the index to delete, handled in
                    // onActivityResult.
                    Intent intent = new Intent(CreateDetailsActivity.this, RuShiPicturePreviewActivity.class);
                    ArrayList<Object> photos = new ArrayList<>();
                    for (int i = 0; i < imgList.size(); i++) {
                        photos.add(imgList.get(i).getUrl());
                    }
                    intent.putExtra("imagesList", photos);
                    intent.putExtra("open_delete", true);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // The keyboard height recorded here is reused as the height of the audio and emoji panels,
        // so a panel takes the same space the keyboard had.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Showing the keyboard means no panel is open any more, so both toggle tags go
                // back to 0.
                btnExpression.setTag(0);
                btnAudio.setTag(0);
                mKeyBoardHeight = height;
                setBottomFarmelayoutHieght(height);
                mKeyBoardIsShowing = true;
            }

            @Override
            public void keyBoardHide(int height) {
                setBottomFarmelayoutHieght(height);
                // The bottom area collapses to 0 only when no panel is open; while the audio or
                // emoji panel is up it keeps the panel height.
                if ((int) btnAudio.getTag() != 1 && (int) btnExpression.getTag() != 1) {
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                    linearParams.height = 0;
                    frameLayout.setLayoutParams(linearParams);
                    mKeyBoardIsShowing = false;
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter hides on empty text and otherwise shows the length against the 1000
                // limit, e.g. "12/1000"; a toast appears when the length reaches exactly 1000.
                if (editText.getText().toString().length() == 0){
                    tvEditTextCount.setVisibility(View.GONE);
                }else{
                    tvEditTextCount.setVisibility(View.VISIBLE);
                }
                tvEditTextCount.setText(editText.getText().toString().length() + "/1000");
                hasContent();
                if(editText.getText().toString().length() == 1000){
                    ToastUtils.showToast(CreateDetailsActivity.this,"最多编辑1000字");
                }
            }
        });
    }

    private void hasContent() {

    }

    /**
     * With no text, images, video, audio or link the screen closes at once. Editing existing
     * content also closes without asking; only new content with something entered asks for
     * confirmation.
     */
    private void onBreakWork() {
        if (editText.getText().toString().equals("") && imgList.size() == 0 &&
                mVideoData == null && mAudioData == null && mLinkUrl == null) {
            finish();
        } else {
            if (mContentId != 0){ //编辑时记，直接退出
                finish();
            } else {
                if (null == mTipsDialog) {
                    // Left button only dismisses the prompt; right button dismisses it and closes
                    // the screen without saving.
                    mTipsDialog = new TipsDialog(this)
                            .setTipsLeftBtn("取消")
                            .setTipsRightBtn("放弃")
                            .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                }
                            }).setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mTipsDialog.dismissMe();
                                    finish();
                                }
                            })
                            .setTipsContent("确认放弃当前编辑？");
                }
                mTipsDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_release) {
            showLoadingDialog(false, false);
            // There are three release paths. With no shell, createShell runs and its success calls
            // createContent. With a shell and a content id, the existing content is modified. With
            // a shell and no content id, new content is added. The loading dialog shown above is
            // closed by the CREATE_CONTENT or MODIFY_CONTENT reply, by onFail or onRequestBefore with
            // no network, or when release is refused (an upload still running, nothing entered).
            if (isCreatedShell) { //该时期已经创建好了
                if (mContentId != 0) { //修改时期的内容
                    upDataContent();
                } else { //向时期中添加内容
                    createContent();
                }
            } else { //先创建时记外壳
                createShell();
            }
        }

        // This chain runs separately from the release check above; only one id can match per
        // click.
        if (v.getId() == R.id.ll_break) {
            onBreakWork();
        } else if (v.getId() == R.id.btnVideo) {
            chooseVideo();
            setBottomFarmelayoutHieght(0);
        } else if (v.getId() == R.id.btnAudio) {
            // Tag 0 opens the audio panel in the keyboard's space and swaps both icons; tag 1
            // closes it and brings the keyboard back.
            if ((int) v.getTag() == 0) { //音频
                v.setTag(1);
                btnExpression.setImageResource(R.drawable.ic_biaoqing_create);
                btnAudio.setImageResource(R.drawable.ic_audio_select);
                //隐藏键盘
                hideKye();
                setBottomFarmelayoutHieght(mKeyBoardHeight);
            } else {
                btnAudio.setImageResource(R.drawable.ic_audio_no_select);
                //显示键盘
                v.setTag(0);
                showKey();
            }
            // The permission check runs in both branches. When something is missing, the audio
            // panel is shown only after onRequestPermissionsResult sees every permission granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionsManager.lacksPermissions(this, PERMISSIONS)) {
                    //申请录音和存储权限
                    ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
                } else {
                    showAudioFragment();
                }
            } else {
                showAudioFragment();
            }
        } else if (v.getId() == R.id.btnExpression) {
            // Opening sets the panel height before hiding the keyboard, so the area does not
            // collapse when the keyboard goes; the emoji fragment is then placed in frameLayout.
            if ((int) v.getTag() == 0) { //表情
                v.setTag(1);
                btnAudio.setImageResource(R.drawable.ic_audio_no_select);
                btnExpression.setImageResource(R.drawable.ic_emoji_select);
                setBottomFarmelayoutHieght(mKeyBoardHeight);
                //隐藏键盘
                if (mKeyBoardIsShowing) {
                    hideKye();
                }
                if (mExpressionFragment == null) {
                    mExpressionFragment = new ExpressionFragment();
                }
                switchFragment(R.id.frameLayout, mExpressionFragment).commit();
            } else {
                v.setTag(0);
                btnExpression.setImageResource(R.drawable.ic_biaoqing_create);
                //显示键盘
                showKey();
            }
        } else if (v.getId() == R.id.btnLink) {
            // Opens an empty link editor under request code 1; its result is matched by
            // AddLinkActivity.RESPONSE_CODE.
            startActivityForResult(new Intent(this, AddLinkActivity.class), 1);
            setBottomFarmelayoutHieght(0);
        }
        if (v.getId() == R.id.iv_remove_link) { //移除链接
            // Set to "" rather than null; see the mLinkUrl field for how the builders treat it.
            mLinkUrl = "";
            rlLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A nonzero height means an audio or emoji panel is open, so back collapses it before any
        // exit prompt.
        if (frameLayout.getHeight() != 0) { //下边区域展开时先收起
            setBottomFarmelayoutHieght(0);
        } else {
            onBreakWork();
        }
    }


    /**
     * 修改已创建内容
     */
    private void upDataContent() {
        // Sends the full current content for mContentId. Absent video, tape or link go as null,
        // while existing photos keep their server id so the server can match them.
        List<Map> photos = new ArrayList<>();
        Map<String, Object> tape;
        Map<String, Object> video;
        Map<String, Object> link;
        String address;

        // Release is refused while a video or audio upload is still running; the loading dialog
        // shown by onClick is closed here.
        if (isVideoUploading) {
            ToastUtils.showToast(this, "视频正在上传中，请稍后再试");
            dismissLoadingDialog();
            return;
        }

        if (isAudioUploading) {
            ToastUtils.showToast(this, "音频正在上传中，请稍后再试");
            dismissLoadingDialog();
            return;
        }
        address = mAddress;

        // Entries with an empty URL are skipped. Photos loaded from the server carry their nonzero
        // id; newly uploaded ones are sent with a path only.
        for (int i = 0; i < imgList.size(); i++) {
            if (!imgList.get(i).getUrl().equals("")) {
                Map<String, Object> photo = new HashMap<>();
                photo.put("photoPath", imgList.get(i).getData());
                if (imgList.get(i).getId() != 0) { //已有图片才带上id
                    photo.put("id", imgList.get(i).getId());
                }
                photos.add(photo);
            }
        }

        // The video entry carries mVideoId, which a video upload reply sets; otherwise it keeps
        // its last value.
        if (mVideoData != null) {
            video = new HashMap<>();
            video.put("videoPath", mVideoData);
            video.put("id", mVideoId);
        } else {
            video = null;
        }

        Logger.e(TAG, "mAudioData   " + mAudioData);
        if (mAudioData != null) {
            tape = new HashMap<>();
            tape.put("tapePath", mAudioData);
            tape.put("id", mAudioId);
        } else {
            tape = null;
        }
        if (mLinkUrl != null && !mLinkUrl.equals("")) {
            link = new HashMap<>();
            link.put("title", mLinkTitle);
            link.put("url", mLinkUrl);
        } else {
            link = null;
        }

        CreateNetworkApi.modifyContent(mContentId, editText.getText().toString(), address, 1, 0, photos,
                video, tape, link, this);
    }

    /*创建时记外壳*/
    private void createShell() {
        // The shell is named from today's date plus a fixed suffix; its reply, matched by
        // URLConstant.CREATE in onSuccess, goes on to createContent.
        long currentTimeMillis = System.currentTimeMillis();
        //时记名：年月日 + 未命名
        String name = new SimpleDateFormat("yyyy年-MM月dd日").format(new Date(currentTimeMillis)) + "未命名";
        CreateNetworkApi.createTimeRecord(name, null, 1, openStatus, this);
    }

    /*上传时记内容*/
    private void createContent() {

        // Used both for adding to an existing shell and right after a shell is created; in both
        // cases isCreatedShell is already true.
        if (isVideoUploading) {
            ToastUtils.showToast(this, "视频正在上传中，请稍后再试");
            dismissLoadingDialog();
            return;
        }

        if (isAudioUploading) {
            ToastUtils.showToast(this, "音频正在上传中，请稍后再试");
            dismissLoadingDialog();
            return;
        }

        // Same emptiness rule as onBreakWork: with nothing entered, no request is made and the
        // dialog closes.
        if (editText.getText().toString().equals("") && imgList.size() == 0 &&
                mVideoData == null && mAudioData == null && mLinkUrl == null) {
            ToastUtils.showToast(this, "当前未编辑内容");
            dismissLoadingDialog();
            return;
        }

        // Unlike upDataContent, absent parts are sent as empty maps rather than null.
        List<Map<String, Object>> photos = new ArrayList<>();
        Map<String, Object> video = new HashMap<>();
        Map<String, Object> tape = new HashMap<>();
        Map<String, Object> link = new HashMap<>();

        // Photos are included only while an image token is held. Choosing a video clears the token
        // in onChooseVideo, so no photos are sent after that.
        if (mImageToken != null) {
            for (int i = 0; i < imgList.size(); i++) {
                if (!imgList.get(i).getUrl().equals("")) {
                    Map<String, Object> photo = new HashMap<>();
                    //只要path
                    photo.put("photoPath", imgList.get(i).getData());
                    photos.add(photo);
                }
            }
        }
        if (mVideoData != null) {
            if (isVideoUploading) {
                ToastUtils.showToast(this, "音频正在上传中，请稍后再试");
                return;
            }
            video.put("videoPath", mVideoData);
        }

        if (mAudioData != null) {
            tape.put("tapePath", mAudioData);
        }

        if (mLinkUrl != null && !mLinkUrl.equals("")) {
            link.put("title", mLinkTitle);
            link.put("url", mLinkUrl);
        }

        CreateNetworkApi.createContent(mRecordId, editText.getText().toString(), mAddress, openStatus, 0, photos, video, tape, link, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picking images replaces mChooseList with the new selection, hides the video tile and
        // button, and starts the image token request; each chosen file is uploaded once the token
        // arrives.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            mChooseList.clear();
            mChooseList.addAll(selectList);
            if (selectList != null || mChooseList.size() > 0) {
                mVideoToken = null;
                flVideo.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                btnVideo.setVisibility(View.GONE);
                showLoadingDialog(false, false);
                CreateNetworkApi.getUploadToken("image", this);
            }
        }
        // Request code 1 is shared by the address screen, the image preview and the link editor;
        // the result code tells them apart (3 address, 7 delete, RESPONSE_CODE link).
        if (requestCode == 1 && resultCode == 3) {
            mAddress = data.getStringExtra("address");
            if (null != mAddress && !mAddress.equals("")) {
                tvAddress.setText(mAddress);
                SharedPreferencesManager.getInstance().put("last_address", mAddress);
            }
        }

        if (requestCode == 1 && resultCode == 7) { //删除某张图片的返回
            // A missing extra defaults to index 0. After removal, showImageAndAudio hides the
            // empty grid and may bring back the video button.
            int deletePosition = data.getIntExtra("deletePosition", 0);
            imgList.remove(deletePosition);
            mImageAdapter.notifyDataSetChanged();
            showImageAndAudio();
        }

        if (requestCode == 1 && resultCode == AddLinkActivity.RESPONSE_CODE) { //添加链接返回
            rlLink.setVisibility(View.VISIBLE);
            mLinkUrl = data.getStringExtra(AddLinkActivity.LINK);
            mLinkTitle = data.getStringExtra(AddLinkActivity.LINK_TITLE);
            tvLinkTitle.setText(mLinkTitle);
        }
        /*添加视频时*/
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            videoList = PictureSelector.obtainMultipleResult(data);
            // Only the first picked video is used.
            if (videoList == null || videoList.size() == 0) return;
            LocalMedia videoMedia = videoList.get(0);
            // The duration is in milliseconds and divided with integer math, so 61500 ms gives 61
            // and is refused, while 60900 ms gives 60 and is accepted.
            if (videoMedia.getDuration() / 1000 > 60) {
                ToastUtils.showToast(this, "视频不能超过60秒");
                return;
            }
            showLoadingDialog(false, false);
            // The cover shows the local file right away, and the image, audio and grid are hidden
            // because a video excludes them.
            Glide.with(this).load(videoMedia.getPath()).into(ivVideoCover);
            btnImage.setVisibility(View.GONE);
            btnAudio.setVisibility(View.GONE);
            flVideo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            // This is set before compression starts, so release is refused during both compression
            // and upload. It is cleared by a video upload reply with code 0 or by a failed request.
            isVideoUploading = true;
            // The upload path is chosen by how compression ends: the compressed file on success,
            // the original file on failure or when permission is denied. All three paths then call
            // onChooseVideo.
            CompressManager compressManager = new CompressManager(this, videoMedia.getPath());
            compressManager.getPermissions(this, new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    //开始压缩
                    compressManager.startCompress(new CompressListener() {
                        @Override
                        public void onExecSuccess(String message) {
                            mVideoPath = compressManager.getCompressPath();
                            onChooseVideo(); //用压缩好的视频地址

                            File tempFile = new File(compressManager.getCompressPath());
                            if (tempFile.exists()) {
                                File file = new File(videoMedia.getPath());
                                Logger.e(TAG, "压缩后的视频大小  " + tempFile.length() / 1024f + "MB" + "   原来的视频大小  " + file.length() / 1024f + "MB");
                            }
                        }

                        @Override
                        public void onExecFail(String message) {
                            mVideoPath = videoMedia.getPath();
                            onChooseVideo(); //用原视频地址
                        }

                        @Override
                        public void onExecProgress(String message) {
                            Logger.e(TAG, "当前压缩比例  " + message);
                        }
                    });
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    mVideoPath = videoMedia.getPath();
                    onChooseVideo(); //用原视频地址
                }
            });
        }

        // A RESULT_OK return from the video preview is treated as
        // removing the video and shows the image and audio buttons again.
        if (requestCode == PREVIEW_VIDEO && resultCode == Activity.RESULT_OK) {
            flVideo.setVisibility(View.GONE);
            btnAudio.setVisibility(View.VISIBLE);
            btnImage.setVisibility(View.VISIBLE);
            mVideoData = null;
            isVideoUploading = false;
        }
    }


    private void onChooseVideo() {
        // Clearing the image token makes createContent drop photos, and the video token request
        // reply in onSuccess starts the upload of mVideoPath.
        mImageToken = null;
        CreateNetworkApi.getUploadToken("video", this);
    }

    @Override
    public void onSuccess(String json, String url) {
        Logger.e(TAG, json);
        Gson gson = new Gson();

        /*获取token*/
        if (url.equals(URLConstant.GET_PASS_TOKEN + "image")) {
            /*token*/
            PassTokenBean passTokenBean = gson.fromJson(json, PassTokenBean.class);
            // The token is read only on code 0, and then every chosen image is uploaded from its
            // compressed path, one request per file.
            if (passTokenBean.getCode() == 0) {
                mImageToken = passTokenBean.getData().getToken();
                for (int i = 0; i < mChooseList.size(); i++) {
                    CreateNetworkApi.uploadMedia("image",
                            new File(mChooseList.get(i).getCompressPath()), mImageToken, this);
                }
            }
        }

        if (url.equals(URLConstant.GET_PASS_TOKEN + "video")) {
            PassTokenBean passTokenBean = gson.fromJson(json, PassTokenBean.class);
            // mVideoPath must already be set by the compression callbacks before this reply
            // arrives.
            if (passTokenBean.getCode() == 0) {
                mVideoToken = passTokenBean.getData().getToken();
                File file = new File(mVideoPath);
                Logger.e("TAG", "视频文件大小 ： " + file.length());
                CreateNetworkApi.uploadMedia("video", file, mVideoToken, this);
            }
        }

        // The dialog closes once the tape token arrives, before the upload ends. isAudioUploading
        // still blocks release until the upload reply comes back. A clip with no local file (an
        // edited item's clip, already on the server) is not uploaded again.
        if (url.equals(URLConstant.GET_PASS_TOKEN + "tape")) { //音频
            dismissLoadingDialog();
            PassTokenBean passTokenBean = gson.fromJson(json, PassTokenBean.class);
            if (passTokenBean.getCode() == 0) {
                mAudioToken = passTokenBean.getData().getToken();
                File file = new File(mAudioPath);
                if (file.exists()) {
                    CreateNetworkApi.uploadMedia("tape", file, mAudioToken, this);
                } else {
                    Logger.e(TAG, "音频文件不存在");
                    isAudioUploading = false;
                }
            }
        }

        /*上传文件成功时的回调*/
        if (url.contains(URLConstant.PASS_FILE("image"))) {
            // Each image reply closes the dialog and appends one entry, so images join imgList in
            // reply order, after any images already there.
            Logger.e(TAG, "图片上传成功 ---------");
            dismissLoadingDialog();
            UploadCallbakBean uploadCallbakBean = gson.fromJson(json, UploadCallbakBean.class);
            if (uploadCallbakBean != null && uploadCallbakBean.getData() != null) {
                imgList.add(uploadCallbakBean);
            }

            mImageAdapter.notifyDataSetChanged();
        }

        if (url.contains(URLConstant.PASS_FILE("video"))) {
            UploadCallbakBean uploadCallbakBean = gson.fromJson(json, UploadCallbakBean.class);
            // Only a code 0 reply stores the path and id and clears the uploading flag.
            if (uploadCallbakBean.getCode() == 0) {
                dismissLoadingDialog();
                mVideoData = uploadCallbakBean.getData();
                mVideoId = uploadCallbakBean.getId();
                isVideoUploading = false;
                Logger.e(TAG, "视频上传成功 ---------");
            }
        }

        if (url.contains(URLConstant.PASS_FILE("audio"))) {
            UploadCallbakBean uploadCallbakBean = gson.fromJson(json, UploadCallbakBean.class);
            // Marks the clip as uploaded and stores its server path, which the release builders
            // send as tapePath.
            if (uploadCallbakBean.getCode() == 0) {
                audioIsUpload = true;
                mAudioData = uploadCallbakBean.getData();
                isAudioUploading = false;
                Logger.e(TAG, "音频上传成功 ---------");
            }
        }

        if (url.contains(URLConstant.CREATE_CONTENT)) {
            // On success, the result carries isCreate, the record id and the parsed "data" object,
            // and the screen closes; if "data" cannot be read, the extra is left out. On failure,
            // the server message is shown and the screen stays open.
            dismissLoadingDialog();
            BaseResponseBean baseResponseBean = gson.fromJson(json, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.e(TAG, "添加时记内容成功！");
                Intent intent = new Intent();
                intent.putExtra("isCreate", isCreatedShell);
                intent.putExtra("recordId", mRecordId);
                if (jsonObject != null) {
                    intent.putExtra("created_data", new Gson().fromJson(jsonObject.toString(), TimeRecordContentBean.DataBean.RecordsBean.class));
                }
                setResult(CREATE_CONTENT_RESPONSE_CODE, intent);
                finish();
            } else {
                String msg = baseResponseBean.getMsg();
                if (msg != null) {
                    ToastUtils.showToast(this, msg);
                }
            }
        }

        if (url.contains(URLConstant.RECORD_CONTENT_DETAILS)) {
            // Rebuilds the screen from stored content: photos become UploadCallbakBean entries
            // holding URL, path and id, so release sends them back with their ids.
            mContentBean = gson.fromJson(json, RecordContentBean.class);
            if (mContentBean.getCode() == 0) {
                if (mContentBean.getData() != null) {
                    editText.setText(mContentBean.getData().getContent());
                    editText.setSelection(mContentBean.getData().getContent().length());
                    List<RecordContentBean.DataBean.ContentPhotoBean> photos = mContentBean.getData().getContentPhoto();
                    if (photos != null) {
                        for (int i = 0; i < photos.size(); i++) {
                            UploadCallbakBean uploadCallbakBean = new UploadCallbakBean();
                            uploadCallbakBean.setUrl(photos.get(i).getPhotoUrl());
                            uploadCallbakBean.setData(photos.get(i).getPhotoPath());
                            uploadCallbakBean.setId(photos.get(i).getId());
                            imgList.add(uploadCallbakBean);
                        }
                        mImageAdapter.notifyDataSetChanged();

                        // With images present the text box is limited to three lines to leave room
                        // for the grid.
                        if (imgList.size() != 0)
                            editText.setMaxLines(3);

                        if (photos.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            btnVideo.setVisibility(View.GONE);
                        }
                    }

                    final RecordContentBean.DataBean.ContentTapeBean contentTape = mContentBean.getData().getContentTape();
                    if (contentTape != null) {
                        // The clip is already on the server, so it counts as uploaded, and its
                        // path and id are kept for modifyContent; mAudioPath stays null.
                        audioIsUpload = true;
                        mAudioData = contentTape.getTapePath();
                        mAudioId = contentTape.getIdX();
                        btnVideo.setVisibility(View.GONE);
                        llAudio.setVisibility(View.VISIBLE);
                        tvAudioTime.setText(((int) contentTape.getDuration()) + "\"");

                        if (mAudioFragment == null) {
                            mAudioFragment = new AudioFragment();
                        }
                        // The fragment may not have its views yet, so playback values are set now
                        // if it exists or deferred to its created callback otherwise.
                        if (mAudioFragment.isCreated()) {
                            mAudioFragment.setAudioPath(contentTape.getTapeUrl());
                            mAudioFragment.setCurStatus(AudioFragment.STOP_AUDIO);
                            mAudioFragment.setAudioTime((int) contentTape.getDuration());
                        } else {
                            mAudioFragment.setOnCreatedListener(new AudioFragment.OnCreatedListener() {
                                @Override
                                public void created() {
                                    mAudioFragment.setAudioPath(contentTape.getTapeUrl());
                                    mAudioFragment.setCurStatus(AudioFragment.STOP_AUDIO);
                                    mAudioFragment.setAudioTime((int) contentTape.getDuration());
                                }
                            });
                        }
                        switchFragment(R.id.frameLayout, mAudioFragment).commit();
                    }

                    final RecordContentBean.DataBean.ContentVideoBean contentVideo = mContentBean.getData().getContentVideo();
                    if (contentVideo != null) {
                        // mVideoData holds the stored path sent on release, while mVideoPath holds
                        // the playable URL that the cover click passes to the player.
                        mVideoData = contentVideo.getVideoPath();
                        btnImage.setVisibility(View.GONE);
                        btnAudio.setVisibility(View.GONE);
                        flVideo.setVisibility(View.VISIBLE);
                        Glide.with(this).load(contentVideo.getCoverUrl()).into(ivVideoCover);
                        mVideoPath = contentVideo.getVideoUrl();
                    }

                    RecordContentBean.DataBean.ContentUrlBean contentUrl = mContentBean.getData().getContentUrl();
                    if (contentUrl != null) {
                        rlLink.setVisibility(View.VISIBLE);
                        tvLinkTitle.setText(contentUrl.getTitle());
                        mLinkUrl = contentUrl.getUrl();
                        mLinkTitle = contentUrl.getTitle();
                    }

                    // A stored empty address keeps the address already shown.
                    if (null != mContentBean.getData().getAddress() && !mContentBean.getData().getAddress().equals("")) {
                        tvAddress.setText(mContentBean.getData().getAddress());
                        mAddress = mContentBean.getData().getAddress();
                    }
                }
            }
        }

        if (url.contains(URLConstant.MODIFY_CONTENT)) {
            // Same handling as the create-content reply, but returns result code 3.
            dismissLoadingDialog();
            BaseResponseBean baseResponseBean = gson.fromJson(json, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.e(TAG, "修改时记内容成功！");
                Intent intent = new Intent();
                intent.putExtra("isCreate", isCreatedShell);
                intent.putExtra("recordId", mRecordId);
                if (jsonObject != null) {
                    intent.putExtra("created_data", new Gson().fromJson(jsonObject.toString(), TimeRecordContentBean.DataBean.RecordsBean.class));
                }
                setResult(UPDATA_CONTENT_RESPONSE_CODE, intent);
                finish();

            } else {
                String msg = baseResponseBean.getMsg();
                if (msg != null) {
                    ToastUtils.showToast(this, msg);
                }
            }
        }

        if (url.equals(URLConstant.CREATE)) {
            CreateBean createBean = gson.fromJson(json, CreateBean.class);
            if (createBean.getCode() == 0) {
                // The shell flag and id are set before createContent, so a second release after a
                // failed content request adds to this shell instead of creating another.
                isCreatedShell = true;
                mRecordId = createBean.getData().getId();
                createContent();
            } else {
                dismissLoadingDialog();
                String msg = gson.fromJson(json, BaseResponseBean.class).getMsg();
                if (msg != null) {
                    ToastUtils.showToast(this, msg);
                }
            }
        }
    }

    @Override
    public void onRequestBefore(int requestId) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestId == OkHttpHelper.NO_INTNET) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        // A failed request logs and closes the loading dialog. A failed video or audio upload (or
        // its token) also ends its uploading state, so release is no longer refused.
        Logger.e(TAG, e.getMessage());
        dismissLoadingDialog();
        if (url.equals(URLConstant.GET_PASS_TOKEN + "video") || url.contains(URLConstant.PASS_FILE("video"))) {
            isVideoUploading = false;
            ToastUtils.showToast(this, "视频上传失败");
        }
        if (url.equals(URLConstant.GET_PASS_TOKEN + "tape") || url.contains(URLConstant.PASS_FILE("audio"))) {
            isAudioUploading = false;
            ToastUtils.showToast(this, "音频上传失败");
        }
    }

    /**
     * The request is posted 200 ms later on the UI handler, giving the window time to lay out and
     * take focus before the keyboard is asked for.
     */
    private void showKey() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) editText.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                    editText.requestFocus();
                    manager.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }

    /**
     * Hides the keyboard through the text box's window token; this has no effect when the keyboard
     * is already hidden.
     */
    private void hideKye() {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Views routed here are matched by id; each branch opens a screen or panel.
     */
    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View v) {

            if (v.getId() == R.id.ll_addAddress) {
                startActivityForResult(new Intent(CreateDetailsActivity.this, AddressActivity.class), 1);
            }
            if (v.getId() == R.id.btnImage) {
                if (imgList.size() >= 9) {
                    ToastUtils.showToast(CreateDetailsActivity.this, "最多能选9张图片");
                } else {
                    choosePhoto(9 - imgList.size());
                    setBottomFarmelayoutHieght(0);
                }
            }
            if (v.getId() == R.id.rl_link) {
                Intent intent = new Intent(CreateDetailsActivity.this, AddLinkActivity.class);
                intent.putExtra(AddLinkActivity.LINK, mLinkUrl);
                intent.putExtra(AddLinkActivity.LINK_TITLE, mLinkTitle);
                startActivityForResult(intent, 1);
            }
            if (v.getId() == R.id.fl_video) {
                Intent intent = new Intent(CreateDetailsActivity.this, RuShiPictureVideoPlayActivity.class);
                // Plays mVideoPath: a local file after picking, or the stored URL when editing.
                // ACTION 1 is passed unchanged to the player.
                intent.putExtra("video_path", mVideoPath);
                intent.putExtra("ACTION", 1);
                startActivityForResult(intent, PREVIEW_VIDEO);
            }
            if (v.getId() == R.id.ll_audio) {
                showAudioFragment();
            }
        }
    };

    /**
     * Single video up to 60 seconds, recorded or picked; the result returns under request code 2,
     * where the length is checked again.
     */
    private void chooseVideo() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_rushi_style)
                .maxSelectNum(1)// 最大选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(188)
                .previewVideo(true)// 是否可预览视频
                .videoQuality(0)// 视频录制质量 0 or 1
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .videoMaxSecond(60)// 显示多少秒以内的视频
                .videoMinSecond(1)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .recordVideoSecond(60)// 视频秒数
                .forResult(2);
    }

    /**
     * 选择图片
     */
    private void choosePhoto(int maxSelectNum) {
        // maxSelectNum is the number of free slots out of nine; the result returns under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 只选择图片
                .theme(R.style.picture_rushi_style)// 主题样式设置
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(188)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .videoMaxSecond(20)// 显示多少秒以内的视频
                .videoMinSecond(1)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .recordVideoSecond(20)// 视频秒数
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /*图片拖拽监听*/
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Logger.e(TAG, "onItemDragStart pos = " + pos);
            Logger.e(TAG, imgList.toString());
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            Logger.e(TAG, "onItemDragMoving from = " + from + "          to = " + to);
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Logger.e(TAG, "onItemDragEnd pos = " + pos);
            Logger.e(TAG, imgList.toString());
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is checked in order, and the first one not granted stops the loop.
        for (int i = 0; i < grantResults.length; i++) {
            Logger.e(TAG, "grantResults ---" + grantResults[i]);
            // Any result other than PERMISSION_GRANTED counts as a denial. A denial
            // collapses the panel and stops here.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { //有权限未允许
                ToastUtils.showToast(this, "缺少语音/储存权限");
                setBottomFarmelayoutHieght(0);
                return;
            }
        }
        // Reached only when all requested permissions were granted, or when the array is empty.
        showAudioFragment();
    }


    /**
     * 显示AudioFragment
     */
    private void showAudioFragment() {
        // Hides the keyboard and opens the panel at the last recorded keyboard height; before any
        // keyboard has shown, that height is 0.
        hideKye();
        if (mAudioFragment == null) {
            mAudioFragment = new AudioFragment();
        }
        setBottomFarmelayoutHieght(mKeyBoardHeight);
        switchFragment(R.id.frameLayout, mAudioFragment).commit();
    }

    /**
     * 设置表情内容
     */
    public void addEmoji(String content) {
        // append adds the text at the end of the current text, not at the cursor.
        editText.append(content);
    }

    /**
     * 设置显示布局的高度
     */
    private void setBottomFarmelayoutHieght(int height) {
        // frameLayout must sit in a RelativeLayout, since its layout params are cast to
        // RelativeLayout.LayoutParams; height 0 collapses the panel area.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        linearParams.height = height;
        frameLayout.setLayoutParams(linearParams);
    }

    /**
     * 展示音频显示，并开始上传录音文件
     */
    public void showAudioView(String path, int audioTime) {
        // Starts the tape upload for a newly recorded clip and hides the audio and video buttons,
        // since only one clip is kept and a clip excludes a video.
        mAudioPath = path; //保存音频路径，准备上传

        llAudio.setVisibility(View.VISIBLE);
        btnAudio.setVisibility(View.GONE);
        btnVideo.setVisibility(View.GONE);
        tvAudioTime.setText(audioTime + "\"");

        audioIsUpload = false;
        // Set before the token request, so release is refused until the upload reply or a failure
        // clears it.
        isAudioUploading = true;
        showLoadingDialog(false, false);
        CreateNetworkApi.getUploadToken("tape", this);

        setBottomFarmelayoutHieght(0);
    }

    /**
     * 判断当前音频是否上传成功
     */
    public boolean isAudioUpLoad() {
        // Lets callers outside this class check whether the current clip has reached the server.
        return audioIsUpload;
    }


    /*隐藏音频显示*/
    public void hideAudioView() {
        // Clears every audio field so release sends no tape, then restores the video button only
        // if no images remain either.
        btnAudio.setVisibility(View.VISIBLE);
        llAudio.setVisibility(View.GONE);
        mAudioPath = null;
        mAudioData = null;
        isAudioUploading = false;
        audioIsUpload = false;
        //当隐藏音频加载界面时，需根据是否已存在图片来决定是否显示视频图标
        showImageAndAudio();
    }

    /**
     * Shows the video button only when no images are listed and no clip is recorded, because a
     * video cannot be combined with either.
     */
    public void showImageAndAudio() {
        //若图片已全部删除，则需要隐藏图片列表
        boolean imgNoExist = false;
        if (imgList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            imgNoExist = true; //找到了图片全部已删除的条件
        }
        //当隐藏音频加载界面时，需根据是否已存在图片来决定是否显示视频图标
        if (mAudioPath == null) {
            llAudio.setVisibility(View.GONE);
        }
        if (mAudioPath == null && imgNoExist) { //找到了显示视频图标的条件
            btnVideo.setVisibility(View.VISIBLE);
        }
    }
}
