/*
 * Lists comment messages page by page and lets the user reply to one from an input bar that rides
 * above the soft keyboard. initData requests the page held in curNum, onSuccess appends the
 * records to mlist and advances curNum, and a refresh resets both. Tapping a row stores its index
 * in mCurPosition and opens the keyboard; the keyboard listener then shows rlInput. The send
 * button posts a reply for the stored row through BaseNetworkApi.toCommend. Responses to both the
 * list request and the reply come back through the same onSuccess and onFail, told apart by URL.
 */
package net.lanritor.personal_module.message.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.SoftKeyBoardListener;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.CommentMessageBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.message.ui.adapter.CommentAdapter;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;

/**
 * <p>claseName：CommentMessageActivity</p>
 * <p>describe：评论消息</p>
 */
public class CommentMessageActivity extends BaseActivity implements OkHttpHelperCallback, View.OnClickListener {

    private TitleBar title;
    private RecyclerView recyclerView;
    private SmartRefreshLayout srf;
    private ClassicsFooter footer;
    private CommentAdapter mAdapter;
    private List<CommentMessageBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    /**
     * Created along with the activity and used only to delay showing the keyboard.
     */
    private Handler mHandler = new Handler();
    /**
     * Page number for the next reply-message request; it starts at 1 and rises only after a
     * response with code 0.
     */
    private int curNum = 1;
    private RelativeLayout rlInput;
    private TextView tvSendCommend;
    private ImageView ivExpression;
    private EditText etInPutCommend;
    /**
     * Set by a row tap before the keyboard opens; onClick reads it to choose which row the reply
     * targets, and it defaults to 0.
     */
    private int mCurPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_message;
    }

    @Override
    protected void init() {
        // initView must come first, because initListener and the callbacks use the views and the
        // adapter that it assigns.
        initView();
        initListener();
        initData();
    }


    private void initData() {
        // The first load, load-more and refresh all share this call; the page comes from curNum,
        // so a caller must set curNum beforehand, as refresh does by resetting it to 1.
        PersonalNetworkApi.getReplyMessage(1, 10, curNum, 1, this);
    }


    private void initListener() {
        //上拉加载监听器
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        //下拉刷新监听器
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the no-more-data state, returns to page 1 and empties the list before the
                // request, so the response repopulates the list from scratch.
                footer.setNoMoreData(false);
                curNum = 1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });

        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                //关闭当前页面
                CommentMessageActivity.this.finish();
            }
        });
        // The input bar follows the keyboard: it is shown and lifted by the keyboard height when
        // the keyboard appears, and hidden and shifted by +height when it goes. A duration of 0
        // makes both moves instant.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                rlInput.setVisibility(View.VISIBLE);
                rlInput.animate().translationY(-height).setDuration(0).start();
            }

            @Override
            public void keyBoardHide(int height) {
                rlInput.setVisibility(View.GONE);
                rlInput.animate().translationY(height).setDuration(0).start();
            }
        });
        tvSendCommend.setOnClickListener(this);

        // Child clicks on the avatar or image navigate; a tap on the row itself starts a reply.
        mAdapter.setOnItemChildClickListener(adapterItemOnChildDelayedCall);
        mAdapter.setOnItemClickListener(adapterItemDelayedCall);
    }

    private void initView() {
        rlInput = findViewById(R.id.rlInput);
        tvSendCommend = findViewById(R.id.tvSendCommend);
        ivExpression = findViewById(R.id.ivExpression);
        etInPutCommend = findViewById(R.id.etInPutCommend);
        title = findViewById(R.id.title);
        title.setTitleName("评论");
        recyclerView = findViewById(R.id.recyclerView);
        setAdpater();
        srf = findViewById(R.id.srf);
        srf.setEnableLoadMoreWhenContentNotFull(false);//设置列表没有填满，false：不能上拉加载 true：能上拉加载
        footer = findViewById(R.id.footer);
    }

    /**
     * The adapter receives the mlist reference, so later in-place changes to mlist show up after
     * notifyDataSetChanged.
     */
    private void setAdpater() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommentAdapter(mlist);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onRequestBefore(int requestCode) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestCode == OkHttpHelper.NO_INTNET) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    /**
     * Both animations stop for every URL, including reply responses, before the URL is checked.
     */
    @Override
    public void onSuccess(String result, String url) {
        srf.finishLoadMore();
        srf.finishRefresh();
        Gson gson = new Gson();
        if (url.equals(URLConstant.REPLY_MESSAGE)) {
            CommentMessageBean commentMessageBean = gson.fromJson(result, CommentMessageBean.class);
            if (commentMessageBean.getCode() == 0) {
                curNum++;
                if (commentMessageBean.getData() != null && commentMessageBean.getData().getRecords() != null) {
                    List<CommentMessageBean.DataBean.RecordsBean> recordsBeans = commentMessageBean.getData().getRecords();
                    mlist.addAll(recordsBeans);
                    mAdapter.notifyDataSetChanged();
                    // The empty view is set only when no records exist after the append, that is,
                    // when the first page was empty.
                    if (mlist.size() < 1) {
                        View view = LayoutInflater.from(this).inflate(R.layout.error_layout_not_have_mes, null);
                        TextView tvContent = view.findViewById(R.id.tvContent);
                        tvContent.setText("还没有收到评论哦");
                        mAdapter.setEmptyView(view);
                    }
                    //如果已经是最后一页，则没有更多数据了
                    if (mlist.size() == commentMessageBean.getData().getTotal()) {
                        srf.finishLoadMoreWithNoMoreData();

                    }
                }
            }
        }
        // Result of a reply sent from onClick; a nonzero code shows the server message, or nothing
        // if that message is null.
        if (url.equals(URLConstant.COMMEND)) {
            BaseResponseBean baseResponseBean = gson.fromJson(result, BaseResponseBean.class);
            if (baseResponseBean.getCode() == 0) {
                ToastUtils.showToast(this, "评论成功");
            } else {
                if (baseResponseBean.getMsg() != null) {
                    ToastUtils.showToast(this, baseResponseBean.getMsg());
                }
            }
        }
    }

    /**
     * A row tap remembers the row so that the send button knows which comment to reply to, then
     * opens the keyboard.
     */
    AdapterItemDelayedCall adapterItemDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            mCurPosition = position;
            showKey();
        }
    };

    AdapterItemDelayedCall adapterItemOnChildDelayedCall = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            // The image opens the record details only when status is 1 and shows a toast when
            // it is -2; the avatar always opens the commenter's home page.
            if (view.getId() == R.id.ivAvatar) {
                Intent intent = new Intent(CommentMessageActivity.this, HomePageActivity.class);
                intent.putExtra("id", mlist.get(position).getCommentUserId());
                startActivity(intent);
            }
            if (view.getId() == R.id.image) {
                if (mlist.get(position).getStatus() == 1) {
                    //条目的点击事件：时记详情
                    Intent intent = new Intent(CommentMessageActivity.this, TimeRecordDetailsActivity.class);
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
     * Every failure stops both animations and leaves curNum and mlist unchanged; only a failed
     * reply shows a toast.
     */
    @Override
    public void onFail(IOException e, String url) {
        srf.finishLoadMore(false);
        srf.finishRefresh(false);
        if (url.equals(URLConstant.COMMEND)) {
            ToastUtils.showToast(this, "网络异常，请稍后重试");
        }
    }

    /**
     * 显示键盘
     */
    private void showKey() {
        // Runs 200 ms later on the main thread, focusing the input box and then showing the
        // keyboard; if the input method service is null, nothing happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) etInPutCommend.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    etInPutCommend.requestFocus();
                    imm.showSoftInput(etInPutCommend, 0);
                }
            }
        }, 200);
    }

    /**
     * 隐藏键盘
     */
    private void hideKye() {
        // Hides the keyboard using the input box's window token; this triggers keyBoardHide, which
        // hides the input bar.
        InputMethodManager imm = (InputMethodManager) etInPutCommend.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInPutCommend.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden first, then the text is sent exactly as typed; the input box is
        // not cleared here.
        if (view.getId() == R.id.tvSendCommend) {
            hideKye();
            // When the row's getUserCommentId is 0, the row's commentId goes in the third argument
            // and 0 in the fourth; otherwise the commentId moves to the fourth argument and 0 to
            // the third.
            if (mlist.get(mCurPosition).getUserCommentId() == 0) {
                BaseNetworkApi.toCommend(mlist.get(mCurPosition).getMemId(), etInPutCommend.getText().toString(), mlist.get(mCurPosition).getCommentId(), 0, this);
            } else {
                BaseNetworkApi.toCommend(mlist.get(mCurPosition).getMemId(), etInPutCommend.getText().toString(), 0, mlist.get(mCurPosition).getCommentId(), this);
            }
        }
    }
}
