/*
 * Edit-profile screen that shows the nickname and avatar, opens the nickname and introduction
 * editors, and replaces the avatar through a chain of requests. The views are first filled from
 * the cached "user_token" JSON in SharedPreferences, then refreshed from the server on every
 * onResume. To change the avatar, choosePhoto leads to onActivityResult, which stores the
 * compressed path, shows it and asks for an upload token. The token reply uploads the file, the
 * upload reply sends the stored path to the user-info update, and a successful update rewrites the
 * cache. Each step is started by the previous reply in onSuccess, and the steps hand data on
 * through the fields picturePath, mUpLoadToken and mAvatar.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.BaseUserLoginBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.network.OkHttpHelper;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PassTokenBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.data.UserHomePageBean;

/**
 * One onSuccess handles all four reply kinds (profile, upload token, file upload, info update) by
 * comparing request URLs.
 */
public class EditDataActivity extends BaseActivity implements OkHttpHelperCallback {

    private TitleBar title;
    //头像
    private RelativeLayout rlAvatar;
    private ImageView ivAvatar;
    //昵称
    private RelativeLayout rlNickName;
    private TextView tvNickName;
    //个人简介
    private RelativeLayout rlProfile;
    /**
     * Local compressed path of the chosen image. It is set in onActivityResult and read by the
     * upload step and by the cache rewrite after the update succeeds.
     */
    private String picturePath;
    private String mUpLoadToken;
    /**
     * Server-side path returned by the file upload. It is kept until the info update succeeds and
     * is then written into the cached user as avatar.
     */
    private String mAvatar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_data;
    }

    @Override
    protected void init() {
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume, including the return from the nickname or introduction editor,
        // lets changes made there show up here.
        PersonalNetworkApi.getUserInfo(0L, 1, this);
    }

    private void initView() {
        title = findViewById(R.id.title);
        title.setTitleName("编辑资料");
        rlAvatar = findViewById(R.id.rl_avatar);
        ivAvatar = findViewById(R.id.iv_avatar);
        rlNickName = findViewById(R.id.rl_nickName);
        tvNickName = findViewById(R.id.tv_nickName);
        rlProfile = findViewById(R.id.rl_profile);
        // When nothing is cached or the JSON parses to null, the method returns early and the
        // views keep their layout defaults until the server reply fills them.
        String user_token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
        BaseUserLoginBean loginBean = new Gson().fromJson(user_token, BaseUserLoginBean.class);
        if (loginBean == null) {
            return;
        }
        tvNickName.setText(loginBean.getData().getUser().getNickname());
        Glide.with(this).load(loginBean.getData().getUser().getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
    }


    private void initListener() {

        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                finish();
            }
        });
        // All three rows share one DelayedCall, whose action picks the target by view id.
        rlAvatar.setOnClickListener(call);
        rlNickName.setOnClickListener(call);
        rlProfile.setOnClickListener(call);
    }

    DelayedCall call = new DelayedCall() {
        @Override
        protected void action(View v) {
            if (v.getId() == R.id.rl_avatar) {
                choosePhoto();
            }
            if (v.getId() == R.id.rl_nickName) {
                startActivity(new Intent(EditDataActivity.this, UpdataNicknameActivity.class));
            }
            if (v.getId() == R.id.rl_profile) {
                startActivity(new Intent(EditDataActivity.this, UpdataIntroductionActivity.class));
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK goes on; a cancelled pick leaves the
        // avatar and all fields unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // The picker is set to exactly one image, so index 0 is the only selection; the
            // compressed path exists because choosePhoto enables compression.
            picturePath = list.get(0).getCompressPath();
            // The new image is previewed locally at once, before any upload finishes.
            Glide.with(this).load(picturePath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
            // First link of the chain; the reply arrives under GET_PASS_TOKEN + "image".
            PersonalNetworkApi.getUploadToken("image", this);
        }
    }

    @Override
    public void onRequestBefore(int requestCode) {
        // Every request sent shows the loading dialog. Both onSuccess and onFail dismiss it.
        if (requestCode != OkHttpHelper.NO_INTNET) {
            showLoadingDialog(true,true);
        }
    }

    @Override
    public void onSuccess(String data, String requestUrl) {
        // The dialog is dismissed before branching, so it closes for every reply; the next request
        // in the chain shows it again through onRequestBefore.
        dismissLoadingDialog();
        Gson gson = new Gson();
        if (requestUrl.equals(URLConstant.UPDATA_INFO)){
            BaseResponseBean responseBean = gson.fromJson(data,BaseResponseBean.class);
            if (responseBean.getCode() == 0){
                // The cached "user_token" JSON is rewritten with picturePath as avatarUrl and the
                // uploaded path as avatar, so later reads of the cache see the new avatar.
                String token = (String) SharedPreferencesManager.getInstance().get("user_token", "");
                gson = new Gson();
                BaseUserLoginBean loginBean = gson.fromJson(token,BaseUserLoginBean.class);
                // avatarUrl gets the local path and avatar gets the uploaded server path, so the
                // cached user keeps both.
                loginBean.getData().getUser().setAvatarUrl(picturePath);
                loginBean.getData().getUser().setAvatar(mAvatar);
                SharedPreferencesManager.getInstance().put("user_token", gson.toJson(loginBean));
                Glide.with(this).load(picturePath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
            }
        }
        // Each field is overwritten only when the server returns it non-null, so a partial reply
        // keeps the current nickname or image.
        if (requestUrl.equals(URLConstant.USER_HONE_PAGE)){
            UserHomePageBean homePageBean = gson.fromJson(data,UserHomePageBean.class);
            if (homePageBean == null || homePageBean.getData() == null){
                return;
            }
            if (homePageBean.getData().getNickname()!=null){
                tvNickName.setText(homePageBean.getData().getNickname());
            }
            if (homePageBean.getData().getAvatarUrl() !=null){
                Glide.with(this).load(homePageBean.getData().getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivAvatar);
            }
        }

        // The token is stored and the file at picturePath is uploaded with it; a non-zero code
        // ends the chain quietly, leaving the local preview in place.
        if (requestUrl.equals(URLConstant.GET_PASS_TOKEN + "image")) {
            PassTokenBean passTokenBean = gson.fromJson(data, PassTokenBean.class);
            if (passTokenBean.getCode() == 0) {
                mUpLoadToken = passTokenBean.getData().getToken();
                PersonalNetworkApi.uploadImage(new File(picturePath), mUpLoadToken, EditDataActivity.this);
            }
        }
        // Upload replies arrive under the URL built by PASS_FILE("image"). The returned path is
        // kept in mAvatar and passed to the info update, whose reply comes back under UPDATA_INFO.
        if (requestUrl.equals(URLConstant.PASS_FILE("image"))) {
            UploadCallbakBean callbakBean = gson.fromJson(data, UploadCallbakBean.class);
            if (callbakBean == null || callbakBean.getData() == null){
                return;
            }
            mAvatar = callbakBean.getData();
            PersonalNetworkApi.udataUserInformation(callbakBean.getData(), null, null, this);
        }
    }

    @Override
    public void onFail(IOException e, String requestUrl) {
        // A failure at any step shows the exception message and ends the chain there.
        ToastUtils.showToast(this,e.getMessage());
        dismissLoadingDialog();
    }

    private void choosePhoto() {
        // Single-image pick from the gallery or camera, with no crop and no GIFs. Compression is
        // on, which onActivityResult relies on when it reads getCompressPath.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_rushi_style)
                .maxSelectNum(1)  
                .minSelectNum(1)    
                .imageSpanCount(4)           
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)       
                .previewVideo(true)      
                .enablePreviewAudio(true) 
                .isCamera(true)            
                .isZoomAnim(true)         
                .enableCrop(false)        
                .compress(true)       
                .synOrAsy(true)             
                .glideOverride(160, 160)      
                .isGif(false)    
                .videoMaxSecond(20)    
                .videoMinSecond(1)    
                .minimumCompressSize(100)
                .recordVideoSecond(20)    
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
