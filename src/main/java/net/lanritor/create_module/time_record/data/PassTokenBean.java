/*
 * Response model for the upload token. code is the status, and data may be null if the reply omits
 * it.
 */
package net.lanritor.create_module.time_record.data;

/**
 * 上传文件前获取的通行 token
 */
public class PassTokenBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
