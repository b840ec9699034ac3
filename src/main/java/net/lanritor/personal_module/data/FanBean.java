package net.lanritor.personal_module.data;

/**
 * 粉丝消息
 */
public class FanBean {

    public static class DataBean {

        public static class RecordsBean {
            private String followAvatarUrl;
            private String followNickname;
            private long followTime;
            /**
             * 是否互相关注
             */
            private boolean isDoubleWay;

            public String getFollowAvatarUrl() {
                return followAvatarUrl;
            }

            public String getFollowNickname() {
                return followNickname;
            }

            public long getFollowTime() {
                return followTime;
            }

            public boolean isIsDoubleWay() {
                return isDoubleWay;
            }
        }
    }
}
