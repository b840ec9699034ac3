package net.lanritor.personal_module.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 粉丝列表与关注列表
 */
public class AttentionBean {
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
             * 0：未关注 1：双向关注 2：单向关注 3：粉丝
             */
            private int isDoubleWay;
            //粉丝
            private long followUserId;
            private String followAvatarUrl;
            private String followNickname;
            private long followTime;
            //关注的人
            private long followedUserId;
            private String followedAvatarUrl;
            @SerializedName(value = "folloedwNickname", alternate = {"followedNickname"})
            private String folloedwNickname;

            public int isIsDoubleWay() {
                return isDoubleWay;
            }

            public void setIsDoubleWay(int isDoubleWay) {
                this.isDoubleWay = isDoubleWay;
            }

            public long getFollowUserId() {
                return followUserId;
            }

            public String getFollowAvatarUrl() {
                return followAvatarUrl;
            }

            public String getFollowNickname() {
                return followNickname;
            }

            public long getFollowTime() {
                return followTime;
            }

            public long getFollowedUserId() {
                return followedUserId;
            }

            public String getFollowedAvatarUrl() {
                return followedAvatarUrl;
            }

            public String getFolloedwNickname() {
                return folloedwNickname;
            }
        }
    }
}
