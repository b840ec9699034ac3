/*
 * Shows a home list with two row kinds: a banner carousel and a nested list of time records. A
 * banner row builds a ViewPager from the banner URLs, links it to a dot indicator and starts a
 * Handler loop that advances one page every 3000 ms. A list row hosts a RecyclerView backed by
 * BaseTimeRecordAdapter. The pager, indicator, URL list and current index are adapter fields that
 * each banner bind overwrites. The auto-advance loop and the page listener both read and write
 * that shared state.
 */
package net.lanritor.home_module.recommend.ui.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import net.lanritor.base_module.base.BasePageAdapter;
import net.lanritor.base_module.data.TimeRecordListBean;
import net.lanritor.base_module.utils.GridItemDecoration;
import net.lanritor.base_module.view.BannerIndicatorView;
import net.lanritor.home_module.R;
import net.lanritor.home_module.data.BannerBean;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Item types returned by getItemType; the constructor maps each one to its row layout.
     */
    public static final int BANNER = 0;
    public static final int LIST = 1;

    /**
     * Shared by the auto-advance loop and the page listener, so a manual swipe moves the loop's
     * starting point too.
     */
    private int mBannerCurrId = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so the loop
     * runs there.
     */
    private Handler mHandler = new Handler();
    private ViewPager viewPager;
    private BannerIndicatorView bannerIndicator;
    /**
     * Reused across binds and read by the loop to find where to wrap back to the first page.
     */
    List<String> mBannerUrls = new ArrayList<>();

    public RecommendAdapter(List<MultiItemEntity> data) {
        super(data);
        //item类型注册布局
        addItemType(BANNER, R.layout.item_banner);
        addItemType(LIST, R.layout.item_recycler);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (item.getItemType()) {
            case BANNER:

                // The cast requires BANNER items to be BannerBean; the null checks stop the bind
                // before any view is touched.
                BannerBean bean = (BannerBean) item;
                if(bean==null){
                    return ;
                }

                if(bean.getData()==null){
                    return ;
                }

                viewPager = helper.getView(R.id.vp_recommendBanner);
                bannerIndicator = helper.getView(R.id.biv_recommend);
                //设置圆点间距和半径
                bannerIndicator.setCircleSpac((int) mContext.getResources().getDimension(R.dimen.dp_10));
                bannerIndicator.setRadius((int) mContext.getResources().getDimension(R.dimen.dp_3));
                // The dot count comes from the same list that feeds the pages, so both stay the
                // same length.
                bannerIndicator.setBannerCount(bean.getData().size());

                // Cleared before refilling so rebinding does not append duplicate URLs.
                mBannerUrls.clear();
                for (int i = 0; i < bean.getData().size(); i++) {
                    mBannerUrls.add(bean.getData().get(i).getBannerUrl());
                }

               BasePageAdapter pageAdapter = new BasePageAdapter<String>(mContext, mBannerUrls) {
                    @Override
                    public Object convert(ViewGroup viewGroup, String bannerUrl, int position) {
                        // Inflated with no parent, then added to the container by hand below.
                        View view = LayoutInflater.from(RecommendAdapter.this.mContext).inflate(R.layout.item_banner_iv, null);
                        ImageView iv = view.findViewById(R.id.iv_item);
                        Glide.with(RecommendAdapter.this.mContext).load(bannerUrl).centerCrop().into(iv);
                        // The pager container gets the page view, and the view itself is returned
                        // as the page's key object.
                        viewGroup.addView(view);

                        return view;
                    }
                };
                viewPager.setAdapter(pageAdapter);

                //page状态监听（重新绑定时先移除旧的监听）
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // For example, if the user swipes to page 2 of 3, the next loop tick wraps
                        // to page 0.
                        mBannerCurrId = position;
                        // Keeps the indicator's selected dot in step with the visible page.
                        bannerIndicator.setCurrBannerId(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Called on every banner bind; startBannerLoop clears pending posts first, so only
                // one loop is active.
                startBannerLoop();
                break;
            case LIST:
                // The cast requires LIST items to be TimeRecordListBean.
                TimeRecordListBean timeRecordListBean = (TimeRecordListBean) item;
                if(timeRecordListBean.getData()==null){
                    return ;
                }
                //recycler数据
            List<TimeRecordListBean.DataBean.RecordsBean> records = timeRecordListBean.getData().getRecords();
                    //适配器添加数据
            BaseTimeRecordAdapter recordAdapter = new BaseTimeRecordAdapter(records);
            RecyclerView recyclerView = helper.getView(R.id.item_recycler);
            // A fresh layout manager and adapter are set on every bind, replacing the ones from
            // the previous bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(recordAdapter);
            // 复用的条目已有分割线，不再重复添加
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new GridItemDecoration.Builder(mContext).
                        setHorizontalSpan(mContext.getResources().getDimension(R.dimen.dp_0_5))
                        .setColor(mContext.getResources().getColor(R.color.colorPartitionLine))
                        .build());
            }
            break;
        }
    }

    //轮播图循环
    private void startBannerLoop() {
        // The first move comes 3000ms after start, and the runnable reposts itself every 3000ms;
        // with 3 banners the pages go 0, 1, 2, 0. A rebind restarts a single loop.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loop ends once the banner leaves the window (screen closed or scrolled off);
                // onViewAttachedToWindow starts it again.
                if (!viewPager.isAttachedToWindow()) {
                    return;
                }
                mBannerCurrId++;
                // Also resets to 0 when the URL list has shrunk below the current index.
                if (mBannerCurrId >= mBannerUrls.size()) {
                    mBannerCurrId = 0;
                }
                viewPager.setCurrentItem(mBannerCurrId);
                // Reposts the same Runnable, so the loop continues until the detach check returns
                // without posting.
                mHandler.postDelayed( this,3000);
            }
        },3000);
    }

    /**
     * Restarts the carousel when a banner row comes back on screen, but only after a bind has
     * filled the URLs.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == BANNER && !mBannerUrls.isEmpty()) {
            startBannerLoop();
        }
    }

}
