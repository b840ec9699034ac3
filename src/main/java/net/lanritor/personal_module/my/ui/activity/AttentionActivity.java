/*
 * Shows a paged, pull-to-refresh list of the users that one user follows and lets the viewer
 * follow or unfollow each of them. init finds the views, builds AttentionAdapter over mlist,
 * requests the first page with the activity as callback and then wires the listeners. Every
 * successful list response appends its records to mlist and advances curNum, while refresh clears
 * mlist and resets curNum to 1 before asking again. Taps on a row's status pill send removeFollow
 * or follow with their own callbacks, which patch that one record's isIsDoubleWay in place instead
 * of reloading.
 */
package net.lanritor.personal_module.my.ui.activity;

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

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.AttentionBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.my.ui.adapter.AttentionAdapter;

public class AttentionActivity extends BaseActivity implements OkHttpHelperCallback {

    private TitleBar title;
    private SmartRefreshLayout srf;
    private RecyclerView rv;
    private AttentionAdapter mAdapter;
    /**
     * Rows shown by AttentionAdapter, which receives this list in its constructor; code here
     * changes it and then calls notifyDataSetChanged, and the click handlers index into it by
     * position.
     */
    private List<AttentionBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    /**
     * One-based number of the next page to request: it is 1 at start and after refresh, then one
     * higher after each successful list response, so after pages 1 and 2 arrive it is 3.
     */
    private int curNum = 1;
    private long uId;
    private ClassicsFooter footer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    @Override
    protected void init() {
        // Views must be found before the adapter is built, and the adapter must exist before
        // initListener attaches click listeners to it.
        initView();
        setRecyclerViewApdater();
        initData();
        initListener();
    }

    private void initListener() {
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // curNum already points past the last loaded page, so load-more asks for the next
                // one; the other arguments match every other list request.
                PersonalNetworkApi.getAttentionList(uId, 1, 10, curNum, AttentionActivity.this);
            }
        });
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Re-enable load-more after an earlier no-more-data state, and empty the list
                // before page 1 is requested, so the response is appended to an empty list instead
                // of duplicating rows.
                footer.setNoMoreData(false);
                curNum = 1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                PersonalNetworkApi.getAttentionList(uId, 1, 10, curNum, AttentionActivity.this);
            }
        });
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(itemClick);
        mAdapter.setOnItemChildClickListener(itemChildClick);
    }

    private void initData() {
        // A missing extra gives 0, which is then sent as the user id.
        uId = getIntent().getLongExtra("uId", 0);
        Logger.e("TAG", "current id is : " + uId);
        PersonalNetworkApi.getAttentionList(uId, 1, 10, curNum, this);
    }

    private void setRecyclerViewApdater() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AttentionAdapter(mlist);
        rv.setAdapter(mAdapter);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setPadding((int) getResources().getDimension(R.dimen.dp_77), 0)
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .build();
        rv.addItemDecoration(itemDecoration);
    }

    private void initView() {
        title = (TitleBar) findViewById(R.id.title);
        srf = (SmartRefreshLayout) findViewById(R.id.srf);
        rv = (RecyclerView) findViewById(R.id.rv);
        title.setTitleName("关注");
        footer = (ClassicsFooter) findViewById(R.id.footer);
    }


    AdapterItemDelayedCall itemClick = new AdapterItemDelayedCall() {

        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(AttentionActivity.this, HomePageActivity.class);
            // The followed user's id is passed under "id".
            intent.putExtra("id", mlist.get(position).getFollowedUserId());
            startActivity(intent);
        }
    };

    AdapterItemDelayedCall itemChildClick = new AdapterItemDelayedCall() {

        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.llStatus) {
                // Here isIsDoubleWay is an int: 1 or 2 means the row is currently followed and a
                // tap unfollows, and any other value follows. Success sets 3 after an unfollow and
                // 2 after a follow, so tapping a just-followed row again unfollows it.
                if (mlist.get(position).isIsDoubleWay() == 1 || mlist.get(position).isIsDoubleWay() == 2) {
                    PersonalNetworkApi.removeFollow(mlist.get(position).getFollowedUserId(), new OkHttpHelperCallback() {
                        @Override
                        public void onRequestBefore(int requestType) {
                            // The loading dialog is shown only when the request will actually go
                            // out; success and failure both dismiss it.
                            if (requestType != OkHttpHelper.NO_INTNET) {
                                showLoadingDialog(true, false);
                            }
                        }

                        @Override
                        public void onSuccess(String response, String url) {
                            dismissLoadingDialog();
                            BaseResponseBean bean = new Gson().fromJson(response, BaseResponseBean.class);
                            // Only code 0 changes the record, so a rejected request leaves the row
                            // as it was and shows the server message when there is one.
                            if (bean.getCode() == 0) {
                                mlist.get(position).setIsDoubleWay(3);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (bean.getMsg() != null) {
                                    ToastUtils.showToast(AttentionActivity.this, bean.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFail(IOException e, String message) {
                            dismissLoadingDialog();
                        }
                    });
                } else {
                    PersonalNetworkApi.follow(mlist.get(position).getFollowedUserId(), new OkHttpHelperCallback() {
                        @Override
                        public void onRequestBefore(int requestType) {
                            if (requestType != OkHttpHelper.NO_INTNET) {
                                showLoadingDialog(true, true);
                            }
                        }

                        @Override
                        public void onSuccess(String response, String url) {
                            dismissLoadingDialog();
                            BaseResponseBean bean = new Gson().fromJson(response, BaseResponseBean.class);
                            if (bean.getCode() == 0) {
                                mlist.get(position).setIsDoubleWay(2);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (bean.getMsg() != null) {
                                    ToastUtils.showToast(AttentionActivity.this, bean.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFail(IOException e, String message) {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onRequestBefore(int requestType) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestType == OkHttpHelper.NO_INTNET) {
            // This callback does not say whether refresh or load-more started the request, so both
            // are ended as failed.
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onSuccess(String response, String url) {
        Gson gson = new Gson();
        if (url.equals(URLConstant.FOLLOW_LIST)) {
            // Both indicators stop for any list response, so a non-zero code ends the spinner but
            // leaves mlist and curNum unchanged, and the next load-more retries the same page.
            srf.finishLoadMore();
            srf.finishRefresh();
            AttentionBean bean = gson.fromJson(response, AttentionBean.class);
            if (bean.getCode() == 0) {
                curNum++;
                List<AttentionBean.DataBean.RecordsBean> records = bean.getData().getRecords();
                mlist.addAll(records);
                mAdapter.notifyDataSetChanged();
                // The empty view is set only when the list is still empty after appending, that is
                // when a page loaded into an empty list returned no records.
                if (mlist.size() < 1) {
                    View view = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_follow, null);
                    mAdapter.setEmptyView(view);
                }
                // Loading stops once the loaded count equals the server total; with a total of 23,
                // responses that bring mlist to 10, then 20, then 23 records trigger it only on
                // the third.
                if (mlist.size() == bean.getData().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }

        } else {
            // Any other response whose URL contains FOLLOW and reports code 0 resets paging and
            // reloads the list from page 1.
            if (url.contains(URLConstant.FOLLOW)) {
                BaseResponseBean bean = gson.fromJson(response, BaseResponseBean.class);
                if (bean.getCode() == 0) {
                    curNum = 1;
                    mlist.clear();
                    mAdapter.notifyDataSetChanged();
                    PersonalNetworkApi.getAttentionList(uId, 1, 10, curNum, this);
                }
            }
        }
    }

    @Override
    public void onFail(IOException e, String message) {
        // Both indicators end as failed and paging state is left untouched, so the next gesture
        // retries the same page.
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
    }
}
