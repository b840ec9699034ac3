/*
 * Response of a file upload: code and msg, the stored path, an access URL and an id. Setters for
 * data, url and id let a result be filled or adjusted on the client, and Serializable lets it
 * travel in an Intent.
 */
package net.lanritor.base_module.data;

import java.io.Serializable;

/**
 * 上传文件的返回:data为服务器保存的路径,url为访问地址
 */
public class UploadCallbakBean implements Serializable {

    private int code;
    private String msg;
    private String data;
    private String url;
    private long id;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
