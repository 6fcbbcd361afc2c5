package com.bokecc.sdk.mobile.push.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * STAND-IN for the CC (bokecc) push SDK's NetUtil (not served here): network state checks.
 */
public class NetUtil {
    /**
     * Whether the device is connected through the mobile (cellular) network.
     */
    public static boolean isMobileAvailable(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
