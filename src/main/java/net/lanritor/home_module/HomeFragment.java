/*
 * Builds the home screen from two child pages, shown in a ViewPager with a TabLayout bar, plus a
 * search entry. The search entry opens the search screen only when the stored login flag is true;
 * otherwise it routes to the login activity through ARouter. init() runs setup in three fixed
 * steps: fill the page and title lists, bind the views to them, then attach the click handler.
 */
package net.lanritor.home_module;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BaseFragment;
import net.lanritor.base_module.utils.DelayedCall;
import net.lanritor.base_module.utils.SharedPreferencesManager;
import net.lanritor.home_module.adapter.HomeFragmentPagerAdapter;
import net.lanritor.home_module.attention.ui.fragment.AttentionFragment;
import net.lanritor.home_module.recommend.ui.fragment.RecommendFragment;
import net.lanritor.home_module.search.ui.activity.SearchActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout llSearch;
    private TextView tvSearch;
    private TabLayout tab;
    private ViewPager viewPager;
    /**
     * Pages and titles are matched by index, so both lists must be filled in the same order; entry
     * 0 is the recommend page under the first title.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private RecommendFragment mRecommendFragment;
    private AttentionFragment mAttentionFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
        // The order matters: both lists must hold their pages before initView builds the adapter
        // from them. llSearch is only assigned in initView, so calling initListener earlier would
        // hit a null view.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        mRecommendFragment = new RecommendFragment();
        mAttentionFragment = new AttentionFragment();
        mFragments.add(mRecommendFragment);
        mFragments.add(mAttentionFragment);

        mTitles.add("推荐");
        mTitles.add("关注");

    }

    private void initView() {
        llSearch = contentView.findViewById(R.id.ll_search);
        tab = contentView.findViewById(R.id.tab);
        viewPager = contentView.findViewById(R.id.viewpager);

        // Uses the child fragment manager because the pages live inside this fragment rather than
        // directly in the activity.
        HomeFragmentPagerAdapter adapter
                = new HomeFragmentPagerAdapter(getChildFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(adapter);
        tab.setupWithViewPager(viewPager);
    }

    private void initListener() {
        llSearch.setOnClickListener(new DelayedCall() {
            @Override
            protected void action(View view) {
                // The stored value comes back as an Object; with no saved entry, the default false
                // sends the user to login.
                if((boolean) SharedPreferencesManager.getInstance().get("login_status", false)){
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }else{
                    ARouter.getInstance().build("/liketime/login/ui/activity/LoginActivity").navigation();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
