/*
 * Home screen that shows the recommend feed in fl_container, opens search when the search text is
 * tapped, and passes activity results on to the UMeng share API. init reads the @BindView fields,
 * so it relies on view binding having already run by the time it is called.
 */
package net.lanritor.android.home.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.umeng.socialize.UMShareAPI;

import net.lanritor.android.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.home_module.attention.ui.fragment.AttentionFragment;
import net.lanritor.home_module.recommend.ui.fragment.RecommendFragment;
import net.lanritor.home_module.search.ui.activity.SearchActivity;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /**
     * Both fragments are created in init, but only the recommend fragment is attached there; the
     * attention fragment is built and kept without being shown.
     */
    private RecommendFragment mRecommendFragment;
    private AttentionFragment mAttentionFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {
        initView();
        initListener();

        mRecommendFragment = new RecommendFragment();
        mAttentionFragment = new AttentionFragment();
        // switchFragment hands back a transaction that must still be committed; without commit
        // nothing is placed in fl_container.
        switchFragment(R.id.fl_container,mRecommendFragment).commit();
    }

    private void initView() {

    }

    private void initListener() {
        // The click is handled through DelayedCall's action hook rather than through onClick
        // directly.
        tvSearch.setOnClickListener(new DelayedCall() {
            @Override
            protected void action(View v) {
                startActivity(new Intent(HomeActivity.this,SearchActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party flows started from this screen come back through here, and UMShareAPI needs
        // the result to finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
