package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 我发出的评论与我收到的评论
 */
public class CommentBean {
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
            private long id;
            private long userId;
            /**
             * 0：一级评论
             */
            private long parentId;
            private String nickname;
            private String avatarUrl;
            private String content;
            private long createTime;
            private List<RepliesBean> replies;
            private MemoriesBean memories;

            public long getId() {
                return id;
            }

            public long getUserId() {
                return userId;
            }

            public long getParentId() {
                return parentId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public List<RepliesBean> getReplies() {
                return replies;
            }

            public MemoriesBean getMemories() {
                return memories;
            }

            public static class RepliesBean {
                private String nickname;
                private String content;

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }
            }

            public static class MemoriesBean {
                private long id;
                /**
                 * -2：时记已删除
                 */
                private int status;
                private String title;
                private String bannerUrl;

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
            }
        }
    }
}
