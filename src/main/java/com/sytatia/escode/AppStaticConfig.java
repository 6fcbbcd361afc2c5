/*
 * Hands out the app's fixed settings by reading string resources from the injected context on
 * every call.
 */
package com.sytatia.escode;

import android.content.Context;

import com.tellenix.contract.IAppStaticConfig;

import javax.inject.Inject;

/**
 * The app's fixed settings, read from its resources.
 */
public class AppStaticConfig implements IAppStaticConfig {

    private final Context context;

    @Inject
    public AppStaticConfig(Context context) {
        this.context = context;
    }

    @Override
    public String getApkProductType() {
        // Read anew on each call, so a configuration-specific value follows the current
        // configuration.
        return context.getString(R.string.apk_product_type);
    }

    @Override
    public String getBokeccPlayApiKey() {
        return context.getString(R.string.bokecc_play_api_key);
    }
}
