package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 黑名单列表
 */
public class BlackListBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private long blackUserId;
            private String blackUserAvatarUrl;
            private String blackUserNickname;

            public long getBlackUserId() {
                return blackUserId;
            }

            public String getBlackUserAvatarUrl() {
                return blackUserAvatarUrl;
            }

            public String getBlackUserNickname() {
                return blackUserNickname;
            }
        }
    }
}
