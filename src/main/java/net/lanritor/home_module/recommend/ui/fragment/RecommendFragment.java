/*
 * Shows a recommendation feed: an auto-rotating banner pager sits as the header of a paged list of
 * time records, and both are filled by network callbacks. init builds views, then adapters, then
 * listeners, then fires the first banner and page-1 requests; all responses arrive in onSuccess
 * and are told apart by URL. pageNum and mlist are shared between pull-to-refresh, load-more,
 * retry and the callbacks, so each request asks for the page after what is already in the list.
 * Tapping a record opens its details, and the counts returned from there are written back into the
 * cached row.
 */
package net.lanritor.home_module.recommend.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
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
import net.lanritor.base_module.base.BasePageAdapter;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.view.BannerIndicatorView;
import net.lanritor.home_module.R;
import net.lanritor.home_module.data.BannerBean;
import net.lanritor.home_module.data.HomeNetworkApi;
import net.lanritor.home_module.recommend.ui.adapter.BaseTimeRecordAdapter;

/**
 * 推荐页面
 * */
public class RecommendFragment extends BaseFragment implements OkHttpHelperCallback, View.OnClickListener {
    private String TAG = "RecommendFragment";
    /**
     * Backing list owned by mAdapter; callbacks append to it in place and then notify the adapter.
     */
    List<TimeRecordListBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    /**
     * Next page to request; it starts at 1, goes up by one only after a page with non-null records
     * arrives, and goes back to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * 刷新控件
     */
    private SmartRefreshLayout srf;
    /**
     * 轮播图Viewpager
     */
    private ViewPager viewPager;
    /**
     * Backing list of pageAdapter, replaced as a whole on each banner response.
     */
    private List<BannerBean.DataBean> pagerList = new ArrayList<>();

    private BasePageAdapter<BannerBean.DataBean> pageAdapter;

    private BannerIndicatorView bannerIndicator;
    /**
     * 当前轮播图位置
     */
    private int mBannerCurrId = 0;

    private RecyclerView rvRecommendPage, rv;

    private BaseTimeRecordAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // Order matters: setAdapter uses rv found by initView, and initListener uses viewPager and
        // mAdapter created by setAdapter.
        initView();
        setAdapter();
        initListener();
        initData();
    }

    private void initData() {
        //首次默认走网络加载
        HomeNetworkApi.getBanner(this);
        HomeNetworkApi.getRecommendList(10, pageNum, this);
    }


    private void setAdapter() {
        // The banner pager and its indicator live in a header view added to the record list, so
        // the banner scrolls with the records.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_banner, null);
        viewPager = headView.findViewById(R.id.vp_recommendBanner);
        bannerIndicator = headView.findViewById(R.id.biv_recommend);
        bannerIndicator.setSelectedColor(Color.parseColor("#5D6574"));
        bannerIndicator.setNotSelectedOval(true);
        bannerIndicator.setCircleSpac((int) getContext().getResources().getDimension(R.dimen.dp_10));
        bannerIndicator.setRadius((int) getContext().getResources().getDimension(R.dimen.dp_3));
        //轮播图adapter
        pageAdapter = new BasePageAdapter<BannerBean.DataBean>(getContext(), pagerList) {
            @Override
            public Object convert(ViewGroup container, BannerBean.DataBean dataBean, int position) {
                View inflate = LayoutInflater.from(RecommendFragment.this.getContext()).inflate(R.layout.item_banner_iv, null);
                final ImageView ivItem = inflate.findViewById(R.id.iv_item);
                TextView tvTitle = inflate.findViewById(R.id.tv_title);
                tvTitle.setVisibility(View.VISIBLE);
                // Title text is set only when a description exists; otherwise the inflated
                // layout's default text stays.
                if (pagerList.get(position).getDescription() != null) {
                    tvTitle.setText(pagerList.get(position).getDescription());
                }
                Glide.with(RecommendFragment.this.getContext())
                        .load(dataBean.getBannerUrl())
                        .centerCrop()
                        .into(ivItem);
                // The pager adapter expects convert to attach the page to the container itself and
                // return it as the page key.
                container.addView(inflate);
                //给每个item添加点击事件
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TimeRecordDetailsActivity.class);
                        // A banner click opens the same detail screen as a list row, keyed by the
                        // banner's memId rather than a record id.
                        intent.putExtra("id", pagerList.get(position).getMemId());
                        startActivity(intent);
                    }
                });
                return inflate;
            }
        };
        viewPager.setAdapter(pageAdapter);
        //==========推荐列表适配/==========
        mAdapter = new BaseTimeRecordAdapter(mlist);
        mAdapter.setPadding(true);
        mAdapter.isShowLine = true;
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(mAdapter);
        mAdapter.addHeaderView(headView);
        //==========推荐列表适配结束==========

    }

    private void initListener() {

        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging: page 1, footer back to "can load more", list emptied
                // before both requests go out again.
                pageNum = 1;
                footer.setNoMoreData(false);
                mlist.clear();
                mAdapter.notifyDataSetChanged();//清空数据

                HomeNetworkApi.getBanner(RecommendFragment.this);
                HomeNetworkApi.getRecommendList(10, pageNum, RecommendFragment.this);
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses pageNum, which already points one past the last page added.
                HomeNetworkApi.getRecommendList(10, pageNum, RecommendFragment.this);
            }
        });
        /**
         * 轮播图设置监听
         *
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping mBannerCurrId in step here means the next timed step moves one past the
                // page the user swiped to.
                mBannerCurrId = position;
                bannerIndicator.setCurrBannerId(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
    }


    private ClassicsFooter footer;

    private void initView() {
        rv = contentView.findViewById(R.id.rv);
        srf = contentView.findViewById(R.id.srf);
        footer = contentView.findViewById(R.id.footer);

        // With no more data, the footer does not follow the list content.
        srf.setEnableFooterFollowWhenNoMoreData(false);
    }

    @Override
    public void onRequestBefore(int id) {
        // Runs before each request: any running refresh or load-more animation is closed at once,
        // and success later closes them again for the list.
        isLoading = true;
        srf.finishLoadMore();
        srf.finishRefresh();
        // With no network, the error layout becomes the adapter's empty view, and its retry button
        // goes to onClick.
        if (id == OkHttpHelper.NO_INTNET) {  //无网络
            mAdapter.isUseEmpty(true);
            View errView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout_not_network, null);
            TextView no_network_retry_view = errView.findViewById(R.id.no_network_retry_view);
            no_network_retry_view.setOnClickListener(this);
            mAdapter.setEmptyView(errView);
        }
    }

    private boolean isLoading;
    /**
     * 点击条目进入详情
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            // Positions past the data set are ignored, so clicks on rows outside mlist do nothing.
            if (position >= mlist.size()) {
                return;
            }
            // Saved so onActivityResult knows which cached row to update; request code 1 ties the
            // result back here.
            mToDetailByPosition = position;
            Intent intent = new Intent(getActivity(), TimeRecordDetailsActivity.class);
            intent.putExtra("id", mlist.get(position).getId());
            startActivityForResult(intent, 1);
        }
    };
    private int mToDetailByPosition;

    @Override
    public void onSuccess(String json, String url) {
        // Any success hides the empty view, including the no-network view from a retry.
        mAdapter.isUseEmpty(false);
        Gson gson = new Gson();
        /*判断是轮播图的回调*/

        if (url.equals(URLConstant.HOME_BANNER)) {
            BannerBean bean = gson.fromJson(json, BannerBean.class);
            if (bean != null && bean.getData() != null) {
                pagerList.clear();
                pagerList.addAll(bean.getData());
                pageAdapter.notifyDataSetChanged();
                bannerIndicator.setBannerCount(pagerList.size());
                // Restarted on every banner response; startBannerLoop clears earlier posts, so
                // refreshing does not stack several loops.
                startBannerLoop();//轮播图自动轮播
            }
        }
        /*判断是推荐列表的回调*/
        if (url.equals(URLConstant.RECOMMEND_LIST)) {
            // Both indicators are closed, since the same callback serves a refresh and a
            // load-more.
            srf.finishRefresh(true);
            srf.finishLoadMore(true);

            TimeRecordListBean bean = gson.fromJson(json, TimeRecordListBean.class);
            if (bean != null && bean.getData() != null) {
                List<TimeRecordListBean.DataBean.RecordsBean> records = bean.getData().getRecords();
                // A null records list ends handling here, without moving pageNum.
                if (records == null)
                    return;
                pageNum++;
                mlist.addAll(records);
                mAdapter.notifyDataSetChanged();
                // Example with pages of 10 and total 25: after pages 1, 2 and 3 the list holds 10,
                // 20 and then 25 items, so only the third response marks the footer as having no
                // more data.
                if (mlist.size() == bean.getData().getTotal())
                    srf.finishLoadMoreWithNoMoreData();
                isLoading = false;
            }
        }

    }

    @Override
    public void onFail(IOException e, String url) {
        // Only list failures close the indicators; a failed banner request leaves the banner as it
        // was.
        if (url.equals(URLConstant.RECOMMEND_LIST)) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }

    }

    /**
     * 3秒的轮播图定时任务（数据加载完成后开始）
     */
    private Handler mHandler = new Handler();

    private void startBannerLoop() {
        // Clears every pending post on this handler, so only one timed loop runs at a time.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 轮播图索引加1
                mBannerCurrId++;
                // 如果索引大于最大值，则重置为0
                if (mBannerCurrId >= pagerList.size()) {
                    mBannerCurrId = 0;
                }
                // 设置ViewPager的当前项
                viewPager.setCurrentItem(mBannerCurrId);
                // 再次延时3秒，循环播放
                mHandler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 页面销毁时停止轮播，重建时initData重新请求轮播图并开始轮播
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Retry sends the same requests without resetting pageNum or the list, so it asks for the
        // next page still missing.
        if (v.getId() == R.id.no_network_retry_view) {
            HomeNetworkApi.getBanner(RecommendFragment.this);
            HomeNetworkApi.getRecommendList(10, pageNum, RecommendFragment.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the request made in the item click, with the detail screen's own
        // result code, is used.
        if (requestCode == 1 && resultCode == TimeRecordDetailsActivity.DETAIL_RESULT_CODE) {
            TimeRcordDetailsBean serializableExtra = (TimeRcordDetailsBean) data.getSerializableExtra(TimeRecordDetailsActivity.DETAIL_INFO);
            if (serializableExtra == null || serializableExtra.getData() == null
                    || serializableExtra.getData().getStatistics() == null) {
                return;
            }
            TimeRcordDetailsBean.DataBean.StatisticsBean statistics = serializableExtra.getData().getStatistics();

            // The bound check keeps a saved position from going past a list that has since shrunk,
            // as refresh clears it.
            if (mlist.size() > mToDetailByPosition) {
                TimeRecordListBean.DataBean.RecordsBean.StatisticsBean recordStatistics = mlist.get(mToDetailByPosition).getStatistics();
                // Copies the four counts from the detail screen into the cached row, so the list
                // shows them without fetching again.
                recordStatistics.setCommentNum(statistics.getCommentNum());
                recordStatistics.setFocusNum(statistics.getFocusNum());
                recordStatistics.setLikeNum(statistics.getLikeNum());
                recordStatistics.setVisitorNum(statistics.getVisitorNum());
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
