/*
 * Lists the user's viewing history in a paged RecyclerView with pull-to-refresh and load-more, and
 * offers an edit mode for selecting and deleting entries. curNum holds the next page to request:
 * it starts at 1, is reset to 1 on refresh or after a delete, and goes up by one on every
 * history-list response. mlist is the adapter's backing list, so each change to it is followed by
 * a notify call. Outside edit mode a tap opens the detail screen, and that screen's result copies
 * updated counts back into the tapped entry.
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
import net.lanritor.base_module.data.TimeRcordDetailsBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.TipsDialog;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.data.ViewHistoryBean;
import net.lanritor.personal_module.my.ui.adapter.ViewHistroyAdapter;

public class ViewHistoryActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener {

    private RecyclerView rv;
    private TitleBar title;
    private SmartRefreshLayout srf;
    private LinearLayout llAction;
    private TextView tvSelectAll;
    /**
     * Holds the ids sent with the most recent delete request; it is cleared and refilled each time
     * the user confirms a deletion.
     */
    private List<Long> mIds =new ArrayList<>();
    private TextView tvDelete;
    private TipsDialog mTipsDialog;
    private ClassicsFooter footer;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_history;
    }

    /**
     * initView must precede setAdapter, which attaches the adapter to rv, and setAdapter must
     * precede initListener, which registers the item click on mAdapter.
     */
    @Override
    protected void init() {
        initView();
        setAdapter();
        initListener();
        initData();
    }
    /**
     * Shared by reference with ViewHistroyAdapter, so items are changed or appended in place and
     * the adapter is then notified, rather than being handed a new list.
     */
    List<ViewHistoryBean.DataBean.RecordsBean> mlist=new ArrayList<>();
    private ViewHistroyAdapter mAdapter;
    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        // Toggles edit mode. Entering it disables refresh and load-more, which keeps the list
        // fixed while items are selected, shows the action bar and clears every selection. Leaving
        // it restores paging and hides the bar. Either way, every item then gets the new edit flag
        // so the adapter can draw its selection state.
        title.setRightTextViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                if (isEditStatus){
                    srf.setEnableRefresh(true);
                    srf.setEnableLoadMore(true);
                    llAction.setVisibility(View.GONE);
                    title.setRightText("编辑");
                    isEditStatus=false;
                }else {
                    srf.setEnableRefresh(false);
                    srf.setEnableLoadMore(false);
                    llAction.setVisibility(View.VISIBLE);
                    title.setRightText("取消");
                    isEditStatus=true;
                    tvSelectAll.setText("全选");
                    isSelectAll=false;
                    for (int i = 0; i < mlist.size(); i++) {
                        mlist.get(i).setSelect(false);
                    }
                }

                for (int i = 0; i < mlist.size(); i++) {
                    mlist.get(i).setEditStatus(isEditStatus);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts from page 1: it clears any earlier no-more-data state on the
                // footer, empties the list and requests again.
                footer.setNoMoreData(false);
                curNum=1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more just requests curNum, which the previous history-list response has
                // already advanced.
                initData();
            }
        });
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }
    private boolean isEditStatus;
    /**
     * In edit mode a tap flips the item's selection and rechecks whether every item is selected,
     * keeping isSelectAll and the select-all label in step. For example, with three items and two
     * selected, selecting the third leaves isAll true and the label becomes "取消全选".
     */
    AdapterItemDelayedCall adapterItemDelayedCall=new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (isEditStatus){
                //是编辑状态
                if (mlist.get(position).isEditStatus()){
                    //是编辑选项
                    if (mlist.get(position).isSelect()){
                        mlist.get(position).setSelect(false);
                    }else {
                        mlist.get(position).setSelect(true);
                    }
                    mAdapter.notifyItemChanged(position);

                    //更新全选按钮的文字
                    boolean isAll = true;
                    for (int i = 0; i < mlist.size(); i++) {
                        if (!mlist.get(i).isSelect()){
                            isAll=false;
                            break;
                        }
                    }
                    isSelectAll=isAll;
                    if (isAll){
                        tvSelectAll.setText("取消全选");
                    }else {
                        tvSelectAll.setText("全选");
                    }
                }
            }else {
                //非编辑状态，跳转到详情页
                if (mlist.get(position)==null){
                    return;
                }
                // A memories status of -2 shows the deleted-record toast and stops without opening
                // the detail screen.
                if (mlist.get(position).getMemories()!=null&&mlist.get(position).getMemories().getStatus()==-2){
                    ToastUtils.showToast(App.mContext,"时记已删除");
                    return;
                }
                Intent intent = new Intent(ViewHistoryActivity.this, TimeRecordDetailsActivity.class);
                // Entries without memories open nothing. The position is stored so that
                // onActivityResult can find the entry again, and request code 1 is the code that
                // method checks.
                if (mlist.get(position).getMemories()!=null){
                    mToDetailByPosition=position;
                    intent.putExtra("id",mlist.get(position).getMemories().getId());
                    startActivityForResult(intent,1);
                }
            }
        }
    };


    private void setAdapter() {
        mAdapter = new ViewHistroyAdapter(mlist);
        //添加列表样式
        //添加分割线
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .build();
        rv.addItemDecoration(decoration);
    }

    private int curNum=1;
    private void initData() {
        // Always asks for the page held in curNum; the other arguments are fixed.
        PersonalNetworkApi.getHistoryList(1,10,curNum,1,this);
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
        title = (TitleBar) findViewById(R.id.title);
        title.setRightText("编辑");
        title.setTitleName("观看历史");
        srf = (SmartRefreshLayout) findViewById(R.id.srf);
        llAction = (LinearLayout) findViewById(R.id.llAction);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        footer = (ClassicsFooter) findViewById(R.id.footer);
    }

    /**
     * Both branches share one Gson parser and are chosen by comparing url against the endpoint
     * constants.
     */
    @Override
    public void onSuccess(String response, String url) {
       Gson gson = new Gson();
        if (url.equals(URLConstant.HISTORY_LIST)){
            // For a history-list response, both indicators are stopped and curNum is advanced as
            // soon as the response arrives, before its code is read.
            srf.finishLoadMore();
            srf.finishRefresh();
            curNum++;
            ViewHistoryBean viewHistoryBean = gson.fromJson(response, ViewHistoryBean.class);
            if (viewHistoryBean.getCode()==0){
                List<ViewHistoryBean.DataBean.RecordsBean> records = viewHistoryBean.getData().getRecords();
                mlist.addAll(records);
                mAdapter.notifyDataSetChanged();
                // The empty view and the hidden edit button apply only when the accumulated list
                // is still empty after this page, e.g. a first page with zero records.
                if (mlist.size()<1){
                    //没有数据，显示空布局
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_histroy, null);
                    mAdapter.setEmptyView(emptyView);
                    title.setRightTextVisibility(View.GONE);
                }
                // Paging ends when the accumulated count reaches the server's total; with a total
                // of 25, pages returning 10, 10 and 5 records reach 25 and set no-more-data.
                if (mlist.size()==viewHistoryBean.getData().getTotal()){
                    srf.setNoMoreData(true);
                }
            }
        }
        if (url.equals(URLConstant.DELETE_HISTORY)){
            BaseResponseBean baseResponseBean = gson.fromJson(response, BaseResponseBean.class);
            // After a successful delete, the list is reloaded from page 1 instead of removing
            // items locally, and edit mode is left the same way the title button leaves it.
            if (baseResponseBean.getCode()==0){
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                curNum=1;
                PersonalNetworkApi.getHistoryList(1,10,curNum,1,this);

                srf.setEnableRefresh(true);
                srf.setEnableLoadMore(true);
                llAction.setVisibility(View.GONE);
                title.setRightText("编辑");
                isEditStatus=false;
            }
        }

    }

    private boolean isSelectAll;

    @Override
    public void onClick(View v) {


        // isSelectAll decides the direction: when it is true every item is deselected, otherwise
        // every item is selected, and the flag and label are then flipped to match.
        if (v.getId()==R.id.tvSelectAll){
            //全选或取消全选
            for (int i = 0; i < mlist.size(); i++) {
                if (isSelectAll){
                    mlist.get(i).setSelect(false);
                }else {
                    mlist.get(i).setSelect(true);
                }
            }
            mAdapter.notifyDataSetChanged();
            if (isSelectAll){
                //全部取消选择
                isSelectAll=false;
                tvSelectAll.setText("全选");
            }else {
                //全选
                isSelectAll=true;
                tvSelectAll.setText("取消全选");
            }

        }
        if (v.getId()==R.id.tvDelete){
            //删除选中的id
            boolean isSelect=false;
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).isSelect()){
                    isSelect=true;
                    break;
                }
            }
            // With nothing selected, the delete button does nothing and no dialog is shown.
            if (isSelect==false){
                return;
            }

            mTipsDialog = new TipsDialog(this)
            .setTipsContent("确定删除此历史记录？")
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
                    // The ids are gathered when the user confirms, from the items still marked
                    // selected at that moment.
                    List<Long> mDeleteIds = new ArrayList<>();
                    for (int i = 0; i < mlist.size(); i++) {
                        if (mlist.get(i).isSelect()){
                            mDeleteIds.add(mlist.get(i).getId());
                        }
                    }
                    mIds.clear();
                    mIds.addAll(mDeleteIds);
                    PersonalNetworkApi.deleteHistory(mDeleteIds,ViewHistoryActivity.this);
                }
            }).setRightBtnColor(getResources().getColor(R.color.colorCaveat));
            mTipsDialog.show();

        }
    }
    private int mToDetailByPosition;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen opened with request code 1 and returning
        // DETAIL_RESULT_CODE are used, and the returned bean must carry data and statistics;
        // otherwise nothing changes.
        if (requestCode==1&&resultCode== TimeRecordDetailsActivity.DETAIL_RESULT_CODE){
          TimeRcordDetailsBean memoryBean =(TimeRcordDetailsBean) data.getSerializableExtra(TimeRecordDetailsActivity.DETAIL_INFO);
          if (memoryBean==null||memoryBean.getData()==null||memoryBean.getData().getStatistics()==null){
              return;
          }
          TimeRcordDetailsBean.DataBean.StatisticsBean statistics = memoryBean.getData().getStatistics();
          // mToDetailByPosition indexes mlist as it was when the detail screen was opened. Only
          // the comment, focus, like and visitor counts are copied into that entry before the list
          // is redrawn.
          ViewHistoryBean.DataBean.RecordsBean.MemoriesBean.StatisticsBean selectStatistics = mlist.get(mToDetailByPosition).getMemories().getStatistics();
            selectStatistics.setCommentNum(statistics.getCommentNum());
            selectStatistics.setFocusNum(statistics.getFocusNum());
            selectStatistics.setLikeNum(statistics.getLikeNum());
            selectStatistics.setVisitorNum(statistics.getVisitorNum());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestBefore(int flag) {
        // 无网络时请求不会发出，也不会回调onFail
        if (flag == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onFail(IOException e, String apiUrl) {
        // Only history-list failures stop the indicators with a failed state; failures of other
        // requests get no handling here.
        if (apiUrl.equals(URLConstant.HISTORY_LIST)){
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

}
