/*
 * Fragment pager adapter that adds tab titles. The fragments go to the base class, and
 * titles[position] is each page's title.
 */
package net.lanritor.home_module.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.lanritor.base_module.base.BaseFragmentPageAdapter;

import java.util.List;

/**
 * 首页的页面适配器：titles 与 fragments 按下标一一对应，标题供 TabLayout 显示
 */
public class HomeFragmentPagerAdapter extends BaseFragmentPageAdapter {
    private List<String> mTitles;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every page position, or List.get throws.
        return mTitles.get(position);
    }
}
