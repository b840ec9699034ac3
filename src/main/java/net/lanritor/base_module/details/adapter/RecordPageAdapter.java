/*
 * Binds a details page made of three kinds of rows: a header with title, banner, counters and
 * publish time (type 0), a nested list of record contents (type 1), and a nested comment list
 * (type 2). Each nested RecyclerView and its adapter are built on the first bind and kept in
 * fields, so later binds only refill the lists, refresh them, and adjust decorations and height.
 * The comment count, the empty views and the comment row's visibility are pushed in from outside
 * through the public methods. Those methods act on the cached views, so they only take effect once
 * the matching row has been bound. Taps on comment avatars check the stored login flag and route
 * either to a home page or to login.
 */
package net.lanritor.base_module.details.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.CommentBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordContentBean;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.TimerDecoration;

/**
 * The cached nested views and adapters assume at most one row of type 1 and one row of type 2 in
 * the data.
 */
public class RecordPageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private String TAG = "RecordPageAdapter";
    private TimeRecordContentAdapter mRecordAdapter;
    private RecyclerView mRecordRV;
    /**
     * Holds the latest content records. Its size decides between two layouts: decorations with
     * wrap-content height, or no decorations with the fixed dp_300 height.
     */
    private List<TimeRecordContentBean.DataBean.RecordsBean> mRecords=new ArrayList<>();
    private RecyclerView commendRV;
    private CommendAdapter mCommendAdapter;
    /**
     * Set by setCommentCount and read only when the comment row binds. It must be set before that
     * bind, or the row rebound, for the count to show.
     */
    private int mCommentCoount;
    private TextView commendCountView;
    /**
     * Handed to CommendAdapter at setup and refilled on each comment bind. The avatar click
     * handler indexes into it by position.
     */
    public List<CommentBean.DataBean.RecordsBean> mCommendList=new ArrayList<>();
    /**
     * Captured on each comment bind; setCommentItemVisibility does nothing until then.
     */
    private LinearLayout llComment;


    /**
     * Maps item types 0, 1 and 2 to the header, content-list and comment-list layouts. convert
     * dispatches on the same numbers and ignores any other type.
     */
    public RecordPageAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_details_info);
        addItemType(1, R.layout.item_recyclerview);
        addItemType(2, R.layout.item_content_comment);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                setInfo(helper, item);
                break;
            case 1:
                setContent(helper, item);
                break;
            case 2:
                setComment(helper, item);
                break;
            default:
                break;
        }
    }

    private void setComment(BaseViewHolder helper, MultiItemEntity item) {
        // Type 2 rows are cast without an instanceof check, unlike the other two kinds, so any
        // item reporting type 2 must be a CommentBean.
        CommentBean commentBean = (CommentBean) item;
        if (commentBean != null) {
            if (commentBean.getData() != null) {
                List<CommentBean.DataBean.RecordsBean> records = commentBean.getData().getRecords();
                // Setup runs only once. Every bind, the first included, refills the shared list
                // instead of rebuilding the adapter.
                if (commendRV == null) {
                    commendRV = helper.getView(R.id.rv);
                    commendCountView = helper.getView(R.id.tvCommentCount);
                    commendRV.setFocusable(false);
                    commendRV.setLayoutManager(new LinearLayoutManager(mContext));
                    mCommendAdapter = new CommendAdapter(mCommendList);
                    commendRV.setAdapter(mCommendAdapter);
                    GridItemDecoration divider = new GridItemDecoration.Builder(mContext)
                            .setHorizontalSpan(mContext.getResources().getDimension(R.dimen.dp_5))
                            .setColor(0)
                            .build();
                    commendRV.addItemDecoration(divider);

                    mCommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            // The login flag is read on every tap, so logging in or out takes
                            // effect without a rebind. When logged out, any child tap goes to
                            // login; when logged in, only the avatar opens the author's home page
                            // by userId.
                            boolean login_status = (boolean) SharedPreferencesManager.getInstance().get("login_status", false);
                            if (login_status) {
                                if (view.getId() == R.id.ivAvatar) {//用户头像
                                    ARouter.getInstance()
                                            .build("/personal_module/my/ui/activity/HomePageActivity")
                                            .withLong("id", mCommendList.get(position).getUserId())
                                            .navigation();
                                }
                            } else {
                                ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity").navigation();
                            }
                        }
                    });


                }
                mCommendList.clear();
                mCommendList.addAll(records);
                mCommendAdapter.notifyDataSetChanged();

                ViewGroup.LayoutParams layoutParams = commendRV.getLayoutParams();
                llComment = helper.getView(R.id.ll_comment);

                // Example: a count of 5 shows "5" and lets the list wrap its rows. A count of 0
                // shows "0", inflates a fresh no-comment empty view on that bind, and fixes the
                // list to the dp_300 height.
                if (mCommentCoount > 0) {
                    commendCountView.setText(String.valueOf(mCommentCoount));
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                } else {
                    commendCountView.setText("0");
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.error_layout, null);
                    ((ImageView)inflate.findViewById(R.id.iv)).setImageResource(R.drawable.no_hava_comment);
                    ((TextView)inflate.findViewById(R.id.tvContent)).setText("还没有评论哦");
                    mCommendAdapter.setEmptyView(inflate);
                    layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.dp_300);
                }


                // Reapplying the mutated params makes the chosen height take effect on this bind.
                commendRV.setLayoutParams(layoutParams);
            }
        }
    }

    private void setContent(BaseViewHolder helper, MultiItemEntity item) {
        TimeRecordContentBean timeRecordContentBean = null;
        // Unlike type 2, a mismatched item is skipped rather than cast, which leaves the row
        // unbound.
        if (item instanceof TimeRecordContentBean) {
            timeRecordContentBean = (TimeRecordContentBean) item;
        }
        if (timeRecordContentBean != null) {
            if (timeRecordContentBean.getData() != null) {
                List<TimeRecordContentBean.DataBean.RecordsBean> records = timeRecordContentBean.getData().getRecords();
                if (mRecordRV == null) {
                    mRecordRV = helper.getView(R.id.rv);
                    mRecordRV.setFocusable(false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    mRecordRV.setLayoutManager(linearLayoutManager);
                    mRecordAdapter = new TimeRecordContentAdapter(records);
                    mRecordRV.setAdapter(mRecordAdapter);

                    mRecordRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override
                        public void onChildViewAttachedToWindow(View view) {
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View view) {
                        }
                    });

                }
                mRecords.clear();
                mRecords.addAll(records);
                mRecordAdapter.notifyDataSetChanged();
                // Counted before any change, so the loop below knows how many decorations to
                // remove.
                int itemDecorationCount = mRecordRV.getItemDecorationCount();//设置分割线

                if (mRecords.size()==0){
                    /*删除所有的分割线*/
                    for (int i =0;i<itemDecorationCount;i++){
                        mRecordRV.removeItemDecorationAt(0);
                    }
                    ViewGroup.LayoutParams layoutParams = mRecordRV.getLayoutParams();
                    layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.dp_300);
                    Logger.e(TAG,"content height = "+layoutParams.height);
                    mRecordRV.setLayoutParams(layoutParams);
                }else {
                    // Decorations are added only when none are attached, so repeated binds with
                    // data do not stack duplicates. After an empty bind has cleared them, the next
                    // non-empty bind adds them again.
                    if (itemDecorationCount == 0) {
                        TimerDecoration timerDecoration = new TimerDecoration(mContext);
                        GridItemDecoration divider = new GridItemDecoration.Builder(mContext)
                                .setHorizontalSpan(mContext.getResources().getDimension(R.dimen.dp_0_5))
                                .setPadding((int)mContext.getResources().getDimension(R.dimen.overallPadding),
                                        (int)mContext.getResources().getDimension(R.dimen.overallPadding),
                                        0,
                                        0)
                                .setColor(mContext.getResources().getColor(R.color.colorPartitionLine))
                                .setShowLastLine(true)
                                .build();
                        // The timer decoration is added before the divider, and RecyclerView draws
                        // decorations in the order they were added.
                        mRecordRV.addItemDecoration(timerDecoration);
                        mRecordRV.addItemDecoration(divider);
                    }
                    ViewGroup.LayoutParams layoutParams = mRecordRV.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRecordRV.setLayoutParams(layoutParams);
                }


            }
        }

    }

    private void setInfo(final BaseViewHolder helper, MultiItemEntity item) {
        LinearLayout llDetailsInfo = helper.getView(R.id.ll_details_info);

        TimeRcordDetailsBean timeRcordDetailsBean = null;
        if (item instanceof TimeRcordDetailsBean) {
            timeRcordDetailsBean = (TimeRcordDetailsBean) item;
        }
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);

        if (timeRcordDetailsBean != null) {
            if (timeRcordDetailsBean.getData() != null) {
                ImageView bannerView = helper.getView(R.id.ivBanner);
                TextView titleView = helper.getView(R.id.tvTitle);
                TextView watchCountView = helper.getView(R.id.tvWatchCount);
                TextView likeCountView = helper.getView(R.id.tvLikeCount);
                TextView commentCountView = helper.getView(R.id.tvCommentCount);
                TextView publishTimeView = helper.getView(R.id.tvPublishTime);
                TimeRcordDetailsBean.DataBean data = timeRcordDetailsBean.getData();
                if (data == null) {
                    return;
                }
                TimeRcordDetailsBean.DataBean.StatisticsBean statistics = data.getStatistics();
                TimeRcordDetailsBean.DataBean.UserBean user = data.getUser();


//                观看数，点赞数，评论数图标
                int dp_16 = (int) mContext.getResources().getDimension(R.dimen.dp_16);
                Drawable watchIcon = mContext.getResources().getDrawable(R.drawable.ic_guankanshu);
                // setCompoundDrawables uses each drawable's bounds rather than its intrinsic size,
                // so each icon is first bounded to a dp_16 square.
                watchIcon.setBounds(0, 0, dp_16, dp_16);
                Drawable likeIcon = mContext.getResources().getDrawable(R.drawable.ic_xihuanshu);
                likeIcon.setBounds(0, 0, dp_16, dp_16);
                Drawable commentIcon = mContext.getResources().getDrawable(R.drawable.ic_pinglunshu);
                commentIcon.setBounds(0, 0, dp_16, dp_16);

                watchCountView.setCompoundDrawables(watchIcon, null, null, null);
                likeCountView.setCompoundDrawables(likeIcon, null, null, null);
                commentCountView.setCompoundDrawables(commentIcon, null, null, null);

//                观看数，点赞数,评论数
                int commentNum = statistics.getCommentNum();
                int likeNum = statistics.getLikeNum();
                int showNum = statistics.getVisitorNum();
                likeCountView.setText(String.valueOf(likeNum));
                watchCountView.setText(String.valueOf(showNum));
                commentCountView.setText(String.valueOf(commentNum));
                titleView.setText(data.getTitle());
                // When the record has no user, the header stops here: the banner, publish time and
                // avatar click are left unbound.
                if (user == null) {
                    return;
                }
                user.isFollowed();


                ImageLodeUtils.GlideLoadImage(mContext,
                        data.getBannerUrl(),
                        bannerView,
                        0,
                        (int) mContext.getResources().getDimension(R.dimen.dp_236));

                publishTimeView.setText(DateUtil.getTimeAgo(data.getCreateTime()));

                // Registers the avatar as a child click, so the listener set on this adapter by
                // its owner receives the tap.
                helper.addOnClickListener(R.id.ivAvatar2);

            }
        }

    }

    /**
     * Does nothing until the content row has been bound, since mRecordAdapter is created there.
     * The inner adapter shows this view whenever its list is empty.
     */
    public void setContentEmpty(){
        if (mRecordAdapter!=null){
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.error_layout_not_have_create, null);
            TextView textView = inflate.findViewById(R.id.tvContent);
            textView.setText("作者还没写时记内容哦");
            mRecordAdapter.setEmptyView(inflate);
        }
    }


    /**
     * Refreshes only the comment list, for use after callers change mCommendList directly. It does
     * nothing before the comment row has bound.
     */
    public void notifyComment() {
        if (mCommendAdapter != null) {
            mCommendAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Takes effect at the next comment bind, not immediately.
     */
    public void setCommentCount(int commendCount){
        mCommentCoount = commendCount;
    }

    /**
     * Besides setting the visibility, hiding forces the height to 0, and any other value restores
     * wrap-content. llComment must already have been captured by a comment bind.
     */
    public void setCommentItemVisibility(int visibility) {
        if (llComment != null) {
            if (visibility == View.GONE) {
                ViewGroup.LayoutParams layoutParams = llComment.getLayoutParams();
                layoutParams.height = 0;
                llComment.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = llComment.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                llComment.setLayoutParams(layoutParams);
            }
            llComment.setVisibility(visibility);
        }
    }
}
