/*
 * Response model read only through getters. code is the status, and data may be null if the reply
 * omits it.
 */
package net.lanritor.create_module.time_record.data;

/**
 * 创建时记的返回：data.id 为新时记的 id
 */
public class CreateBean {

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

        public long getId() {
            return id;
        }
    }
}
