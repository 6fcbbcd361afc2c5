/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel: 16dp at density 1.5
 * gives 24.
 */
package com.tellenix.contract.util;

import android.content.Context;

/**
 * Screen measures.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
