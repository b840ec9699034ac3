/*
 * Shows a paged, pull-to-refresh list of like messages. init first builds the views, then attaches
 * the listeners, then requests the first page. Refresh and load-more both call
 * PersonalNetworkApi.getLikeMes with curPageNum. Replies come back through the
 * OkHttpHelperCallback methods, which stop the refresh or load-more animation, append the records
 * to mlist and advance the page counter. mlist is the same list object the adapter displays, so
 * editing it and calling notifyDataSetChanged updates the screen. Taps on a row, its avatar or its
 * image open a home page or record details, depending on the record's status.
 */
package net.lanritor.personal_module.message.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.LikeMesBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.message.ui.adapter.AwesomeAdapter;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;

/**
 * <p>claseName：AwesomeMessageActivity</p>
 * <p>describe：点赞消息</p>
 */
public class AwesomeMessageActivity extends BaseActivity implements OkHttpHelperCallback {
    private TitleBar title;
    private RecyclerView recyclerView;
    private SmartRefreshLayout srf;
    private ClassicsFooter footer;
    /**
     * onSuccess raises this by one for each like-message response, so the next load-more asks for
     * the following page; refresh puts it back to 1.
     */
    private int curPageNum = 1;//当前页数
    private BaseUserLoginBean loginBean;//登录的bean
    private AwesomeAdapter mAdapter;//适配器
    /**
     * The adapter is built around this exact list, which is cleared and appended in place and
     * never reassigned, so the adapter always shows its current contents.
     */
    private List<LikeMesBean.DataBean.RecordsBean> mlist = new ArrayList<>();//数据源

    @Override
    protected int getLayoutId() {
        return R.layout.activity_awesome_message;
    }

    @Override
    protected void init() {
        // initView must run first, because the listeners and the network callbacks use title, srf,
        // footer and mAdapter, which it assigns.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        String result = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        loginBean = new Gson().fromJson(result, BaseUserLoginBean.class);
        //获取点赞消息数据
        PersonalNetworkApi.getLikeMes(1, 10, curPageNum, 1, this);
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("赞");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AwesomeAdapter(mlist);
        recyclerView.setAdapter(mAdapter);
        srf = findViewById(R.id.srf);
        srf.setEnableLoadMoreWhenContentNotFull(false);//设置列表没有填满，false：不能上拉加载 true：能上拉加载
        // The row divider uses the partition-line colour, a horizontal span of dp_0_5 and padding
        // of dp_77 and 0, all taken from resources.
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .setPadding(((int) getResources().getDimension(R.dimen.dp_77)), 0)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .build();
        recyclerView.addItemDecoration(decoration);
        footer = findViewById(R.id.footer);
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                //关闭当前页面
                AwesomeMessageActivity.this.finish();
            }
        });

        //上拉加载监听器
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number was already advanced by the last successful response; after page
                // 1 has loaded it is 2.
                PersonalNetworkApi.getLikeMes(1, 10, curPageNum, 1, AwesomeMessageActivity.this);
            }
        });
        //下拉刷新监听器
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh clears the no-more-data state set by finishLoadMoreWithNoMoreData,
                // empties the list and restarts at page 1, so the first response rebuilds the list
                // from scratch.
                footer.setNoMoreData(false);
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                curPageNum = 1;
                //默认获取第一页数据
                PersonalNetworkApi.getLikeMes(1, 10, curPageNum, 1, AwesomeMessageActivity.this);
            }
        });

        // Child clicks handle the avatar and image views inside a row; plain item clicks handle
        // the rest of the row.
        mAdapter.setOnItemChildClickListener(itemChildDelayCall);
        mAdapter.setOnItemClickListener(call);
    }

    /**
     * Handles the avatar by opening the liker's home page with getLikedUserId as "id". Handles the
     * image by opening TimeRecordDetailsActivity with getMemId when status is 1, or by showing a
     * toast when status is -2; any other status does nothing.
     */
    AdapterItemDelayedCall itemChildDelayCall = new AdapterItemDelayedCall() {

        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.ivAvatar) {
                //点赞人的主页
                Intent intent = new Intent(AwesomeMessageActivity.this, HomePageActivity.class);
                intent.putExtra("id", mlist.get(position).getLikedUserId());
                startActivity(intent);
            }
            if (view.getId() == R.id.image) {
                //图片状态
                if (mlist.get(position).getStatus() == 1) {
                    Intent intent = new Intent(AwesomeMessageActivity.this, TimeRecordDetailsActivity.class);
                    intent.putExtra("id", mlist.get(position).getMemId());
                    startActivity(intent);
                }
                if (mlist.get(position).getStatus() == -2) {
                    //图片状态
                    ToastUtils.showToast(App.mContext, "时记已删除");
                }
            }
        }
    };

    /**
     * Called with NO_INTNET when there is no network; since onFail will not follow, both
     * animations are stopped as failed here.
     */
    @Override
    public void onRequestBefore(int requestCode) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestCode == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onSuccess(String result, String url) {
        // For this URL the animations stop and curPageNum advances before the response code is
        // checked.
        if (url.equals(URLConstant.LIKE_MES)) {
            //刷新完成
            srf.finishRefresh();
            srf.finishLoadMore();
            curPageNum++;
            LikeMesBean likeMesBean = new Gson().fromJson(result, LikeMesBean.class);
            if (likeMesBean.getCode() == 0) {
                List<LikeMesBean.DataBean.RecordsBean> records = likeMesBean.getData().getRecords();
                mlist.addAll(records);
                mAdapter.notifyDataSetChanged();
                // The empty view is set only if the list is still empty after the append, which
                // means the first page returned no records.
                if (mlist.size() < 1) {
                    //还没赞
                    View view = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_mes, null);
                    TextView tvContent = view.findViewById(R.id.tvContent);
                    tvContent.setText("还没有赞哦");
                    mAdapter.setEmptyView(view);
                }
                //如果已经是最后一页，则没有更多数据了
                if (mlist.size() == likeMesBean.getData().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    /**
     * Both animations end as failed, while mlist and curPageNum keep their values, so a retry asks
     * for the same page again.
     */
    @Override
    public void onFail(IOException e, String url) {
        srf.finishRefresh(false);
        srf.finishLoadMore(false);
    }

    /**
     * A tap on the whole row follows the same status rules as the image tap in itemChildDelayCall,
     * without the avatar case.
     */
    AdapterItemDelayedCall call = new AdapterItemDelayedCall() {

        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            //图片状态
            if (mlist.get(position).getStatus() == 1) {
                Intent intent = new Intent(AwesomeMessageActivity.this, TimeRecordDetailsActivity.class);
                intent.putExtra("id", mlist.get(position).getMemId());
                startActivity(intent);
            }
            if (mlist.get(position).getStatus() == -2) {
                //图片状态
                ToastUtils.showToast(App.mContext, "时记已删除");
            }
        }
    };
}
