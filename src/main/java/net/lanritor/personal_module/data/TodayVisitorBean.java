package net.lanritor.personal_module.data;

/**
 * 今日新增访客数
 */
public class TodayVisitorBean {
    private int code;
    private int count;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
