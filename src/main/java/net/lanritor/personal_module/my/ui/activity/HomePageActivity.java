/*
 * Shows a user's profile page: a header with avatar, name, introduction and fan, following and
 * visitor counts, above a paged list of that user's time records. The user id comes from the "id"
 * intent extra. Each resume requests the profile, and the profile response requests the first list
 * page; load-more then asks for later pages through curNum. Every network response arrives in the
 * single onSuccess callback and is told apart by its URL, including follow, today-visitor, block
 * and unblock results. A title-bar menu popup offers share, report and block, and report opens a
 * reason popup that launches ReportActivity.
 */
package net.lanritor.personal_module.my.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.ReportActivity;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.details.adapter.ReportAdapter;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.FontUtils;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.utils.UserUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.data.TodayVisitorBean;
import net.lanritor.personal_module.data.UserHomePageBean;
import net.lanritor.personal_module.my.ui.adapter.BaseTimeRecordAdapter;
import net.lanritor.personal_module.set.ui.activity.EditDataActivity;

/**
 * @描述 个人主页
 */
@Route(path = "/personal_module/my/ui/activity/HomePageActivity")
public class HomePageActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener {

    private String TAG = "HomePageActivity";
    private TextView tvEdit, tvName, tvId, tvIntroduction, tvFansCount, tvAttentionCount, tvVisitorCount, tvTimeRcordCount, tvAttention;
    private RecyclerView rv;
    /**
     * Number of the next list page to request, starting at 1; each list response increments it, so
     * after page 1 arrives it holds 2 for the next load-more.
     */
    private int curNum = 1;
    private TitleBar title;
    private LinearLayout llAttention, llFansCount, llAttentionCount, llVisitorCount;
    private ImageView ivAvatar, ivAttention;
    private SmartRefreshLayout srf;
    /**
     * Null until a profile response with data arrives; the click handlers use it as the "profile
     * loaded" flag.
     */
    private UserHomePageBean userHomePageBean;
    /**
     * Overwritten by each successful profile response before its null check, so it can be null
     * while userHomePageBean still holds an earlier profile.
     */
    private UserHomePageBean.DataBean dataInfo;
    /**
     * Profile owner's id from the intent, 0 when the extra is absent; sent with the profile, list,
     * follow, block and report requests.
     */
    private long uId;
    /**
     * Backing list shared with mAdapter; item clicks read records from it by adapter position, so
     * it must stay in step with what the adapter shows.
     */
    private List<TimeRecordListBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    private BaseTimeRecordAdapter mAdapter;
    /**
     * Makes the first initData call send type 0 and every later call send 1.
     */
    private boolean isFirstLoad = true;
    /**
     * Set once any list page has loaded successfully; after that, profile responses no longer
     * reload the list.
     */
    private boolean isLoaded;
    private EasyPopup mReportPop;
    private EasyPopup mHomeOperaPop;
    private LinearLayout llReport;
    /**
     * Reasons offered in the report popup; copied into mReasonsList the first time that popup
     * opens.
     */
    String[] mReportCommentReasons = {"资料涉嫌违法", "发布广告内容", "传播造谣信息",
            "存在冒充行为", "侵权", "其他问题"
    };
    private LinearLayout llPullBlack;
    private TextView tvPullBlackStatus;
    /**
     * Taken from the profile and from block and unblock responses; it picks the menu label and
     * whether a tap blocks or unblocks.
     */
    private boolean isPullBlack;
    /**
     * Built on first use and reused for later block confirmations.
     */
    private TipsDialog mPullBlackTipsDialog;
    List<String> mReasonsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    /**
     * initView must run before initListener, because initListener attaches listeners to views and
     * to mAdapter, which initView creates.
     */
    @Override
    protected void init() {
        ImmersionBar.with(this).fitsSystemWindows(false)
                .statusBarDarkFont(true).navigationBarDarkIcon(true).navigationBarColor(net.lanritor.base_module.R.color.white)
                .init();
        initView();
        initListener();

        // initData and all the listeners read uId, so it must be set before any of them runs.
        uId = getIntent().getLongExtra("id", 0);
    }

    private void initData() {
        // Once a page has loaded, resumes reload only the header, so the page counter stays.
        if (!isLoaded) curNum = 1;

        // The type argument is 0 on the first call in the activity's life and 1 on every later
        // call; the refresh listener always sends 0.
        int type = 1;
        if (isFirstLoad) {
            type = 0;
        }
        isFirstLoad = false;

        //获取用户信息
        PersonalNetworkApi.getUserInfo(uId, type, this);
        Logger.e(TAG, "cur id  " + uId);
        // The more-menu button is hidden when isLocalUser reports that uId is the signed-in user.
        if (UserUtils.isLocalUser(uId)) {
            title.setRightImageVisbility(View.GONE);
        } else {
            title.setRightImageVisbility(View.VISIBLE);
        }
    }


    private void initListener() {
        tvEdit.setOnClickListener(call);

        llAttention.setOnClickListener(call);
        llFansCount.setOnClickListener(call);
        llAttentionCount.setOnClickListener(call);
        llVisitorCount.setOnClickListener(call);
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);

        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        title.setRightImageListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                showOperaPop();
            }
        });
        // Requests page curNum, ten records per page; curNum was already advanced by the previous
        // list response.
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                PersonalNetworkApi.getListById(uId, 1, 10, curNum, 1, HomePageActivity.this);
            }
        });
        // The refresh listener resets paging and clears the list before asking for the profile
        // again with type 0; initView disables pull-to-refresh, so this handler does not run
        // unless refresh is enabled again.
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                curNum = 1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                PersonalNetworkApi.getUserInfo(uId, 0, HomePageActivity.this);
            }
        });
    }

    /**
     * Opens the details screen for the tapped record, passing the id of the record at that
     * position in mlist.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(HomePageActivity.this, TimeRecordDetailsActivity.class);
            intent.putExtra("id", mlist.get(position).getId());
            startActivity(intent);
        }
    };

    private void initView() {
        tvEdit = findViewById(R.id.tv_edit);
        tvName = findViewById(R.id.tv_name);
        tvId = findViewById(R.id.tv_id);
        tvIntroduction = findViewById(R.id.tv_introduction);
        rv = findViewById(R.id.rv);
        // The list does not scroll vertically on its own, so its height decides how many rows are
        // visible and any scrolling is left to its parent.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //列表自身不纵向滑动
                return false;
            }
        };

        rv.setLayoutManager(layoutManager);
        mAdapter = new BaseTimeRecordAdapter(mlist);
        rv.setAdapter(mAdapter);
        // Draws a 0.5dp divider between rows and none after the last row.
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.dp_0_5)
                .setColorResource(R.color.colorPartitionLine)
                .setShowLastLine(false)
                .build();
        rv.addItemDecoration(decoration);
        title = findViewById(R.id.title);
        title.setRightImageRsc(R.drawable.ic_gengduo);
        // The cast requires the title's parent to be a FrameLayout. The top margin equals the
        // status bar height because the bar is set up with fitsSystemWindows(false), which lets
        // content draw beneath the status bar.
        FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) title.getLayoutParams();
        ps.topMargin = ImmersionBar.getStatusBarHeight(this);
        title.setLayoutParams(ps);
        title.setBackGroundColor(Color.parseColor("#ffffff"));
        llAttention = findViewById(R.id.llAttention);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvFansCount = findViewById(R.id.tvFansCount);
        tvAttentionCount = findViewById(R.id.tvAttentionCount);
        tvVisitorCount = findViewById(R.id.tvVisitorCount);
        tvTimeRcordCount = findViewById(R.id.tvTimeRcordCount);
        ivAttention = findViewById(R.id.ivAttention);
        tvAttention = findViewById(R.id.tvAttention);
        srf = findViewById(R.id.srf);
        llFansCount = findViewById(R.id.llFansCount);
        llAttentionCount = findViewById(R.id.llAttentionCount);
        llVisitorCount = findViewById(R.id.llVisitorCount);

        // The custom font is applied to the three counters only, not to the record total.
        FontUtils.setFont(this, tvAttentionCount);
        FontUtils.setFont(this, tvFansCount);
        FontUtils.setFont(this, tvVisitorCount);
        // Pull-to-refresh is switched off here; load-more stays enabled.
        srf.setEnableRefresh(false);
    }

    /**
     * Routes header taps by view id; each branch checks its own id, so at most one branch acts on
     * a given view.
     */
    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {
            //编辑资料
            if (view.getId() == R.id.tv_edit) {
                startActivity(new Intent(HomePageActivity.this, EditDataActivity.class));
            }
            //关注
            if (view.getId() == R.id.llAttention) {
                // Follow, fans, following and visitor taps are ignored until a profile has
                // loaded.
                if (userHomePageBean == null) return;
                // The follow state from the last loaded profile decides whether to unfollow or
                // follow. The response, matched by URL in onSuccess, reloads the header instead of
                // flipping the button here.
                if (userHomePageBean.getData().isFollowed()) {
                    //取消关注
                    PersonalNetworkApi.removeFollow(uId, HomePageActivity.this);
                } else {
                    //关注
                    PersonalNetworkApi.follow(uId, HomePageActivity.this);
                }
            }
            //粉丝列表
            if (view.getId() == R.id.llFansCount) {
                if (userHomePageBean == null) return;
                Intent intent = new Intent(HomePageActivity.this, FansActivity.class);
                intent.putExtra("uId", uId);
                startActivity(intent);

            }
            if (view.getId() == R.id.llAttentionCount) {
                if (userHomePageBean == null) return;
                Intent intent = new Intent(HomePageActivity.this, AttentionActivity.class);
                intent.putExtra("uId", uId);
                startActivity(intent);
            }
            //今日访客
            if (view.getId() == R.id.llVisitorCount) {
                if (userHomePageBean == null) return;
                // Uses the id from the loaded profile, not uId; the result is shown as a floating
                // count in onSuccess.
                PersonalNetworkApi.getToadyVisitorCount(userHomePageBean.getData().getId(), HomePageActivity.this);
            }
        }
    };


    /**
     * Runs initData on every resume, so changes made on screens opened from here, such as edited
     * data, appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Every response first stops both the refresh and load-more indicators, whichever request it
     * belongs to, and then the URL selects the branch.
     */
    @Override
    public void onSuccess(String result, String url) {
        srf.finishRefresh();
        srf.finishLoadMore();
        Gson gson = new Gson();
        if (url.contains(URLConstant.FOLLOW)) {
            BaseResponseBean baseResponse = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponse.getCode() == 0) {
                if (userHomePageBean == null) return;

                // A successful follow change re-runs initData; once a list page has loaded, this
                // reloads only the header, and the new follow state comes from that response.
                initData();
            } else {
                ToastUtils.showToast(this, baseResponse.getMsg());
            }
        }
        if (url.contains(URLConstant.USER_HONE_PAGE)) {
            // Only a response that carries a profile replaces the previous one.
            UserHomePageBean pageBean = gson.fromJson(result, UserHomePageBean.class);
            if (pageBean.getCode() == 0) {
                dataInfo = pageBean.getData();
                if (dataInfo == null) return;
                userHomePageBean = pageBean;
                //是编辑还是关注
                if (UserUtils.isLocalUser(userHomePageBean.getData().getId())) {
                    tvEdit.setVisibility(View.VISIBLE);
                    llAttention.setVisibility(View.GONE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                    llAttention.setVisibility(View.VISIBLE);
                    //是否已关注
                    if (dataInfo.isFollowed()) {
                        llAttention.setBackgroundResource(R.drawable.shape_edit_btn);
                        ivAttention.setVisibility(View.GONE);
                        tvAttention.setText("已关注");
                    } else {
                        llAttention.setBackgroundResource(R.drawable.shape_main_color_bg);
                        tvAttention.setText("关注");
                        ivAttention.setVisibility(View.VISIBLE);
                    }
                }
                //是否拉黑
                isPullBlack = dataInfo.isBlack();
                //加载用户信息
                Glide.with(this).load(dataInfo.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
                tvName.setText(dataInfo.getNickname());
                if (dataInfo.getIntroduce() == null || dataInfo.getIntroduce().equals("")) {
                    tvIntroduction.setText("这个用户很懒，没有设置简介");
                } else {
                    tvIntroduction.setText(dataInfo.getIntroduce());
                }
                tvId.setText("ID：" + dataInfo.getUsername());
                // A profile without statistics stops here, which skips the counters and also the
                // first list request below.
                if (dataInfo.getUserStatistics() == null) return;
                tvVisitorCount.setText(String.valueOf(dataInfo.getUserStatistics().getVisitorCount()));
                tvFansCount.setText(String.valueOf(dataInfo.getUserStatistics().getFollowedCount()));
                tvAttentionCount.setText(String.valueOf(dataInfo.getUserStatistics().getFollowCount()));

                // The first page is requested only until a page has loaded, so resumes after that
                // leave the list alone. The request uses the profile's own id.
                if (!isLoaded) {
                    mlist.clear();
                    mAdapter.notifyDataSetChanged();
                    PersonalNetworkApi.getListById(userHomePageBean.getData().getId(), 1, 10, curNum, 1, this);
                }


            }
        }
        if (url.contains(URLConstant.GET_TIEM_RCORD_BY_ID)) {
            // curNum goes up before the result code is checked, so a response with a non-zero code
            // still moves paging to the next page.
            curNum++;

            Logger.e(TAG, "curName" + curNum + "   size" + mlist.size());
            TimeRecordListBean timeRecordListBean = gson.fromJson(result, TimeRecordListBean.class);
            if (timeRecordListBean.getCode() == 0) {
                isLoaded = true;
                // Each record in the page gets a user object filled with the current profile's
                // avatar and nickname, so the adapter can show them; records are left without one
                // while dataInfo is null.
                for (int i = 0; i < timeRecordListBean.getData().getRecords().size(); i++) {
                    TimeRecordListBean.DataBean.RecordsBean.UserBean userBean = new TimeRecordListBean.DataBean.RecordsBean.UserBean();
                    if (dataInfo != null) {
                        userBean.setAvatarUrl(dataInfo.getAvatarUrl());
                        userBean.setNickname(dataInfo.getNickname());
                        timeRecordListBean.getData().getRecords().get(i).setUser(userBean);
                    }
                }

                // Shows the server's total record count in full-width parentheses, not the number
                // loaded so far.
                tvTimeRcordCount.setText("（" + timeRecordListBean.getData().getTotal() + "）");
                mlist.addAll(timeRecordListBean.getData().getRecords());
                mAdapter.notifyDataSetChanged();

                // An empty list gets a fixed 300dp height and an empty-state view; otherwise the
                // height goes back to WRAP_CONTENT. This matters because the list does not scroll
                // itself.
                if (mlist.size() < 1) {
                    View view = LayoutInflater.from(this).inflate(R.layout.error_no_hava_record, null);
                    ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.dp_300);
                    rv.setLayoutParams(layoutParams);

                    mAdapter.setEmptyView(view);
                } else {
                    ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rv.setLayoutParams(layoutParams);


                }

            }
        }
        // Compared with equals, so only an exact URL match is handled here. The floating count is
        // placed at the visitor view's x and raised above it by its height plus 22dp: a view at
        // y=800px that is 120px tall, with 22dp at 66px, gives y=614.
        if (url.equals(URLConstant.TODAY_VISITOR)) {
            TodayVisitorBean toadyVisitorBean = gson.fromJson(result, TodayVisitorBean.class);
            if (toadyVisitorBean.getCode() == 0) {
                int[] loaction = new int[2];
                llVisitorCount.getLocationInWindow(loaction);
                int x = loaction[0];
                int y = loaction[1];
                float gap = getResources().getDimension(R.dimen.dp_22);
                ToastUtils.showCountOnViewTop(
                        R.layout.toast_vestory,
                        findViewById(R.id.tvAttentionCountText),
                        this,
                        android.view.Gravity.LEFT | android.view.Gravity.TOP,
                        x,
                        (int) (y - llVisitorCount.getHeight() - gap),
                        "今日新增 " + toadyVisitorBean.getCount());
            }
        }

        // Block and unblock responses are told apart by exact URL. For uId 42, unblock is
        // PULL_BLACK + "/42" and block is PULL_BLACK alone. Both update state only when the menu
        // label exists, meaning the menu has been shown at least once.
        if (url.equals(URLConstant.PULL_BLACK)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                if (tvPullBlackStatus != null) {
                    isPullBlack = true;
                    tvPullBlackStatus.setText("取消拉黑");

                    ToastUtils.showToast(this, "拉黑成功");
                }
            }
        }
        if (url.equals(URLConstant.PULL_BLACK + "/" + uId)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                if (tvPullBlackStatus != null) {
                    isPullBlack = false;
                    tvPullBlackStatus.setText("拉黑");
                    ToastUtils.showToast(this, "取消拉黑");

                }
            }
        }
    }

    @Override
    public void onRequestBefore(int id) {
        // 无网络时请求不会发出，也不会回调onFail
        if (id == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    /**
     * Marks both indicators as failed and shows the failure message.
     */
    @Override
    public void onFail(IOException e, String message) {
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
        ToastUtils.showToast(this, message);
    }

    /**
     * Builds a new menu popup on every call and binds its rows to this activity's onClick. It also
     * stores the block label in tvPullBlackStatus so block responses can update it later.
     */
    private void showOperaPop() {
        mHomeOperaPop = EasyPopup.create().setContentView(this, R.layout.pop_home_page)
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(false)
                .apply();
        LinearLayout llShare = mHomeOperaPop.findViewById(R.id.ll_share);
        llReport = mHomeOperaPop.findViewById(R.id.ll_report);
        llPullBlack = mHomeOperaPop.findViewById(R.id.ll_pull_black);
        tvPullBlackStatus = mHomeOperaPop.findViewById(R.id.tv_pull_black_status);
        llShare.setOnClickListener(this);
        llReport.setOnClickListener(this);
        llPullBlack.setOnClickListener(this);
        if (isPullBlack) {
            tvPullBlackStatus.setText("取消拉黑");
        } else {
            tvPullBlackStatus.setText("拉黑");
        }

        // Block and report are hidden on the signed-in user's own profile, leaving only share.
        if (UserUtils.isLocalUser(uId)) {
            //是自己
            llPullBlack.setVisibility(View.GONE);
            llReport.setVisibility(View.GONE);
        } else {
            llPullBlack.setVisibility(View.VISIBLE);
            llReport.setVisibility(View.VISIBLE);
        }
        mHomeOperaPop.showAtAnchorView(title.findViewById(R.id.iv_rightImage), 2, 4);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_share) {
            //分享

            if (mHomeOperaPop != null) {
                mHomeOperaPop.dismiss();
            }
        }
        // The menu is dismissed before the report popup opens, so the two never show together.
        if (v.getId() == R.id.ll_report) {
            //举报
            if (mHomeOperaPop != null) {
                mHomeOperaPop.dismiss();
            }

            showReportPop();
        }
        if (v.getId() == R.id.ll_pull_black) {
            //拉黑
            if (mHomeOperaPop != null) {
                mHomeOperaPop.dismiss();
            }
            // Blocking asks for confirmation in a dialog whose right button sends the request;
            // unblocking sends its request at once, with no dialog.
            if (!isPullBlack) {
                if (mPullBlackTipsDialog == null) {
                    mPullBlackTipsDialog = new TipsDialog(this).setTipsTitle("确定拉黑此用户？").
                            setTipsContent("在你黑名单列表里的用户将不能评论你的作品，不再出现在你的粉丝列表，且不可再关注你")
                            .setTipsLeftBtn("取消")
                            .setTipsRightBtn("拉黑")
                            .setRightBtnColor(getResources().getColor(R.color.colorTitle))
                            .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mPullBlackTipsDialog.dismissMe();
                                }
                            }).setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mPullBlackTipsDialog.dismissMe();
                                    PersonalNetworkApi.pullBlack(uId, HomePageActivity.this);

                                }
                            });
                }

                mPullBlackTipsDialog.show();
            } else {
                //取消拉黑
                PersonalNetworkApi.removePullBlack(uId, HomePageActivity.this);
            }

        }
    }

    /**
     * Creates a new report popup and adapter on every call. mReasonsList is filled only while it
     * is empty, so opening the popup again does not add the reasons twice.
     */
    private void showReportPop() {
        mReportPop = EasyPopup.create().setContentView(this, R.layout.pop_report)
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(true)
                .apply();

        if (mReasonsList.size() == 0) {
            for (int i = 0; i < mReportCommentReasons.length; i++) {
                mReasonsList.add(mReportCommentReasons[i]);
            }
        }
        TextView tvReportTitle = mReportPop.findViewById(R.id.tv_report);
        tvReportTitle.setText("举报");
        RecyclerView popRv = mReportPop.findViewById(R.id.rv);
        popRv.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter mReportAdapter = new ReportAdapter(mReasonsList);
        popRv.setAdapter(mReportAdapter);
        // A tap opens ReportActivity with the user id, the USER type and the chosen reason text,
        // then closes the popup.
        mReportAdapter.setOnItemClickListener(new AdapterItemDelayedCall() {
            @Override
            protected void action(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomePageActivity.this, ReportActivity.class);
                intent.putExtra(ReportActivity.ID, uId);
                intent.putExtra(ReportActivity.TYPE, ReportActivity.USER);
                intent.putExtra(ReportActivity.REASON, mReasonsList.get(position));
                startActivity(intent);
                mReportPop.dismiss();
            }
        });
        popRv.addItemDecoration(new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColor(Color.parseColor("#E9ECF2"))
                .setShowLastLine(false)
                .build());
        // Shown at the bottom of the window that holds the title, with no offset.
        mReportPop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }


}
