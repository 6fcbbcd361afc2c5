package com.tencent.bugly.beta;

import android.util.Log;

/**
 * STAND-IN for Bugly's upgrade module (not served here). No upgrade strategy comes from Bugly's
 * servers here, so a check finds nothing to offer: it only logs the check asked for.
 */
public class Beta {

    private static final String TAG = "Beta";

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i(TAG, "checkUpgrade manual=" + isManual + " silence=" + isSilence + ": no upgrade strategy");
    }
}
