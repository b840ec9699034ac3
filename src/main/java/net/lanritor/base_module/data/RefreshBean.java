/*
 * Response of a token refresh: a status code and message, plus a nested data object carrying the
 * new user token and refresh token. There are no setters, so callers can only read these values.
 */
package net.lanritor.base_module.data;

/**
 * 刷新token的返回
 */
public class RefreshBean {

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

    public static class DataBean {
        private String userToken;
        private String refreshToken;

        public String getUserToken() {
            return userToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
