/*
 * Contract for list items that report a view type, which a multi-layout adapter uses to choose
 * each item's layout.
 */
package net.lanritor.base_module.base;

/**
 * 多布局条目:getViewType()决定条目的布局
 */
public interface ExampleBaseBean {

    int getViewType();
}
