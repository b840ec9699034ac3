package net.lanritor.home_module.data;

import java.util.List;

import net.lanritor.base_module.data.TimeRecordListBean;

/**
 * 搜索结果（时记）：时记列表，以及作者数供作者标签显示
 */
public class SearchBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MemoriesBean memories;
        private AuthorBean.DataBean.UsersBean users;

        public MemoriesBean getMemories() {
            return memories;
        }

        public AuthorBean.DataBean.UsersBean getUsers() {
            return users;
        }

        public static class MemoriesBean {
            private int total;
            private List<TimeRecordListBean.DataBean.RecordsBean> records;

            public int getTotal() {
                return total;
            }

            public List<TimeRecordListBean.DataBean.RecordsBean> getRecords() {
                return records;
            }
        }
    }
}
