package net.lanritor.personal_module.message.ui.activity;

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
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.FollowMesBean;
import net.lanritor.personal_module.data.MesNotReadBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.data.SystemMessageBean;
import net.lanritor.personal_module.message.ui.adapter.FollowAdapter;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;
import net.lanritor.personal_module.my.ui.activity.WebActivity;
import net.lanritor.personal_module.my.ui.adapter.SystemMessageAdapter;

/**
 * <p>claseName：MessageActivity</p>
 * <p>describe：消息中心：赞、评论、新增关注、系统通知及其未读数；赞和评论打开各自的页面，新增关注和系统通知在本页列表中显示</p>
 */
public class MessageActivity extends BaseActivity implements OkHttpHelperCallback {
    /**
     * 当前列表：新增关注
     */
    private static final int TYPE_FOLLOW = 0;
    /**
     * 当前列表：系统通知
     */
    private static final int TYPE_SYSTEM = 1;

    private TitleBar title;
    private LinearLayout llLike;
    private LinearLayout llComment;
    private LinearLayout llFollow;
    private LinearLayout llSystem;
    private TextView tvFollow;
    private TextView tvSystem;
    private TextView tvLikeCount;
    private TextView tvCommentCount;
    private TextView tvFollowCount;
    private TextView tvSystemCount;
    private SmartRefreshLayout srf;
    private RecyclerView rv;

    private int mType = TYPE_SYSTEM;
    private int curPageNum = 1;//当前页数
    private FollowAdapter mFollowAdapter;
    private SystemMessageAdapter mSystemAdapter;
    private List<FollowMesBean.DataBean.RecordsBean> mFollowList = new ArrayList<>();
    private List<SystemMessageBean.DataBean.RecordsBean> mSystemList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void init() {
        initView();
        initListener();
        switchList(TYPE_SYSTEM);
    }

    @Override
    public void onResume() {
        super.onResume();
        //从赞、评论页面返回时刷新未读数
        initCount();
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("消息");
        llLike = findViewById(R.id.ll_like);
        llComment = findViewById(R.id.ll_comment);
        llFollow = findViewById(R.id.ll_follow);
        llSystem = findViewById(R.id.ll_system);
        tvFollow = findViewById(R.id.tv_follow);
        tvSystem = findViewById(R.id.tv_system);
        tvLikeCount = findViewById(R.id.tv_like_count);
        tvCommentCount = findViewById(R.id.tv_comment_count);
        tvFollowCount = findViewById(R.id.tv_follow_count);
        tvSystemCount = findViewById(R.id.tv_system_count);
        srf = findViewById(R.id.srf);
        rv = findViewById(R.id.rv);
        srf.setEnableLoadMoreWhenContentNotFull(false);

        rv.setLayoutManager(new LinearLayoutManager(this));
        mFollowAdapter = new FollowAdapter(mFollowList);
        mSystemAdapter = new SystemMessageAdapter(mSystemList);
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .build();
        rv.addItemDecoration(decoration);
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                MessageActivity.this.finish();
            }
        });
        llLike.setOnClickListener(call);
        llComment.setOnClickListener(call);
        llFollow.setOnClickListener(call);
        llSystem.setOnClickListener(call);

        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initCount();
                switchList(mType);
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadList();
            }
        });

        mFollowAdapter.setOnItemClickListener(followItemCall);
        mFollowAdapter.setOnItemChildClickListener(followItemCall);
        mSystemAdapter.setOnItemClickListener(systemItemCall);
    }

    /**
     * 获取各类消息的未读数
     */
    private void initCount() {
        PersonalNetworkApi.getLikeMesCount(this);
        PersonalNetworkApi.getCommentMesCount(this);
        PersonalNetworkApi.getFansMesCount(this);
        PersonalNetworkApi.getSystemMesCount(this);
    }

    /**
     * 切换下方列表并从第一页开始加载
     */
    private void switchList(int type) {
        mType = type;
        tvFollow.setTextColor(getResources().getColor(type == TYPE_FOLLOW ? R.color.colorTitle : R.color.colorExplanationText));
        tvSystem.setTextColor(getResources().getColor(type == TYPE_SYSTEM ? R.color.colorTitle : R.color.colorExplanationText));
        srf.setNoMoreData(false);
        curPageNum = 1;
        mFollowList.clear();
        mSystemList.clear();
        if (type == TYPE_FOLLOW) {
            rv.setAdapter(mFollowAdapter);
            mFollowAdapter.notifyDataSetChanged();
        } else {
            rv.setAdapter(mSystemAdapter);
            mSystemAdapter.notifyDataSetChanged();
        }
        loadList();
    }

    private void loadList() {
        if (mType == TYPE_FOLLOW) {
            PersonalNetworkApi.getAttentionMes(1, 10, curPageNum, 1, this);
        } else {
            PersonalNetworkApi.getSystemMessage(1, 10, curPageNum, 1, this);
        }
    }

    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {
            //赞
            if (view.getId() == R.id.ll_like) {
                startActivity(new Intent(MessageActivity.this, AwesomeMessageActivity.class));
            }
            //评论
            if (view.getId() == R.id.ll_comment) {
                startActivity(new Intent(MessageActivity.this, CommentMessageActivity.class));
            }
            //新增关注
            if (view.getId() == R.id.ll_follow && mType != TYPE_FOLLOW) {
                switchList(TYPE_FOLLOW);
            }
            //系统通知
            if (view.getId() == R.id.ll_system && mType != TYPE_SYSTEM) {
                switchList(TYPE_SYSTEM);
            }
        }
    };

    /**
     * 新增关注：点击打开对方主页，点击状态按钮回关或取消关注
     */
    AdapterItemDelayedCall followItemCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, final int position) {
            final FollowMesBean.DataBean.RecordsBean bean = mFollowList.get(position);
            if (view.getId() == R.id.llStatus) {
                OkHttpHelperCallback callback = new OkHttpHelperCallback() {
                    @Override
                    public void onRequestBefore(int requestType) {

                    }

                    @Override
                    public void onSuccess(String response, String url) {
                        BaseResponseBean responseBean = new Gson().fromJson(response, BaseResponseBean.class);
                        if (responseBean.getCode() == 0) {
                            bean.setIsFollowed(!bean.isIsFollowed());
                            mFollowAdapter.notifyItemChanged(position);
                        } else if (responseBean.getMsg() != null) {
                            ToastUtils.showToast(MessageActivity.this, responseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(IOException e, String url) {

                    }
                };
                if (bean.isIsFollowed()) {
                    PersonalNetworkApi.removeFollow(bean.getFollowUserId(), callback);
                } else {
                    PersonalNetworkApi.follow(bean.getFollowUserId(), callback);
                }
            } else {
                Intent intent = new Intent(MessageActivity.this, HomePageActivity.class);
                intent.putExtra("id", bean.getFollowUserId());
                startActivity(intent);
            }
        }
    };

    /**
     * 系统通知：有链接时点击查看更多
     */
    AdapterItemDelayedCall systemItemCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            String link = mSystemList.get(position).getSystemLink();
            if (link != null) {
                Intent intent = new Intent(MessageActivity.this, WebActivity.class);
                intent.putExtra(WebActivity.URL, link);
                startActivity(intent);
            }
        }
    };

    /**
     * 未读数：0时隐藏，超过99显示99+
     */
    private void setNotReadCount(TextView textView, String result) {
        MesNotReadBean bean = new Gson().fromJson(result, MesNotReadBean.class);
        if (bean.getCode() != 0) return;
        int count = bean.getNotReadCount();
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    private View getEmptyView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_mes, null);
        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(text);
        return view;
    }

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
        Gson gson = new Gson();
        if (url.equals(URLConstant.LIKE_MES_COUNT)) {
            setNotReadCount(tvLikeCount, result);
        }
        if (url.equals(URLConstant.COMMENT_MES_COUNT)) {
            setNotReadCount(tvCommentCount, result);
        }
        if (url.equals(URLConstant.FANS_MES_COUNT)) {
            setNotReadCount(tvFollowCount, result);
        }
        if (url.equals(URLConstant.SYSTEM_MES_COUNT)) {
            setNotReadCount(tvSystemCount, result);
        }

        //新增关注（切换到其他列表后返回的数据不再显示）
        if (url.equals(URLConstant.ATTENTION_MES) && mType == TYPE_FOLLOW) {
            srf.finishRefresh();
            srf.finishLoadMore();
            FollowMesBean bean = gson.fromJson(result, FollowMesBean.class);
            if (bean.getCode() == 0 && bean.getData() != null && bean.getData().getRecords() != null) {
                if (curPageNum == 1) {
                    //列表已读后刷新未读数
                    PersonalNetworkApi.getFansMesCount(this);
                }
                curPageNum++;
                mFollowList.addAll(bean.getData().getRecords());
                mFollowAdapter.notifyDataSetChanged();
                if (mFollowList.size() < 1) {
                    mFollowAdapter.setEmptyView(getEmptyView("还没有新增关注哦"));
                }
                if (mFollowList.size() == bean.getData().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }

        //系统通知
        if (url.equals(URLConstant.SYSTEM_MESSAGE) && mType == TYPE_SYSTEM) {
            srf.finishRefresh();
            srf.finishLoadMore();
            SystemMessageBean bean = gson.fromJson(result, SystemMessageBean.class);
            if (bean.getCode() == 0 && bean.getData() != null && bean.getData().getRecords() != null) {
                if (curPageNum == 1) {
                    PersonalNetworkApi.getSystemMesCount(this);
                }
                curPageNum++;
                mSystemList.addAll(bean.getData().getRecords());
                mSystemAdapter.notifyDataSetChanged();
                if (mSystemList.size() < 1) {
                    mSystemAdapter.setEmptyView(getEmptyView("还没有系统通知哦"));
                }
                if (mSystemList.size() == bean.getData().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        srf.finishRefresh();
        srf.finishLoadMore();
    }
}
