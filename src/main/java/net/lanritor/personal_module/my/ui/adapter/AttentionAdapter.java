/*
 * Binds each followed-user record into an item_attention row: a circular avatar, the nickname, and
 * a follow button whose background, label and icon come from the record's relationship code. The
 * constructor parses the logged-in user once from the JSON stored under "user_token". Each bind
 * then hides the button on the row whose followed user is that user. Taps on the button reach the
 * adapter's item-child click listener.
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
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.AttentionBean;

public class AttentionAdapter extends BaseQuickAdapter<AttentionBean.DataBean.RecordsBean, BaseViewHolder> {

    /**
     * Logged-in user parsed from the stored JSON. When parsing yields null, binds skip the
     * self-row check below.
     */
    private BaseUserLoginBean mLoginBean;

    public AttentionAdapter(@Nullable List<AttentionBean.DataBean.RecordsBean> data) {
        super(R.layout.item_attention, data);
        String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        mLoginBean = new Gson().fromJson(token, BaseUserLoginBean.class);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionBean.DataBean.RecordsBean bean) {
        //id  头像 名称 关注
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        final LinearLayout linearLayout = helper.getView(R.id.llStatus);
        // Rows are recycled, so the button is made visible again before the self check below may
        // hide it.
        linearLayout.setVisibility(View.VISIBLE);
        TextView textView = helper.getView(R.id.text);
        ImageView imageView = helper.getView(R.id.image);
        // A null record stops here, after the views are fetched, leaving the row as it was last
        // bound.
        if (bean == null) {
            return;
        }
        //头像
        Glide.with(mContext).load(bean.getFollowedAvatarUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAvatar);
        tvName.setText(bean.getFolloedwNickname());
        // The default title colour is reset on every bind, because code 2 greys the label and a
        // recycled row would otherwise keep the grey.
        textView.setTextColor(mContext.getResources().getColor(R.color.colorTitle));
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
            textView.setTextColor(mContext.getResources().getColor(R.color.colorC1C3C5));
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        } else if (bean.isIsDoubleWay() == 3) {//粉丝
            linearLayout.setBackgroundResource(R.drawable.shape_attention);
            textView.setText("关注");
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

        // This is registered before the self check, so the click id stays bound even when the
        // button ends up hidden.
        helper.addOnClickListener(R.id.llStatus);
        //判断是否是自己的用户id
        if (mLoginBean == null || mLoginBean.getData() == null) {
            return;
        }
        //登录用户ID
        long userId = mLoginBean.getData().getUser().getId();
        //关注用户ID
        long returnUserId = bean.getFollowedUserId();
        // For example, if the logged-in user's id is 42 and this record's followed id is also 42,
        // the whole button is hidden.
        if (returnUserId == userId) {
            linearLayout.setVisibility(View.GONE);
        }

    }
}
