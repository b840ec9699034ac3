package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 系统通知
 */
public class SystemMessageBean {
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
            private long createTime;
            private String title;
            private String systemInfo;
            /**
             * 查看更多的链接，没有时为null
             */
            private String systemLink;

            public long getCreateTime() {
                return createTime;
            }

            public String getTitle() {
                return title;
            }

            public String getSystemInfo() {
                return systemInfo;
            }

            public String getSystemLink() {
                return systemLink;
            }
        }
    }
}
