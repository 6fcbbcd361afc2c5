package com.tellenix.util;

import android.view.ViewGroup;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Fills the parent: for the items a list or flipper holds.
     */
    public static ViewGroup.LayoutParams defaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
