package com.allenliu.versionchecklib.v2.builder;

/**
 * Replacement for CheckVersionLib's update description: the title the download notification shows
 * and the URL of the APK to download. The text is for CheckVersionLib's own dialog, which the app
 * does not use.
 */
public class UIData {

    private String title;
    private String downloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The content is dropped, unlike CheckVersionLib's UIData, which keeps it for its dialog.
     */
    public UIData setContent(String content) {
        return this;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
