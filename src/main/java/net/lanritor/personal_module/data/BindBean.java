package net.lanritor.personal_module.data;

import java.util.List;

/**
 * 第三方账号绑定情况
 */
public class BindBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0：微信 1：QQ 2：微博
         */
        private int bindType;
        private String nickname;

        public int getBindType() {
            return bindType;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
