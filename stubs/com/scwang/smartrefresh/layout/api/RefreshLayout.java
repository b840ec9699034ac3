package com.scwang.smartrefresh.layout.api;

/**
 * Shim: SmartRefreshLayout 1.x's RefreshLayout under its old package, over the served 2.x kernel.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
