/*
 * Shows one time record: a header, the record's content entries with pinned entries first, and its
 * comments, all in one RecyclerView built from three section items. Loading is a chain driven by
 * onSuccess, which routes each response by its uri. The detail response for status 1 requests the
 * first entry page, the first entry page requests the pinned list, and the comment pages follow
 * once every entry is loaded. The sections hold references to mRecords and mCommendList, so
 * changing those lists and calling notifyDataSetChanged is how the list updates; curNum,
 * curCommendNum and mCurTopSize track where paging stands. Around this sit the bottom bar (follow,
 * like, share, comment), the more, share, comment-action and report popups, an emoji panel that
 * swaps places with the soft keyboard, and Aria download callbacks that drive a loading dialog.
 */
package net.lanritor.base_module.details.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zyyoona7.popup.EasyPopup;
import com.zyyoona7.popup.XGravity;
import com.zyyoona7.popup.YGravity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.CommentBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordContentBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.adapter.ExpressionAdapter;
import net.lanritor.base_module.details.adapter.RecordPageAdapter;
import net.lanritor.base_module.details.adapter.ReportAdapter;
import net.lanritor.base_module.details.adapter.ReportCommentAdapter;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.DirectionDrawableUtils;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.SoftKeyBoardListener;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.utils.UShareUtils;
import net.lanritor.base_module.utils.UserUtils;
import net.lanritor.base_module.view.DetailsRecyclerView;

/**
 * The activity is its own network callback, its own click listener for the bar buttons and every
 * popup view, and its own share listener, so onSuccess, onClick and the share callbacks each
 * branch on a uri, a view id or a platform.
 */
@Route(path = "/base_module/details/TimeRecordDetailsActivity")
public class TimeRecordDetailsActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener, UMShareListener {
    private String TAG = TimeRecordDetailsActivity.class.getSimpleName();
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvAttention;
    private TextView tvShare;
    private TextView tvComment;
    private TextView tvCollection;
    private EasyPopup mRecordPop;
    private SmartRefreshLayout srf;
    private RecyclerView rv;
    private RecordPageAdapter mAdapter;
    private RelativeLayout rlTitle;
    private RelativeLayout title;
    private ImageView ivBreak;
    private ImageView ivMore;
    private LinearLayout llShare;
    private LinearLayout llComment;
    private LinearLayout llCollection;
    /**
     * Page counter for content entries; while it is 1 the next entry-list response replaces
     * mRecords instead of appending, and also triggers the pinned-entry request.
     */
    private int curNum = 1;
    private Handler mHandler = new Handler();
    /**
     * Always holds three items once setRvList has run: index 0 header, 1 content, 2 comments;
     * onSuccess casts index 0 and index 2 directly.
     */
    private List<MultiItemEntity> mlist = new ArrayList<>();
    /**
     * Replaced by every detail response; onBackPressed and llBreak hand it back to the caller
     * under DETAIL_INFO.
     */
    private TimeRcordDetailsBean mTimeRcordDetailsBean = new TimeRcordDetailsBean();
    private LinearLayoutManager linearLayoutManager;
    private EasyPopup mCommendPop;
    private EasyPopup mReportCommentPop;
    private EasyPopup mSharePop;
    private BaseUserLoginBean loginBean;
    private LinearLayout llBreak;
    private LinearLayout llMore;
    private View childAt;
    public static String DETAIL_INFO = "detailInfo";
    public static int DETAIL_RESULT_CODE = 2;
    public static int UPDATA = 1;
    public static int DELETE_RECORD = 2;
    private TextView option;
    private TextView cancel;
    private TextView tvReport;
    private TextView tvDeleteComment;
    /**
     * Same list object as the comment section's records, so adding here is what the adapter shows.
     */
    private List<CommentBean.DataBean.RecordsBean> mCommendList = new ArrayList<>();
    /**
     * Target of the comment popup: both ids 0 means a comment on the record itself, a nonzero
     * reply id means the action targets a reply rather than the parent comment.
     */
    private long mParemtId;
    private long mRreplyId;

    /**
     * Same list object as the content section's records; pinned entries, counted by mCurTopSize,
     * sit at the front.
     */
    private List<TimeRecordContentBean.DataBean.RecordsBean> mRecords = new ArrayList<>();
    /**
     * Next comment page to request, starting at 1; each successful comment-list response advances
     * it.
     */
    private int curCommendNum = 1;
    /**
     * Read from the intent extra "id" with 0 as default, both at init and in onNewIntent.
     */
    private long recordId;
    private RelativeLayout rlInput;
    private TextView tvSendCommend;
    private ImageView ivExpression;
    private EditText etInPutCommend;
    public int COMMEND_TYPE = 0;
    /**
     * DELETE is also used as the activity result code after the record itself is deleted.
     */
    private int REPLY = 0;
    private int DELETE = 1;
    /**
     * Placeholder inflated in place of the page when a record's status is anything but normal.
     */
    private ViewStub vs;
    /**
     * Preference key set to true once the owner taps the write button, after which the bouncing
     * tip is no longer shown.
     */
    private String CREATE_TIPS = "createTips";
    private TextView tvTipsCreate;
    private RecyclerView rvEmoji;
    /**
     * Items for the emoji panel, laid out seven per row by initEmoji.
     */
    private String[] mEmojiArr = new String[]{"😂", "😱", "😭", "😘", "😳", "😒", "😏", "😄", "😔", "😍", "😉", "☺", "😜", "😁", "😝", "😰", "😓", "😚", "😌", "😊", "💪", "👊", "👍", "☝", "👏", "✌", "👎", "👌", "👈", "👉", "👆", "👇", "👀", "👃", "👄", "👂", "🍚", "🍝", "🍜", "🍙", "🍧", "🍣", "🎂", "🍞", "🍔", "🍳", "🍟", "🍺", "🍻"
            , "🍸", "☕", "🍎", "🍊", "🍓", "🍉", "💊", "🚬", "🎄", "🌹", "🎉", "🌴", "💝", "🎀", "🎈", "🐚", "💍", "💣", "👑", "🔔", "⭐", "✨", "💨", "💦", "🔥", "🏆", "💰", "💤", "⚡", "👣", "💩", "💉", "♨", "📫", "🔑", "🔒", "✈️", "🚄", "🚗", "🚤", "🚲", "🐎", "🚀", "🚌", "⛵", "👩", "👨", "👧", "👦", "🐵", "🐙", "🐷", "💀"
            , "🐤", "🐨", "🐮", "🐔", "🐸", "👻", "🐛", "🐠", "🐶", "🐯", "👼", "🐧", "🐳", "🐭", "👒", "👗", "💄", "👠", "👢", "🌂", "👜", "👙", "👕", "👟", "☁", "☀", "☔", "🌙", "⛄", "⭕", "❌", "❔", "❕", "☎", "📷", "📱", "📠", "💻", "🎥", "🎤", "🔫", "💿", "💓", "♣", "🀄", "〽", "🎰", "🚥", "🚧", "🎸", "💈", "🛀", "🚽", "🏠", "⛪", "🏦", "🏥", "🏨", "🏧", "🏪", "🚹", "🚺"};

    /**
     * Tracks whether the keyboard, rather than the emoji panel, is the intended input;
     * keyBoardHide reads it to decide whether the input bar should go away.
     */
    private boolean keyIsShow;
    private int firstBottom;
    /**
     * Author of the comment targeted by the comment popup; decides which delete endpoint is used.
     */
    private long commentUserId;
    private LinearLayout llInput;
    /**
     * Direction sent with every entry-list request; set to 1 whenever a normal record loads.
     */
    int direction;
    /**
     * Copied from the detail response and forwarded to the create screen.
     */
    private int openStatus;
    /**
     * Sort order for entry requests: 1 when the viewer owns the record, 0 otherwise; adapters read
     * it through getOrderBy.
     */
    private int sortBy;

    /**
     * Child-click handler for the list items; only the second avatar is handled, opening the
     * record author's home page.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (mTimeRcordDetailsBean == null) return;
            if (view.getId() == R.id.ivAvatar2) {
                ARouter.getInstance()
                        .build("/personal_module/my/ui/activity/HomePageActivity")
                        .withLong("id", mTimeRcordDetailsBean.getData().getUserId())
                        .navigation();
            }
        }
    };

    /**
     * Click handler for the emoji toggle, the placeholder's back button and the header avatar; the
     * first two are handled before the login check so they work while logged out.
     */
    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {
            if (view.getId() == R.id.ivExpression) {
                // Switching to emojis marks keyIsShow false before hiding the keyboard, so
                // keyBoardHide keeps the input bar visible with the panel underneath.
                if (keyIsShow) {
                    keyIsShow = false;
                    rvEmoji.setVisibility(View.VISIBLE);
                    hideKye(etInPutCommend);
                } else {
                    keyIsShow = true;
                    showKey(etInPutCommend);
                }
            }
            if (view.getId() == R.id.ll_break) {
                finish();
                return;
            }
            // Login state comes from shared preferences; anything after this needs a logged-in
            // user and opens the login screen otherwise.
            boolean isLogin = (boolean) SharedPreferencesManager.getInstance().get("login_status", false);
            if (!isLogin) {
                ARouter.getInstance()
                        .build("/liketime/login/ui/activity/LoginActivity")
                        .navigation();
                return;
            }
            if (mTimeRcordDetailsBean == null || mTimeRcordDetailsBean.getData() == null) return;
            if (view.getId() == R.id.ivAvatar) {
                ARouter.getInstance()
                        .build("/personal_module/my/ui/activity/HomePageActivity")
                        .withLong("id", mTimeRcordDetailsBean.getData().getUserId())
                        .navigation();
            }
        }
    };

    /**
     * Called while a download runs; logs the percent and keeps the loading dialog up.
     */
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        Logger.e(TAG, "当前下载 ：" + task.getPercent());
        showLoadingDialog(false, false);
    }

    /**
     * Called when a download finishes; toasts success and closes the loading dialog.
     */
    @Download.onTaskComplete
    protected void taskComplete(DownloadTask task) {
        ToastUtils.showToast(this, "下载成功");
        dismissLoadingDialog();
    }

    /**
     * Needs mAdapter to exist, so init runs it after setRecyclerViewAdapter; a tapped emoji is
     * appended to the end of the comment text.
     */
    private void initEmoji() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mEmojiArr.length; i++) {
            list.add(mEmojiArr[i]);
        }
        mAdapter.notifyDataSetChanged();
        rvEmoji.setLayoutManager(new GridLayoutManager(this, 7));
        ExpressionAdapter expressionAdapter = new ExpressionAdapter(list);

        rvEmoji.setAdapter(expressionAdapter);
        expressionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                etInPutCommend.append(list.get(position));
            }
        });
    }

    /**
     * Must run after setRecyclerViewAdapter because the last step sets a listener on mAdapter.
     */
    private void initListener() {
        ((DetailsRecyclerView) rv).setListener(new DetailsRecyclerView.OnClikcListener() {
            // Tapping the list outside an item closes the keyboard and the input bar.
            @Override
            public void onClick() {
                hideKye(etInPutCommend);
                llInput.setVisibility(View.GONE);
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //显示软键盘时的高度
                findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
                // The emoji panel takes the keyboard's height and stays INVISIBLE, keeping its
                // space so the input bar does not jump when the keyboard is swapped for the panel.
                ViewGroup.LayoutParams layoutParams = rvEmoji.getLayoutParams();
                layoutParams.height = height;
                rvEmoji.setLayoutParams(layoutParams);
                rvEmoji.setVisibility(View.INVISIBLE);
                llInput.setVisibility(View.VISIBLE);
                keyIsShow = true;
            }

            @Override
            public void keyBoardHide(int height) {
                findViewById(R.id.view_cover).setVisibility(View.GONE);
                //隐藏软键盘时的高度
                if (keyIsShow) {
                    llInput.setVisibility(View.GONE);
                }
            }
        });

        tvAttention.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        ivExpression.setOnClickListener(call);
        tvSendCommend.setOnClickListener(this);
        findViewById(R.id.llBreak).setOnClickListener(this);
        findViewById(R.id.llMore).setOnClickListener(this);
        ivAvatar.setOnClickListener(call);
        getResources().getDimension(R.dimen.dp_236);
        // Loads the next entry page until every non-pinned entry is present, then loads comment
        // pages instead. Example: total 25, mCurTopSize 2 and 22 entries gives 20 < 25, so entries
        // continue after the last entry's id.
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (timeRecordContentBean == null || timeRecordContentBean.getData() == null) {
                    return;
                }
                int total = timeRecordContentBean.getData().getTotal();

                if (mRecords.size() - mCurTopSize >= total) {
                    BaseNetworkApi.getCommendList(recordId, 1, 10, curCommendNum, 1, TimeRecordDetailsActivity.this);
                } else {
                    // With no entries yet the request starts from id 0, the same start that a
                    // normal record load uses.
                    long lastid = 0;
                    if (mRecords.size() != 0) {
                        TimeRecordContentBean.DataBean.RecordsBean recordsBean = mRecords.get(mRecords.size() - 1);
                        lastid = recordsBean.getId();
                    }
                    BaseNetworkApi.getRecordList(lastid, recordId, direction, 10, sortBy, TimeRecordDetailsActivity.this);
                }

            }
        });
        // Pull-to-refresh clears comments, re-enables load-more and restarts the whole chain from
        // the detail request.
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mCommendList.clear();
                srf.setEnableLoadMore(true);
                notifyData();
            }
        });

        mAdapter.setOnItemChildClickListener(adapterItemDelayedCall);
    }

    /**
     * Builds the three section placeholders with item types 0, 1 and 2; the content and comment
     * beans wrap mRecords and mCommendList themselves, not copies.
     */
    private void setRvList() {
        TimeRcordDetailsBean timeRcordDetailsBean = new TimeRcordDetailsBean();
        timeRcordDetailsBean.setItemType(0);
        mlist.add(timeRcordDetailsBean);

        TimeRecordContentBean timeRecordContentBean = new TimeRecordContentBean();
        TimeRecordContentBean.DataBean dataBean = new TimeRecordContentBean.DataBean();
        dataBean.setRecords(mRecords);
        timeRecordContentBean.setData(dataBean);
        timeRecordContentBean.setItemType(1);
        mlist.add(timeRecordContentBean);

        CommentBean commentBean = new CommentBean();
        commentBean.setItemType(2);

        CommentBean.DataBean commentDataBean = new CommentBean.DataBean();
        commentDataBean.setRecords(mCommendList);

        commentBean.setData(commentDataBean);
        mlist.add(commentBean);
    }

    private void setRecyclerViewAdapter() {
        setRvList();
        linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        mAdapter = new RecordPageAdapter(mlist);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiem_record_details;
    }

    /**
     * Order matters: views before the adapter, the adapter before listeners and the emoji panel,
     * and recordId read before initData because notifyData sends it. The Aria register call
     * connects this activity's download callbacks.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void init() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .init();
        Aria.download(this).register();
        keyBoradIsWeak = true;
        initView();
        setRecyclerViewAdapter();
        initListener();
        recordId = getIntent().getLongExtra("id", 0);
        initData();
        initEmoji();
    }

    /**
     * Parses the stored login token into loginBean, which can be null; every ownership check tests
     * for null first.
     */
    private void initData() {
        String loginInfo = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        loginBean = new Gson().fromJson(loginInfo, BaseUserLoginBean.class);
        //默认获取详情
        notifyData();
    }

    /**
     * 删除指定位置的item
     */
    public void deleteContentItemNotify(int position) {
        TimeRecordContentBean.DataBean.RecordsBean recordsBean = mRecords.remove(position);
        for (int i = 0; i < mRecords.size(); i++) {
            if (mRecords.get(i).getId() == recordsBean.getId()) {
                mRecords.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Public so adapters can ask for a full redraw after changing shared data.
     */
    public void notifyRecyclerView() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets both page counters so the chain restarts from page 1: detail, then entries, then
     * pinned entries and comments.
     */
    public void notifyData() {
        curCommendNum = 1;
        curNum = 1;
        BaseNetworkApi.getTimeRecordDetail(recordId, 0, this);
    }

    /**
     * Last entry-list response; its total drives load-more and the comment reload after sending a
     * comment.
     */
    private TimeRecordContentBean timeRecordContentBean;

    /**
     * Every response first stops both refresh indicators; the uri checks below are independent
     * ifs, so one response can only match branches whose uri pattern fits it.
     */
    @Override
    public void onSuccess(String result, String uri) {
        srf.finishRefresh();
        srf.finishLoadMore();
        Gson gson = new Gson();
        if (uri.equals(URLConstant.CONTENT_DETAILS + recordId)) {
            mTimeRcordDetailsBean = gson.fromJson(result, TimeRcordDetailsBean.class);
            if (mTimeRcordDetailsBean.getCode() == 0) {
                if (mTimeRcordDetailsBean == null) return;
                long contentUserId = mTimeRcordDetailsBean.getData().getUserId();
                // The owner viewing their own record with status 2 sees it as a normal record.
                if (loginBean != null && loginBean.getData().getUser().getId() == contentUserId && mTimeRcordDetailsBean.getData().getStatus() == 2) {
                    //非删除状态
                    mTimeRcordDetailsBean.getData().setStatus(1);
                }
                // Statuses 0, 2, -1 and -2 each inflate the placeholder with an image and message,
                // wire its back button to call, and stop.
                if (mTimeRcordDetailsBean.getData().getStatus() == 0) {
                    View view = vs.inflate();
                    ImageView iv = view.findViewById(R.id.iv);
                    TextView tv = view.findViewById(R.id.tv);
                    LinearLayout ll_break = view.findViewById(R.id.ll_break);
                    ll_break.setOnClickListener(call);
                    iv.setImageResource(R.drawable.content_violation);
                    tv.setText("内容审核中");
                    return;
                } else if (mTimeRcordDetailsBean.getData().getStatus() == 2) {
                    View view = vs.inflate();
                    ImageView iv = view.findViewById(R.id.iv);
                    TextView tv = view.findViewById(R.id.tv);
                    LinearLayout ll_break = view.findViewById(R.id.ll_break);
                    ll_break.setOnClickListener(call);
                    iv.setImageResource(R.drawable.content_delete);
                    tv.setText("该作品无权限查看");
                    return;
                } else if (mTimeRcordDetailsBean.getData().getStatus() == -1) {
                    View view = vs.inflate();
                    ImageView iv = view.findViewById(R.id.iv);
                    TextView tv = view.findViewById(R.id.tv);
                    LinearLayout ll_break = view.findViewById(R.id.ll_break);
                    ll_break.setOnClickListener(call);
                    iv.setImageResource(R.drawable.content_violation);
                    tv.setText("发布违禁内容");
                    return;
                } else if (mTimeRcordDetailsBean.getData().getStatus() == -2) {
                    View view = vs.inflate();
                    ImageView iv = view.findViewById(R.id.iv);
                    TextView tv = view.findViewById(R.id.tv);
                    LinearLayout ll_break = view.findViewById(R.id.ll_break);
                    ll_break.setOnClickListener(call);
                    iv.setImageResource(R.drawable.content_delete);
                    tv.setText("该作品已被删除");
                    return;
                } else if (mTimeRcordDetailsBean.getData().getStatus() == 1) {
                    // Normal record: the detail data is copied into the existing header bean at
                    // index 0, and setData runs before the sort choice because it sets isOwn.
                    openStatus = mTimeRcordDetailsBean.getData().getOpenStatus();
                    this.mTimeRcordDetailsBean.setItemType(0);
                    TimeRcordDetailsBean timeRcordDetailsBean = (TimeRcordDetailsBean) this.mlist.get(0);
                    timeRcordDetailsBean.setData(this.mTimeRcordDetailsBean.getData());
                    mAdapter.notifyDataSetChanged();
                    setData(mTimeRcordDetailsBean);
                    if (isOwn){
                        direction = 1;
                        sortBy = 1;
                    } else {
                        direction = 1;
                        sortBy = 0;
                    }
                    // Keeps the entry response in replace mode; the comment section stays hidden
                    // until a comment list arrives.
                    curNum = 1;
                    BaseNetworkApi.getRecordList(0, recordId, direction, 10, sortBy, TimeRecordDetailsActivity.this);
                    srf.setEnableLoadMore(true);
                    mAdapter.setCommentItemVisibility(View.GONE);
                    return;
                }
            } else {
                if (mTimeRcordDetailsBean.getMsg() != null) {
                    ToastUtils.showToast(TimeRecordDetailsActivity.this, mTimeRcordDetailsBean.getMsg());
                }
            }

        }
        if (uri.contains(URLConstant.CONTENT_LISTN_NEW)) {
            timeRecordContentBean = gson.fromJson(result, TimeRecordContentBean.class);
            if (timeRecordContentBean.getCode() == 0) {
                // First page: clear stale entries and the pinned count, then ask for pinned
                // entries, which are prepended when they arrive.
                if (curNum == 1) {
                    mRecords.clear();
                    mCurTopSize = 0;
                    BaseNetworkApi.getTopTimeRecordTopList(recordId, 1, 10, 1, TimeRecordDetailsActivity.this);
                }
                mRecords.addAll(timeRecordContentBean.getData().getRecords());
                mAdapter.notifyDataSetChanged();
                if (mRecords.size() == 0) {
                    mAdapter.setContentEmpty();
                }
                // Once every content record is loaded, the first comment page follows, so a record
                // too short to fill the screen shows its comments without a load-more gesture.
                if (mRecords.size() - mCurTopSize >= timeRecordContentBean.getData().getTotal() && curCommendNum == 1) {
                    BaseNetworkApi.getCommendList(recordId, 1, 10, curCommendNum, 1, TimeRecordDetailsActivity.this);
                }
                // Only a successful response advances the page.
                curNum++;
            }
        }

        if (uri.contains(URLConstant.FOLLOW)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                BaseNetworkApi.getTimeRecordDetail(recordId, 1, this);
                if (mTimeRcordDetailsBean != null) {
                    // Reads the followed flag from the bean before the reload replaces it, so true
                    // here means the action just done was an unfollow.
                    if (mTimeRcordDetailsBean.getData().getUser().isFollowed()) {
                        ToastUtils.showToast(TimeRecordDetailsActivity.this, "已取消关注");
                    } else {
                        ToastUtils.showToast(TimeRecordDetailsActivity.this, "关注成功");
                    }
                }
            }
        }
        if (uri.contains(URLConstant.LIKE)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                // Reloads through its own callback, so only the header item and bottom bar are
                // redrawn and the entry list is not restarted.
                BaseNetworkApi.getTimeRecordDetail(recordId, 1, new OkHttpHelperCallback() {
                    @Override
                    public void onSuccess(String result, String uri) {
                        mTimeRcordDetailsBean = gson.fromJson(result, TimeRcordDetailsBean.class);
                        TimeRcordDetailsBean timeRcordDetailsBean = (TimeRcordDetailsBean) mlist.get(0);
                        timeRcordDetailsBean.setData(mTimeRcordDetailsBean.getData());
                        mAdapter.notifyItemChanged(0);
                        setData(mTimeRcordDetailsBean);
                    }

                    @Override
                    public void onFail(IOException e, String uri) {

                    }

                    @Override
                    public void onRequestBefore(int requestType) {

                    }
                });
            }
        }
        if (uri.contains(URLConstant.COMMEND_LIST)) {
            CommentBean commentBean = gson.fromJson(result, CommentBean.class);
            if (commentBean.getCode() == 0) {
                mAdapter.setCommentItemVisibility(View.VISIBLE);
                // The size check guards the cast of index 2; the server total is copied into the
                // comment section bean.
                if (commentBean.getData().getRecords() != null && mlist.size() >= 3) {
                    CommentBean commentSection = (CommentBean) mlist.get(2);
                    commentSection.getData().setTotal(commentBean.getData().getTotal());
                    if (curCommendNum == 1) {
                        mCommendList.clear();
                    }
                    mCommendList.addAll(commentBean.getData().getRecords());
                    mAdapter.notifyDataSetChanged();
                    // Load-more turns off once the list reaches the total. Example: total 23 in
                    // pages of 10 reaches 23 after the third page.
                    if (mCommendList.size() == commentBean.getData().getTotal()) {
                        srf.setEnableLoadMore(false);
                    }
                    curCommendNum++;
                }
            }
        }
        if (uri.equals(URLConstant.COMMEND)) {
            TimeRcordDetailsBean timeRcordDetailsBean = gson.fromJson(result, TimeRcordDetailsBean.class);
            if (timeRcordDetailsBean.getCode() == 0) {
                ToastUtils.showToast(this, "评论成功");
                llInput.setVisibility(View.GONE);
                curCommendNum = 1;
                // The response carries updated statistics; the comment count is copied into the
                // detail bean, the adapter and the bar label.
                int commentNum = timeRcordDetailsBean.getData().getStatistics().getCommentNum();
                mTimeRcordDetailsBean.getData().getStatistics().setCommentNum(commentNum);
                mAdapter.setCommentCount(commentNum);
                mAdapter.notifyDataSetChanged();
                if (commentNum == 0) {
                    tvComment.setText("评论");
                } else {
                    tvComment.setText(String.valueOf(commentNum));
                }
                // Reloads comment page 1 only when every entry is loaded; otherwise comments come
                // later through load-more.
                if (mRecords.size() - mCurTopSize >= timeRecordContentBean.getData().getTotal()) {
                    BaseNetworkApi.getCommendList(recordId, 1, 10, curCommendNum, 1, TimeRecordDetailsActivity.this);
                }
            } else {
                String msg = timeRcordDetailsBean.getMsg();
                if (msg != null) {
                    ToastUtils.showToast(this, timeRcordDetailsBean.getMsg());
                }
            }
        }
        if (uri.contains(URLConstant.DELETE_COMMEND) || uri.contains(URLConstant.DELETE_COMMEND_OF_AUTHOR)) {
            TimeRcordDetailsBean timeRcordDetailsBean = gson.fromJson(result, TimeRcordDetailsBean.class);

            if (timeRcordDetailsBean.getCode() == 0) {
                // After a delete the count is refreshed the same way, and comment page 1 is always
                // reloaded.
                int commentNum = timeRcordDetailsBean.getData().getStatistics().getCommentNum();
                mTimeRcordDetailsBean.getData().getStatistics().setCommentNum(commentNum);
                mAdapter.setCommentCount(commentNum);
                mAdapter.notifyDataSetChanged();
                if (commentNum == 0) {
                    tvComment.setText("评论");
                } else {
                    tvComment.setText(String.valueOf(commentNum));
                }
                //刷新评论列表
                curCommendNum = 1;
                BaseNetworkApi.getCommendList(recordId, 1, 10, curCommendNum, 1, TimeRecordDetailsActivity.this);
            }
        }
        if (uri.contains(URLConstant.MODIFY_RECORD)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                // After a modify, opens the recorder list with showType -1 and closes this screen.
                ARouter.getInstance().build("/personal_module/my/ui/activity/TimeRecorderActivity")
                        .withInt("showType", -1)
                        .navigation();
                finish();
                finish();
            }
        }
        if (uri.contains(URLConstant.DELETE_TIME_RECORD)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                // Closes with result code DELETE and no data.
                setResult(DELETE);
                finish();
            }
        }

        /*  getTopTimeRecordTopList 置顶文章*/
        if (uri.contains(URLConstant.GET_TOP_TIME_RCORD_CONTENT_BY_ID)) {
            TimeRecordContentBean topContentBean = gson.fromJson(result, TimeRecordContentBean.class);
            if (topContentBean.getCode() == 0) {
                List<TimeRecordContentBean.DataBean.RecordsBean> records = topContentBean.getData().getRecords();

                // An empty pinned list leaves mRecords and mCurTopSize as they are.
                if (records != null && records.size() != 0) {
                    if (mRecords != null && mRecords.size() > 0) {
                        TimeRecordContentBean.DataBean.RecordsBean recordsBean = mRecords.get(0);
                        // When the list already starts with a pinned entry, indexes 0 and 1 are
                        // each tested in turn and the one pinned at that moment is removed.
                        if (recordsBean.isTop()) {
                            for (int i = 0; i < 2; i++) {
                                if (mRecords.get(i).isTop()) {
                                    mRecords.remove(i);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < records.size(); i++){
                        records.get(i).setTop(true);
                    }
                    // Records how many pinned entries lead the list; load-more subtracts this so
                    // pinned entries do not count against the server total. Example: total 12, 2
                    // pinned, 14 entries gives 12 >= 12, so comments load next.
                    mCurTopSize = records.size();
                    mRecords.addAll(0, records);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        if (uri.equals(URLConstant.REPORT)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                // A successful report closes the comment-report popup; a failure shows the server
                // message.
                if (mReportCommentPop != null && mReportCommentPop.isShowing()) {
                    mReportCommentPop.dismiss();
                }
                ToastUtils.showToast(this, "举报成功");
            } else {
                ToastUtils.showToast(this, baseResponseBean.getMsg());
            }
        }
        if (uri.equals(URLConstant.ADD_SHARE)) {
            TimeRcordDetailsBean timeRcordDetailsBean = gson.fromJson(result, TimeRcordDetailsBean.class);

            // Updates the share label only when the response carries statistics.
            if (timeRcordDetailsBean.getCode() == 0 && timeRcordDetailsBean.getData() != null && timeRcordDetailsBean.getData().getStatistics() != null) {
                int shareNum = timeRcordDetailsBean.getData().getStatistics().getShareNum();
                if (shareNum != 0) {
                    tvShare.setText(String.valueOf(shareNum));
                } else {
                    tvShare.setText("分享");
                }
            }

        }
    }

    private void initView() {
        srf = (SmartRefreshLayout) findViewById(R.id.srf);
        rv = (RecyclerView) findViewById(R.id.rv);

        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        title = (RelativeLayout) findViewById(R.id.title);
        ivBreak = (ImageView) findViewById(R.id.ivBreak);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvAttention = (TextView) findViewById(R.id.tvAttention);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvCollection = (TextView) findViewById(R.id.tvCollection);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        llCollection = (LinearLayout) findViewById(R.id.llCollection);
        tvTipsCreate = (TextView) findViewById(R.id.tvTipsCreate);
        DirectionDrawableUtils.setDrawable(this, tvShare, R.drawable.ic_fenxiang_circle,
                (int) getResources().getDimension(R.dimen.dp_17),
                (int) getResources().getDimension(R.dimen.dp_17),
                DirectionDrawableUtils.LEFT);
        DirectionDrawableUtils.setDrawable(this, tvComment, R.drawable.ic_pinglun,
                (int) getResources().getDimension(R.dimen.dp_17),
                (int) getResources().getDimension(R.dimen.dp_17),
                DirectionDrawableUtils.LEFT);
        DirectionDrawableUtils.setDrawable(this, tvCollection, R.drawable.ic_dianzan,
                (int) getResources().getDimension(R.dimen.dp_17),
                (int) getResources().getDimension(R.dimen.dp_17),
                DirectionDrawableUtils.LEFT);
        rlInput = (RelativeLayout) findViewById(R.id.rlInput);
        tvSendCommend = (TextView) findViewById(R.id.tvSendCommend);
        ivExpression = (ImageView) findViewById(R.id.ivExpression);
        etInPutCommend = (EditText) findViewById(R.id.etInPutCommend);
        llBreak = (LinearLayout) findViewById(R.id.llBreak);
        llMore = findViewById(R.id.llMore);
        vs = findViewById(R.id.vs);
        rvEmoji = findViewById(R.id.rv_emoji);
        llInput = (LinearLayout) findViewById(R.id.ll_input);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void extendStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        childAt = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (childAt != null) {
            childAt.setFitsSystemWindows(false);
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Returns early unless data, statistics and user are all present. Sets isOwn, which onClick,
     * the popups and the sort choice read.
     */
    private void setData(TimeRcordDetailsBean timeRcordDetailsBean) {
        if (timeRcordDetailsBean == null || timeRcordDetailsBean.getData() == null || timeRcordDetailsBean.getData().getStatistics() == null || timeRcordDetailsBean.getData().getUser() == null)
            return;
        findViewById(R.id.llBottomOption).setVisibility(View.VISIBLE);
        TimeRcordDetailsBean.DataBean data = timeRcordDetailsBean.getData();
        TimeRcordDetailsBean.DataBean.StatisticsBean statistics = timeRcordDetailsBean.getData().getStatistics();
        TimeRcordDetailsBean.DataBean.UserBean user = timeRcordDetailsBean.getData().getUser();
        int commentNum = statistics.getCommentNum();
        int likeNum = statistics.getLikeNum();
        statistics.getVisitorNum();
        int shareNum = statistics.getShareNum();
        if (timeRcordDetailsBean.getData().getUser().isFollowed()) {
            tvAttention.setText("已关注");
            tvAttention.setBackgroundResource(R.drawable.shape_attentioned);
        } else {
            tvAttention.setText("关注");
            tvAttention.setBackgroundResource(R.drawable.shape_attention);
        }
        // Width, padding and icon are reset first so a non-owner render does not keep the owner
        // styling set below.
        ViewGroup.LayoutParams layoutParams = tvAttention.getLayoutParams();

        layoutParams.width = (int) (getResources().getDimension(R.dimen.dp_61));
        tvAttention.setPadding(0, 0, 0, 0);
        tvAttention.setCompoundDrawables(null, null, null, null);
        tvAttention.setLayoutParams(layoutParams);
        if (data.isLiked()) {
            DirectionDrawableUtils.setDrawable(this, tvCollection, R.drawable.ic_dianzanxuanzhong,
                    (int) getResources().getDimension(R.dimen.dp_17),
                    (int) getResources().getDimension(R.dimen.dp_17),
                    DirectionDrawableUtils.LEFT);
        } else {
            DirectionDrawableUtils.setDrawable(this, tvCollection, R.drawable.ic_dianzan,
                    (int) getResources().getDimension(R.dimen.dp_17),
                    (int) getResources().getDimension(R.dimen.dp_17),
                    DirectionDrawableUtils.LEFT);
        }
        if (likeNum > 0) {
            tvCollection.setText(String.valueOf(likeNum));
        } else {
            tvCollection.setText("收藏");
        }


        if (shareNum != 0) {
            tvShare.setText(String.valueOf(shareNum));
        } else {
            tvShare.setText("分享");
        }
        tvAttention.setVisibility(View.VISIBLE);

        // Owner view turns the follow button into a wider write button with an icon.
        if (loginBean != null && loginBean.getData().getUser().getId() == data.getUserId()) {
            this.isOwn = true;
            tvAttention.setBackgroundResource(R.drawable.shape_attention);
            tvAttention.setText("写时记");
            layoutParams.width = (int) (getResources().getDimension(R.dimen.dp_81));
            tvAttention.setPadding((int) getResources().getDimension(R.dimen.dp_10), 0, (int) getResources().getDimension(R.dimen.dp_10), 0);
            DirectionDrawableUtils.setDrawable(this, tvAttention, R.drawable.ic_shiji, (int) getResources().getDimension(R.dimen.dp_12),
                    (int) getResources().getDimension(R.dimen.dp_12), DirectionDrawableUtils.LEFT);
            tvAttention.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams tipsLayoutParams = (RelativeLayout.LayoutParams) tvTipsCreate.getLayoutParams();
            tipsLayoutParams.rightMargin = (int) (llMore.getWidth() + getResources().getDimension(R.dimen.dp_16) + getResources().getDimension(R.dimen.dp_20));
            Logger.e("TAG", " " + tvAttention.getWidth() / 2);
            // The tip shows until CREATE_TIPS is stored as true by tapping the write button.
            boolean tipsDismissed = (boolean) SharedPreferencesManager.getInstance().get(CREATE_TIPS, false);
            if (!tipsDismissed) {
                // Built once and reused. It moves the tip down by half its own height over 2000
                // ms, then back, repeating forever.
                if (mTipsTranslateAnimation == null) {
                    mTipsTranslateAnimation = new TranslateAnimation(
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    mTipsTranslateAnimation.setDuration(2000);
                    mTipsTranslateAnimation.setFillAfter(true);
                    mTipsTranslateAnimation.setFillBefore(true);
                    mTipsTranslateAnimation.setRepeatMode(Animation.REVERSE);
                    mTipsTranslateAnimation.setRepeatCount(Animation.INFINITE);
                }
                tvTipsCreate.setVisibility(View.VISIBLE);
                tvTipsCreate.setAnimation(mTipsTranslateAnimation);

                mTipsTranslateAnimation.start();
            }
        } else {
            this.isOwn = false;
        }

        // A count of 0 shows the plain label instead of a number.
        mAdapter.setCommentCount(commentNum);
        if (commentNum == 0) {
            tvComment.setText("评论");
        } else {
            tvComment.setText(String.valueOf(commentNum));
        }
        Glide
                .with(this)
                .load(user.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvatar);
        tvNickName.setText(user.getNickname());
    }

    /**
     * Reasons offered when reporting the record and when reporting a comment.
     */
    String[] mReportRecordReasons = {"广告营销内容", "淫秽色情内容", "涉嫌违法内容", "转播造谣信息", "侵权抄袭作品", "其他问题"};
    String[] mReportCommentReasons = {"广告营销内容", "言语中伤他人", "涉嫌违法内容", "转播造谣信息", "其他问题"};

    /**
     * 判断是否是自己的记录
     */
    boolean isOwn;

    /**
     * A full-screen video exits first. Otherwise the latest detail bean goes back to the caller
     * with DETAIL_RESULT_CODE.
     */
    @Override
    public void onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        if (mTimeRcordDetailsBean != null) {
            Intent intent = new Intent();
            intent.putExtra(DETAIL_INFO, mTimeRcordDetailsBean);
            setResult(DETAIL_RESULT_CODE, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Serves the bar buttons and every popup view, dispatching by id through separate ifs. The
     * back button works logged out and sets the result even without detail data.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBreak) {
            //返回参数----->
            Intent intent = new Intent();
            if (mTimeRcordDetailsBean != null) {
                intent.putExtra(DETAIL_INFO, mTimeRcordDetailsBean);
            }
            setResult(DETAIL_RESULT_CODE, intent);
            finish();
            return;
        }
        boolean isLogin = (boolean) SharedPreferencesManager.getInstance().get("login_status", false);
        if (!isLogin) {
            ARouter.getInstance()
                    .build("/liketime/login/ui/activity/LoginActivity")
                    .navigation();
            return;
        }
        // The owner gets the record popup with share, edit and delete; everyone else gets the
        // share popup.
        if (view.getId() == R.id.llMore) {
            if (isOwn) {
                showRecordPop();
            } else {
                showSharePop();
            }
        }
        if (view.getId() == R.id.tvAttention) {
            // The owner opens the create screen with request code 1, handled in onActivityResult,
            // and the tip is dismissed for good.
            if (isOwn) {
                ARouter.getInstance()
                        .build("/create_module/tiem_record/ui/activity/CreateDetailsActivity")
                        .withLong("recordId", recordId)
                        .withInt("openStatus", openStatus)
                        .navigation(this,1);
                SharedPreferencesManager.getInstance().put(CREATE_TIPS, true);
                if (mTipsTranslateAnimation != null) {
                    mTipsTranslateAnimation.cancel();
                }
                tvTipsCreate.clearAnimation();
                tvTipsCreate.setVisibility(View.GONE);
            } else {
                if (mTimeRcordDetailsBean == null) return;
                // Follows or unfollows based on the flag from the last detail response.
                if (mTimeRcordDetailsBean.getData().getUser().isFollowed()) {
                    BaseNetworkApi.removeFollow(mTimeRcordDetailsBean.getData().getUserId(), TimeRecordDetailsActivity.this);
                } else {
                    BaseNetworkApi.follow(mTimeRcordDetailsBean.getData().getUserId(), TimeRecordDetailsActivity.this);
                }
            }

        }
        if (view.getId() == R.id.llCollection) {
            if (mTimeRcordDetailsBean == null) return;
            // Toggles the like; the reply goes to the LIKE branch, which reloads only the header.
            if (mTimeRcordDetailsBean.getData().isLiked()) {
                BaseNetworkApi.removeLike(recordId, TimeRecordDetailsActivity.this);
            } else {
                BaseNetworkApi.like(recordId, TimeRecordDetailsActivity.this);
            }
        }
        if (view.getId() == R.id.llShare) {
            if (mRecordPop != null) {
                mRecordPop.dismiss();
            }
            showSharePop();
        }

        if (view.getId() == R.id.llEdit) {
            mRecordPop.dismiss();
            // Opened without a request code, so no result comes back here.
            ARouter.getInstance()
                    .build("/create_module/tiem_record/ui/activity/RecordBannerAndTitleActivity")
                    .withBoolean("isCreate", false)
                    .withLong("id", recordId)
                    .navigation(this);
        }
        if (view.getId() == R.id.llDelete) {
            mRecordPop.dismiss();

            // The confirm button sends the delete; the reply is handled in the DELETE_TIME_RECORD
            // branch.
            mTipsUtils = new TipsDialog(this)
                    .setTipsContent("确认删除该时记？")
                    .setTipsLeftBtn("取消")
                    .setTipsRightBtn("确定")
                    .setRightBtnColor(getResources().getColor(R.color.colorCaveat))
                    .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mTipsUtils.dismissMe();
                        }
                    })
                    .setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mTipsUtils.dismissMe();
                            if (mTimeRcordDetailsBean == null) return;
                            BaseNetworkApi.deleteRecord(mTimeRcordDetailsBean.getData().getId(), TimeRecordDetailsActivity.this);
                        }
                    });
            mTipsUtils.show();
        }

        if (view.getId() == R.id.llComment) {
            /**
             * 记录评论
             */
            COMMEND_TYPE = 0;
            showKey(etInPutCommend);
            etInPutCommend.setHint("输入评论");
            mParemtId = 0;
            mRreplyId = 0;
        }
        if (view.getId() == R.id.tvSendCommend) {
            if (mTimeRcordDetailsBean == null) return;
            // Blank or whitespace-only text is refused, but the untrimmed text is what is sent,
            // with the target ids set by showCommendPop or the comment button.
            if (etInPutCommend.getText().toString().trim().equals("")) {
                ToastUtils.showToast(this, "请输入评论内容");
                return;
            }
            String content = etInPutCommend.getText().toString();
            hideKye(etInPutCommend);
            etInPutCommend.setText("");
            BaseNetworkApi.toCommend(mTimeRcordDetailsBean.getData().getId(), content, mParemtId, mRreplyId, TimeRecordDetailsActivity.this);
        }
        if (view.getId() == R.id.tvOption) {
            //回复评论
            mCommendPop.dismiss();
            showKey(etInPutCommend);
            // Finds the name for the hint: with a reply id every comment's replies are searched,
            // otherwise the comment matching the parent id. Example: reply id 0 and parent 57 uses
            // the nickname of comment 57.
            for (int i = 0; i < mCommendList.size(); i++) {
                if (mRreplyId != 0) {
                    List<CommentBean.DataBean.RecordsBean.RepliesBean> replies = mCommendList.get(i).getReplies();
                    for (int j = 0; j < replies.size(); j++) {
                        long id = replies.get(j).getId();
                        if (id == mRreplyId) {
                            etInPutCommend.setHint("回复 " + replies.get(j).getNickname() + "：");
                        }
                    }
                }
                if (mRreplyId == 0) {
                    if (mCommendList.get(i).getId() == mParemtId) {
                        etInPutCommend.setHint("回复 " + mCommendList.get(i).getNickname() + "：");
                    }
                }
            }
        }
        /**
         * 删除评论
         */
        if (view.getId() == R.id.tvDeleteComment) {
            mCommendPop.dismiss();
            // Own comments use deleteCommend; others, which only the record owner can delete, use
            // deleteCommendOfAuthor. Either way the reply id wins when nonzero.
            boolean localUser = UserUtils.isLocalUser(commentUserId);
            if (localUser) {
                if (mRreplyId != 0) {
                    BaseNetworkApi.deleteCommend(mRreplyId, TimeRecordDetailsActivity.this);
                } else {
                    BaseNetworkApi.deleteCommend(mParemtId, TimeRecordDetailsActivity.this);
                }
            } else {
                if (mRreplyId != 0) {
                    BaseNetworkApi.deleteCommendOfAuthor(mRreplyId, TimeRecordDetailsActivity.this);
                } else {
                    BaseNetworkApi.deleteCommendOfAuthor(mParemtId, TimeRecordDetailsActivity.this);
                }
            }
        }
        // The comment popup and the share popup share this id, so both are dismissed.
        if (view.getId() == R.id.tvCancel) {
            if (mCommendPop != null) {
                mCommendPop.dismiss();
            }
            if (mSharePop != null) {
                mSharePop.dismiss();
            }
        }
        if (view.getId() == R.id.llShapeReport) {
            if (mSharePop != null && mSharePop.isShowing()) {
                mSharePop.dismiss();
            }
            showReportPop();
        }


        if (view.getId() == R.id.tvReport) {
            if (mSharePop != null && mSharePop.isShowing()) {
                mSharePop.dismiss();
            }
            if (mCommendPop != null && mCommendPop.isShowing()) {
                mCommendPop.dismiss();
            }
            // The tag tells record reports from comment reports; the comment popup sets
            // REPORT_COMMENT.
            int tag = (int) view.getTag();
            //准备举报
            if (tag == REPORT_RECORD) {
                showReportPop();
            } else {
                showReportCommentPop();
            }
        }
        if (view.getId() == R.id.llWx) {
            if (mTimeRcordDetailsBean == null) return;
            TimeRcordDetailsBean.DataBean data = mTimeRcordDetailsBean.getData();
            // The plain share target sends an applet with recordId; the others send a link with a
            // fixed description. Results arrive in the share callbacks.
            UShareUtils.shareUMApplets(recordId, String.format(URLConstant.THIRD_SHARE_URL, recordId),
                    data.getTitle(), data.getBannerUrl(), this, this);
        }

        if (view.getId() == R.id.llWxRing) {
            if (mTimeRcordDetailsBean == null) return;
            TimeRcordDetailsBean.DataBean data = mTimeRcordDetailsBean.getData();
            UShareUtils.umShareLinkNoPanel(this, String.format(URLConstant.THIRD_SHARE_URL, data.getId()),
                    data.getTitle(),
                    "如时-让美好生活如时光般悦动",
                    data.getBannerUrl(), SHARE_MEDIA.WEIXIN_CIRCLE, this);
        }
        if (view.getId() == R.id.llSina) {
            if (mTimeRcordDetailsBean == null) return;
            TimeRcordDetailsBean.DataBean data = mTimeRcordDetailsBean.getData();
            UShareUtils.umShareLinkNoPanel(this, String.format(URLConstant.THIRD_SHARE_URL, data.getId()),
                    data.getTitle(),
                    "如时-让美好生活如时光般悦动",
                    data.getBannerUrl(),
                    SHARE_MEDIA.SINA, this);
        }
        if (view.getId() == R.id.llQQ) {
            if (mTimeRcordDetailsBean == null) return;
            TimeRcordDetailsBean.DataBean data = mTimeRcordDetailsBean.getData();
            UShareUtils.umShareLinkNoPanel(this, String.format(URLConstant.THIRD_SHARE_URL, data.getId()),
                    data.getTitle(),
                    "如时-让美好生活如时光般悦动",
                    data.getBannerUrl(), SHARE_MEDIA.QQ, this);
        }
        if (view.getId() == R.id.llQQZone) {
            if (mTimeRcordDetailsBean == null) return;
            TimeRcordDetailsBean.DataBean data = mTimeRcordDetailsBean.getData();
            UShareUtils.umShareLinkNoPanel(this, String.format(URLConstant.THIRD_SHARE_URL, data.getId()),
                    data.getTitle(),
                    "如时-让美好生活如时光般悦动",
                    data.getBannerUrl(), SHARE_MEDIA.QZONE, this);
        }

        if (view.getId() == R.id.tvCancel) {
            if (mSharePop != null) {
                mSharePop.dismiss();
            }
        }
    }

    /**
     * 作品详情操作/删除/编辑/分享
     */
    private void initRecordPop() {
        if (mRecordPop == null) {
            mRecordPop = EasyPopup.create()
                    .setContentView(this, R.layout.pop_details)
                    .setFocusAndOutsideEnable(true)
                    .setWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setBackgroundDimEnable(false)
                    .apply();
            LinearLayout llShare = (LinearLayout) mRecordPop.findViewById(R.id.llShare);
            LinearLayout llEdit = (LinearLayout) mRecordPop.findViewById(R.id.llEdit);
            LinearLayout llDelete = (LinearLayout) mRecordPop.findViewById(R.id.llDelete);
            String loginInfo = (String) SharedPreferencesManager.getInstance().get("user_token", "");
            BaseUserLoginBean loginBean = new Gson().fromJson(loginInfo, BaseUserLoginBean.class);
            if (!isOwn) {
                llEdit.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
            }
            llShare.setOnClickListener(this);
            llEdit.setOnClickListener(this);
            llDelete.setOnClickListener(this);
        }
    }

    private void showRecordPop() {
        initRecordPop();
        // Shown below the more icon, aligned to its right edge.
        mRecordPop.showAtAnchorView(ivMore, YGravity.BELOW, XGravity.ALIGN_RIGHT);
    }

    /**
     * Rebuilt on every call, so option, cancel, tvReport and tvDeleteComment point at the newest
     * popup.
     */
    private void initCommendPop() {
        mCommendPop = EasyPopup.create()
                .setContentView(this, R.layout.pop_commend)
                .setFocusAndOutsideEnable(true)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(true)
                .apply();
        option = (TextView) mCommendPop.findViewById(R.id.tvOption);
        cancel = (TextView) mCommendPop.findViewById(R.id.tvCancel);
        tvReport = (TextView) mCommendPop.findViewById(R.id.tvReport);
        tvDeleteComment = (TextView) mCommendPop.findViewById(R.id.tvDeleteComment);
        tvReport.setTag(REPORT_COMMENT);
        option.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvDeleteComment.setOnClickListener(this);

    }

    /**
     * Public entry used by the list items. A comment of one's own offers delete only, others offer
     * reply and report, and the record owner always also gets delete.
     */
    public void showCommendPop(boolean isOwnComment, long parentId, long replyId, long userId) {
        initCommendPop();
        this.commentUserId = userId;

        mParemtId = parentId;
        mRreplyId = replyId;
        Logger.e("TAG", "mParemtId = " + mParemtId + "-------" + "mRreplyId = " + mRreplyId);
        if (isOwnComment) {
            tvReport.setVisibility(View.GONE);
            tvDeleteComment.setVisibility(View.VISIBLE);
            option.setVisibility(View.GONE);
        } else {
            option.setVisibility(View.VISIBLE);
            tvDeleteComment.setVisibility(View.GONE);
            tvReport.setVisibility(View.VISIBLE);
        }
        if (isOwn) {
            tvDeleteComment.setVisibility(View.VISIBLE);
        }
        mCommendPop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Built once; the report row is hidden for the owner.
     */
    private void showSharePop() {
        if (mSharePop == null) {
            mSharePop = EasyPopup.create()
                    .setContentView(this, R.layout.pop_share)
                    .setFocusAndOutsideEnable(true)
                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                    .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                    .setBackgroundDimEnable(true)
                    .apply();
            if (isOwn) {
                mSharePop.findViewById(R.id.llShapeReport).setVisibility(View.GONE);
            }
            mSharePop.findViewById(R.id.tvCancel).setOnClickListener(this);
            mSharePop.findViewById(R.id.llWx).setOnClickListener(this);
            mSharePop.findViewById(R.id.llWxRing).setOnClickListener(this);
            mSharePop.findViewById(R.id.llSina).setOnClickListener(this);
            mSharePop.findViewById(R.id.llQQ).setOnClickListener(this);
            mSharePop.findViewById(R.id.llQQZone).setOnClickListener(this);
            mSharePop.findViewById(R.id.llShapeReport).setOnClickListener(this);
        }
        mSharePop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }

    private TipsDialog mTipsUtils;
    private TranslateAnimation mTipsTranslateAnimation;

    /**
     * 举报评论时选中的原因
     */
    String mReason;

    /**
     * 举报记录
     */
    private void showReportPop() {
        // A new popup each time; picking a reason opens ReportActivity with the record id, type
        // MEM and the reason.
        EasyPopup mReportPop = EasyPopup.create()
                .setContentView(this, R.layout.pop_report)
                .setFocusAndOutsideEnable(true)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(true)
                .apply();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mReportRecordReasons.length; i++) {
            list.add(mReportRecordReasons[i]);
        }
        RecyclerView recyclerView = mReportPop.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter reportAdapter = new ReportAdapter(list);
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.setOnItemClickListener(new AdapterItemDelayedCall() {
            @Override
            protected void action(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TimeRecordDetailsActivity.this, ReportActivity.class);
                intent.putExtra(ReportActivity.ID, recordId);
                intent.putExtra(ReportActivity.TYPE, ReportActivity.MEM);
                intent.putExtra(ReportActivity.REASON, list.get(position));
                startActivity(intent);
                mReportPop.dismiss();
            }
        });
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColor(Color.parseColor("#E9ECF2"))
                .setShowLastLine(false)
                .build());


        mReportPop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 举报评论
     */
    private void showReportCommentPop() {
        // Cleared so submitting without a choice does nothing.
        mReason = null;
        mReportCommentPop = EasyPopup.create()
                .setContentView(this, R.layout.pop_report_comment)
                .setFocusAndOutsideEnable(true)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(true)
                .apply();
        List<String> list = new ArrayList<>();
        RecyclerView recyclerView = mReportCommentPop.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReportCommentAdapter reportAdapter = new ReportCommentAdapter(list);

        recyclerView.setAdapter(reportAdapter);
        for (int i = 0; i < mReportCommentReasons.length; i++) {
            list.add(mReportCommentReasons[i]);
        }
        reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen reason is marked by stripping '-' from every item and appending it to
                // the tapped one; for example, tapping the third reason gives that item a trailing
                // '-'.
                mReason = list.get(position);
                for (int i = 0; i < list.size(); i++) {
                    list.set(i, list.get(i).replace("-", ""));
                }
                list.set(position, list.get(position) + "-");
                reportAdapter.notifyDataSetChanged();
            }
        });
        mReportCommentPop.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReason == null) return;
                // Reports the reply if one is targeted, else the parent comment; the REPORT branch
                // closes the popup on success.
                BaseNetworkApi.Report(mRreplyId != 0 ? mRreplyId : mParemtId,
                        mReason, ReportActivity.COMMENT, "", TimeRecordDetailsActivity.this);
            }
        });
        recyclerView.addItemDecoration(new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColor(Color.parseColor("#E9ECF2"))
                .setShowLastLine(false)
                .build());
        mReportCommentPop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }

    private int REPORT_RECORD = 0;
    private int REPORT_COMMENT = 1;
    /**
     * Number of pinned entries at the front of mRecords.
     */
    private int mCurTopSize = 0;

    /**
     * Public hook for adapters: edits one entry through the create screen with request code 1; a
     * result code of 3 replaces it in place.
     */
    public void startEditActivity(long id) {
        ARouter.getInstance().build("/create_module/tiem_record/ui/activity/CreateDetailsActivity")
                .withLong("recordId", recordId).withLong("contentId", id)
                .navigation(this,1);
    }

    /**
     * 将Activity作为参数传入
     *
     * @param activity 当前Activity
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     */
    private void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Loading dialog stays up until a share callback closes it.
        showLoadingDialog(true, true);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.showToast(this, "分享成功");
        dismissLoadingDialog();
        // Maps the platform to the share type sent to the server; for example QQ gives 2, and any
        // other platform keeps 10.
        int type = 10;
        if (share_media == SHARE_MEDIA.WEIXIN) {
            type = 1;
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            type = 3;
        } else if (share_media == SHARE_MEDIA.SINA) {
            type = 0;
        } else if (share_media == SHARE_MEDIA.QQ) {
            type = 2;
        } else if (share_media == SHARE_MEDIA.QZONE) {
            type = 4;
        }
        // The server reply updates the share label in the ADD_SHARE branch.
        BaseNetworkApi.addShare(recordId, type, this);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        ToastUtils.showToast(this, throwable.getMessage());
        dismissLoadingDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

        dismissLoadingDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this screen for another record: takes the new id and restarts loading.
        curNum = 1;
        recordId = intent.getLongExtra("id", 0);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the input bar and stops players when leaving the screen.
        llInput.setVisibility(View.GONE);
        Jzvd.releaseAllVideos();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share library can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK reloads everything.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //编辑完成返回
            initData();
        }
        if (requestCode == 1 && resultCode == 2) {
            TimeRecordContentBean.DataBean.RecordsBean recordsBean = (TimeRecordContentBean.DataBean.RecordsBean) data.getSerializableExtra("created_data");
            //结果返回新建成功
            if (mRecords.size() != 0) {
                // A newly created entry goes in front of the first non-pinned entry.
                for (int i = 0; i < mRecords.size(); i++) {
                    boolean top = mRecords.get(i).isTop();
                    if (!top) {
                        mRecords.add(i, recordsBean);
                        break;
                    }
                }
            } else {
                mRecords.add(recordsBean);
            }
            mAdapter.notifyDataSetChanged();
        }

        if (requestCode == 1 && resultCode == 3) {
            //结果返回更新成功
            TimeRecordContentBean.DataBean.RecordsBean recordsBean = (TimeRecordContentBean.DataBean.RecordsBean) data.getSerializableExtra("created_data");
            // An updated entry replaces the one with the same id, keeping its position.
            for (int i = 0; i < mRecords.size(); i++) {
                if (mRecords.get(i).getId() == recordsBean.getId()) {
                    mRecords.remove(i);
                    mRecords.add(i, recordsBean);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Read by adapters to know the current sort order.
     */
    public int getOrderBy() {
        return sortBy;
    }

    /**
     * A failed request stops the refresh indicators with a failure state and tells the user.
     */
    @Override
    public void onFail(IOException e, String uri) {
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
        ToastUtils.showToast(this, "网络异常，请稍后重试");
    }

    @Override
    public void onRequestBefore(int requestType) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestType == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

}
