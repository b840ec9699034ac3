/*
 * Shows a paged, pull-to-refresh list of the logged-in user's time records and lets the user open
 * an entry's details or delete it through a long-press popup. The list is requested through
 * PersonalNetworkApi with a final argument of 1. init builds the popup, adapter and views, reads
 * the stored login JSON and the arguments, sends the first page request and then attaches
 * listeners. Every network reply comes back through onSuccess, onFail or onRequestBefore, which
 * route by URL. mlist is the one list shared by the adapter, the popup handlers and the
 * detail-result handler, and pageNum holds the next page to ask for. A successful delete or any
 * refresh empties mlist and reloads from page 1, and each page's private and public totals go to
 * an optional listener.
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
import net.lanritor.personal_module.my.ui.adapter.TimeRecordAdapter;
import net.lanritor.personal_module.my.ui.callback.OnRecordCountChangeListener;

/**
 * Implements OkHttpHelperCallback so it can pass itself as the callback for every list and delete
 * request it sends.
 */
public class PrivateTimeRecordFragment extends BaseFragment implements OkHttpHelperCallback {

    private SmartRefreshLayout srf;

    private RecyclerView recyclerView;

    /**
     * Backing list handed to TimeRecordAdapter by reference; each clear or addAll on it is
     * followed by notifyDataSetChanged so the RecyclerView matches it.
     */
    private List<TimeRecordListBean.DataBean.RecordsBean> mlist = new ArrayList<>();

    /**
     * Page number sent with the next list request. It starts at 1 and goes up by one on each list
     * reply, so the first load asks for page 1, its reply sets 2, and the next load-more asks for
     * page 2 and leaves 3. Pull-down, refresh() and a successful delete set it back to 1.
     */
    private int pageNum = 1;

    /**
     * True when the arguments' TYPE flag is set; passed to getTimeRecordList together with key on
     * every request.
     */
    private boolean isSearch;
    public static String TYPE = "type";

    /**
     * Search keyword taken from the arguments in initData; it keeps its initial value when no
     * arguments were supplied.
     */
    String key = "";
    public static String KEY = "key";

    /**
     * Parsed in initData from the JSON stored under user_token; the user id read from it is sent
     * with every list request, so it must be set before any request goes out.
     */
    private BaseUserLoginBean loginBean;

    private TimeRecordAdapter mAdapter;

    private TimeRecordListBean timeRecordListBean;

    private RecyclerView rvList;

    private EasyPopup mCirclePop;

    /**
     * Adapter position of the row last long-pressed; the popup's delete click and its dismiss
     * listener both look the item up in mlist by this position.
     */
    private int curLongClickPosition;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_time_record_personal;
    }

    @Override
    protected void init() {
        // Order matters: initView creates mAdapter and mCirclePop, and initListener later attaches
        // listeners to both, while initData sends the first page request in between.
        initView();
        initData();
        initListener();
    }


    private void initListener() {

        //  加载更多时
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page held in pageNum without clearing mlist, so the reply is
                // appended below the rows already shown.
                PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                        1, 10, pageNum, 1, key, 0, 1, PrivateTimeRecordFragment.this);
            }
        });

        //  下拉刷新：清空列表并从第一页重新加载
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                        1, 10, pageNum, 1, key, 0, 1, PrivateTimeRecordFragment.this);
            }
        });

        //  adapter的长按事件
        mAdapter.setOnItemLongClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The position is stored before the popup opens, because the delete click and the
                // dismiss handler read it rather than receiving the position themselves.
                curLongClickPosition = position;

                mCirclePop.showAtAnchorView(view, 0, 0, 0, 0);
                // Returning true reports the long press as handled.
                return true;
            }
        });

        //  Pop消失事件的监听
        mCirclePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismiss fires right after the delete click and before the delete response
                // arrives, so curLongClickPosition still points at the same item in mlist.
                mlist.get(curLongClickPosition).setLongClick(false);
                // Redraws the list so the cleared long-click state shows on the row.
                mAdapter.notifyDataSetChanged();
            }
        });

        //  点击条目进入时记详情
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);

    }

    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            // Saved so onActivityResult knows which row's statistics to overwrite when the detail
            // screen returns.
            mToDetailByPosition = position;
            Intent intent = new Intent(getActivity(), TimeRecordDetailsActivity.class);
            intent.putExtra("id", mlist.get(position).getId());
            // Request code 1 is the code onActivityResult checks before applying returned
            // statistics.
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Builds the delete popup from popup_delete_time_record at a fixed size taken from dp_94 and
     * dp_33. Tapping its ll_pop view sends a delete for the long-pressed record's id and closes
     * the popup; mlist is not touched here, and the row only disappears when onSuccess gets a
     * delete reply with code 0 and reloads.
     */
    private void initPop() {
        mCirclePop = EasyPopup.create()
                .setContentView(getContext(), R.layout.popup_delete_time_record)
                .setFocusAndOutsideEnable(true)
                .setWidth((int) getContext().getResources().getDimension(R.dimen.dp_94))
                .setHeight((int) getContext().getResources().getDimension(R.dimen.dp_33))
                .setBackgroundDimEnable(false)
                .apply();
        LinearLayout llPop = mCirclePop.findViewById(R.id.ll_pop);
        llPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("id", mlist.get(curLongClickPosition).getId() + "");
                PersonalNetworkApi.deleteContent(mlist.get(curLongClickPosition).getId(), PrivateTimeRecordFragment.this);
                mCirclePop.dismiss();
            }
        });
    }

    private void initView() {

        // Called first because initListener calls setOnDismissListener on mCirclePop, which exists
        // only after this.
        initPop();
        srf = contentView.findViewById(R.id.srf);
        recyclerView = contentView.findViewById(R.id.rvList);


        // Pull-up loading stays off while the rows do not fill the view, so a short first page
        // does not trigger a request for the next one.
        srf.setEnableLoadMoreWhenContentNotFull(false);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over mlist itself, so whatever is added to or cleared from mlist is
        // what it displays after a notify.
        mAdapter = new TimeRecordAdapter(mlist);
        recyclerView.setAdapter(mAdapter);

        int padding = (int) getResources().getDimension(R.dimen.overallPadding);
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(R.dimen.dp_0_5)
                .setColorResource(R.color.colorPartitionLine)
                .setPadding(padding, padding)
                .build();
        recyclerView.addItemDecoration(gridItemDecoration);
    }

    private void initData() {

        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        Gson gson = new Gson();
        // The stored value is the login reply as JSON, turned back into BaseUserLoginBean with
        // Gson.
        loginBean = gson.fromJson(token, BaseUserLoginBean.class);

        Bundle arguments = getArguments();

        // With no arguments, key and isSearch keep their initial values and the plain list is
        // requested.
        if (arguments != null) {
            key = arguments.getString(SearchResultFragment.KEY);
            isSearch = arguments.getBoolean(TYPE, false);
        }

        PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                1, 10, pageNum, 1, key, 0, 1, this);
    }


    /**
     * Routes each reply by URL: list and search-list replies append a page and update counts, and
     * delete replies trigger a full reload from page 1.
     */
    @Override
    public void onSuccess(String result, String url) {
        Gson gson = new Gson();
        if (url.equals(URLConstant.TIME_RECORD_LIST) || url.equals(URLConstant.SEARCH_TIME_RECORD_LIST)) {
            //  关闭刷新
            srf.finishLoadMore();
            // Both indicators are finished because the reply may answer either a pull-down refresh
            // or a load-more.
            srf.finishRefresh();
            //  页码加1
            pageNum++;
            timeRecordListBean = gson.fromJson(result, TimeRecordListBean.class);
            if (timeRecordListBean.getCode() == 0) {
                if (timeRecordListBean == null
                        || timeRecordListBean.getData() == null || timeRecordListBean.getData().getRecords() == null) {
                    return;
                }
                List<TimeRecordListBean.DataBean.RecordsBean> records = timeRecordListBean.getData().getRecords();
                // The page is appended, so earlier pages stay; refresh paths clear mlist before
                // requesting so that page 1 is not added twice.
                mlist.addAll(records);


                // Totals arrive with every page, so the listener is updated on load-more as well
                // as on the first page.
                if (mOnRecordCountChangeListener != null) {
                    mOnRecordCountChangeListener.onPrivateCountChange(timeRecordListBean.getData().getPrivateCount());
                    mOnRecordCountChangeListener.onPublicCountChange(timeRecordListBean.getData().getPublicCount());
                }



                // The empty view is set only when nothing at all is loaded, for example when page
                // 1 of a cleared list comes back with zero records.
                if (mlist.size() < 1) {
                    View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_no_hava_record, null);
                    TextView errorContent = errorView.findViewById(R.id.tvContent);
                    errorContent.setText("您还没发表时记");
                    mAdapter.setEmptyView(errorView);
                }

                mAdapter.notifyDataSetChanged();
            }

        }
        //  删除时记的回调
        if (url.contains(URLConstant.DELETE_TIME_RECORD)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            // A successful delete clears and reloads the whole list from page 1 instead of
            // removing one row, so positions and totals come fresh from the server.
            if (baseResponseBean.getCode() == 0) {
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                        1, 10, pageNum, 1, key, 0, 1, PrivateTimeRecordFragment.this);
            }
        }



    }


    /**
     * Only a failed delete shows a toast; for any failed request both indicators are finished with
     * false so they end in the failed state.
     */
    @Override
    public void onFail(IOException e, String url) {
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
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }


    /**
     * 手动刷新
     */
    public void refresh() {

        // isAdded guards calls made from outside before the fragment is attached, when mAdapter
        // and loginBean have not been set up yet.
        if (isAdded()) {
            pageNum = 1;
            mlist.clear();
            mAdapter.notifyDataSetChanged();

            PersonalNetworkApi.getTimeRecordList(isSearch, loginBean.getData().getUser().getId(),
                    1, 10, pageNum, 1, key, 0, 1, PrivateTimeRecordFragment.this);
        }

    }


    /**
     * Optional receiver of the private and public totals from each list reply; while it is null
     * the totals are not forwarded.
     */
    private OnRecordCountChangeListener mOnRecordCountChangeListener;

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

            // Leaves the row unchanged when the returned record carries no statistics.
            if (timeRcordDetailsBean == null
                || timeRcordDetailsBean.getData() == null
                || timeRcordDetailsBean.getData().getStatistics() == null) {
                return;
            }

            TimeRcordDetailsBean.DataBean.StatisticsBean statistics = timeRcordDetailsBean.getData().getStatistics();
            // The statistics object already in mlist is updated in place, so the row shows the new
            // comment, focus, like and visitor numbers without a reload.
            TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statisticsBean = mlist.get(mToDetailByPosition).getStatistics();

            statisticsBean.setCommentNum(statistics.getCommentNum());
            statisticsBean.setFocusNum(statistics.getFocusNum());
            statisticsBean.setLikeNum(statistics.getLikeNum());
            statisticsBean.setVisitorNum(statistics.getVisitorNum());

            mAdapter.notifyDataSetChanged();

        }
    }

}
