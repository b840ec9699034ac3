/*
 * Shows paged search results of records for a search key passed in the fragment's arguments. The
 * first page is requested at start, then more pages on pull-up and page one again on pull-down.
 * Every request reports back through the OkHttpHelperCallback methods, which end the refresh or
 * load-more animation. On success they append to mlist, the list the adapter renders. pageNum
 * moves forward only on a successful page. A tapped item opens its detail screen for a result, and
 * the returned statistics are copied into that item.
 */
package net.lanritor.home_module.search.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.home_module.R;
import net.lanritor.home_module.data.HomeNetworkApi;
import net.lanritor.home_module.data.SearchBean;
import net.lanritor.home_module.recommend.ui.adapter.BaseTimeRecordAdapter;

public class TimeRecordFragment extends BaseFragment implements OkHttpHelperCallback {

    private RecyclerView rv;
    private RecyclerView rlTimeRecordList;
    /**
     * The adapter is built on this same list instance, so every add or clear here must be followed
     * by notifyDataSetChanged to keep the view in step.
     */
    private List<TimeRecordListBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    private String key;
    private BaseTimeRecordAdapter mAdapter;
    private SmartRefreshLayout srf;
    private ClassicsFooter footer;
    /**
     * The next page to request. It starts at 1, is advanced only by a successful response and is
     * set back to 1 by a refresh.
     */
    private int pageNum = 1;
    /**
     * Position of the last tapped item, kept so onActivityResult knows which entry in mlist to
     * update.
     */
    private int mToDetailByPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_time_record;
    }

    @Override
    protected void init() {
        // initView must run first because it creates srf, footer and mAdapter, which initData's
        // callbacks and initListener both use.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum was already advanced by the previous success, so after page 1 has loaded
                // this asks for page 2.
                HomeNetworkApi.search(1, 10, pageNum, key, 0, TimeRecordFragment.this);
            }
        });
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears an earlier no-more-data state so load-more works again after the list is
                // rebuilt.
                footer.setNoMoreData(false);
                // Old results are removed and shown as gone before the request, and pageNum is
                // reset so the response is treated as page 1.
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                HomeNetworkApi.search(1, 10, pageNum, key, 0, TimeRecordFragment.this);
            }
        });
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
    }


    private void initData() {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding "key".
        key = getArguments().getString("key");

        HomeNetworkApi.search(1, 10, pageNum, key, 0, this);
    }


    private void initView() {
        rv = contentView.findViewById(R.id.rl_timeRecordList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseTimeRecordAdapter(mlist);
        rv.setAdapter(mAdapter);

        GridItemDecoration decoration = new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColorResource(R.color.colorPartitionLine)
                .setShowLastLine(false)
                .build();

        rv.addItemDecoration(decoration);

        srf = contentView.findViewById(R.id.srf);
        footer = contentView.findViewById(R.id.footer);
        srf.setEnableFooterFollowWhenNoMoreData(false);


    }

    @Override
    public void onRequestBefore(int requestCode) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestCode == OkHttpHelper.NO_INTNET) {
            // Both are finished because the request may have come from either a refresh or a
            // load-more gesture.
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onSuccess(String result, String url) {

        // One callback serves both gestures, so both animations are ended on every success.
        srf.finishRefresh();
        srf.finishLoadMore();
        SearchBean searchBean = new Gson().fromJson(result, SearchBean.class);
        // If any of these checks fails, pageNum and the list stay as they are, so the next
        // load-more asks for the same page again.
        if (searchBean != null && searchBean.getCode() == 0 && searchBean.getData() != null && searchBean.getData().getMemories() != null) {
            pageNum++;
            mlist.addAll(searchBean.getData().getMemories().getRecords());
            mAdapter.notifyDataSetChanged();
            // The empty view is set only when the list is still empty after a successful page, for
            // example when total is 0.
            if (mlist.size() < 1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout_not_have_content, null);
                mAdapter.setEmptyView(view);
            }

            // For example, with total 23 and pages of 10, 10 and 3 records, the list reaches 23 on
            // the third page and load-more is switched off.
            if (mlist.size() == searchBean.getData().getMemories().getTotal()) {
                srf.finishLoadMoreWithNoMoreData();
            }

            ((SearchResultFragment) getParentFragment()).setRecordCount(searchBean.getData().getMemories().getTotal());
            ((SearchResultFragment) getParentFragment()).setAuthorCount(searchBean.getData().getUsers().getTotal());


        }

    }

    /**
     * pageNum is left unchanged on failure, so a retry asks for the same page.
     */
    @Override
    public void onFail(IOException e, String url) {
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //详情返回点赞数和浏览者量
        if (requestCode == 1 && resultCode == TimeRecordDetailsActivity.DETAIL_RESULT_CODE) {
            TimeRcordDetailsBean detailsBean = (TimeRcordDetailsBean) data.getSerializableExtra(TimeRecordDetailsActivity.DETAIL_INFO);

            if (detailsBean == null || detailsBean.getData() == null || detailsBean.getData().getStatistics() == null) {
                return;
            }

            TimeRcordDetailsBean.DataBean.StatisticsBean detailsBeanStatistics = detailsBean.getData().getStatistics();
            // The item's statistics are overwritten in place, so the row shows the new counts
            // without fetching the list again.
            TimeRecordListBean.DataBean.RecordsBean.StatisticsBean statisticsBean = mlist.get(mToDetailByPosition).getStatistics();

            statisticsBean.setCommentNum(detailsBeanStatistics.getCommentNum());
            statisticsBean.setFocusNum(detailsBeanStatistics.getFocusNum());
            statisticsBean.setLikeNum(detailsBeanStatistics.getLikeNum());
            statisticsBean.setVisitorNum(detailsBeanStatistics.getVisitorNum());

            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The one item click handler; it saves the position before launching the detail screen with
     * the record id.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            mToDetailByPosition = position;
            Intent intent = new Intent(getActivity(), TimeRecordDetailsActivity.class);
            intent.putExtra("id", mlist.get(position).getId());
            startActivityForResult(intent, 1);
        }
    };


}
