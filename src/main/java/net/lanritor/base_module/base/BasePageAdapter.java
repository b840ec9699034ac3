/*
 * ViewPager adapter in which the page object is the View itself. isViewFromObject is therefore an
 * identity check, and destroyItem removes that same View. Subclasses create the page in convert,
 * add it to the container and return it.
 */
package net.lanritor.base_module.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager适配器:子类在convert里创建页面,自行addView并返回该View
 */
public abstract class BasePageAdapter<T> extends PagerAdapter {

    protected Context mContext;
    protected List<T> mList;

    public BasePageAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Whatever convert returns becomes the page key, so it must be the View it added, or
        // destroyItem's cast fails.
        return convert(container, mList.get(position), position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; nothing is cached for reuse.
        container.removeView((View) object);
    }

    public abstract Object convert(ViewGroup container, T item, int position);
}
