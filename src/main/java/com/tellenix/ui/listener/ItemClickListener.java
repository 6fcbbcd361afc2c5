package com.tellenix.ui.listener;

/**
 * Clicks on a list's item of this type.
 */
public interface ItemClickListener<T> {

    boolean onLongClick(T bean, int type, int position);

    void onclick(T bean, int type, int position);
}
