package com.tellenix.contract.util;

import java.util.Collection;

/**
 * Small helpers shared by the modules.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
