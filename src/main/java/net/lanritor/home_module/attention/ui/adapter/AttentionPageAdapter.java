/*
 * Drives a two-row page for followed users: an invite row with three sharing buttons and a list
 * row that nests an AttentionAdapter of records. On each bind, the list row checks the stored
 * login flag and swaps between a status panel and the nested list. Share calls report back to this
 * adapter through the UMShareListener callbacks. Taps in the nested list are forwarded to an
 * optional OnClickListener set by the owner. The share handlers cast the adapter context to
 * Activity, so the adapter must be built with an Activity context.
 */
package net.lanritor.home_module.attention.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import net.lanritor.base_module.base.BaseRecyclerAdapter;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.utils.AdapterItemDelayedCall;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.utils.UShareUtils;
import net.lanritor.home_module.R;

public class AttentionPageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> implements UMShareListener {
    /**
     * View-type codes returned by the entities' getItemType(); the constructor maps each one to
     * its own row layout.
     */
    public static final int INVITE = 0;
    public static final int LIST = 1;
    public static final String mShareTitle = "如时App-以时间轴为特色图文记录、分享平台";
    public static final String mAPKDownloadUrl = "https://android.myapp.com/myapp/detail.htm?apkName=net.lanritor.android&ADTAG=mobile";
    public static final String mShareContent = "突破微信朋友圈图片数量限制，以活动或事件为主题，快速创建分享你的精彩，在这里，还可以找到感兴趣的直播、记录和兴趣相投的人。";
    /**
     * The text message embeds the download link after the recommendation sentence and is built
     * once when the class loads.
     */
    public static final String mMessageContent = "Hello，今天发现一个不错的记录类App，推荐给你→【如时】" + mAPKDownloadUrl;
    /**
     * Created on the first logged-in bind of the list row and reused afterwards; null until then.
     */
    private AttentionAdapter attentionAdapter;
    private BaseRecyclerAdapter<TimeRecordListBean.DataBean.RecordsBean> mAdapter;

    public AttentionPageAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(INVITE, R.layout.item_invite);
        addItemType(LIST, R.layout.item_attention_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case INVITE:
                View wcFriends = helper.getView(R.id.ll_wcFriends);
                wcFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //微信
                        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
                        // Sharing stops with a toast when the target app is not installed, before
                        // any share request is made.
                        if (!umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)) {
                            ToastUtils.showToast(mContext, "应用程序未安装");
                            return;
                        }
                        UShareUtils.umShareLinkNoPanel((Activity) mContext, mAPKDownloadUrl, mShareTitle, mShareContent, R.drawable.share_logo_image, SHARE_MEDIA.WEIXIN, AttentionPageAdapter.this);
                    }
                });

                View QQFriends = helper.getView(R.id.ll_QQFriends);
                QQFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //QQ好友
                        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
                        if (!umShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.QQ)) {
                            ToastUtils.showToast(mContext, "应用程序未安装");
                            return;
                        }
                        // The QQ share also needs write access to external storage. If it is
                        // missing, a runtime request is made and the share runs from the grant
                        // callback, while a denial only shows a toast.
                        if (XXPermissions.isHasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            UShareUtils.umShareLinkNoPanel((Activity) mContext, mAPKDownloadUrl, mShareTitle, mShareContent, R.drawable.share_logo_image, SHARE_MEDIA.QQ, AttentionPageAdapter.this);
                        } else {
                            XXPermissions.with((Activity) mContext)
                                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            UShareUtils.umShareLinkNoPanel((Activity) mContext, mAPKDownloadUrl, mShareTitle, mShareContent, R.drawable.share_logo_image, SHARE_MEDIA.QQ, AttentionPageAdapter.this);
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            ToastUtils.showToast(mContext, "缺少必要权限");
                                        }
                                    });
                        }
                    }
                });

                View contactFriends = helper.getView(R.id.ll_contactFriends);
                contactFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_SENDTO with a bare smsto: URI opens the messaging app with no
                        // recipient filled in, leaving the user to pick one, while sms_body
                        // pre-fills the text.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:"));
                        //发短信的内容
                        intent.putExtra("sms_body", mMessageContent);
                        //启动系统的发短信ui
                        mContext.startActivity(intent);
                    }
                });
                break;
            case LIST:
                LinearLayout attentionStatus = helper.getView(R.id.attention_status);
                RecyclerView rvAttentionList = helper.getView(R.id.rv_attentionList);

                TextView tvContent = attentionStatus.findViewById(R.id.tvContent);
                // The login button is wired on every bind, whether or not it ends up visible.
                attentionStatus.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //登录
                        ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity").navigation(mContext);
                    }
                });

                //判断是否已经登录
                if (!(boolean) SharedPreferencesManager.getInstance().get("login_status", false)) {
                    //没有登录的提示
                    attentionStatus.setVisibility(View.VISIBLE);
                    tvContent.setText("登录后才可看到动态");

                    rvAttentionList.setVisibility(View.GONE);

                    attentionStatus.findViewById(R.id.tv_login).setVisibility(View.VISIBLE);
                    // Returning here keeps a logged-out bind from casting the item or touching the
                    // nested adapter, so the list row needs no records while logged out.
                    return;
                }
                //显示数据
                TimeRecordListBean recordListBean = (TimeRecordListBean) item;
                // The LIST row entity must be a TimeRecordListBean for the cast above; its records
                // list becomes the nested adapter's data.
                List<TimeRecordListBean.DataBean.RecordsBean> mlist = recordListBean.getData().getRecords();

                // The nested adapter keeps the list it got when first created, and later binds
                // only call notifyDataSetChanged. New records therefore show only when they are
                // placed in that same list, for example through getRvAdapter().
                if (attentionAdapter == null) {
                    attentionAdapter = new AttentionAdapter(mlist);
                    rvAttentionList.setLayoutManager(new LinearLayoutManager(mContext));
                    rvAttentionList.setAdapter(attentionAdapter);
                    attentionAdapter.setOnItemClickListener(new AdapterItemDelayedCall() {
                        @Override
                        protected void action(BaseQuickAdapter adapter, View view, int position) {
                            // The listener is read at click time, so setListener may be called
                            // after binding; with none set, taps are ignored.
                            if (listener != null) {
                                listener.onItemClick(position);
                            }
                        }
                    });

                    attentionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (listener != null) {
                                listener.onItemChildClick(view, position);
                            }
                        }
                    });
                } else {
                    attentionAdapter.notifyDataSetChanged();
                }

                // Rows are recycled, so both views are reset here to the data state before the
                // empty check can override them.
                attentionStatus.setVisibility(View.GONE);
                rvAttentionList.setVisibility(View.VISIBLE);

                // With zero records the status panel returns with a different prompt, and the
                // login button becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                if (mlist.size() == 0) {
                    //没有关注任何人的提示
                    attentionStatus.setVisibility(View.VISIBLE);
                    tvContent.setText("还没有关注任何人");

                    rvAttentionList.setVisibility(View.GONE);

                    attentionStatus.findViewById(R.id.tv_login).setVisibility(View.INVISIBLE);
                }
                break;
        }
    }


    /**
     * The share callbacks are empty, so the outcome of a share, including errors and cancels, is
     * not acted on.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * Exposes the nested adapter so the owner can change its data; returns null before the first
     * logged-in list bind.
     */
    public AttentionAdapter getRvAdapter() {
        return attentionAdapter;
    }

    /**
     * Receives taps from the nested list, both whole-row clicks and clicks on registered child
     * views such as the unsubscribe icon, each with the row position inside the nested list.
     */
    public interface OnClickListener {
        void onItemClick(int postion);

        void onItemChildClick(View view, int postion);

    }

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
