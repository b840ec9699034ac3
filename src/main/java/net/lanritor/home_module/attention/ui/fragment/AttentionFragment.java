/*
 * Shows records from followed users below an invitation card, paging through the attention-list
 * endpoint with pull-to-refresh and load-more. The adapter renders mPagerData: the invite entry
 * comes first and mTimeRecordListBean second, and that bean's records list is the same mlist used
 * for clicks and unfollows, so changes to mlist appear after notifyDataSetChanged. Responses
 * arrive through the OkHttpHelperCallback methods and are told apart by URL. A list page is
 * appended and pageNum advanced, a 401 marks that a reload is due after login, and a successful
 * unfollow clears mlist and reloads from page one. Tapping a record opens its details for a
 * result, and the returned counts are copied into that record's statistics.
 */
package net.lanritor.home_module.attention.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyyoona7.popup.EasyPopup;
import com.zyyoona7.popup.XGravity;
import com.zyyoona7.popup.YGravity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.home_module.R;
import net.lanritor.home_module.attention.ui.adapter.AttentionPageAdapter;
import net.lanritor.home_module.data.HomeNetworkApi;

//我的关注
public class AttentionFragment extends BaseFragment implements OkHttpHelperCallback, View.OnClickListener {

    private RecyclerView rvAttentionList;
    private AttentionPageAdapter mAdapter;
    /**
     * Records shown in the list; init installs this list as the records of mTimeRecordListBean, so
     * clearing either one clears both.
     */
    private List<TimeRecordListBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    private TimeRecordListBean mTimeRecordListBean;
    private ClassicsFooter footer;
    private SmartRefreshLayout srf;
    /**
     * Next page to request, starting at 1; it advances only after a list page is parsed and is
     * reset to 1 on refresh and after an unfollow.
     */
    private int pageNum = 1;
    private EasyPopup mPop;
    /**
     * Index into mlist of the record last opened for details, read back in onActivityResult.
     */
    private int mToDetailByPosition;

    /**
     * Index into mlist of the record whose unsubscribe icon opened the popup; the remove action
     * uses it.
     */
    private int curPosition;
    private boolean isLoading;
    /**
     * 未登录时请求只得到401，登录后回到此页需重新请求
     */
    private boolean needLogin;
    /**
     * Items handed to the adapter: index 0 is the invite entry and index 1 the record list bean;
     * the size-below-2 checks keep the bean from being added twice.
     */
    private List<MultiItemEntity> mPagerData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void init() {
        initView();
        // The invite entry goes in first so that the record list follows it.
        mPagerData.add(new MultiItemEntity() {
            @Override
            public int getItemType() {
                return AttentionPageAdapter.INVITE;
            }
        });
        // An empty bean wrapping mlist is added before any response, so the list section exists
        // while the first page loads.
        mTimeRecordListBean = new TimeRecordListBean();
        mTimeRecordListBean.setData(new TimeRecordListBean.DataBean());
        mTimeRecordListBean.getData().setRecords(mlist);
        mPagerData.add(mTimeRecordListBean);
        mAdapter.notifyDataSetChanged();
        initData();
        initListener();
    }

    private void initListener() {
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the no-more-data state left by the last page, so load-more works again
                // after a refresh.
                footer.setNoMoreData(false);
                if (null != mTimeRecordListBean && null != mTimeRecordListBean.getData() && null != mTimeRecordListBean.getData().getRecords()) {
                    // This also empties mlist, since it is the same list, and pageNum set back to
                    // 1 makes the next response page one.
                    mTimeRecordListBean.getData().getRecords().clear();
                }
                pageNum = 1;
                initData();
            }
        });
        mAdapter.setListener(new AttentionPageAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position past the loaded records, which would make mlist.get
                // throw.
                if (position >= mlist.size()) return;
                mToDetailByPosition = position;
                Intent intent = new Intent(getActivity(), TimeRecordDetailsActivity.class);
                intent.putExtra("id", mlist.get(position).getId());
                // Request code 1 is what onActivityResult checks before copying updated counts
                // back.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemChildClick(View v, int position) {
                if (v.getId() == R.id.iv_unsubscribe) {
                    curPosition = position;
                    showPop(v);
                }
            }
        });
    }

    private void initData() {
        // The page argument is fixed at 1 and the page size at 10; only pageNum moves through the
        // pages.
        HomeNetworkApi.getAttentionList(1, 10, pageNum, this);
    }

    private void initView() {
        rvAttentionList = contentView.findViewById(R.id.rv_attentionList);
        rvAttentionList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AttentionPageAdapter(mPagerData);
        rvAttentionList.setAdapter(mAdapter);

        srf = contentView.findViewById(R.id.srf);
        footer = contentView.findViewById(R.id.footer);
        srf.setEnableFooterFollowWhenNoMoreData(false);
    }


    @Override
    public void onRequestBefore(int requestCode) {
        isLoading = true;
        // 无网络时请求不会发出，也不会回调onFail
        if (requestCode == OkHttpHelper.NO_INTNET) {
            // Closing both with failure stops the header and footer spinners, since no onFail will
            // follow.
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mTimeRecordListBean == null) {
                mTimeRecordListBean = new TimeRecordListBean();
                mTimeRecordListBean.setData(new TimeRecordListBean.DataBean());
                mTimeRecordListBean.getData().setOrders(new LinkedList<>());
            }
            // The bean is added only when it is missing, so showing the fragment again does not
            // duplicate the list section.
            if (mPagerData.size() < 2) {
                mPagerData.add(mTimeRecordListBean);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimeRecordListBean == null) {
            mTimeRecordListBean = new TimeRecordListBean();
            mTimeRecordListBean.setData(new TimeRecordListBean.DataBean());
            mTimeRecordListBean.getData().setOrders(new LinkedList<>());
        }
        if (mPagerData.size() < 2) {
            mPagerData.add(mTimeRecordListBean);
        }
        mAdapter.notifyDataSetChanged();
        // After a 401, reloads once the stored login flag reads true; needLogin is cleared first
        // so later resumes do not request again.
        if (needLogin && (boolean) SharedPreferencesManager.getInstance().get("login_status", false)) {
            needLogin = false;
            initData();
        }
    }

    @Override
    public void onSuccess(String response, String url) {
        // Both indicators are closed with success for every response, unfollow responses included,
        // before the URL is checked.
        srf.finishLoadMore(true);
        srf.finishRefresh(true);
        Gson gson = new Gson();
        if (url.equals(URLConstant.ATTENTION_LIST)) {
            TimeRecordListBean bean = gson.fromJson(response, TimeRecordListBean.class);
            if (bean.getCode() == 0) {
                if (bean != null && bean.getData() != null && (bean.getData().getRecords()) != null) {
                    if (mTimeRecordListBean == null) {
                        mTimeRecordListBean = bean;
                        mPagerData.add(mTimeRecordListBean);
                    } else {
                        // Appends the new page to the existing records, which are the same list as
                        // mlist.
                        mTimeRecordListBean.getData().getRecords().addAll(bean.getData().getRecords());
                    }
                    mAdapter.notifyDataSetChanged();
                    pageNum++;
                    // Example with total 25: pages of 10, 10 and 5 bring the size to 25 after the
                    // third response, so the footer shows no more data and pageNum stays at 4.
                    if (mTimeRecordListBean.getData().getRecords().size() == mTimeRecordListBean.getData().getTotal()) {
                        srf.finishLoadMoreWithNoMoreData();
                    }
                }
            } else if (bean.getMsgCode() == 401) {
                // Not logged in: remember to reload in onResume once login succeeds, and keep an
                // empty list section on screen meanwhile.
                needLogin = true;
                if (mTimeRecordListBean == null) {
                    mTimeRecordListBean = new TimeRecordListBean();
                    mTimeRecordListBean.setData(new TimeRecordListBean.DataBean());
                    mTimeRecordListBean.getData().setOrders(new ArrayList<>());
                    mTimeRecordListBean.getData().setRecords(new ArrayList<TimeRecordListBean.DataBean.RecordsBean>());
                }
                if (mPagerData.size() < 2) {
                    mPagerData.add(mTimeRecordListBean);
                }
                mAdapter.notifyDataSetChanged();
            }

        }
        // contains rather than equals, because follow URLs carry a user ID after
        // URLConstant.FOLLOW, as HomeNetworkApi builds them.
        if (url.contains(URLConstant.FOLLOW)) {
            BaseResponseBean bean = gson.fromJson(response, BaseResponseBean.class);
            if (bean.getCode() == 0) {
                // Reloads from page one instead of removing a single row, so positions in mlist
                // match the list the server returns.
                mlist.clear();
                pageNum = 1;
                initData();
            }
        }
    }

    @Override
    public void onFail(IOException e, String requestUrl) {
        // Only list requests close the indicators; a failed unfollow leaves the list as it is.
        if (requestUrl.equals(URLConstant.ATTENTION_LIST)) {
            srf.finishLoadMore(false);
            srf.finishRefresh(false);
        }
    }

    @SuppressLint("WrongConstant")
    private void showPop(View anchorView) {
        // The popup is built once and reused for every row; the row it acts on is held in
        // curPosition.
        if (null == mPop) {
            initPop();
        }
        mPop.showAtAnchorView(anchorView, YGravity.BELOW, XGravity.ALIGN_RIGHT);
    }

    private void initPop() {
        mPop = EasyPopup.create()
                .setContentView(getActivity(), net.lanritor.base_module.R.layout.pop_attention_remove)
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                //允许背景变暗
                .setBackgroundDimEnable(false)
                //应用布局
                .apply();
        // Clicks on the remove row go to this fragment's onClick.
        LinearLayout llRemoveAttention = mPop.findViewById(R.id.llRemoveAttention);
        llRemoveAttention.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llRemoveAttention) {
            mPop.dismiss();
            // Dismisses first, then asks to unfollow the user of the record at curPosition; the
            // list reloads when the success response reaches onSuccess.
            BaseNetworkApi.removeFollow(mlist.get(curPosition).getUserId(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the details screen opened in onItemClick with request code 1
        // that return the details result code.
        if (requestCode == 1 && resultCode == TimeRecordDetailsActivity.DETAIL_RESULT_CODE) {
            TimeRcordDetailsBean newData = (TimeRcordDetailsBean) data.getSerializableExtra(TimeRecordDetailsActivity.DETAIL_INFO);
            if (newData != null && newData.getData() != null && newData.getData().getStatistics() != null) {
                TimeRcordDetailsBean.DataBean.StatisticsBean newStaticBean = newData.getData().getStatistics();
                // Counts are copied field by field into the existing statistics object of the
                // record that was opened, found by mToDetailByPosition.
                TimeRecordListBean.DataBean.RecordsBean.StatisticsBean oldStatic = mlist.get(mToDetailByPosition).getStatistics();
                oldStatic.setCommentNum(newStaticBean.getCommentNum());
                oldStatic.setFocusNum(newStaticBean.getFocusNum());
                oldStatic.setLikeNum(newStaticBean.getLikeNum());
                oldStatic.setVisitorNum(newStaticBean.getVisitorNum());
            }
        }
    }
}
