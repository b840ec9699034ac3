/*
 * Shows a paged list of blocked users with pull-to-refresh, load-more and a per-row removal
 * button. mCurPageNum holds the next page to request: refresh resets it to 1, and each successful
 * page load increments it. Page 1 replaces the list contents, while later pages append to them.
 * Removal uses its own callback and deletes the captured row once the server answers with code 0,
 * then updates the empty view.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.BlackListBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.set.ui.adapter.BlackListAdapter;

/**
 * <p>Description:  黑名单
 * <p>
 */

public class BlackListActivity extends BaseActivity implements OkHttpHelperCallback {
    private TitleBar title;
    private RecyclerView rv;
    private BlackListAdapter mAdapter;
    private SmartRefreshLayout srf;
    /**
     * Next page to request; a successful load leaves it one past the page just shown.
     */
    private int mCurPageNum = 1;
    /**
     * The same list instance is handed to the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<BlackListBean.DataBean.RecordsBean> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void init() {
        initView();
        setAdapter();
        initListener();
        // The first page is loaded once the adapter and listeners exist, so its answer can be
        // shown immediately.
        PersonalNetworkApi.getBlackList(1, 10, mCurPageNum, this);
    }

    /**
     * Must run after initView, which finds rv, and before initListener, which uses mAdapter.
     */
    private void setAdapter() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BlackListAdapter(mList);
        rv.setAdapter(mAdapter);
        //透明的分割线
        GridItemDecoration divider = new GridItemDecoration.Builder(this)
                .setColor(Color.TRANSPARENT)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_20))
                .setShowLastLine(false)
                .build();
        rv.addItemDecoration(divider);
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.tv_remove_black_list) {
                    // The row is captured at click time and removed once the server confirms, so
                    // another removal or a refresh in between cannot remove the wrong row.
                    final BlackListBean.DataBean.RecordsBean record = mList.get(position);
                    // A separate callback keeps this response out of the activity's onSuccess,
                    // which only handles BLACK_LIST and ends the refresh animations.
                    PersonalNetworkApi.removePullBlack(record.getBlackUserId(), new OkHttpHelperCallback() {
                        @Override
                        public void onRequestBefore(int requestId) {
                        }

                        @Override
                        public void onSuccess(String result, String url) {
                            Gson gson = new Gson();
                            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
                            // Only code 0 removes the row; other codes leave the list unchanged
                            // without a message.
                            if (baseResponseBean.getCode() == 0) {
                                ToastUtils.showToast(BlackListActivity.this, "移出成功");
                                mList.remove(record);
                                mAdapter.notifyDataSetChanged();
                                // Called after removal so that deleting the last row shows the
                                // empty view.
                                setRvEmpty();
                            }
                        }

                        @Override
                        public void onFail(IOException e, String url) {
                            ToastUtils.showToast(BlackListActivity.this, "网络异常，请稍后重试");
                        }
                    });
                }
            }
        });
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccess clear the list before adding results.
                mCurPageNum = 1;
                PersonalNetworkApi.getBlackList(1, 10, mCurPageNum, BlackListActivity.this);
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mCurPageNum already points to the next page after a successful load
                PersonalNetworkApi.getBlackList(1, 10, mCurPageNum, BlackListActivity.this);
            }
        });
    }

    private void initView() {
        title = findViewById(R.id.title);
        rv = findViewById(R.id.rv);
        title.setTitleName("黑名单");
        title.setDividGone();
        srf = findViewById(R.id.srf);
    }

    @Override
    public void onRequestBefore(int requestId) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestId == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    /**
     * Both finish calls are made because the response may belong to either a refresh or a
     * load-more.
     */
    @Override
    public void onSuccess(String result, String url) {
        srf.finishLoadMore();
        srf.finishRefresh();
        Gson gson = new Gson();
        if (url.equals(URLConstant.BLACK_LIST)) {
            BlackListBean blackListBean = gson.fromJson(result, BlackListBean.class);
            if (blackListBean.getCode() == 0) {
                if (blackListBean != null && blackListBean.getData() != null && blackListBean.getData().getRecords() != null) {
                    List<BlackListBean.DataBean.RecordsBean> currentList = blackListBean.getData().getRecords();
                    // Example: a refresh loads page 1, clears the list, adds its rows and sets
                    // mCurPageNum to 2; the next load-more requests page 2, appends, and sets it
                    // to 3.
                    if (mCurPageNum == 1) {
                        mList.clear();
                    }
                    mList.addAll(currentList);
                    setRvEmpty();
                    mAdapter.notifyDataSetChanged();
                    // The increment happens only on success, so a failed load-more asks for the
                    // same page again.
                    mCurPageNum = mCurPageNum + 1;
                }
            }
        }
    }

    /**
     * Installs an empty view only when the list has no rows; a fresh view is inflated on every
     * such call.
     */
    private void setRvEmpty() {
        if (mList.size() == 0) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
            TextView tvContent = emptyView.findViewById(R.id.tvContent);
            tvContent.setText("暂无黑名单");
            ImageView iamge = emptyView.findViewById(R.id.iv);
            iamge.setImageResource(R.drawable.no_black_list);
            mAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        // Passing false ends both animations as failed; mCurPageNum is unchanged, so the same page
        // can be retried.
        srf.finishLoadMore(false);
        srf.finishRefresh(false);
    }
}
