/*
 * Binds follower records into rows whose layout the caller supplies: a circular avatar, the
 * nickname, an optional relative follow time, and a follow button styled by the record's
 * relationship code. The constructor parses the logged-in user once from the JSON stored under
 * "user_token", and each bind hides the button on that user's row. Unlike the following list, it
 * reads the follow* side of each record rather than the followed* side.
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
import com.google.gson.Gson;

import java.util.List;

import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.utils.DateUtil;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.AttentionBean;

public class FansAdapter extends BaseQuickAdapter<AttentionBean.DataBean.RecordsBean, BaseViewHolder> {
    private final BaseUserLoginBean mLoginBean;
    /**
     * When true, the supplied layout must contain tvAttentionTime, which each bind fills with the
     * time since the follow. When false, that view is never touched.
     */
    private boolean mIslocal;

    public FansAdapter(int layoutResId, boolean isLocal, @Nullable List<AttentionBean.DataBean.RecordsBean> data) {
        super(layoutResId, data);
        mIslocal = isLocal;
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        mLoginBean = new Gson().fromJson(token, BaseUserLoginBean.class);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionBean.DataBean.RecordsBean bean) {
        ImageView ivAvater = helper.getView(R.id.ivAvatar);
        TextView tvPickName = helper.getView(R.id.tvPickName);
        final LinearLayout linearLayout = helper.getView(R.id.llStatus);
        // Made visible on every bind because a recycled row may have belonged to the logged-in
        // user, where the button was hidden.
        linearLayout.setVisibility(View.VISIBLE);
        TextView textView = helper.getView(R.id.text);
        ImageView imageView = helper.getView(R.id.image);

        Glide.with(mContext)
                .load(bean.getFollowAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvater);
        tvPickName.setText(bean.getFollowNickname());
        if (mIslocal) {
            TextView tvAttentionTime = helper.getView(R.id.tvAttentionTime);
            tvAttentionTime.setText(DateUtil.getTimeAgo(bean.getFollowTime()));
        }


        //关注状态 0-未关注 1-双向关注  2-单向关注 3-粉丝

        if (bean.isIsDoubleWay() == 0) {//未关注
            linearLayout.setBackgroundResource(R.drawable.shape_attention);
            textView.setText("关注");
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else if (bean.isIsDoubleWay() == 1) {//双向关注
            linearLayout.setBackgroundResource(R.drawable.shape_bg);
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else if (bean.isIsDoubleWay() == 2) {//单向关注
            //我的关注是单向关注
            linearLayout.setBackgroundResource(R.drawable.shape_bg);
            textView.setText("已关注");
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        } else if (bean.isIsDoubleWay() == 3) {//粉丝
            linearLayout.setBackgroundResource(R.drawable.shape_attention);
            textView.setText("关注");
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }


        helper.addOnClickListener(R.id.llStatus);
        //判断是否是自己的用户id
        if (mLoginBean == null || mLoginBean.getData() == null) {
            return;
        }
        //登录用户ID
        long userId = mLoginBean.getData().getUser().getId();
        //关注用户ID
        long returnUserId = bean.getFollowUserId();
        // Matching ids mean the follower on this row is the logged-in user, so the follow button
        // is hidden. With no parsed login data, the check above returns early and the button
        // stays.
        if (returnUserId == userId) {
            linearLayout.setVisibility(View.GONE);
        }
    }
}
