/*
 * Drives the personal centre screen. When the stored login flag is set, it requests the profile
 * and the unread-message total. Otherwise it fills the views with guest placeholders. Every
 * response arrives in onSuccess and is routed by its URL to the code that fills the matching
 * views. The screen is refreshed at init, on every onResume and whenever the fragment is shown
 * again. The stored user token is parsed each time into mLoginBean, whose user id is read when
 * navigating. A single DelayedCall handles all taps: feedback is open to everyone, and every other
 * entry sends a logged-out user to the login route.
 */
package net.lanritor.personal_module;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.IOException;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.FontUtils;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.personal_module.data.MesNotReadBean;
import net.lanritor.personal_module.data.MesNotReadTotalBean;
import net.lanritor.personal_module.data.PersonalDataBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.data.TodayVisitorBean;
import net.lanritor.personal_module.message.ui.activity.MessageActivity;
import net.lanritor.personal_module.my.ui.activity.AttentionActivity;
import net.lanritor.personal_module.my.ui.activity.CommentActivity;
import net.lanritor.personal_module.my.ui.activity.FansActivity;
import net.lanritor.personal_module.my.ui.activity.HomePageActivity;
import net.lanritor.personal_module.my.ui.activity.MyLikedActivity;
import net.lanritor.personal_module.my.ui.activity.TimeRecoderActivity;
import net.lanritor.personal_module.my.ui.activity.ViewHistoryActivity;
import net.lanritor.personal_module.set.ui.activity.EditDataActivity;
import net.lanritor.personal_module.set.ui.activity.FeedbackActivity;
import net.lanritor.personal_module.set.ui.activity.SetActivity;

public class PersonalFragment extends BaseFragment implements OkHttpHelperCallback {

    private ImageView ivMes;
    private ImageView ivAvatar;
    private ImageView ivEdit;
    private TextView tvNickname;
    private TextView tvId;
    private RelativeLayout rlWatchHistory;
    private RelativeLayout rlMyLike;
    private RelativeLayout rlMyComment;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlSet;
    private RelativeLayout myTimeRecoder;
    private TextView tvHomePage;
    private TextView textTimeRcord;
    private TextView tvFansCount;
    private TextView tvAttentionCount;
    private TextView tvVisitorCount;
    private TextView tvNotReadMesCount;
    private LinearLayout llFans;
    private LinearLayout llAttention;
    private LinearLayout llVisitor;
    private RelativeLayout rlNotReadMesCount;
    private TextView recordCount;

    /**
     * Parsed from the "user_token" preference. The user id inside it is read on tap for the home
     * page, fans, attention and visitor actions.
     */
    private BaseUserLoginBean mLoginBean;
    private RelativeLayout rlWhiteRecord;
    private TextView tvRecordCount;

    /**
     * Running sum of unread comment counts. initData sets it back to 0 before each refresh.
     */
    private int mMesNotReadCount = 0;
    private View childAt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }


    @Override
    protected void init() {
        initView();
        initListener();
        setReset();
        initToken();
    }

    private void initToken() {
        // Falls back to "" when no token is stored.
        String userToken = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        mLoginBean = new Gson().fromJson(userToken, BaseUserLoginBean.class);
    }

    private void initData() {
        // Zeroed so that counts from an earlier refresh are not added onto the new ones.
        mMesNotReadCount = 0;
        // Both responses come back through onSuccess and are told apart there by URL.
        PersonalNetworkApi.getPersonalData(this);
        PersonalNetworkApi.getTotalMesCount(this);
    }


    private void initView() {
        ivMes = (ImageView) contentView.findViewById(R.id.iv_mes);
        ivAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
        ivEdit = (ImageView) contentView.findViewById(R.id.iv_edit);
        tvNickname = (TextView) contentView.findViewById(R.id.tv_nickname);
        tvId = (TextView) contentView.findViewById(R.id.tv_id);
        rlWatchHistory = (RelativeLayout) contentView.findViewById(R.id.rl_watchHistory);
        rlMyLike = (RelativeLayout) contentView.findViewById(R.id.rl_myLike);
        rlMyComment = (RelativeLayout) contentView.findViewById(R.id.rl_myComment);
        rlFeedback = (RelativeLayout) contentView.findViewById(R.id.rl_feedback);
        rlSet = (RelativeLayout) contentView.findViewById(R.id.rl_set);
        myTimeRecoder = (RelativeLayout) contentView.findViewById(R.id.myTimeRecoder);
        tvHomePage = (TextView) contentView.findViewById(R.id.tvHomePage);
        textTimeRcord = (TextView) contentView.findViewById(R.id.textTimeRcord);
        tvFansCount = (TextView) contentView.findViewById(R.id.tvFansCount);
        tvAttentionCount = (TextView) contentView.findViewById(R.id.tvAttentionCount);
        tvVisitorCount = (TextView) contentView.findViewById(R.id.tvVisitorCount);
        llFans = (LinearLayout) contentView.findViewById(R.id.llFans);
        llAttention = (LinearLayout) contentView.findViewById(R.id.llAttention);
        llVisitor = (LinearLayout) contentView.findViewById(R.id.llVisitor);
        tvNotReadMesCount = (TextView) contentView.findViewById(R.id.tvNotReadMesCount);
        // Both recordCount and tvRecordCount are looked up with R.id.tvRecordCount, so the two
        // fields refer to the same view.
        recordCount = (TextView) contentView.findViewById(R.id.tvRecordCount);
        rlWhiteRecord = (RelativeLayout) contentView.findViewById(R.id.rlWhiteRecord);
        tvRecordCount = (TextView) contentView.findViewById(R.id.tvRecordCount);
        rlNotReadMesCount = (RelativeLayout) contentView.findViewById(R.id.rlNotReadMesCount);


        // Applies the custom font from FontUtils to the four counter views.
        FontUtils.setFont(getActivity(), tvFansCount);
        FontUtils.setFont(getActivity(), tvAttentionCount);
        FontUtils.setFont(getActivity(), tvVisitorCount);
        FontUtils.setFont(getActivity(), tvRecordCount);


        /**
         * 设置编辑按钮的尺寸
         */
        int dimension = (int) getResources().getDimension(R.dimen.dp_16);
        // Sets the edit icon's width and height to dp_16 in code, replacing whatever size the
        // layout gave it.
        ViewGroup.LayoutParams layoutParams = ivEdit.getLayoutParams();
        layoutParams.width = dimension;
        layoutParams.height = dimension;
        ivEdit.setLayoutParams(layoutParams);


    }

    private void initListener() {
        // Every clickable view shares the one DelayedCall. It is created as a field initializer,
        // so it already exists when init runs, and it branches on the tapped view's id.
        ivMes.setOnClickListener(call);
        ivEdit.setOnClickListener(call);

        rlWatchHistory.setOnClickListener(call);
        rlMyLike.setOnClickListener(call);
        rlMyComment.setOnClickListener(call);
        rlFeedback.setOnClickListener(call);
        rlSet.setOnClickListener(call);
        myTimeRecoder.setOnClickListener(call);
        tvHomePage.setOnClickListener(call);

        llFans.setOnClickListener(call);
        llAttention.setOnClickListener(call);
        llVisitor.setOnClickListener(call);

        ivAvatar.setOnClickListener(call);
        tvNickname.setOnClickListener(call);
        rlWhiteRecord.setOnClickListener(call);
        rlNotReadMesCount.setOnClickListener(call);


    }

    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View view) {
            //意见反馈不需要登录

            if (view.getId() == R.id.rl_feedback) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                return;
            }

            // The flag defaults to false when absent. A logged-out user is routed to the login
            // activity, and the return skips every branch below.
            if (!(boolean) SharedPreferencesManager.getInstance().get("login_status", false)) {
                ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity").navigation();
                return;
            }

            // The checks are separate ifs rather than else-ifs. Because each view has its own id,
            // only one branch runs per tap.
            if (view.getId() == R.id.rl_set) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
            if (view.getId() == R.id.rlNotReadMesCount) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }

            if (view.getId() == R.id.rlWhiteRecord) {
                ARouter.getInstance().build("/create_module/tiem_record/ui/activity/RecordBannerAndTitleActivity").navigation(getActivity());
                // Sets the open animation for the activity just launched through ARouter, so it
                // has to follow the navigation call.
                getActivity().overridePendingTransition(R.anim.up_in, R.anim.anim_activity_out_no);
            }

            if (view.getId() == R.id.iv_edit) {
                startActivity(new Intent(getActivity(), EditDataActivity.class));
            }
            if (view.getId() == R.id.iv_mes) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
            if (view.getId() == R.id.rl_watchHistory) {
                startActivity(new Intent(getActivity(), ViewHistoryActivity.class));
            }
            if (view.getId() == R.id.rl_myLike) {
                startActivity(new Intent(getActivity(), MyLikedActivity.class));
            }
            if (view.getId() == R.id.rl_myComment) {
                startActivity(new Intent(getActivity(), CommentActivity.class));
            }

            if (view.getId() == R.id.myTimeRecoder) {
                if (isLogin()) {
                    startActivity(new Intent(getActivity(), TimeRecoderActivity.class));
                }
            }

            if (view.getId() == R.id.tvHomePage) {
                Intent intent = new Intent(getActivity(), HomePageActivity.class);
                // Reads the id from the stored token, so mLoginBean must hold data and user
                // objects by the time this is tapped.
                intent.putExtra("id",mLoginBean.getData().getUser().getId());
                startActivity(intent);
            }
            if (view.getId() == R.id.llFans) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("uId",mLoginBean.getData().getUser().getId());
                startActivity(intent);
            }
            if (view.getId() == R.id.llAttention) {
                Intent intent = new Intent(getActivity(), AttentionActivity.class);
                intent.putExtra("uId",mLoginBean.getData().getUser().getId());
                startActivity(intent);
            }
            if (view.getId() == R.id.llVisitor) {
                // Only sends a request. The visitor count is shown as a toast by the TODAY_VISITOR
                // branch of onSuccess.
                PersonalNetworkApi.getToadyVisitorCount(mLoginBean.getData().getUser().getId(), PersonalFragment.this);
            }

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment again with hide/show does not call onResume, so the screen is
        // refreshed here when it becomes visible.
        if (!hidden) {
            setReset();
            initToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is read again on return so that a login made in another activity is picked up.
        initToken();
        setReset();
    }

    private boolean isLogin(){
        return  (boolean) SharedPreferencesManager.getInstance().get("login_status", false);
    }

    /**
     * 已登录时刷新数据，否则显示未登录状态
     */
    private void setReset() {
        if (isLogin()) {
            initData();
        } else {
            setNotLoginStatus();
        }
    }

    @Override
    public void onRequestBefore(int requestCode) {

    }

    @Override
    public void onSuccess(String result, String url) {
        Gson gson = new Gson();
        //个人中心
        if (url.equals(URLConstant.PERSONAL)) {
            PersonalDataBean personalDataBean = gson.fromJson(result, PersonalDataBean.class);
            // Code 0 means success. A msgCode of NO_LOGIN switches the screen to the guest state
            // instead.
            if (personalDataBean.getCode() == 0) {
                PersonalDataBean.DataBean data = personalDataBean.getData();
                if (data == null) return;
                // Removes the dp_10 padding that setNotLoginStatus adds around the placeholder, so
                // the real avatar fills the view.
                ivAvatar.setPadding(0, 0, 0, 0);

                Glide.with(this)
                        .load(personalDataBean.getData().getAvatarUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivAvatar);

                if (data.getUsername() != null) {
                    tvId.setText("ID : " + data.getUsername());
                }
                // Nicknames longer than 7 characters are cut; a 10-character name shows its first
                // 7 characters followed by "...".
                if (data.getNickname().length() > 7) {
                    tvNickname.setText(data.getNickname().substring(0, 7) + "...");
                } else {
                    tvNickname.setText(data.getNickname());
                }

                if (data.getUserStatistics() != null){
                    tvFansCount.setText(String.valueOf(data.getUserStatistics().getFollowedCount()));
                    tvAttentionCount.setText(String.valueOf(data.getUserStatistics().getFollowCount()));
                    tvVisitorCount.setText(String.valueOf(data.getUserStatistics().getVisitorCount()));
                    recordCount.setText(String.valueOf(data.getUserStatistics().getMemCount()));
                }
                // The edit icon is visible only after a successful profile load; setNotLoginStatus
                // hides it again.
                ivEdit.setVisibility(View.VISIBLE);
            }else if (personalDataBean.getMsgCode() == OkHttpHelper.NO_LOGIN){
                setNotLoginStatus();
            }
        }

        //全部未读消息
        if (url.equals(URLConstant.TOTAL_MES_COUNT)) {
            MesNotReadTotalBean mesNotReadTotalBean = gson.fromJson(result, MesNotReadTotalBean.class);
            if (mesNotReadTotalBean.getCode() == 0) {
                if (mesNotReadTotalBean.getData() == null) return;
                int total = mesNotReadTotalBean.getData().getTotal();

                // The badge is hidden at 0 and shows the exact number up to 99; for example, 120
                // is shown as "99+".
                if (total == 0) {
                    tvNotReadMesCount.setVisibility(View.GONE);
                } else {
                    tvNotReadMesCount.setVisibility(View.VISIBLE);
                    if (total > 99) {
                        tvNotReadMesCount.setText("99+");
                    } else {
                        tvNotReadMesCount.setText(String.valueOf(total));
                    }
                }

            }
        }

        //未读评论
        if (url.equals(URLConstant.COMMENT_MES_COUNT)) {
            MesNotReadBean mesNotReadBean = gson.fromJson(result, MesNotReadBean.class);
            // Adds this response's count to the running sum and writes it to the same badge as the
            // total branch, without the 99+ cap.
            mMesNotReadCount = mMesNotReadCount + mesNotReadBean.getNotReadCount();

            //消息中心
            if (mMesNotReadCount == 0) {
                tvNotReadMesCount.setVisibility(View.GONE);
            } else {
                tvNotReadMesCount.setVisibility(View.VISIBLE);
                tvNotReadMesCount.setText(String.valueOf(mMesNotReadCount));
            }
        }

        //今日访客量
        if (url.equals(URLConstant.TODAY_VISITOR)) {
            TodayVisitorBean todayVisitorBean = gson.fromJson(result, TodayVisitorBean.class);

            if (todayVisitorBean.getCode() == 0) {
                int[] location = new int[2];
                // Gets the visitor block's position in the window to anchor the toast above it.
                llVisitor.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                // Passes y minus the block's height with TOP|LEFT gravity; for a block at y=800
                // with height 120, the toast's y is 680.
                ToastUtils.showCountOnViewTop(R.layout.toast_vestory, contentView.findViewById(R.id.tvVisitorCountText),
                        getContext(), Gravity.TOP | Gravity.LEFT, x, y - llVisitor.getHeight(), "今日新增 " + todayVisitorBean.getCount());
            }


        }

    }

    @Override
    public void onFail(IOException e, String url) {
        // Only a failed profile request switches to the guest state; other failures leave the
        // views as they are.
        if (url.equals(URLConstant.PERSONAL)) {
            setNotLoginStatus();
        }
    }

    private void setNotLoginStatus() {
        // The dp_10 padding shrinks the placeholder image inside the avatar frame until a
        // successful profile load clears it.
        int dimension = (int) getResources().getDimension(R.dimen.dp_10);
        ivAvatar.setPadding(dimension, dimension, dimension, dimension);
        Glide.with(this)
                .load(R.drawable.avatar)
                .centerCrop()
                .circleCrop()
                .into(ivAvatar);
        tvNickname.setText("登录/注册");
        tvId.setText("Hi～欢迎来到如时");
        tvVisitorCount.setText("0");
        tvFansCount.setText("0");
        tvAttentionCount.setText("0");
        tvRecordCount.setText("0");
        ivEdit.setVisibility(View.GONE);
        // tvRecordCount and recordCount are the same view, so this writes "0" to it a second time.
        recordCount.setText(String.valueOf(0));
    }


}
