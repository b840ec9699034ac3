/*
 * Shows the user's time records as two switchable tabs, public and private, each backed by its own
 * fragment placed into the frame layout R.id.fl. init builds the views, wires listeners, picks the
 * starting tab from the "showType" extra, and then registers a receiver whose action equals TAG,
 * so other screens can ask a specific tab to refresh. The fragments report their totals back
 * through OnRecordCountChangeListener, which writes them into the two count labels. Back press and
 * the title's left button go to the main screen through ARouter rather than finishing.
 */
package net.lanritor.personal_module.my.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.IOException;

import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.network.OkHttpHelperCallback;
import net.lanritor.base_module.utils.Logger;
import net.lanritor.base_module.view.TitleBar;
import net.lanritor.personal_module.R;
import net.lanritor.personal_module.my.ui.callback.OnRecordCountChangeListener;
import net.lanritor.personal_module.my.ui.fragment.PrivateTimeRecordFragment;
import net.lanritor.personal_module.my.ui.fragment.PublickTimeRecordFragment;

@Route(path = "/personal_module/my/ui/activity/TimeRecorderActivity")
public class TimeRecoderActivity extends BaseActivity implements View.OnClickListener, OkHttpHelperCallback, OnRecordCountChangeListener {
    /**
     * Also serves as the broadcast action: the receiver's IntentFilter is built from this value,
     * so senders must use exactly "TimeRecoderActivity" as their action.
     */
    private String TAG="TimeRecoderActivity";
    /**
     * Both fragments are created once with the activity and reused on every tab switch; the
     * receiver and onActivityResult refresh these same instances.
     */
    private PublickTimeRecordFragment publicTimeRecord=new PublickTimeRecordFragment();
    private PrivateTimeRecordFragment privateTimeRecord=new PrivateTimeRecordFragment();
    private FrameLayout fl;
    private TextView tvPublic,tvPrivate;
    private Drawable selectedDrawable;
    private TextView tvPublicCount;
    private TextView tvPrivateCount;
    private LinearLayout llCreate;
    private TitleBar title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_recoder;
    }

    private LinearLayout llPublic,llPrivate;

    /**
     * Order matters: initListener and initData dereference views that initView looks up, and
     * initListener attaches the count listeners before initData commits the first fragment.
     */
    @Override
    protected void init() {
        initView();
        initListener();
        initData();
         myBroadcast = new MyBroadcast();
        //创建意图过滤器
        IntentFilter it = new IntentFilter(TAG);
        //动态注册
        registerReceiver(myBroadcast, it);
    }
    private MyBroadcast myBroadcast;
    /**
     * Lets a sender refresh one tab: extra "NOTIFY_LIST" 0 refreshes the public list and 1 the
     * private list. A missing extra defaults to -1, which matches neither branch and does nothing.
     */
    private class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断这个广播是哪个页面发出的
            if (intent.getAction().equals(TAG)) {

                int position = intent.getIntExtra("NOTIFY_LIST", -1);
                // The isAdded check skips a fragment not attached to this activity, such as the
                // private tab when only the public one has been committed.
                if (position==0){
                    if (publicTimeRecord!=null&&publicTimeRecord.isAdded()){
                        publicTimeRecord.refresh();
                    }
                }else if (position==1){
                    if (privateTimeRecord!=null&&privateTimeRecord.isAdded())
                    privateTimeRecord.refresh();
                }
            }


        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广播的时候将广播也销毁
        unregisterReceiver(myBroadcast);
    }

    private void initData() {
        // A missing "showType" extra reads as 0, so public is the default tab. Any other value,
        // not just 1, opens the private tab with the same selected styling that onClick applies
        // for ll_private.
        if (getIntent().getIntExtra("showType",0)==0){
            switchFragment(R.id.fl,publicTimeRecord).commit();
        }else {
            //私密
            tvPrivate.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPublic.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPrivateCount.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPublicCount.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPrivate.setCompoundDrawables(null,null,null,selectedDrawable);
            tvPublic.setCompoundDrawables(null,null,null,null);
            switchFragment(R.id.fl,privateTimeRecord).commit();
        }
    }
    private void initView() {
        title = (TitleBar) findViewById(R.id.title);
        title.setTitleName("我的时记");
        title.setRightImageRsc(R.drawable.ic_sousuo);
        tvPublic = (TextView) findViewById(R.id.tvPublic);
        tvPrivate = (TextView) findViewById(R.id.tvPrivate);
        fl = (FrameLayout) findViewById(R.id.fl);
        // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are
        // fixed here to the drawable's minimum size; without them the underline would not appear.
        selectedDrawable = getResources().getDrawable(R.drawable.shape_baseline);
        selectedDrawable.setBounds(0,0,selectedDrawable.getMinimumWidth(),selectedDrawable.getMinimumHeight());
        llCreate = (LinearLayout) findViewById(R.id.ll_create);
        tvPublicCount = (TextView) findViewById(R.id.tvPublicCount);
        tvPrivateCount = (TextView) findViewById(R.id.tvPrivateCount);
        llPublic = (LinearLayout) findViewById(R.id.ll_public);
        llPrivate = (LinearLayout) findViewById(R.id.ll_private);
    }

    private void initListener() {
        llPublic.setOnClickListener(this);
        llPrivate.setOnClickListener(this);
        llCreate.setOnClickListener(this);

        // The left button goes to the main screen route without the "isShowMyFragment" flag that
        // onBackPressed adds.
        title.setLeftImageViewListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                ARouter.getInstance().build("/app/MainActivity").navigation();
            }
        });
        title.setRightImageListener(new TitleBar.OnTitleViewListener() {
            @Override
            public void onClickListener() {
                startActivity(new Intent(TimeRecoderActivity.this,SearchRecordActivity.class));
            }
        });
        publicTimeRecord.setOnRecordCountChangeListener(this);
        privateTimeRecord.setOnRecordCountChangeListener(this);

    }

    /**
     * super is not called, so back does not finish this activity; it navigates to the main screen
     * with "isShowMyFragment" set to true instead.
     */
    @Override
    public void onBackPressed() {
        ARouter.getInstance().build("/app/MainActivity").withBoolean("isShowMyFragment",true).navigation();
    }

    @Override
    public void onClick(View v) {
        // Each tab click restyles both labels and both counts so that exactly one tab looks
        // selected, then swaps the shown fragment. The checks are separate ifs, but a click
        // matches at most one because a view has a single id.
        if (v.getId()==R.id.ll_public){
            //公开
            tvPublic.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPrivate.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPublicCount.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPrivateCount.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPublic.setCompoundDrawables(null,null,null, selectedDrawable);
            tvPrivate.setCompoundDrawables(null,null,null,null);
            switchFragment(R.id.fl,publicTimeRecord).commit();
        }
        if (v.getId()==R.id.ll_private){
            //私密
            tvPrivate.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPublic.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPrivateCount.setTextColor(getResources().getColor(R.color.colorTitle));
            tvPublicCount.setTextColor(getResources().getColor(R.color.colorExplanationText));
            tvPrivate.setCompoundDrawables(null,null,null, selectedDrawable);
            tvPublic.setCompoundDrawables(null,null,null,null);
            switchFragment(R.id.fl,privateTimeRecord).commit();
        }
        if (v.getId()==R.id.ll_create){

            ARouter.getInstance().build("/create_module/tiem_record/ui/activity/RecordBannerAndTitleActivity").navigation();
            overridePendingTransition(R.anim.up_in,R.anim.anim_activity_out_no);
        }
    }

    @Override
    public void onSuccess(String response, String url) {
        Logger.e(TAG,response);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both tabs are refreshed on any returning result, whatever the request or result code.
        publicTimeRecord.refresh();
        privateTimeRecord.refresh();
    }

    @Override
    public void onPublicCountChange(int count) {
        // Wraps the count in full-width parentheses, e.g. count 5 shows "（5）"; the private count
        // uses the same format.
        tvPublicCount.setText("（"+count+"）");

    }

    @Override
    public void onPrivateCountChange(int count) {
        tvPrivateCount.setText("（"+count+"）");

    }

    @Override
    public void onRequestBefore(int flag) {

    }

    @Override
    public void onFail(IOException e, String url) {

    }
}
