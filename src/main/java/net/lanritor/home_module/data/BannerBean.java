package net.lanritor.home_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import net.lanritor.home_module.recommend.ui.adapter.RecommendAdapter;

/**
 * 首页轮播图
 */
public class BannerBean implements MultiItemEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 在 RecommendAdapter 中作为轮播图条目
     */
    @Override
    public int getItemType() {
        return RecommendAdapter.BANNER;
    }

    public static class DataBean {
        private String bannerUrl;
        private String description;
        /**
         * 点击轮播图打开的时记 id
         */
        private long memId;

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getDescription() {
            return description;
        }

        public long getMemId() {
            return memId;
        }
    }
}
