/*
 * Mutable state for one gallery entry: its url plus the flags and order number set through
 * setters. Being Serializable lets it travel in an Intent extra or a Bundle.
 */
package net.lanritor.create_module.time_record.data;

import java.io.Serializable;

/**
 * 相册中的一张照片及其选择状态（第一项为拍照）
 */
public class ImageDataBean implements Serializable {

    /**
     * 是否为第一项（拍照）
     */
    private boolean firstImage;
    private String url;
    /**
     * 是否被选中
     */
    private boolean choose;
    /**
     * 是否可选（选满后未选中的不可选）
     */
    private boolean enable;
    /**
     * 是否为当前预览的照片
     */
    private boolean curPreView;
    /**
     * 选中的序号
     */
    private int selectId;

    public void setFirstImage(boolean firstImage) {
        this.firstImage = firstImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isCurPreView() {
        return curPreView;
    }

    public void setCurPreView(boolean curPreView) {
        this.curPreView = curPreView;
    }

    public int getSelectId() {
        return selectId;
    }

    /**
     * No range is enforced here, and 0 is the default until a number is set.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }
}
