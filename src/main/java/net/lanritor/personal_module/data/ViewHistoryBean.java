package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 观看历史与我喜欢的时记
 */
public class ViewHistoryBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            /**
             * 历史记录（或喜欢）的id，删除时用
             */
            private long id;
            /**
             * 观看（或喜欢）的时间
             */
            private long time;
            //本地：是否选中、是否处于编辑状态
            private boolean select;
            private boolean editStatus;
            private MemoriesBean memories;

            public long getId() {
                return id;
            }

            public long getTime() {
                return time;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public boolean isEditStatus() {
                return editStatus;
            }

            public void setEditStatus(boolean editStatus) {
                this.editStatus = editStatus;
            }

            public MemoriesBean getMemories() {
                return memories;
            }

            public static class MemoriesBean {
                private long id;
                /**
                 * -2：时记已删除
                 */
                private int status;
                private String title;
                private String bannerUrl;
                private UserBean user;
                private StatisticsBean statistics;

                public long getId() {
                    return id;
                }

                public int getStatus() {
                    return status;
                }

                public String getTitle() {
                    return title;
                }

                public String getBannerUrl() {
                    return bannerUrl;
                }

                public UserBean getUser() {
                    return user;
                }

                public StatisticsBean getStatistics() {
                    return statistics;
                }

                public static class UserBean {
                    private String avatarUrl;
                    private String nickname;

                    public String getAvatarUrl() {
                        return avatarUrl;
                    }

                    public String getNickname() {
                        return nickname;
                    }
                }

                public static class StatisticsBean {
                    private int visitorNum;
                    private int likeNum;
                    private int commentNum;
                    private int focusNum;

                    public int getVisitorNum() {
                        return visitorNum;
                    }

                    public void setVisitorNum(int visitorNum) {
                        this.visitorNum = visitorNum;
                    }

                    public int getLikeNum() {
                        return likeNum;
                    }

                    public void setLikeNum(int likeNum) {
                        this.likeNum = likeNum;
                    }

                    public void setCommentNum(int commentNum) {
                        this.commentNum = commentNum;
                    }

                    public void setFocusNum(int focusNum) {
                        this.focusNum = focusNum;
                    }
                }
            }
        }
    }
}
