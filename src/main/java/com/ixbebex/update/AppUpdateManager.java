/*
 * Process-wide IAppVersionManager offering two ways to check for updates. checkAppVersion starts a
 * ManualPackageCheckerImpl check for the configured product type on the given activity.
 * observeAppVersion returns an Observable that emits the newest entry wrapped as IAppVersionInfo,
 * or null when the request fails or the list is empty.
 */
package com.ixbebex.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppVersionManager;

import java.util.List;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.functions.Func1;

public class AppUpdateManager implements IAppVersionManager {
    @SuppressLint("StaticFieldLeak")
    private static AppUpdateManager instance;
    private final Context context;

    private AppUpdateManager(Context context) {
        Validate.notNull(context);
        this.context = context;
    }

    /**
     * The first context passed is kept in the static field, and contexts passed on later calls are
     * ignored.
     */
    public static AppUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                instance = new AppUpdateManager(context);
            }
        }
        return instance;
    }

    @Override
    public void checkAppVersion(Context context) {
        // The context must be an AppCompatActivity or the cast throws. The returned Subscription
        // is not kept.
        AbsPackageChecker checker = new ManualPackageCheckerImpl((AppCompatActivity) context);
        checker.checkedVersion(AppComponent.obtain(context).getAppStaticConfig().getApkProductType());
    }

    @Override
    public Observable<IAppVersionInfo> observeAppVersion() {
        // No scheduler is set here, so the request runs on io through the call adapter configured
        // in AppUpdateApi.
        return AppUpdateApi.getUpdateService(context)
                .queryVersionListInfo(AppComponent.obtain(context).getAppStaticConfig().getApkProductType())
                .onErrorReturn(new Func1<Throwable, List<VersionBean>>() {
                    @Override
                    public List<VersionBean> call(Throwable throwable) {
                        throwable.printStackTrace();
                        return null;
                    }
                })
                .map(new Func1<List<VersionBean>, IAppVersionInfo>() {
                    @Override
                    public IAppVersionInfo call(List<VersionBean> versionBeanList) {
                        if (versionBeanList == null || versionBeanList.isEmpty()) {
                            return null;
                        }
                        // The last entry is taken as the newest.
                        VersionBean versionBean = versionBeanList.get(versionBeanList.size() - 1);
                        return new AppVersionAdapter(versionBean);
                    }
                });
    }

    /**
     * Exposes a VersionBean through IAppVersionInfo; the version name is the bean's apkVersion
     * string.
     */
    private static class AppVersionAdapter implements IAppVersionInfo {

        private final VersionBean versionBean;

        private AppVersionAdapter(VersionBean versionBean) {
            Validate.notNull(versionBean);
            this.versionBean = versionBean;
        }

        @Override
        public String getUpdateDesc() {
            return versionBean.getApkVersionDesc();
        }

        @Override
        public int getVersionCode() {
            return versionBean.getApkVersionCode();
        }

        @Override
        public String getVersionName() {
            return versionBean.getApkVersion();
        }
    }
}
