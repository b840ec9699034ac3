package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 点赞消息
 */
public class LikeMesBean {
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
            private long likedUserId;
            private String likedUserNickname;
            private String avatarUrl;
            private long memId;
            private String bannerUrl;
            /**
             * 时记状态 1：正常 -2：已删除
             */
            private int status;
            private long createTime;

            public long getLikedUserId() {
                return likedUserId;
            }

            public String getLikedUserNickname() {
                return likedUserNickname;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public long getMemId() {
                return memId;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public int getStatus() {
                return status;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
