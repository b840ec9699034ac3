package com.umeng.socialize.media;

/**
 * Stand-in for UMeng share's WeChat mini-program card: fallback web page, page path, program id,
 * title, description and thumbnail.
 */
public class UMMin {

    private final String webUrl;
    private String title;
    private String description;
    private String path;
    private String userName;
    private UMImage thumb;

    public UMMin(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "mini program " + userName + " " + path + " \"" + title + "\" " + description
                + " (fallback " + webUrl + ", " + thumb + ")";
    }
}
