/*
 * Shows a paged, pull-to-refresh list of a user's fans, where the user id comes from the "uId"
 * intent extra. Every request goes through PersonalNetworkApi with this activity as the callback,
 * and onSuccess routes each reply by its URL. A list reply appends records to mlist, which the
 * adapter shares. A successful follow change clears the list and reloads it from the start. curNum
 * starts at 1, is sent with each list request, rises after each successful list reply, and is
 * reset to 1 by refresh and by follow changes.
 */
package net.lanritor.personal_module.my.ui.activity;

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

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.AttentionBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.my.ui.adapter.FansAdapter;

public class FansActivity extends BaseActivity implements OkHttpHelperCallback {
    private SmartRefreshLayout srf;
    private RecyclerView rv;
    private int curNum = 1;

    /**
     * Backing list passed to whichever FansAdapter is built, so adding to or clearing it and then
     * calling notifyDataSetChanged updates the rows.
     */
    private List<AttentionBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    private FansAdapter mAdapter;
    private TitleBar title;
    private long uId;
    private ClassicsFooter footer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void init() {
        // A missing extra yields 0, which initRecyclerViewAdapter treats the same as the logged-in
        // user's own id.
        uId = getIntent().getLongExtra("uId",0);
        // The order matters: views must exist before the adapter is attached to rv. Listeners are
        // attached only after initRecyclerViewAdapter has chosen its final adapter, since that
        // method may replace mAdapter.
        initView();
        initRecyclerViewAdapter();
        initListener();
        initData();

    }

    private void initListener() {
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more sends the current curNum, and onSuccess appends the result to the rows
                // already shown.
                PersonalNetworkApi.getFanList( uId,1,10, curNum,FansActivity.this);
            }
        });
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Re-enables the footer after finishLoadMoreWithNoMoreData closed it. The list is
                // emptied first so the reloaded first page is not appended to old rows.
                footer.setNoMoreData(false);
                curNum = 1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();

                PersonalNetworkApi.getFanList(uId,1,10, curNum,FansActivity.this);
            }
        });
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the llStatus child toggle the follow state. An isIsDoubleWay value
                // of 1 or 2 removes the follow, and any other value follows; the reply is handled
                // in onSuccess.
                if(view.getId() == R.id.llStatus){
                    if(mlist.get(position).isIsDoubleWay()==1||mlist.get(position).isIsDoubleWay()==2){
                        PersonalNetworkApi.removeFollow(mlist.get(position).getFollowUserId(),FansActivity.this);
                    }else{
                        PersonalNetworkApi.follow(mlist.get(position).getFollowUserId(),FansActivity.this);

                    }
                }

            }
        });

        mAdapter.setOnItemClickListener(call);
    }

    private void initRecyclerViewAdapter() {
        // Gson returns null for the empty default string, so with no stored login the adapter
        // stays on item_others_fans with false.
        String userStr = (String) SharedPreferencesManager.getInstance().get("user_token","");
        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(userStr, BaseUserLoginBean.class);
        mAdapter = new FansAdapter(R.layout.item_others_fans,false,mlist);
        if(baseUserLoginBean!=null&&baseUserLoginBean.getData()!=null){
            long loginUserId = baseUserLoginBean.getData().getUser().getId();
            // The logged-in user's own fans list gets the layout with follow controls
            if(uId==loginUserId||uId==0){
                mAdapter = new FansAdapter(R.layout.item_fans,true,mlist);
            }
        }

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);

        // Draws dp_0_5 separator lines between rows in colorPartitionLine, with dp_77 padding set
        // on the builder.
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .setPadding((int) getResources().getDimension(R.dimen.dp_77), 0)
                .build();
        rv.addItemDecoration(decoration);
    }

    private void initData() {
        PersonalNetworkApi.getFanList(uId,1,10, curNum,FansActivity.this);
    }

    private void initView() {
        title = (TitleBar) findViewById(R.id.title);
        srf = (SmartRefreshLayout) findViewById(R.id.srf);
        rv = (RecyclerView) findViewById(R.id.rv);
        title.setTitleName("粉丝");
        footer = (ClassicsFooter) this.findViewById(R.id.footer);
    }

    @Override
    public void onSuccess(String response, String url) {
        // List replies are matched by exact equality and follow replies by substring, so any URL
        // containing URLConstant.FOLLOW takes the second branch.
        if(url.equals(URLConstant.FAN_LITS)){
            // Both indicators are stopped on any list reply, whichever gesture started the
            // request, before the response code is checked.
            srf.finishLoadMore();
            srf.finishRefresh();
            AttentionBean attentionBean = new Gson().fromJson(response, AttentionBean.class);
            if(attentionBean.getCode()==0){
                // curNum advances only when the code is 0, so a page that failed is requested
                // again with the same number on the next load more.
                curNum++;
                List<AttentionBean.DataBean.RecordsBean> records = attentionBean.getData().getRecords();
                mlist.addAll(records);
                mAdapter.notifyDataSetChanged();
                // The empty view is set only when a successful reply leaves no rows at all.
                if(mlist.size() ==0){
                    View view = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_mes, null);
                    TextView tvTip =  view.findViewById(R.id.tvContent);
                    tvTip.setText("还没有粉丝哦");
                    mAdapter.setEmptyView(view);

                }
                // Loading stops once the number of held rows equals the server total. For example,
                // with a total of 25, a reply that brings mlist to 25 closes the footer, while 24
                // keeps it open.
                if(mlist.size()==attentionBean.getData().getTotal()){
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }else if(url.contains(URLConstant.FOLLOW)){
            BaseResponseBean baseResponseBean = new Gson().fromJson(response, BaseResponseBean.class);
            if(baseResponseBean.getCode()==0){
                // After a successful follow change, the whole list is cleared and fetched again
                // from curNum 1 rather than updating the one row.
                curNum = 1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                PersonalNetworkApi.getFanList(uId,1,10, curNum,FansActivity.this);

            }
        }

    }

    @Override
    public void onFail(IOException e, String url) {
        // Only list requests mark the refresh and load-more indicators as failed; a failed follow
        // call changes nothing on screen.
        if (url.equals(URLConstant.FAN_LITS)) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onRequestBefore(int tag) {
        // 无网络时请求不会发出，也不会回调onFail
        if (tag == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }
    /**
     * Row taps open HomePageActivity, passing the tapped record's followUserId as the "id" extra.
     */
    AdapterItemDelayedCall call = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(FansActivity.this,HomePageActivity.class);
            intent.putExtra("id",mlist.get(position).getFollowUserId());
            startActivity(intent);
        }
    };

}
