/*
 * Feedback form that collects text, an optional contact number and images, then sends them with
 * the app version. Images pass through a chain: onActivityResult stores the picker's selection and
 * asks for an upload token, the token reply uploads each chosen file, and each upload reply is
 * appended to mlist and shown in a 3-column grid. sendFeedback turns mlist into one {"photoPath":
 * path} map per image. Leaving with anything filled in opens a bottom popup offering send, exit or
 * cancel. Network replies are routed by URL in onSuccess.
 */
package net.lanritor.personal_module.set.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.data.BaseResponseBean;
import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.ToastUtils;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.data.PassTokenBean;
import net.lanritor.personal_module.data.PersonalNetworkApi;
import net.lanritor.personal_module.set.ui.adapter.DragImageAdapter;

public class FeedbackActivity extends BaseActivity implements OkHttpHelperCallback,View.OnClickListener {

    private TitleBar title;
    private EditText etContent;
    private RecyclerView rv;
    private DragImageAdapter mAdapter;
    private EditText etMobile;
    /**
     * Upload replies shown in the grid and sent as photos. The adapter holds this same list
     * object, so adding or removing here and then calling notifyDataSetChanged updates the grid.
     */
    private List<UploadCallbakBean> mlist = new ArrayList<>();
    /**
     * The latest picker selection; each new pick replaces it, and it is read when the token reply
     * arrives.
     */
    private List<LocalMedia> mChooseList = new ArrayList<>();
    /**
     * Created lazily on the first showPop and reused afterwards.
     */
    private EasyPopup mPop;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        initView();
        // The adapter must exist before initListener, because that method registers the item-child
        // listener on mAdapter.
        setRecyclerViewAdapter();
        initListener();
    }

    private void setRecyclerViewAdapter() {
        rv.setLayoutManager(new GridLayoutManager(this,3));
        mAdapter = new DragImageAdapter(mlist);
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The screen closes directly only when content and mobile are blank after trimming and
        // mlist holds at most one entry; for example one uploaded image with empty text still
        // closes, while two images open the popup.
        if (etContent.getText().toString().trim().equals("") && mlist.size()<=1 && etMobile.getText().toString().trim().equals("")){
            finish();
        }else {
            showPop();
        }
    }

    private void initListener() {
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                // Same leave rule as onBackPressed, applied to the title bar's back icon.
                if (etContent.getText().toString().trim().equals("") &&
                        mlist.size()<=1 && etMobile.getText().toString().trim().equals("")){
                    finish();
            }else {
                    showPop();
                }
            }
        });
        title.setRightTextViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                sendFeedback();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_upload) {
                    // The picker may add at most 9 minus the current count; for example 3 uploaded
                    // images allow up to 6 more.
                    choosePhoto(9 - mlist.size());
                }
                if (view.getId() == R.id.tv_delete) {
                    // The entry at the tapped position is removed and the grid is refreshed from
                    // the shared list.
                    mlist.remove(mlist.get(position));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        title = findViewById(R.id.title);
        etContent = findViewById(R.id.etContent);
        rv = findViewById(R.id.rv);
        title.setTitleName("联系反馈");
        title.setRightText("发送");
        etMobile = findViewById(R.id.etMobile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick replaces mChooseList and then asks for a token; the actual uploads
        // start in onSuccess once the token arrives.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            mChooseList.clear();
            mChooseList.addAll(list);
            PersonalNetworkApi.getUploadToken("image", this);
        }
    }

    /**
     * 相册
     *
     * @param num
     */
    private void choosePhoto(int num) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_rushi_style)
                .maxSelectNum(num)     
                .minSelectNum(0)    
                .imageSpanCount(4)            
                .selectionMode(188)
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

    private void sendFeedback() {
        // Only the content is required; the mobile number and photos may be empty.
        if (etContent.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请输入反馈内容");
            return;
        }
        // Each uploaded image becomes one single-entry map under "photoPath"; for example two
        // uploads give a list of two maps.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (UploadCallbakBean bean : mlist) {
            Map<String, String> photo = new HashMap<>();
            photo.put("photoPath", bean.getData());
            list.add(photo);
        }
        // The version name is added by getVersionName, which returns "" if the lookup throws.
        PersonalNetworkApi.feedBack(etContent.getText().toString(), etMobile.getText().toString(), list, getVersionName(), this);
    }

    @Override
    public void onRequestBefore(int requestCode) {

    }

    @Override
    public void onSuccess(String data, String requestUrl) {
        Gson gson = new Gson();
        // A contains match accepts the token URL with any suffix, such as the "image" one
        // requested here.
        if (requestUrl.contains(URLConstant.GET_PASS_TOKEN)) {
            PassTokenBean passTokenBean = gson.fromJson(data, PassTokenBean.class);
            if (passTokenBean.getCode() == 0) {
                String mUpLoadToken = passTokenBean.getData().getToken();
                // Every chosen file is uploaded with the same token, and each upload reply is
                // handled on its own in the branch below.
                for (int i = 0; i < mChooseList.size(); i++) {
                    PersonalNetworkApi.uploadImage(new File(mChooseList.get(i).getPath()), mUpLoadToken, FeedbackActivity.this);
                }
            }
        }
        // Each upload reply appends one grid entry; a null reply or one without data is dropped.
        if (requestUrl.contains(URLConstant.PASS_FILE("image"))) {
            UploadCallbakBean callbakBean = gson.fromJson(data, UploadCallbakBean.class);
            if (callbakBean == null || callbakBean.getData() == null){
                return;
            }
            mlist.add(callbakBean);
            mAdapter.notifyDataSetChanged();
        }
        // On code 0 the user sees a success toast and the screen closes; any other code leaves the
        // form as it is.
        if (requestUrl.equals(URLConstant.FEEDBACK)) {
            BaseResponseBean responseBean = gson.fromJson(data, BaseResponseBean.class);
            if (responseBean.getCode() == 0) {
                ToastUtils.showToast(this, "发送成功");
                finish();
            }
        }
    }

    private String packageName() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onFail(IOException e, String requestUrl) {
        // Every failed request, token, upload or send, shows the same generic network message.
        ToastUtils.showToast(this, "网络异常，请稍后重试");
    }

    private void initPop() {
        // Full-width popup with a dimmed background, closable by tapping outside it.
        mPop = EasyPopup.create()
                .setContentView(FeedbackActivity.this, R.layout.pop_feedback)
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(true)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(true)
                .apply();
        // The popup's three buttons are all handled by this activity's onClick.
        mPop.findViewById(R.id.tvSendFeedBack).setOnClickListener(this);
        mPop.findViewById(R.id.tvExit).setOnClickListener(this);
        mPop.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    private void showPop() {
        // The keyboard is hidden first so it does not cover the bottom popup.
        hideKye();
        if (mPop == null) {
            initPop();
        }
        // The popup is placed at the bottom of the window that holds the title bar.
        mPop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSendFeedBack) {
            // Runs the same check and request as the title bar's send button.
            sendFeedback();
        }
        if (v.getId() == R.id.tvExit) {
            finish();
        }
        if (v.getId() == R.id.tvCancel) {
            mPop.dismiss();
        }
    }

    private void hideKye() {
        // The keyboard is hidden through the content field's window token, and only when the
        // service is available.
        InputMethodManager manager = ((InputMethodManager) etContent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null){
            manager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
    }

    /**
     * 获取软件的版本号
     */
    private String getVersionName() {
        // Any exception in the lookup is caught and turned into an empty version string.
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
