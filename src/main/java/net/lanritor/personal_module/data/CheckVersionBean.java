package net.lanritor.personal_module.data;

/**
 * 版本更新信息（app-version）
 */
public class CheckVersionBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int versionCode;
        private String versionName;
        /**
         * 更新说明
         */
        private String introduce;
        private String downloadUrl;
        private boolean forceUpdate;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
