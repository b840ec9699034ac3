package net.lanritor.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 时记列表;作为多布局条目时为列表类型(1)
 */
public class TimeRecordListBean implements MultiItemEntity {

    private int code;
    private String msg;
    /**
     * Response of a time-record list: code, msg and msgCode, then a page holding total, public and
     * private counts, an untyped orders list and the records. Each record carries id, author id,
     * title, banner, times, status, a client-only longClick flag, and nested user and statistics
     * objects. As a MultiItemEntity the whole response always reports item type 1, so it can sit
     * as one row in a multi-type list next to beans that report other types. None of these classes
     * are Serializable, and most record fields have setters, so a record can be built or edited on
     * the client.
     */
    private int msgCode;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        // Fixed at 1 regardless of content and with no setter, so changing the row type means
        // changing this constant.
        return 1;
    }

    public static class DataBean {
        private int total;
        /**
         * publicCount and privateCount are separate server counters; nothing here checks that they
         * add up to total.
         */
        private int publicCount;
        private int privateCount;
        /**
         * The element type is unknown, so elements can only be read as Object.
         */
        private List<?> orders;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public int getPublicCount() {
            return publicCount;
        }

        public int getPrivateCount() {
            return privateCount;
        }

        public List<?> getOrders() {
            return orders;
        }

        public void setOrders(List<?> orders) {
            this.orders = orders;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private long id;
            private long userId;
            private String title;
            private String bannerUrl;
            private long createTime;
            /**
             * updateTime has only a getter, unlike createTime, which can also be set.
             */
            private long updateTime;
            /*-2 已被平台删除*/
            private int status;
            /*长按选中(客户端标记)*/
            private boolean longClick;
            private UserBean user;
            private StatisticsBean statistics;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public void setBannerUrl(String bannerUrl) {
                this.bannerUrl = bannerUrl;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public int getStatus() {
                return status;
            }

            public boolean isLongClick() {
                return longClick;
            }

            /**
             * false after parsing; the flag is only changed by calling this setter, and nothing
             * here clears the other records.
             */
            public void setLongClick(boolean longClick) {
                this.longClick = longClick;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public StatisticsBean getStatistics() {
                return statistics;
            }

            public void setStatistics(StatisticsBean statistics) {
                this.statistics = statistics;
            }

            public static class UserBean {
                private String avatarUrl;
                private String nickname;

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public void setAvatarUrl(String avatarUrl) {
                    this.avatarUrl = avatarUrl;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }

            /**
             * Has no shareNum, unlike the detail bean's statistics, so share counts are not
             * available from list rows.
             */
            public static class StatisticsBean {
                private int commentNum;
                private int likeNum;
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

                public int getVisitorNum() {
                    return visitorNum;
                }

                public void setVisitorNum(int visitorNum) {
                    this.visitorNum = visitorNum;
                }

                public int getFocusNum() {
                    return focusNum;
                }

                public void setFocusNum(int focusNum) {
                    this.focusNum = focusNum;
                }
            }
        }
    }
}
