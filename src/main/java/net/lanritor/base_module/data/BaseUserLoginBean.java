/*
 * Login response in three levels: code and msg, then DataBean with the token pair and the user,
 * then UserBean with profile fields. Only the tokens and profile fields have setters, so a parsed
 * copy can be changed in place and serialised again; id, code and msg come only from parsing.
 */
package net.lanritor.base_module.data;

/**
 * 登录返回,整段JSON保存在SharedPreferences的"user_token"里
 */
public class BaseUserLoginBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the two tokens; they have separate setters, so updating one leaves the other
     * unchanged.
     */
    public static class DataBean {
        private String userToken;
        private String refreshToken;
        /**
         * Has no setter; the user object can only be reached and edited through getUser.
         */
        private UserBean user;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * A long value with no setter, so it stays as parsed.
             */
            private long id;
            private String nickname;
            private String avatar;
            /**
             * avatar and avatarUrl are independent fields; setting one does not change the other.
             */
            private String avatarUrl;
            private String introduce;
            private String mobPhone;
            /**
             * mobPhone and mobPhoneStr are also independent; each must be set on its own.
             */
            private String mobPhoneStr;

            public long getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getMobPhone() {
                return mobPhone;
            }

            public void setMobPhone(String mobPhone) {
                this.mobPhone = mobPhone;
            }

            public String getMobPhoneStr() {
                return mobPhoneStr;
            }

            public void setMobPhoneStr(String mobPhoneStr) {
                this.mobPhoneStr = mobPhoneStr;
            }
        }
    }
}
