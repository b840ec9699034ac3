/*
 * Binds a two-level comment list. Each top-level comment row shows an avatar, a nickname with an
 * author tag, the text and a relative time, and holds a nested RecyclerView driven by
 * SecondaryCommend for its replies. When there are several replies, the row starts with only the
 * first one showing, and a footer switches between one and all by changing the list the nested
 * adapter holds. The more buttons on both levels check the stored login status, then either open
 * the host activity's comment popup or route to the login screen, so the context must be a
 * TimeRecordDetailsActivity.
 */
package net.lanritor.base_module.details.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.R;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.CommentBean;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.UserUtils;

public class CommendAdapter extends BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder> {

    public CommendAdapter(@Nullable List<CommentBean.DataBean.RecordsBean> data) {
        super(R.layout.item_commend, data);
    }


    /**
     * This runs on every bind, so each call builds a new SecondaryCommend, footer and listeners
     * for this row, and setAdapter below replaces whatever a recycled row held before.
     */
    @Override
    protected void convert(BaseViewHolder helper, final CommentBean.DataBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvNickName = helper.getView(R.id.tvNickName);
        TextView tvCommendContent = helper.getView(R.id.tvCommendContent);
        TextView tvCommendTime = helper.getView(R.id.tvCommendTime);
        ImageView ivMore = helper.getView(R.id.ivMore);
        Glide.with(mContext).load(item.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
        StringBuilder nickname = new StringBuilder();
        // The nickname is HTML-escaped before Html.fromHtml, so markup inside a name shows as
        // plain text and only the grey author tag appended below is rendered as formatting.
        nickname.append(TextUtils.htmlEncode(String.valueOf(item.getNickname())));
        if (item.getIsAuthor() == 1) {
            nickname.append("<font color='#84888C'>(作者)</font>");
        }
        tvNickName.setText(Html.fromHtml(nickname.toString()));
        tvCommendContent.setText(item.getContent());
        tvCommendTime.setText(DateUtil.getTimeAgo(item.getCreateTime()));
        RecyclerView rv = helper.getView(R.id.rv);
        // mlist is the list the nested adapter displays; the footer handler clears and refills it
        // in place and then notifies, so it has to stay the same instance that was handed to
        // SecondaryCommend.
        final List<CommentBean.DataBean.RecordsBean.RepliesBean> mlist = new ArrayList<>();
        final List<CommentBean.DataBean.RecordsBean.RepliesBean> replies = item.getReplies();
        SecondaryCommend mAdapter = new SecondaryCommend(mlist);
        final Drawable btn_drawableB = mContext.getResources().getDrawable(R.drawable.ic_xiangxia_blue);
        final Drawable btn_drawableT = mContext.getResources().getDrawable(R.drawable.ic_xiangshang_blue);
        // setCompoundDrawables draws each drawable at its own bounds, so both arrows get a box
        // sized from the dp_9 and dp_6 dimensions here; without bounds they would not appear.
        btn_drawableT.setBounds(0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_9), (int) mContext.getResources().getDimension(R.dimen.dp_6));
        btn_drawableB.setBounds(0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_9), (int) mContext.getResources().getDimension(R.dimen.dp_6));

        // With more than one reply only the first is shown; the footer toggles the rest
        if (replies.size() > 1) {
            View footer = LayoutInflater.from(mContext).inflate(R.layout.footer_commend, null);
            mlist.add(replies.get(0));
            mAdapter.addFooterView(footer);
            final TextView text = footer.findViewById(R.id.text);
            text.setText("查看剩余" + (replies.size() - 1) + "条");
            text.setCompoundDrawables(null, null, btn_drawableB, null);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current length of mlist is the toggle state: one entry means collapsed,
                    // so the tap expands to all replies; otherwise it collapses back to the first.
                    // For example, with four replies the footer reads remaining 3, one tap shows
                    // all four, and a second tap returns to one. This relies on there being at
                    // least two replies, which the enclosing branch guarantees.
                    if (mlist.size() == 1) {
                        mlist.clear();
                        mlist.addAll(replies);
                        text.setText("收起全部回复");
                        text.setCompoundDrawables(null, null, btn_drawableT, null);
                    } else {
                        mlist.clear();
                        mlist.add(replies.get(0));
                        text.setText("查看剩余" + (replies.size() - 1) + "条");
                        text.setCompoundDrawables(null, null, btn_drawableB, null);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

        } else {
            // With zero or one reply there is nothing to toggle, so every reply is shown and no
            // footer is attached.
            mlist.addAll(replies);
            mAdapter.removeAllFooterView();
        }

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login status is read when the button is tapped, not at bind time, so logging in
                // or out takes effect without rebinding. A top-level comment passes its own id and
                // 0L as the reply id.
                if ((boolean) SharedPreferencesManager.getInstance().get("login_status", false)) {
                    boolean isLocalComment = UserUtils.isLocalUser(item.getUserId());
                    ((TimeRecordDetailsActivity) mContext).showCommendPop(isLocalComment, item.getId(), 0L, item.getUserId());
                } else {
                    ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity")
                            .navigation();
                }
            }
        });

        // Registers the avatar with the base adapter's child-click callback, so avatar taps go to
        // whatever listener is set on this adapter.
        helper.addOnClickListener(R.id.ivAvatar);
    }


    OnSecondLevelListener levelListener;

    public OnSecondLevelListener getLevelListener() {
        return levelListener;
    }

    public void setLevelListener(OnSecondLevelListener listener) {
        levelListener = listener;
    }

    public interface OnSecondLevelListener {
        void onSecondLevel(int pisition, Integer commentId);
    }

    /**
     * Binds one reply into the same item_commend layout used by top-level comments and hides the
     * avatar to set replies apart.
     */
    public static class SecondaryCommend extends BaseQuickAdapter<CommentBean.DataBean.RecordsBean.RepliesBean, BaseViewHolder> {
        public SecondaryCommend(@Nullable List<CommentBean.DataBean.RecordsBean.RepliesBean> data) {
            super(R.layout.item_commend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentBean.DataBean.RecordsBean.RepliesBean item) {
            ImageView ivAvatar = helper.getView(R.id.ivAvatar);
            TextView tvNickName = helper.getView(R.id.tvNickName);
            TextView tvCommendContent = helper.getView(R.id.tvCommendContent);
            TextView tvCommendTime = helper.getView(R.id.tvCommendTime);
            ImageView ivMore = helper.getView(R.id.ivMore);
            ivAvatar.setVisibility(View.GONE);
            StringBuilder nickname = new StringBuilder();
            if (item.getIsAuthor() == 1) {
                nickname.append(TextUtils.htmlEncode(String.valueOf(item.getNickname())));
                nickname.append("<font color='#84888C'>(作者)</font>");
            } else {
                nickname.append(TextUtils.htmlEncode(String.valueOf(item.getNickname())));
            }
            // When the reply has a target nickname, the line reads "name reply target"; the target
            // is escaped the same way, so only the author tag is rendered as HTML.
            if (item.getReplyNickname() == null || item.getReplyNickname().equals("")) {
                tvNickName.setText(Html.fromHtml(nickname.toString()));
            } else {
                tvNickName.setText(Html.fromHtml(nickname.toString() + " 回复 " + TextUtils.htmlEncode(item.getReplyNickname())));
            }
            tvCommendContent.setText(item.getContent());
            tvCommendTime.setText(DateUtil.getTimeAgo(item.getCreateTime()));
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((boolean) SharedPreferencesManager.getInstance().get("login_status", false)) {
                        // The current user id comes from the stored user_token JSON, parsed into
                        // BaseUserLoginBean on each tap, whereas the top-level row calls
                        // UserUtils.isLocalUser.
                        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
                        BaseUserLoginBean baseUserLoginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
                        long userId = baseUserLoginBean.getData().getUser().getId();
                        boolean isLocalComment = false;
                        // Matching ids mark the reply as the user's own. The popup then gets the
                        // parent comment id and this reply's id, where a top-level comment sends
                        // its own id and 0L.
                        if (item.getUserId() == userId) {
                            isLocalComment = true;
                        }
                        ((TimeRecordDetailsActivity) mContext).showCommendPop(isLocalComment, item.getParentId(), item.getId(), item.getUserId());
                    } else {
                        ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity")
                                .navigation();
                    }

                }
            });
        }
    }
}
