/*
 * Binds each author search result to an item_author row: a circle-cropped avatar, the nickname and
 * a follow button whose text, color and background follow the record's followed flag. The
 * logged-in user is read once, in the constructor, from the JSON stored under "user_token". Each
 * bind compares that user's id with the row's id and hides the follow button on the user's own
 * entry. Taps on the button are only registered here; the hosting fragment handles them.
 */
package net.lanritor.home_module.search.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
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
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.home_module.R;
import net.lanritor.home_module.data.AuthorBean;

public class SearchAuthorAdapter extends BaseQuickAdapter<AuthorBean.DataBean.UsersBean.RecordsBean, BaseViewHolder> {
    /**
     * Parsed once for each adapter and may be null, which convert checks before comparing ids.
     */
    private final BaseUserLoginBean mLoginBean;

    public SearchAuthorAdapter(@Nullable List<AuthorBean.DataBean.UsersBean.RecordsBean> data) {
        super(R.layout.item_author, data);
        String spJson = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        mLoginBean = new Gson().fromJson(spJson, BaseUserLoginBean.class);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthorBean.DataBean.UsersBean.RecordsBean item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvFollow = helper.getView(R.id.tv_follow);
        // Rows are recycled, so visibility is reset on every bind; otherwise a row once hidden for
        // the user's own entry would stay hidden when reused for another author.
        tvFollow.setVisibility(View.VISIBLE);
        if (item == null)
            return;
        Glide.with(mContext).load(item.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvatar);
        tvName.setText(item.getNickname());
        if (item.isFollowed()) {
            tvFollow.setTextColor(Color.parseColor("#C1C3C5"));
            tvFollow.setText("已关注");
            tvFollow.setBackgroundResource(R.drawable.shape_followed);
        } else {
            tvFollow.setTextColor(mContext.getResources().getColor(R.color.colorTitle));
            tvFollow.setText("关注");
            tvFollow.setBackgroundResource(R.drawable.shape_follow);
        }
        // Registers the button as a child view so its clicks reach the OnItemChildClickListener
        // set by the owner.
        helper.addOnClickListener(R.id.tv_follow);
        if (mLoginBean != null && mLoginBean.getData() != null) {
            if (item.getId() == mLoginBean.getData().getUser().getId()) {
                tvFollow.setVisibility(View.GONE);
            }
        }
    }
}
