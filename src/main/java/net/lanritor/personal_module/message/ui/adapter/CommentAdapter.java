/*
 * Binds comment-message records to rows inflated from item_comment_mes. convert fills the
 * commenter's circle-cropped avatar, nickname, text, relative time and a banner. It then fills a
 * quoted block whose nickname comes from the logged-in user stored under "user_token" and whose
 * text is the record's pcontent. The quoted block and the tvComment label are shown or hidden on
 * every bind from the record's fields, and the avatar and banner are registered for child clicks.
 */
package net.lanritor.personal_module.message.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.CommentMessageBean;

public class CommentAdapter extends BaseQuickAdapter<CommentMessageBean.DataBean.RecordsBean, BaseViewHolder> {
    public CommentAdapter(@Nullable List<CommentMessageBean.DataBean.RecordsBean> data) {
        super(R.layout.item_comment_mes, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentMessageBean.DataBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvCommentPickName = helper.getView(R.id.tvCommentPickName);
        TextView tvCommentContent = helper.getView(R.id.tvCommentContent);
        TextView tvCommentCreateTime = helper.getView(R.id.tvCommentCreateTime);
        ImageView image = helper.getView(R.id.image);
        LinearLayout llCommend = helper.getView(R.id.llCommend);
        TextView tvCommendNickName = helper.getView(R.id.tvCommendNickName);
        TextView tvCommendContent = helper.getView(R.id.tvCommendContent);
        TextView tvComment = helper.getView(R.id.tvComment);
        Glide.with(mContext).load(item.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
        ImageLodeUtils.GlideLoadCornersImage(mContext, item.getBannerUrl(), image, 0, (int) mContext.getResources().getDimension(R.dimen.dp_61));
        tvCommentPickName.setText(item.getNickname());
        tvCommentContent.setText(item.getContent());
        tvCommentCreateTime.setText(DateUtil.getTimeAgo(item.getCreateTime()));
        // The stored user JSON is read and parsed with Gson on every bind; the null checks below
        // set the nickname only when the parsed object, its data and its user all exist.
        String userStr = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean userBean = new Gson().fromJson(userStr, BaseUserLoginBean.class);
        if (userBean != null && userBean.getData() != null && userBean.getData().getUser() != null) {
            tvCommendNickName.setText(userBean.getData().getUser().getNickname());
        }
        // A null pcontent clears the text, so a reused row does not keep the previous quote.
        if (item.getPcontent() != null) {
            tvCommendContent.setText(item.getPcontent());
        } else {
            tvCommendContent.setText("");
        }
        // The block is hidden only when both fields are null; for example prNickname "a" with
        // pcontent null still shows it, with empty quoted text.
        if (item.getPrNickname() == null && item.getPcontent() == null) {
            llCommend.setVisibility(View.GONE);
        } else {
            llCommend.setVisibility(View.VISIBLE);
        }
        // Only a status of exactly 1 shows tvComment; 0 or any other value hides it.
        if (item.getStatus() == 1) {
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setVisibility(View.GONE);
        }
        // Taps on these two views go to the host's child-click listener rather than the row click
        // listener.
        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.image);
    }
}
