package com.ixbebex.update;

import android.app.Activity;

import com.tencent.bugly.beta.Beta;

/**
 * 通过Bugly的升级服务检查更新: the second check, once the version list has nothing newer.
 */
public class AppUpdateComponentImpl {

    /**
     * 手动检查: Bugly tells the user its result.
     */
    public void buglyCheckVersion(Activity activity) {
        Beta.checkUpgrade(true, false);
    }

    /**
     * 启动时自动检查: Bugly speaks only when it has an upgrade.
     */
    public void autobuglyCheckVersion(Activity activity) {
        Beta.checkUpgrade(false, false);
    }
}
