package net.lanritor.personal_module.data;

/**
 * 全部未读消息数（msg/total）
 */
public class MesNotReadTotalBean {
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

        public int getTotal() {
            return total;
        }
    }
}
