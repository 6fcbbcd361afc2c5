/*
 * Thin static wrappers over Android's Log that write debug messages, and errors together with
 * their stack traces.
 */
package com.tellenix.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }
}
