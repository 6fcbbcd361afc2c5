package com.tellenix.contract;

/**
 * The app's fixed settings.
 */
public interface IAppStaticConfig {

    /**
     * The product type of this APK, as the version list knows it.
     */
    String getApkProductType();

    /**
     * The API key of the CC (bokecc) play service.
     */
    String getBokeccPlayApiKey();
}
