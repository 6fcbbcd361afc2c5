/*
 * Puts MainFragment in as the whole content and, on a first launch with no product chosen, opens
 * product selection on top of it. A version check is started on every creation and cancelled in
 * onDestroy, which also unregisters the package download service.
 */
package com.sytatia.shell3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixbebex.update.LaunchPackageCheckerImpl;
import com.ixbebex.update.PackageDownloadHelper;
import com.tellenix.contract.AppComponent;

import rx.Subscription;

/**
 * 启动页面: hosts the main screen; opens the product selection while no product is chosen.
 */
public class MainActivity extends AppCompatActivity {

    private Subscription versionCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores MainFragment
        // itself, and product selection is not opened again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainFragment())
                    .commit();
            final AppComponent appComponent = AppComponent.obtain(this);
            if (!appComponent.getAppInfoBridge().hadSelectedProduct()) {
                appComponent.getPageNavigator().startProductSelection(this);
            }
        }
        // 启动时检查版本
        versionCheck = new LaunchPackageCheckerImpl(this).checkedVersion(AppComponent.obtain(this).getAppStaticConfig().getApkProductType());
    }

    @Override
    protected void onDestroy() {
        // Cancels the version check so its results cannot reach a destroyed activity. The
        // subscription is assigned in every onCreate.
        versionCheck.unsubscribe();
        PackageDownloadHelper.unRegService(this);
        super.onDestroy();
    }
}
