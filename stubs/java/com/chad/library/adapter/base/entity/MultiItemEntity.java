package com.chad.library.adapter.base.entity;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served here): an item that
 * names its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
