/*
 * Describes one local album folder: its image paths, a count kept separately from urls, the folder
 * name, and a selection flag. Every field starts as null, 0 or false until its setter is called.
 */
package net.lanritor.base_module.data;

import java.util.List;

/**
 * 本地相册的一个文件夹
 */
public class ImageBean {

    private List<String> urls;
    private int count;
    private String folderName;
    /**
     * Marks the folder as picked; nothing in this class keeps only one folder chosen at a time.
     */
    private boolean choose;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
