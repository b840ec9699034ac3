/*
 * Shows a paged list of comments the user either sent or received, chosen by the "type" argument,
 * and lets the user reply to or delete them. init builds the views and adapter, reads the type,
 * requests the first page, then wires listeners and the emoji grid. Every request passes this
 * fragment as the callback, and onSuccess and onFail route each response by its URL. The shared
 * list mlist backs the adapter, and curNum tracks the next page. Refresh, delete and the public
 * refresh() all clear mlist and reload from page 1.
 */
package net.lanritor.personal_module.my.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.App;
import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.data.BaseNetworkApi;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.details.adapter.ExpressionAdapter;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.utils.SoftKeyBoardListener;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.CommentBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.my.ui.activity.CommentActivity;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;
import net.lanritor.personal_module.my.ui.adapter.CommentAdapter;

/**
 * Implements the network callback and the click listener itself, so it can pass this both to the
 * network API calls and to the clickable views.
 */
public class CommentFragment extends BaseFragment implements OkHttpHelperCallback, View.OnClickListener {

    /**
     * Compared against the "type" argument. Bundle.getInt returns 0 for a missing key, so a
     * fragment created without "type" behaves as SEND.
     */
    public static int SEND = 0;
    public static int RECEIVE = 1;

    private RecyclerView rv;
    private RelativeLayout rlInput;
    private TextView tvSendCommend;
    private ImageView ivExpression;
    private EditText etInPutCommend;
    private SmartRefreshLayout srf;
    private ClassicsFooter footer;
    private RecyclerView rvEmoji;
    private LinearLayout llInput;

    /**
     * Next page to request. It starts at 1, is incremented only after a page parses with non-null
     * records, and is reset to 1 by a refresh or a successful delete.
     */
    private int curNum = 1;
    /**
     * The same list instance is handed to CommentAdapter in initView, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private List<CommentBean.DataBean.RecordsBean> mlist = new ArrayList<>();
    private CommentAdapter mAdapter;
    private Handler mHandler = new Handler();
    /**
     * curPosition is the row whose popup menu was opened, and the delete action reads it.
     */
    private int mType, curPosition;
    private EasyPopup mPop;
    /**
     * Row being replied to. It is set when tvComment is tapped and read when the send button is
     * pressed.
     */
    private int mCurPosition;
    private LinearLayout llDelete;
    /**
     * Set true when the keyboard appears and cleared by the expression button before it hides the
     * keyboard. When it is false, keyBoardHide leaves the input panel visible so the emoji grid
     * can take the keyboard's place.
     */
    private boolean keyIsShow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void init() {
        // Order matters: initView creates mAdapter, which initData (setCanComment) and
        // initListener both use.
        initView();
        initData();
        getComment();
        initListener();
        initEmoji();
    }

    private void initListener() {
        //布局隐藏键盘
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llInput.setVisibility(View.GONE);
                hideKye();
                return false;
            }
        });

        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

                // The emoji grid is sized to the keyboard height and kept INVISIBLE rather than
                // GONE. It therefore already occupies the same space, so swapping keyboard for
                // grid does not resize the panel.
                ViewGroup.LayoutParams layoutParams = rvEmoji.getLayoutParams();
                layoutParams.height = height;
                rvEmoji.setLayoutParams(layoutParams);
                rvEmoji.setVisibility(View.INVISIBLE);
                llInput.setVisibility(View.VISIBLE);

                keyIsShow = true;
            }

            @Override
            public void keyBoardHide(int height) {
                if (keyIsShow) {
                    llInput.setVisibility(View.GONE);
                }
            }
        });

        //刷新加载
        srf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the no-more-data footer state so load-more works again after the list is
                // rebuilt from page 1.
                footer.setNoMoreData(false);
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                curNum = 1;
                getComment();
            }
        });
        srf.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests page curNum. For example, after pages 1 and 2 have loaded, curNum is 3.
                getComment();
            }
        });

        mAdapter.setOnItemChildClickListener(call);
        mAdapter.setOnItemClickListener(call);
        tvSendCommend.setOnClickListener(this);
        ivExpression.setOnClickListener(this);
    }

    /**
     * One handler serves both row clicks and child-view clicks and dispatches on the clicked
     * view's id. The position indexes mlist.
     */
    AdapterItemDelayedCall call = new AdapterItemDelayedCall() {
        @Override
        protected void action(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.ivMore) {
                curPosition = position;
                showPop(view);
            }
            // Only rows that carry a memories object navigate. A status of -2 shows a toast
            // instead of opening details.
            if (view.getId() == R.id.llRecordContent && mlist.get(position).getMemories() != null) {
                // status -2: the record has been deleted
                if (mlist.get(position).getMemories().getStatus() == -2) {
                    ToastUtils.showToast(App.mContext, "时记已删除");
                } else {
                    Intent intent = new Intent(getActivity(), TimeRecordDetailsActivity.class);
                    intent.putExtra("id", mlist.get(position).getMemories().getId());
                    startActivity(intent);
                }
            }
            // Remembers the target row, opens the keyboard after a delay and puts the comment
            // author's nickname in the hint.
            if (view.getId() == R.id.tvComment) {
                mCurPosition = position;
                showKey();
                etInPutCommend.setHint("回复 " + mlist.get(position).getNickname() + " :");
            }
            if (view.getId() == R.id.ivAvatar) {
                Intent intent = new Intent(getActivity(), HomePageActivity.class);
                intent.putExtra("id", mlist.get(position).getUserId());
                startActivity(intent);
            }
        }
    };

    private void getComment() {
        // Only curNum changes between calls. Results arrive in onSuccess or onFail, keyed by the
        // list URL for the current type.
        if (mType == SEND)
            PersonalNetworkApi.getSendComment(1, 10, curNum, 1, this);
        else
            PersonalNetworkApi.getReceiveComment(1, 10, curNum, 1, this);
    }

    private void initData() {
        mType = getArguments().getInt("type");
        // Only received comments can be replied to, so the adapter shows the reply control only
        // for RECEIVE.
        if (mType == RECEIVE) {
            mAdapter.setCanComment(true);
        } else {
            mAdapter.setCanComment(false);
        }
    }

    private void initView() {
        rv = contentView.findViewById(R.id.rv);
        rlInput = contentView.findViewById(R.id.rlInput);
        tvSendCommend = contentView.findViewById(R.id.tvSendCommend);
        ivExpression = contentView.findViewById(R.id.ivExpression);
        etInPutCommend = contentView.findViewById(R.id.etInPutCommend);
        srf = contentView.findViewById(R.id.srf);
        footer = (ClassicsFooter) contentView.findViewById(R.id.footer);
        rvEmoji = contentView.findViewById(R.id.rv_emoji);
        llInput = contentView.findViewById(R.id.ll_input);

        mAdapter = new CommentAdapter(mlist);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        rv.setAdapter(mAdapter);

        // Draws thin divider lines between rows, inset by the overall padding on both sides.
        GridItemDecoration decoration = new GridItemDecoration.Builder(getContext())
                .setColor(getResources().getColor(R.color.colorPartitionLine))
                .setHorizontalSpan(getResources().getDimension(R.dimen.dp_0_5))
                .setPadding((int) getResources().getDimension(R.dimen.overallPadding),
                        (int) getResources().getDimension(R.dimen.overallPadding))
                .build();
        rv.addItemDecoration(decoration);
    }

    @Override
    public void onSuccess(String response, String url) {
        Gson gson = new Gson();

        if (url.equals(URLConstant.SEND_COMMENT_LIST) || url.equals(URLConstant.RECEIVE_COMMENT_LIST)) {
            // Both indicators are finished because either a pull-to-refresh or a load-more may
            // have issued the request.
            srf.finishRefresh();
            srf.finishLoadMore();


            CommentBean commentBean = gson.fromJson(response, CommentBean.class);
            if (commentBean.getCode() == 0) {
                // Returning here leaves curNum unchanged, so the next load-more asks for the same
                // page again.
                if (commentBean.getData() == null || commentBean.getData().getRecords() == null) {
                    return;
                }
                curNum++;
                mlist.addAll(commentBean.getData().getRecords());
                mAdapter.notifyDataSetChanged();
                // The empty view is set only when nothing has accumulated, in practice when page 1
                // returns no records.
                if (mlist.size() < 1) {
                    View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout_not_have_comment, null);
                    mAdapter.setEmptyView(errorView);
                }

                // Stops further loading once the accumulated count reaches the server total. For
                // example, with total 23 and loads returning 10, 10 and 3 records, mlist reaches
                // 23 on the third load.
                if (mlist.size() == commentBean.getData().getTotal()) {
                    srf.finishLoadMoreWithNoMoreData();
                }
            }
        }

        // Matched with contains rather than equals. After a successful delete the list is reloaded
        // from page 1, so positions match the server again.
        if (url.contains(URLConstant.DELETE_COMMEND)) {
            BaseResponseBean responseBean = gson.fromJson(response, BaseResponseBean.class);
            if (responseBean.getCode() == 0) {
                curNum = 1;
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                getComment();
            }
        }

        if (url.equals(URLConstant.COMMEND)) {
            BaseResponseBean result = gson.fromJson(response, BaseResponseBean.class);
            if (result.getCode() == 0) {
                ToastUtils.showToast(getActivity(), "回复成功");
                // The cast requires the host activity to be CommentActivity whenever the type is
                // RECEIVE.
                if (mType == RECEIVE) {
                    ((CommentActivity) getActivity()).refreshDataWhenSendNewCommend();
                }
            } else {
                String msg = result.getMsg();
                if (msg != null) {
                    ToastUtils.showToast(getContext(), msg);
                }
            }
        }
    }

    private void initPop() {
        // Built lazily on the first showPop and then reused. Its delete row routes clicks to
        // onClick.
        mPop = EasyPopup.create().setContentView(getActivity(), R.layout.pop_comment_list)
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(false)
                .apply();
        llDelete = mPop.findViewById(R.id.llDelete);
        llDelete.setOnClickListener(this);
    }

    @SuppressLint("WrongConstant")
    private void showPop(View view) {
        if (mPop == null) {
            initPop();
        }
        // The position arguments are raw ints, which is why the WrongConstant lint check is
        // suppressed.
        mPop.showAtAnchorView(view, 2, 2, 0, 0);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ivExpression) {
            // Keyboard to emoji: keyIsShow is cleared before hiding, so keyBoardHide keeps llInput
            // visible with the grid shown. Emoji to keyboard: the flag is set and the keyboard is
            // requested.
            if (keyIsShow) {
                keyIsShow = false;
                rvEmoji.setVisibility(View.VISIBLE);
                hideKye();
            } else {
                keyIsShow = true;
                showKey(etInPutCommend);
            }
        }

        if (view.getId() == R.id.llDelete) {
            mPop.dismiss();
            // Uses curPosition from the popup's row. The reply position mCurPosition is a separate
            // field.
            BaseNetworkApi.deleteCommend(mlist.get(curPosition).getId(), this);
        }

        if (view.getId() == R.id.tvSendCommend) {
            hideKye();
            // A reply to a nested comment sends its parentId and the comment's own id. A reply to
            // a top-level comment sends its id as the parent and 0L. For example, id 42 with
            // parent 7 sends (7, 42), while id 7 with parent 0 sends (7, 0).
            if (mlist.get(mCurPosition).getParentId() != 0) {
                BaseNetworkApi.toCommend(mlist.get(mCurPosition).getMemories().getId(), etInPutCommend.getText().toString(),
                        mlist.get(mCurPosition).getParentId(), mlist.get(mCurPosition).getId(), this);
            } else {
                BaseNetworkApi.toCommend(mlist.get(mCurPosition).getMemories().getId(), etInPutCommend.getText().toString(),
                        mlist.get(mCurPosition).getId(), 0L, this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the input panel and keyboard so neither remains when the user returns.
        llInput.setVisibility(View.GONE);
        hideKye();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers fragments switched by show/hide, where onPause is not called.
        if (hidden) {
            llInput.setVisibility(View.GONE);
            hideKye();
        }
    }

    @Override
    public void onFail(IOException e, String url) {
        // Marks the refresh or load as failed. curNum is untouched, so a retry requests the same
        // page.
        if (url.equals(URLConstant.SEND_COMMENT_LIST) || url.equals(URLConstant.RECEIVE_COMMENT_LIST)) {
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    @Override
    public void onRequestBefore(int requestType) {
        // 无网络时请求不会发出，也不会回调onFail
        if (requestType == OkHttpHelper.NO_INTNET) {
            // Finishes the indicators with a failure state so the refresh spinner does not stay
            // visible.
            srf.finishRefresh(false);
            srf.finishLoadMore(false);
        }
    }

    private void showKey() {
        // Focuses the input and requests the keyboard 200 ms later on mHandler. Nothing happens if
        // the input method service lookup returns null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etInPutCommend.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    etInPutCommend.requestFocus();
                    inputManager.showSoftInput(etInPutCommend, 0);
                }
            }
        }, 200);
    }

    /**
     * Public variant for any view, using a 100 ms delay. The expression button uses it to bring
     * the keyboard back.
     */
    public void showKey(View view) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    view.requestFocus();
                    inputManager.showSoftInput(view, 0);
                }
            }
        }, 100);
    }

    private void hideKye() {
        // Hides the keyboard using the comment input's window token, so it applies to the whole
        // window the input lives in.
        InputMethodManager inputManager = (InputMethodManager) etInPutCommend.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(etInPutCommend.getWindowToken(), 0);
        }
    }

    /**
     * Same reset as pull-to-refresh, exposed so the host activity can reload this list.
     */
    public void refresh() {
        footer.setNoMoreData(false);
        mlist.clear();
        mAdapter.notifyDataSetChanged();
        curNum = 1;
        getComment();
    }

    // 表情
    private String[] mEmojiArr = {"😂", "😱", "😭", "😘", "😳", "😒",
            "😏", "😄", "😔", "😍", "😉", "☺", "😜", "😁", "😝", "😰",
            "😓", "😚", "😌", "😊", "💪", "👊", "👍", "☝", "👏", "✌",
            "👎", "👌", "👈", "👉", "👆", "👇", "👀", "👃", "👄", "👂", "🍚",
            "🍝", "🍜", "🍙", "🍧", "🍣", "🎂", "🍞", "🍔", "🍳", "🍟", "🍺",
            "🍻", "🍸", "☕", "🍎", "🍊", "🍓", "🍉", "💊", "🚬", "🎄", "🌹",
            "🎉", "🌴", "💝", "🎀", "🎈", "🐚", "💍", "💣", "👑", "🔔", "⭐", "✨",
            "💨", "💦", "🔥", "🏆", "💰", "💤", "⚡", "👣", "💩", "💉", "♨", "📫", "🔑", "🔒",
            "✈️", "🚄", "🚗", "🚤", "🚲", "🐎", "🚀", "🚌", "⛵", "👩", "👨", "👧", "👦", "🐵",
            "🐙", "🐷", "💀", "🐤", "🐨", "🐮", "🐔", "🐸", "👻", "🐛", "🐠", "🐶", "🐯", "👼",
            "🐧", "🐳", "🐭", "👒", "👗", "💄", "👠", "👢", "🌂", "👜", "👙", "👕", "👟", "☁", "☀",
            "☔", "🌙", "⛄", "⭕", "❌", "❔", "❕", "☎", "📷", "📱", "📠", "💻", "🎥", "🎤", "🔫", "💿", "💓",
            "♣", "🀄", "〽", "🎰", "🚥", "🚧", "🎸", "💈", "🛀", "🚽", "🏠", "⛪", "🏦", "🏥", "🏨", "🏧", "🏪", "🚹", "🚺"};

    /**
     * 初始化表情RecyclerView
     */
    private void initEmoji() {
        // Copies the emoji array into a list for ExpressionAdapter, which lays it out in a
        // 7-column grid.
        List<String> mEmojiList = new ArrayList<>();
        for (int i = 0; i < mEmojiArr.length; i++) {
            mEmojiList.add(mEmojiArr[i]);
        }

        mAdapter.notifyDataSetChanged();

        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        ExpressionAdapter mExpressionAdapter = new ExpressionAdapter(mEmojiList);
        rvEmoji.setAdapter(mExpressionAdapter);
        mExpressionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Appends the tapped emoji to the end of the text, not at the cursor.
                etInPutCommend.append(mEmojiList.get(position));
            }
        });
    }
}
