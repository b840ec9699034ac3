/*
 * Shows a detail screen with a collapsing app bar above a list. init first lets the layout draw
 * under a transparent status bar, then binds the views. As the app bar expands or collapses, it
 * swaps between the large header title bar and the compact subtitle bar. It also fills the
 * RecyclerView with 20 placeholder rows; since row binding does nothing, each row shows
 * item_news_base exactly as inflated.
 */
package net.lanritor.base_module.details.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.base.BaseRecyclerAdapter;
import net.lanritor.base_module.base.BaseViewHolder;
import net.lanritor.base_module.details.AppBarStateChangeListener;
import net.lanritor.base_module.utils.StatusBarUtil;

public class DetailsActivity extends BaseActivity {

    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView friendsImageView;
    private RelativeLayout rlMainTitle;
    private ImageView ivMainAvatar;
    private ImageView ivBack;
    private ImageView ivShare;
    private RelativeLayout rlSubtitle;
    private ImageView ivAvatar;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter. initView appends 20 empty strings, so a second initView
     * call would show 40 rows.
     */
    private List<String> mlist = new ArrayList<>();
    private View childAt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details;
    }

    /**
     * setStatusBarColor needs API 21, so init carries the same requirement as the method it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void init() {
        setLayoutFullscreen();
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setLayoutFullscreen() {
        // Lets content lay out under the status bar while the bar itself stays visible.
        // LAYOUT_STABLE keeps the insets fixed as the system bars change.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(option);
        ViewGroup content = findViewById(android.R.id.content);
        // Root view of the inflated layout. Turning off fitsSystemWindows stops it from padding
        // itself below the status bar, so the header image reaches the top. The null check covers
        // a content frame with no child.
        childAt = content.getChildAt(0);
        if (childAt != null) {
            childAt.setFitsSystemWindows(false);
        }
        // Transparent so the header image shows through where the status bar sits.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void initView() {
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        friendsImageView = (ImageView) findViewById(R.id.friends_image_view);
        rlMainTitle = (RelativeLayout) findViewById(R.id.rl_mainTitle);
        ivMainAvatar = (ImageView) findViewById(R.id.iv_mainAvatar);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        rlSubtitle = (RelativeLayout) findViewById(R.id.rl_subtitle);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    rlMainTitle.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps both title bars' space reserved, so
                    // switching between them does not shift the rest of the layout.
                    rlSubtitle.setVisibility(View.INVISIBLE);
                    setStatusBarBrightMode();
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    rlMainTitle.setVisibility(View.INVISIBLE);
                    rlSubtitle.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarLightMode(getWindow());
                } else {
                    //中间状态
                    rlMainTitle.setVisibility(View.VISIBLE);
                    rlSubtitle.setVisibility(View.INVISIBLE);
                    StatusBarUtil.setStatusBarLightMode(getWindow());
                }
            }
        });
        // Twenty empty strings only give the list a row count; convert ignores the item.
        for (int j = 0; j < 20; j++) {
            mlist.add("");
        }
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(DetailsActivity.this, R.layout.item_news_base, mlist) {
            @Override
            public void convert(BaseViewHolder helper, String item, int position) {

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
