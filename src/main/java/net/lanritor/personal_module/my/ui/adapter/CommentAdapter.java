/*
 * Binds comment records into item_comment rows: the commenter's avatar, nickname, content and
 * relative time, a preview of the first reply, and the commented time record's banner and title.
 * One adapter-wide flag chooses between a reply button and a more-options icon on every row.
 * Clicks on four child views are reported through the adapter's item-child click listener, and the
 * screen that owns the list acts on them.
 */
package net.lanritor.personal_module.my.ui.adapter;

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

import java.util.List;

import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.ImageLodeUtils;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.CommentBean;

public class CommentAdapter extends BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseViewHolder> {

    /**
     * Read during each bind, so changing it affects only rows bound afterwards. Rows already on
     * screen keep their state until they are rebound.
     */
    private boolean isCanComment;

    public boolean isCanComment() {
        return isCanComment;
    }

    public void setCanComment(boolean canComment) {
        isCanComment = canComment;
    }

    public CommentAdapter(@Nullable List<CommentBean.DataBean.RecordsBean> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean.DataBean.RecordsBean bean) {
        ImageView ivAvater = helper.getView(R.id.ivAvatar);

        TextView tvNickName = helper.getView(R.id.tvNickName);
        TextView tvCommentContent = helper.getView(R.id.tvCommentContent);

        TextView tvCommentTime = helper.getView(R.id.tvCommentTime);
        ImageView ivMore = helper.getView(R.id.ivMore);

        TextView tvCommendNickName = helper.getView(R.id.tvCommendNickName);
        TextView tvCommendContent = helper.getView(R.id.tvCommendContent);

        ImageView ivDetailsBanner = helper.getView(R.id.ivDetailsBanner);

        TextView tvDetailsTitle = helper.getView(R.id.tvDetailsTitle);

        LinearLayout llSecondLevel = helper.getView(R.id.llSecondLevel);

        TextView tvComment = helper.getView(R.id.tvComment);

        Glide.with(mContext)
                .load(bean.getAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvater);

        tvNickName.setText(bean.getNickname());
        tvCommentContent.setText(bean.getContent()); //一级评论内容

        tvCommentTime.setText(DateUtil.getTimeAgo(bean.getCreateTime()));

        List<CommentBean.DataBean.RecordsBean.RepliesBean> replies = bean.getReplies();
        // Only the first reply is previewed, and a null or empty reply list hides the whole
        // second-level block. Because the block is toggled in both branches, a recycled row never
        // shows a stale reply.
        if (replies == null || replies.size() == 0) {
            llSecondLevel.setVisibility(View.GONE);
        } else {
            llSecondLevel.setVisibility(View.VISIBLE);
            CommentBean.DataBean.RecordsBean.RepliesBean firstReply = replies.get(0);
            tvCommendNickName.setText(firstReply.getNickname()); //二级评论人昵称
            tvCommendContent.setText(firstReply.getContent()); //二级评论内容
        }


        //时记信息
        CommentBean.DataBean.RecordsBean.MemoriesBean memoriesBean = bean.getMemories();
        // The banner, 75dp high in pixels, and the title are bound only when the comment carries
        // its record; otherwise a recycled row's earlier record is cleared.
        if (memoriesBean != null) {
            ImageLodeUtils.GlideLoadCornersImage(mContext, memoriesBean.getBannerUrl(), ivDetailsBanner, 0, (int) mContext.getResources().getDimension(R.dimen.dp_75));
            tvDetailsTitle.setText(memoriesBean.getTitle());
        } else {
            Glide.with(mContext).clear(ivDetailsBanner);
            tvDetailsTitle.setText("");
        }

        // True shows the reply text button and hides the more icon; false does the opposite, so
        // exactly one of the two is visible.
        if (isCanComment) {
            ivMore.setVisibility(View.GONE);
            tvComment.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.GONE);
        }

        // ivMore, llRecordContent, tvComment and ivAvatar are all registered, and the listener
        // receives the clicked view, whose id tells them apart. llRecordContent is not looked up
        // above; it is registered here only by id.
        helper.addOnClickListener(R.id.ivMore);
        helper.addOnClickListener(R.id.llRecordContent);
        helper.addOnClickListener(R.id.tvComment);
        helper.addOnClickListener(R.id.ivAvatar);
    }
}
