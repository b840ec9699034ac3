/*
 * Comment-list response that also acts as a multi-type list item: getItemType returns itemType,
 * which the MultiItemEntity contract uses to choose a row layout. The payload nests DataBean
 * (total plus records), then RecordsBean for each top-level comment, then RepliesBean for its
 * replies. data and itemType have setters, so an instance can be built or relabelled in code
 * rather than only parsed.
 */
package net.lanritor.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 时记的评论列表(含回复)
 */
public class CommentBean implements MultiItemEntity {

    private int code;
    private String msg;
    private DataBean data;
    /**
     * Defaults to 0 unless set through setItemType or present in parsed JSON.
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

    public static class DataBean {
        /**
         * A separate field, so it need not equal records.size().
         */
        private int total;
        /**
         * May be null when the response lacks it; callers must check before iterating.
         */
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One top-level comment; its replies hang off it as a nested list rather than as separate
         * records.
         */
        public static class RecordsBean {
            private long id;
            private long userId;
            private String avatarUrl;
            private String nickname;
            private String content;
            /**
             * Stored as a raw long; any formatting is left to the caller.
             */
            private long createTime;
            /*1 作者*/
            private int isAuthor;
            /**
             * May be null or empty for a comment without replies.
             */
            private List<RepliesBean> replies;

            public long getId() {
                return id;
            }

            public long getUserId() {
                return userId;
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

            public int getIsAuthor() {
                return isAuthor;
            }

            public List<RepliesBean> getReplies() {
                return replies;
            }

            /**
             * One reply. It carries both nickname and replyNickname, plus its own isAuthor flag,
             * separate from the parent comment's flag.
             */
            public static class RepliesBean {
                private long id;
                private long parentId;
                private long userId;
                private String nickname;
                private String replyNickname;
                private String content;
                private long createTime;
                private int isAuthor;

                public long getId() {
                    return id;
                }

                public long getParentId() {
                    return parentId;
                }

                public long getUserId() {
                    return userId;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getReplyNickname() {
                    return replyNickname;
                }

                public String getContent() {
                    return content;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public int getIsAuthor() {
                    return isAuthor;
                }
            }
        }
    }
}
