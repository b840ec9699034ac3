/*
 * Response holder for a result code and a list of image addresses. It has no setters, so both
 * fields are set only by reflective parsing; data may be null when the response lacks it.
 */
package net.lanritor.base_module.base;

import java.util.List;

/**
 * 一条时记的全部图片地址
 */
public class AllImageBean {

    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
