/*
 * Shows toasts through one call that picks the short or long duration.
 */
package com.tellenix.contract.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts, or long ones when asked.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    public static void show(Context context, String message, boolean longDuration) {
        // Uses the application context, so the toast keeps no reference to an activity that is
        // passed in.
        Toast.makeText(context.getApplicationContext(), message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
