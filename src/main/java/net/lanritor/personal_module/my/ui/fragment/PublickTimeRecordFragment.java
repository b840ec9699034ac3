/*
 * Shows a paged, pull-to-refresh list of the logged-in user's time records and lets the user open
 * an entry's details or delete it through a long-press popup. The list is requested through
 * PersonalNetworkApi with a final argument of 0. init finds the views, builds the adapter over
 * mlist, reads the stored login JSON and the arguments, sends the first page request and then
 * attaches listeners. Replies arrive in onSuccess, onFail or onRequestBefore and are routed by
 * URL, and each received record is given the logged-in user's avatar and nickname before it is
 * appended. A successful delete or any refresh clears mlist and reloads from page 1, and each
 * page's private and public totals go to an optional listener.
 */
package net.lanritor.personal_module.my.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.my.ui.adapter.PublicTimeRecordAdapter;
import net.lanritor.personal_module.my.ui.callback.OnRecordCountChangeListener;

/**
 * Implements OkHttpHelperCallback so it can pass itself as the callback for its list and delete
 * requests.
 */
public class PublickTimeRecordFragment extends BaseFragment implements OkHttpHelperCallback {

    private SmartRefreshLayout srf;

    private RecyclerView rv;
    /**
     * Backing list shared with PublicTimeRecordAdapter; changes to it are shown only after
     * notifyDataSetChanged.
     */
    private List<TimeRecordListBean.DataBean.RecordsBean> mlist = new ArrayList<>();


    /**
     * Row position of the last long press, read by the popup's delete click and dismiss listener.
     */
    private int curLongClickPosition;
    /**
     * Created lazily by showPop on the first long press, so it is null until then.
     */
    private EasyPopup mCirclePop;

    /**
     * Next page to request. It starts at 1 and goes up by one on each list reply, so after page 1
     * arrives a load-more asks for page 2; pull-down, refresh() and a successful delete reset it
     * to 1.
     */
    private int pageNum = 1;
    public static  String TYPE="type";
    /**
     * Search keyword read from the arguments and sent with every list request.
     */
    String key ="";

    private boolean isSearch;

    /**
     * Parsed from the stored user_token JSON; supplies the user id for requests and the avatar and
     * nickname attached to each record.
     */
    private BaseUserLoginBean loginBean;

    private PublicTimeRecordAdapter mAdapter;
    private OnRecordCountChangeListener mOnRecordCountChangeListener;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publick_time_record;
    }

    @Override
    protected void init() {
        // initView must run first because initRecyclerView uses rv, and initListener needs the
        // mAdapter that initRecyclerView creates.
        initView();
        initRecyclerView();
        initData();
        initListener();
    }

    private void initListener() {

        //  上拉加载
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Requests the page in pageNum and keeps existing rows, so the reply is appended.
                PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                        1, 10, pageNum, 1, key, 0, 0, PublickTimeRecordFragment.this);
            }
        });
        //  下拉刷新
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                // pageNum is reset before the call so that page 1 is requested into the
                // just-cleared list.
                pageNum = 1;

                PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                        1, 10, pageNum, 1, key, 0, 0, PublickTimeRecordFragment.this);
            }
        });

        //  删除Pop的显示
        mAdapter.setOnItemLongClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

                // The position is saved before the popup opens, because its click and dismiss
                // handlers look the record up by it.
                curLongClickPosition = position;

                // showPop creates the popup on first use and anchors it to the pressed row.
                showPop(view);

                return true;
            }
        });

        //  查看时记详情
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
    }

    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            // Saved so onActivityResult can find the row whose statistics to update.
            mToDetailByPosition = position;

            Intent intent  = new Intent(getActivity(), TimeRecordDetailsActivity.class);
            intent.putExtra("id", mlist.get(position).getId());
            // Request code 1 matches the check in onActivityResult.
            startActivityForResult(intent, 1);
        }
    };

    private void initData() {
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        // The stored login reply JSON is turned back into BaseUserLoginBean with Gson.
        loginBean = gson.fromJson(token, BaseUserLoginBean.class);


        Bundle arguments = getArguments();

        // Without arguments the plain, non-search list is requested with key at its initial value.
        if(arguments !=null){
            key = arguments.getString(SearchResultFragment.KEY);
            isSearch =arguments.getBoolean(TYPE,false);
        }

        PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                1, 10, pageNum, 1, key, 0, 0, PublickTimeRecordFragment.this);
    }

    /**
     * Uses rv found by initView, so it must run after it; the adapter keeps mlist itself.
     */
    private void initRecyclerView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new PublicTimeRecordAdapter(mlist);
        rv.setAdapter(mAdapter);

        int padding = (int) getResources().getDimension(R.dimen.overallPadding);
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(R.dimen.dp_0_5)
                .setColorResource(R.color.colorPartitionLine)
                .setPadding(padding, padding)
                .build();
        rv.addItemDecoration(gridItemDecoration);
    }

    private void initView() {

        srf = contentView.findViewById(R.id.srf);
        rv = contentView.findViewById(R.id.rv);
    }

    /**
     * Routes each reply by URL: list and search-list replies append a page, and delete replies
     * trigger a reload from page 1.
     */
    @Override
    public void onSuccess(String result, String url) {

        Gson gson = new Gson();

        if (url.equals(URLConstant.TIME_RECORD_LIST) || url.equals(URLConstant.SEARCH_TIME_RECORD_LIST)) {
            //  关闭刷新
            srf.finishLoadMore();
            // Both indicators are finished because the reply may answer either a pull-down or a
            // load-more.
            srf.finishRefresh();
            //  页码加1
            pageNum++;
            TimeRecordListBean timeRecordListBean = gson.fromJson(result, TimeRecordListBean.class);
            if (timeRecordListBean.getCode() == 0) {

                // Each record gets a new UserBean built from the login data's avatar and nickname,
                // replacing any user object the reply carried, so every row shows the logged-in
                // user.
                List<TimeRecordListBean.DataBean.RecordsBean> records = timeRecordListBean.getData().getRecords();
                //  用当前登录用户的头像和昵称填充每条时记
                for (int i = 0; i < records.size(); i++ ){
                    TimeRecordListBean.DataBean.RecordsBean.UserBean userBean = new TimeRecordListBean.DataBean.RecordsBean.UserBean();
                    userBean.setAvatarUrl(loginBean.getData().getUser().getAvatarUrl());
                    userBean.setNickname(loginBean.getData().getUser().getNickname());
                    records.get(i).setUser(userBean);
                }
                // Appended after earlier pages; refresh paths clear mlist before requesting, so
                // page 1 is not duplicated.
                mlist.addAll(records);

                // Both totals come with every page, so the listener is updated on load-more too.
                if (mOnRecordCountChangeListener != null) {
                    mOnRecordCountChangeListener.onPublicCountChange(timeRecordListBean.getData().getPublicCount());
                    mOnRecordCountChangeListener.onPrivateCountChange(timeRecordListBean.getData().getPrivateCount());
                }


                // The empty view is set only when mlist has no rows at all after this page is
                // added.
                if (mlist.size() < 1) {
                    View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_no_hava_record, null);
                    TextView errorContent = errorView.findViewById(R.id.tvContent);
                    errorContent.setText("您还没发表时记");
                    mAdapter.setEmptyView(errorView);
                }

                mAdapter.notifyDataSetChanged();
            }
        }

        if (url.contains(URLConstant.DELETE_TIME_RECORD)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            // On success the list is cleared and reloaded from page 1 rather than one row being
            // removed, so positions and totals come fresh from the server.
            if (baseResponseBean.getCode() == 0) {
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                        1, 10, pageNum, 1, key, 0, 0, PublickTimeRecordFragment.this);
            }

        }
    }

    @Override
    public void onFail(IOException e, String url) {
        // Only a failed delete shows a toast; both indicators are finished with false for any
        // failure.
        if (url.contains(URLConstant.DELETE_TIME_RECORD)) {
            ToastUtils.showToast(getContext(), "网络异常，请稍后重试");
        }
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
    }

    @Override
    public void onRequestBefore(int what) {
        // 无网络时请求不会发出，也不会回调onFail
        if (what == OkHttpHelper.NO_INTNET) {
            // Passing false ends the indicators in the failed state.
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    //  删除时纪录pop的初始化
    private void initPop() {
        // Builds the delete popup from popup_delete_time_record at a fixed size from dp_94 and
        // dp_33, then applies it. Tapping ll_pop sends a delete for the long-pressed record's id
        // and closes the popup; mlist only changes once the delete reply reaches onSuccess.
        mCirclePop = (EasyPopup.create().setContentView(getContext(), R.layout.popup_delete_time_record)
                .setFocusAndOutsideEnable(true)
                .setWidth((int) getContext().getResources().getDimension(R.dimen.dp_94))
                .setHeight((int) getContext().getResources().getDimension(R.dimen.dp_33))
                .setBackgroundDimEnable(false));
        mCirclePop.apply();
        LinearLayout mllPop = mCirclePop.findViewById(R.id.ll_pop);
        mllPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("id", mlist.get(curLongClickPosition).getId() + "");
                PersonalNetworkApi.deleteContent(mlist.get(curLongClickPosition).getId(), PublickTimeRecordFragment.this);
                mCirclePop.dismiss();
            }
        });
        // The dismiss listener is registered here rather than in initListener because the popup
        // does not exist until the first long press.
        mCirclePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismiss fires right after the delete click and before the delete response
                // arrives, so curLongClickPosition still points at the same item in mlist.
                mlist.get(curLongClickPosition).setLongClick(false);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    //  展示时纪录的pop
    private void showPop(View view) {

        // The first long press builds the popup; later presses reuse it.
        if (mCirclePop == null) {
            initPop();
        }
        mCirclePop.showAtAnchorView(view, 0, 0, 0, 0);

    }

    public void refresh() {

        // isAdded guards outside calls made before the fragment is attached, when mAdapter and
        // loginBean are not set yet.
        if (isAdded()) {
            pageNum = 1;
            mlist.clear();
            mAdapter.notifyDataSetChanged();

            PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                    1, 10, pageNum, 1, key, 0, 0, this);
        }

    }

    /**
     * 设置已发表时记数量变化监听器
     *
     * @param onRecordCountChangeListener 监听器
     */
    public void setOnRecordCountChangeListener(OnRecordCountChangeListener onRecordCountChangeListener) {
        mOnRecordCountChangeListener = onRecordCountChangeListener;
    }

    /**
     * Position of the row last opened in the detail screen, set by the item click action.
     */
    private int mToDetailByPosition;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //  从详情页返回时，用返回的统计数据更新对应条目
        if (requestCode == 1 && resultCode == TimeRecordDetailsActivity.DETAIL_RESULT_CODE) {

            // The detail screen returns its record as a Serializable extra under DETAIL_INFO.
            TimeRcordDetailsBean timeRcordDetailsBean = (TimeRcordDetailsBean) data.getSerializableExtra(TimeRecordDetailsActivity.DETAIL_INFO);

            // Leaves the row unchanged when no statistics were returned.
            if (timeRcordDetailsBean == null
                    || timeRcordDetailsBean.getData() == null
                    || timeRcordDetailsBean.getData().getStatistics() == null) {
                return;
            }

            // Skips the update when the saved position is past the end, for example after a
            // refresh or delete cleared mlist while the detail screen was open.
            if (mToDetailByPosition >= mlist.size()) {
                return;
            }
            TimeRcordDetailsBean.DataBean.StatisticsBean statistics = timeRcordDetailsBean.getData().getStatistics();
            // The statistics object already held in mlist is changed in place, so the row shows
            // the new comment, focus, like and visitor numbers without another request.
            TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statisticsBean = mlist.get(mToDetailByPosition).getStatistics();

            statisticsBean.setCommentNum(statistics.getCommentNum());
            statisticsBean.setFocusNum(statistics.getFocusNum());
            statisticsBean.setLikeNum(statistics.getLikeNum());
            statisticsBean.setVisitorNum(statistics.getVisitorNum());

            mAdapter.notifyDataSetChanged();

        }
    }

}
