/*
 * Response model for an author search. data.users holds a total and one list of user records, and
 * each level may be null if the reply omits it.
 */
package net.lanritor.home_module.data;

import java.util.List;

/**
 * 搜索结果（作者）
 */
public class AuthorBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UsersBean users;

        public UsersBean getUsers() {
            return users;
        }

        public static class UsersBean {
            private int total;
            /**
             * May be null if the reply omits it, so check it before iterating.
             */
            private List<RecordsBean> records;

            public int getTotal() {
                return total;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            public static class RecordsBean {
                /**
                 * 用户 id，关注/取消关注及打开个人主页时使用
                 */
                private long id;
                private String nickname;
                private String avatarUrl;
                /**
                 * 当前登录用户是否已关注
                 */
                private boolean followed;

                public long getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public boolean isFollowed() {
                    return followed;
                }

                /**
                 * followed is the only field with a setter, so it is the one value here that can
                 * change after parsing.
                 */
                public void setFollowed(boolean followed) {
                    this.followed = followed;
                }
            }
        }
    }
}
