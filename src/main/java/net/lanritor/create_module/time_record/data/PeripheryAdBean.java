/*
 * Holds one nearby PoiItem from the AMap search library with a boolean marking whether that place
 * is currently chosen in a list.
 */
package net.lanritor.create_module.time_record.data;

import com.amap.api.services.core.PoiItem;

/**
 * 周边地点及其选中状态
 */
public class PeripheryAdBean {
    private boolean choose;
    private PoiItem item;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public PoiItem getItem() {
        return item;
    }

    public void setItem(PoiItem item) {
        this.item = item;
    }
}
