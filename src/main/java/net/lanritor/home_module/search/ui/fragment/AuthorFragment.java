/*
 * Lists the authors matching a search key page by page in a pull-to-refresh list, and lets the
 * user follow or unfollow each one. The key comes from the "key" argument. initData, refresh and
 * load-more all call HomeNetworkApi.search with this fragment as callback, and onSuccess appends
 * the returned records to mlist, advances pageNum and flags the end once the list holds the
 * reported total. The follow button calls follow or removeFollow and, on a zero response code,
 * flips the record's flag and redraws. init must build the views first, since initData and
 * initListener use mAdapter, srf and footer.
 */
package net.lanritor.home_module.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.home_module.R;
import net.lanritor.home_module.data.AuthorBean;
import net.lanritor.home_module.data.HomeNetworkApi;
import net.lanritor.home_module.search.ui.adapter.SearchAuthorAdapter;

public class AuthorFragment extends BaseFragment implements OkHttpHelperCallback {
    private RecyclerView rvAuthorList;
    private SearchAuthorAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<AuthorBean.DataBean.UsersBean.RecordsBean> mlist = new ArrayList<>();
    private SmartRefreshLayout srf;
    /**
     * Next page to request; starts at 1, is reset to 1 on refresh and only advances after a
     * successful search response.
     */
    private int pageNum = 1;
    private String key;
    private ClassicsFooter footer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_author;
    }

    @Override
    protected void init() {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_follow) {
                    // The current flag picks the call: a followed author is unfollowed, and anyone
                    // else is followed.
                    if (mlist.get(position).isFollowed()) {
                        HomeNetworkApi.removeFollow(mlist.get(position).getId(), new OkHttpHelperCallback() {
                            @Override
                            public void onSuccess(String response, String url) {
                                BaseResponseBean baseResponseBean = new Gson().fromJson(response, BaseResponseBean.class);
                                // The local flag changes only when the server reports code 0;
                                // otherwise the server's message, if any, is shown and the row
                                // keeps its old state.
                                if (baseResponseBean.getCode() == 0) {
                                    mlist.get(position).setFollowed(false);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (baseResponseBean.getMsg() != null) {
                                        ToastUtils.showToast(getContext(), baseResponseBean.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onFail(IOException e, String url) {
                                ToastUtils.showToast(getContext(), "网络异常，请稍后重试");
                            }

                            @Override
                            public void onRequestBefore(int requestId) {

                            }
                        });
                    } else {
                        HomeNetworkApi.follow(mlist.get(position).getId(), new OkHttpHelperCallback() {
                            @Override
                            public void onSuccess(String response, String url) {
                                srf.finishLoadMore();
                                srf.finishRefresh();
                                BaseResponseBean baseResponseBean = new Gson().fromJson(response, BaseResponseBean.class);
                                if (baseResponseBean.getCode() == 0) {
                                    mlist.get(position).setFollowed(true);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (baseResponseBean.getMsg() != null) {
                                        ToastUtils.showToast(getContext(), baseResponseBean.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onFail(IOException e, String url) {
                                ToastUtils.showToast(getContext(), "网络异常，请稍后重试");
                            }

                            @Override
                            public void onRequestBefore(int requestId) {

                            }
                        });
                    }
                }
            }
        });
        // A plain row tap, as opposed to the follow button, is handled by adapterItemDelayedCall.
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging, so the no-more-data state left by an earlier end of
                // list is cleared and the list emptied before page 1 is requested again.
                footer.setNoMoreData(false);
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                HomeNetworkApi.search(1, 10, pageNum, key, 2, AuthorFragment.this);
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests pageNum as left by the last successful response; after a failure it was
                // not advanced, so the same page is asked for again.
                HomeNetworkApi.search(1, 10, pageNum, key, 2, AuthorFragment.this);
            }
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        // Set by SearchResultFragment, which passes the same "key" bundle to both result tabs.
        key = arguments.getString("key");
        HomeNetworkApi.search(1, 10, pageNum, key, 2, this);
    }


    private void initView() {
        rvAuthorList = contentView.findViewById(R.id.rv_authorList);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SearchAuthorAdapter(mlist);
        rvAuthorList.setAdapter(mAdapter);
        // Draws a thin divider between rows in the partition-line color, using the dp_0_5 span and
        // dp_77 padding.
        GridItemDecoration decoration = new GridItemDecoration.Builder(getContext())
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setPadding((int) getResources().getDimension(R.dimen.dp_77), 0)
                .setColorResource(R.color.colorPartitionLine)
                .build();
        rvAuthorList.addItemDecoration(decoration);
        srf = contentView.findViewById(R.id.srf);
        // Once there is no more data, the footer is not kept following the end of the content.
        srf.setEnableFooterFollowWhenNoMoreData(false);
        footer = contentView.findViewById(R.id.footer);
    }


    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {

            // Routes to the home page screen with the tapped author's id as the "id" long extra.
            ARouter.getInstance().build("/personal_module/my/ui/activity/HomePageActivity").
                    withLong("id", mlist.get(position).getId()).navigation(getActivity());
        }
    };

    @Override
    public void onSuccess(String response, String url) {
        // Both indicators are stopped first, so the spinner ends whichever request this answers
        // and whatever the response holds.
        srf.finishLoadMore();
        srf.finishRefresh();
        Gson gson = new Gson();
        // Only search responses are handled.
        if (url.equals(URLConstant.SEARCH)) {
            AuthorBean authorBean = gson.fromJson(response, AuthorBean.class);
            if (authorBean.getCode() == 0) {
                if (authorBean == null || authorBean.getData() == null || authorBean.getData().getUsers() == null) {
                    return;
                }
                if (authorBean.getData().getUsers() == null) {
                    return;
                }
                // Advanced before the records are added, so the next load-more asks for the
                // following page.
                pageNum++;
                mlist.addAll(authorBean.getData().getUsers().getRecords());
                mAdapter.notifyDataSetChanged();
                // The empty view is only attached when nothing at all has been loaded, such as a
                // first page with no records.
                if (mlist.size() < 1) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout_not_have_content, null);
                    mAdapter.setEmptyView(view);
                }
                // Only an exact match with the server's total ends paging. For example, a total of
                // 3 and a first page returning 3 records gives size 3, so the footer shows no more
                // data and load-more stops.
                if (mlist.size() == authorBean.getData().getUsers().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        // Passing false ends both indicators in their failed state; pageNum is unchanged, so the
        // next pull retries the same page.
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
    }

    @Override
    public void onRequestBefore(int requestId) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestId == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }
}
