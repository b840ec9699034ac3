package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 新增关注消息
 */
public class FollowMesBean {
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
             * 关注我的用户
             */
            private long followUserId;
            private String followedUserNickname;
            private String avatarUrl;
            private long createTime;
            /**
             * 我是否已关注对方
             */
            private boolean isFollowed;

            public long getFollowUserId() {
                return followUserId;
            }

            public String getFollowedUserNickname() {
                return followedUserNickname;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public long getCreateTime() {
                return createTime;
            }

            public boolean isIsFollowed() {
                return isFollowed;
            }

            public void setIsFollowed(boolean isFollowed) {
                this.isFollowed = isFollowed;
            }
        }
    }
}
