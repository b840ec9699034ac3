/*
 * Wraps a time-record detail response: code and msg, then a data object with the record's title,
 * banner, status, visibility, the viewer's like flag, counters and author. It also implements
 * MultiItemEntity, so a whole response can sit as one row in a multi-type list, with its type
 * taken from whatever setItemType last stored. The outer class and every nested class are
 * Serializable, so a detail can be passed whole through an Intent or Bundle. Only status, liked,
 * commentNum, likeNum and followed have setters, so only those values can be changed in place
 * after loading.
 */
package net.lanritor.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 时记详情(头部信息),也用于评论/分享接口返回的统计数据
 */
public class TimeRcordDetailsBean implements MultiItemEntity, Serializable {

    private int code;
    private String msg;
    private DataBean data;
    /**
     * Client-side layout type for the multi-type list; it stays 0 until setItemType is called.
     */
    private int itemType;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static class DataBean implements Serializable {
        private long id;
        private long userId;
        private String title;
        private String banner;
        private String bannerUrl;
        private long createTime;
        /*0 审核中,1 正常,2 无权限,-1 违规,-2 已删除*/
        private int status;
        /*0 公开,1 私密*/
        private int openStatus;
        /**
         * Flipped in place through setLiked; likeNum in statistics is a separate counter and is
         * not updated along with it.
         */
        private boolean liked;
        private StatisticsBean statistics;
        private UserBean user;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getBanner() {
            return banner;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Accepts any int without checking; the known values are the ones listed on the field, for
         * example -2 after a delete.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getOpenStatus() {
            return openStatus;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Counters shown with the record; only commentNum and likeNum can be changed after
         * loading, and the other counters are read-only.
         */
        public static class StatisticsBean implements Serializable {
            private int commentNum;
            private int likeNum;
            private int shareNum;
            private int visitorNum;
            private int focusNum;

            public int getCommentNum() {
                return commentNum;
            }

            public void setCommentNum(int commentNum) {
                this.commentNum = commentNum;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public void setLikeNum(int likeNum) {
                this.likeNum = likeNum;
            }

            public int getShareNum() {
                return shareNum;
            }

            public int getVisitorNum() {
                return visitorNum;
            }

            public int getFocusNum() {
                return focusNum;
            }
        }

        public static class UserBean implements Serializable {
            private String avatarUrl;
            private String nickname;
            private boolean followed;

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public boolean isFollowed() {
                return followed;
            }

            /**
             * Changes only the follow flag on this local copy of the author.
             */
            public void setFollowed(boolean followed) {
                this.followed = followed;
            }
        }
    }
}
