package com.chad.library.adapter.base.entity;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x's multi-type row entity: the row's view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
