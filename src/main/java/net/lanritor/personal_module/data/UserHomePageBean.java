package net.lanritor.personal_module.data;

/**
 * 用户主页信息（userHome/personal?userId=）
 */
public class UserHomePageBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private String avatarUrl;
        private String nickname;
        private String introduce;
        private String username;
        /**
         * 当前登录用户是否已关注该用户
         */
        private boolean followed;
        /**
         * 当前登录用户是否已将该用户拉黑
         */
        private boolean black;
        private UserStatisticsBean userStatistics;

        public long getId() {
            return id;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getUsername() {
            return username;
        }

        public boolean isFollowed() {
            return followed;
        }

        public boolean isBlack() {
            return black;
        }

        public UserStatisticsBean getUserStatistics() {
            return userStatistics;
        }

        public static class UserStatisticsBean {
            private int visitorCount;
            /**
             * 粉丝数
             */
            private int followedCount;
            /**
             * 关注数
             */
            private int followCount;

            public int getVisitorCount() {
                return visitorCount;
            }

            public int getFollowedCount() {
                return followedCount;
            }

            public int getFollowCount() {
                return followCount;
            }
        }
    }
}
