package net.lanritor.personal_module.data;

/**
 * 个人中心数据（userHome/personal）
 */
public class PersonalDataBean {
    private int code;
    private int msgCode;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatarUrl;
        private String username;
        private String nickname;
        private UserStatisticsBean userStatistics;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public UserStatisticsBean getUserStatistics() {
            return userStatistics;
        }

        public static class UserStatisticsBean {
            /**
             * 粉丝数
             */
            private int followedCount;
            /**
             * 关注数
             */
            private int followCount;
            private int visitorCount;
            private int memCount;

            public int getFollowedCount() {
                return followedCount;
            }

            public int getFollowCount() {
                return followCount;
            }

            public int getVisitorCount() {
                return visitorCount;
            }

            public int getMemCount() {
                return memCount;
            }
        }
    }
}
