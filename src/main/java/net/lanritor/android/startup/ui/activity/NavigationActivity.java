/*
 * Shows a swipeable three-image guide on first launch and otherwise forwards straight to
 * StartPageActivity. init reads the "first" preference. When it is true, initView must run before
 * initData and initListener, because those two use the pager, indicator and adapter it creates.
 * mlist drives every part of the screen. The adapter turns each drawable id into a page. Both the
 * page listener and the adapter treat its last index as the final page. On that page the indicator
 * is hidden and a button appears that clears the flag and moves on.
 */
package net.lanritor.android.startup.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.android.R;
import net.lanritor.base_module.base.BaseActivity;
import net.lanritor.base_module.base.BasePageAdapter;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.base_module.view.BannerIndicatorView;

public class NavigationActivity extends BaseActivity {

    /**
     * Drawable resource ids, one per page; the list is passed to the adapter when it is built in
     * initView and is only filled later, in initData.
     */
    private List<Integer> mlist = new ArrayList<>();
    private ViewPager vp;
    private BannerIndicatorView indicator;
    private BasePageAdapter<Integer> mAdapter;

    @Override
    protected void init() {
        showFull();
        // The default of true means a missing key, as on a fresh install, shows the guide; the
        // only place that writes false is the last page's button.
        if ((boolean) SharedPreferencesManager.getInstance().get("first",true)){
            initView();
            initData();
            initListener();
        }else{
            // Returning users go straight to the start page, and finish keeps this activity out of
            // the back stack.
            startActivity(new Intent(NavigationActivity.this,StartPageActivity.class));
            finish();
        }

    }

    private void initListener() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrBannerId(position);
                // With three images, position 2 hides the dots; swiping back to 0 or 1 shows them
                // again.
                if (position==mlist.size()-1){
                    indicator.setVisibility(View.GONE);
                }else{
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        mlist.add(R.drawable.navigation1);
        mlist.add(R.drawable.navigation2);
        mlist.add(R.drawable.navigation3);
        // getDimension returns pixels as a float, which the cast truncates to whole pixels for the
        // indicator.
        indicator.setCircleSpac((int) getResources().getDimension(R.dimen.dp_10));
        indicator.setRadius((int) getResources().getDimension(R.dimen.dp_3));
        // Read after the three adds, so the indicator draws 3 dots.
        indicator.setBannerCount(mlist.size());
        indicator.setCurrBannerId(0);
        // The adapter was built over an empty list in initView, so this notify is what makes the
        // pager pick up the three pages.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        vp = findViewById(R.id.vp);
        indicator = findViewById(R.id.indicator);
        indicator.setSelectedColor(getResources().getColor(R.color.colorMain));
        indicator.setSelectedOval(false);

        mAdapter = new BasePageAdapter<Integer>(this,mlist) {

            @Override
            public Object convert(ViewGroup group, Integer data, int position) {
                // Inflated without a parent; the view is attached to the pager container by
                // group.addView below.
                View view = LayoutInflater.from(NavigationActivity.this).inflate(R.layout.item_banner_iv,null);
                ImageView iv_item = view.findViewById(R.id.iv_item);
                TextView next = view.findViewById(R.id.next);
                // Only the last page shows the button that leaves the guide.
                if (position==mlist.size()-1){
                   next.setVisibility(View.VISIBLE);
                }else{
                    next.setVisibility(View.GONE);
                }
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writing false before leaving makes the next launch take the else branch
                        // in init and skip the guide.
                        SharedPreferencesManager.getInstance().put("first",false);
                        startActivity(new Intent(NavigationActivity.this,StartPageActivity.class));
                        finish();
                    }
                });
                Glide.with(NavigationActivity.this).load(data).centerCrop()
                        .into(iv_item);
                group.addView(view);

                Glide.with(NavigationActivity.this).load(data).centerCrop()
                        .into(iv_item);
                // The returned view is the page object the pager hands back to the adapter for
                // this position.
                return view;
            }
        };
        vp.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }


}
