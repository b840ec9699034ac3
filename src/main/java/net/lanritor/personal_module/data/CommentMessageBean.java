package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 评论消息
 */
public class CommentMessageBean {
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
            private long memId;
            private long commentId;
            /**
             * 0：评论的是我的时记，否则回复的是我的评论
             */
            private long userCommentId;
            private long commentUserId;
            /**
             * 时记状态 1：正常 -2：已删除
             */
            private int status;
            private String avatarUrl;
            private String nickname;
            private String content;
            private long createTime;
            private String bannerUrl;
            /**
             * 被回复的评论内容与昵称
             */
            private String pcontent;
            private String prNickname;

            public long getMemId() {
                return memId;
            }

            public long getCommentId() {
                return commentId;
            }

            public long getUserCommentId() {
                return userCommentId;
            }

            public long getCommentUserId() {
                return commentUserId;
            }

            public int getStatus() {
                return status;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public String getPcontent() {
                return pcontent;
            }

            public String getPrNickname() {
                return prNickname;
            }
        }
    }
}
