/*
 * Shows the signed-in user's liked records as a paged pull-to-refresh list, with an edit mode for
 * removing several at once. Every request passes this activity as the callback, and onSuccess
 * tells the answers apart by URL. A list answer adds its records to mList and advances curNum. A
 * removal answer leaves edit mode, empties the list and loads page 1 again. Tapping a record
 * outside edit mode opens its details, and onActivityResult copies the counts it sends back into
 * that record.
 */
package net.lanritor.personal_module.my.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.data.ViewHistoryBean;
import net.lanritor.personal_module.my.ui.adapter.ViewHistroyAdapter;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// @description      我的收藏界面
////////////////////////////////////////////////////////////////////////////////////////////////////
public class MyLikedActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener {

    private TitleBar title;
    private RecyclerView rv;
    private ViewHistroyAdapter mAdapter;
    /**
     * Backing list shared with the adapter, which is built over this same instance, so every
     * change here must be followed by a notify call to show on screen; each record also carries
     * its own select and edit flags.
     */
    private List<ViewHistoryBean.DataBean.RecordsBean> mList = new ArrayList<>();
    /**
     * True while the selection bar is shown; item taps then toggle selection instead of opening
     * details.
     */
    private boolean isEditStatus;
    private SmartRefreshLayout srf;
    private LinearLayout llAction;
    /**
     * Next page to request: it starts at 1, goes up by one after each list answer with code 0, and
     * goes back to 1 on refresh and after a removal.
     */
    private int curNum = 1;
    /**
     * Tracks whether every loaded record is selected; item taps and the select-all button keep it
     * and the button label in step.
     */
    private boolean isSelectAll;
    private TextView tvDelete;
    private TextView tvSelectAll;
    private TipsDialog mTipsDialog;
    /**
     * Holds the ids sent in the latest removal request.
     */
    private List<Long> mIds = new ArrayList<>();
    /**
     * Parsed from the stored token in initData; the removal answer reads the user id from it to
     * reload page 1.
     */
    private BaseUserLoginBean loginBean;
    private ClassicsFooter footer;
    /**
     * Index of the record opened in details, so onActivityResult knows which item to update.
     */
    private int mToDetailByPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_liked;
    }

    /**
     * Order matters: views must be found before the adapter is attached, the adapter must exist
     * before the first answer notifies it, and listeners go last because they register on
     * mAdapter.
     */
    @Override
    protected void init() {
        initView();

        setAdapter();

        initData();

        intListener();
    }

    private void intListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // Refresh clears the no-more-data state, resets to page 1 and empties the list before
        // fetching, so the first page is not added after stale records.
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                footer.setNoMoreData(false);
                curNum = 1;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });
        // Load-more simply fetches curNum, which already points past the last page that loaded.
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        title.setRightTextViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                // Leaving edit mode turns pulling back on; entering it turns pulling off and
                // clears every selection and the select-all label, so earlier picks never carry
                // into a new session.
                if (isEditStatus) {
                    srf.setEnableRefresh(true);
                    srf.setEnableLoadMore(true);
                    llAction.setVisibility(View.GONE);
                    title.setRightText("编辑");
                    isEditStatus = false;
                } else {
                    srf.setEnableRefresh(false);
                    srf.setEnableLoadMore(false);
                    llAction.setVisibility(View.VISIBLE);
                    title.setRightText("取消");
                    isEditStatus = true;
                    tvSelectAll.setText("全选");
                    isSelectAll = false;
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(false);
                    }
                }
                // Each record gets the new edit flag so the adapter can draw its selection state
                // and item taps check it.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setEditStatus(isEditStatus);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        // With no stored login, or a login without a user, no request is made, the list stays
        // empty and a pull ends at once.
        loginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (loginBean != null && loginBean.getData() != null && loginBean.getData().getUser() != null) {
            // curNum picks the page; the answer arrives in onSuccess or onFail.
            PersonalNetworkApi.getLikedList(loginBean.getData().getUser().getId(), 1, 10, curNum, this);
        } else {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }

    }

    private void setAdapter() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ViewHistroyAdapter(mList);
        rv.setAdapter(mAdapter);
        // Draws a 0.5dp line in the partition colour between rows.
        GridItemDecoration decoration = new GridItemDecoration.Builder(this).setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .build();
        rv.addItemDecoration(decoration);
    }

    private void initView() {
        title = (TitleBar) findViewById(R.id.title);
        rv = (RecyclerView) findViewById(R.id.rv);
        title.setTitleName("我收藏的");
        title.setRightText("编辑");
        srf = (SmartRefreshLayout) findViewById(R.id.srf);
        llAction = (LinearLayout) findViewById(R.id.llAction);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        footer = (ClassicsFooter) findViewById(R.id.footer);
    }

    @Override
    public void onSuccess(String response, String url) {
        // Both pull indicators are finished first, whichever request answered.
        srf.finishLoadMore();
        srf.finishRefresh();
        Gson gson = new Gson();
        if (url.contains(URLConstant.LIKED_LIST)) {
            ViewHistoryBean viewHistoryBean =
                    gson.fromJson(response, ViewHistoryBean.class);
            // An answer with no records returns without changing curNum, so the next load-more
            // asks for the same page again.
            if (viewHistoryBean == null || viewHistoryBean.getData() == null || viewHistoryBean.getData().getRecords() == null) {
                return;
            }
            if (viewHistoryBean.getCode() == 0) {
                curNum++;
                mList.addAll(viewHistoryBean.getData().getRecords());
                mAdapter.notifyDataSetChanged();
                // The empty view and the hiding of the edit button apply only when nothing at all
                // has loaded.
                if (mList.size() < 1) {
                    View view =
                            LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_likes, null);
                    mAdapter.setEmptyView(view);
                    title.setRightTextVisibility(View.GONE);
                }
                // Stops load-more once the loaded count equals the server total, e.g. a total of
                // 23 is reached after the page that brings mList to 23; a count that never matches
                // exactly leaves load-more on.
                if (mList.size() == viewHistoryBean.getData().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }

        // The list answer is matched by contains but the removal answer by exact URL.
        if (url.equals(URLConstant.REMOVE_LIKED)) {
            BaseResponseBean baseResponseBean = gson.fromJson(response, BaseResponseBean.class);
            // After a removal the list is rebuilt from page 1 rather than dropping the removed
            // items locally, and edit mode is left with pulling turned back on.
            if (baseResponseBean.getCode() == 0) {
                // Page 1 is requested again with the usual size, so load-more goes on from page 2.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                srf.setEnableRefresh(true);
                srf.setEnableLoadMore(true);
                srf.setNoMoreData(false);
                llAction.setVisibility(View.GONE);
                title.setRightText("编辑");
                isEditStatus = false;
                if (mList.size() == 0) {
                    curNum = 1;
                    PersonalNetworkApi.getLikedList(loginBean.getData().getUser().getId(), 1, 10, curNum, this);
                }
            }
        }
    }

    /**
     * In edit mode a tap toggles that record and rescans the whole list for the select-all label,
     * e.g. with 3 records and 2 already selected, tapping the third sets isSelectAll and shows
     * "取消全选". Outside edit mode it opens the details.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (isEditStatus) {
                if (mList.get(position).isEditStatus()) {
                    if (mList.get(position).isSelect()) {
                        mList.get(position).setSelect(false);
                    } else {
                        mList.get(position).setSelect(true);
                    }
                    mAdapter.notifyItemChanged(position);
                    isSelectAll = true;
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).isSelect()) {
                            isSelectAll = false;
                            break;
                        }
                    }
                    if (isSelectAll) {
                        tvSelectAll.setText("取消全选");
                    } else {
                        tvSelectAll.setText("全选");
                    }
                }
            } else {
                if (mList.get(position) == null || mList.get(position).getMemories() == null) {
                    return;
                }
                // status -2: the record has been deleted
                if (mList.get(position).getMemories().getStatus() == -2) {
                    ToastUtils.showToast(App.mContext, "时记已删除");
                } else {
                    Intent intent = new Intent(MyLikedActivity.this, TimeRecordDetailsActivity.class);
                    // The position is saved before launch, and request code 1 is checked again in
                    // onActivityResult.
                    mToDetailByPosition = position;
                    if (mList.get(position).getMemories() != null) {
                        intent.putExtra("id", mList.get(position).getMemories().getId());
                        startActivityForResult(intent, 1);
                    }
                }
            }
        }
    };

    @Override
    public void onRequestBefore(int requestId) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestId == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        // Only a failed removal shows a toast; a failed list load just ends the indicators in the
        // failed state.
        if (url.equals(URLConstant.REMOVE_LIKED)) {
            ToastUtils.showToast(this, "网络异常，请稍后重试");
        }
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
    }

    @Override
    public void onClick(View v) {
        // Every record is set to the opposite of the current isSelectAll, and then the flag and
        // label flip, so a second press undoes the first.
        if (v.getId() == R.id.tvSelectAll) {
            for (int i = 0; i < mList.size(); i++) {
                if (isSelectAll) {
                    mList.get(i).setSelect(false);
                } else {
                    mList.get(i).setSelect(true);
                }
            }
            mAdapter.notifyDataSetChanged();
            if (isSelectAll) {
                isSelectAll = false;
                tvSelectAll.setText("全选");
            } else {
                isSelectAll = true;
                tvSelectAll.setText("取消全选");
            }
        }

        if (v.getId() == R.id.tvDelete) {
            boolean isSelect = false;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelect()) {
                    isSelect = true;
                    break;
                }
            }
            // Delete does nothing unless at least one record is selected.
            if (!isSelect) return;
            mTipsDialog = new TipsDialog(this).setTipsContent("确定删除此收藏的时记？")
                    .setTipsLeftBtn("取消")
                    .setTipsRightBtn("确定")
                    .setTipsLeftBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mTipsDialog.dismissMe();
                        }
                    }).setTipsRightBtnClick(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            mTipsDialog.dismissMe();
                            // Confirming collects the ids of all selected records into one removal
                            // request; its answer is handled by the REMOVE_LIKED branch of
                            // onSuccess.
                            List<Long> deleteIds = new ArrayList<>();
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).isSelect()) {
                                    deleteIds.add(mList.get(i).getId());
                                }
                            }
                            mIds.clear();
                            mIds.addAll(deleteIds);
                            PersonalNetworkApi.removeLikeList(deleteIds, MyLikedActivity.this);
                        }
                    }).setRightBtnColor(getResources().getColor(R.color.colorCaveat));
            mTipsDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the item tap. Only DETAIL_RESULT_CODE with a details bean updates
        // anything: the comment, focus, like and visitor counts are copied into the record at
        // mToDetailByPosition, which assumes the list was not rebuilt while the details were open.
        if (requestCode == 1) {
            if (resultCode == TimeRecordDetailsActivity.DETAIL_RESULT_CODE) {
                TimeRcordDetailsBean timeRcordDetailsBean = (TimeRcordDetailsBean) data.getSerializableExtra(TimeRecordDetailsActivity.DETAIL_INFO);
                if (timeRcordDetailsBean == null || timeRcordDetailsBean.getData() == null || timeRcordDetailsBean.getData().getStatistics() == null)
                    return;
                TimeRcordDetailsBean.DataBean.StatisticsBean statistics = timeRcordDetailsBean.getData().getStatistics();
                ViewHistoryBean.DataBean.RecordsBean.MemoriesBean.StatisticsBean item =
                        mList.get(mToDetailByPosition).getMemories().getStatistics();
                item.setCommentNum(statistics.getCommentNum());
                item.setFocusNum(statistics.getFocusNum());
                item.setLikeNum(statistics.getLikeNum());
                item.setVisitorNum(statistics.getVisitorNum());
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
