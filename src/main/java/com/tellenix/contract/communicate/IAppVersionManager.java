package com.tellenix.contract.communicate;

import android.content.Context;

import rx.Observable;

/**
 * The app's versions on the server: the manual check and the newest version's information.
 */
public interface IAppVersionManager {

    interface IAppVersionInfo {
        String getUpdateDesc();

        int getVersionCode();

        String getVersionName();
    }

    /**
     * 手动检查更新: shows the result on this screen (an AppCompatActivity).
     */
    void checkAppVersion(Context context);

    /**
     * Emits the newest version on the server, or null when the list cannot be had.
     */
    Observable<IAppVersionInfo> observeAppVersion();
}
