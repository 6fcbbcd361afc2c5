/*
 * Fetches the server's version list for a product type and decides whether the installed app is
 * out of date, leaving the reaction to subclasses. checkedVersion runs the request on the io
 * scheduler and delivers results on the main thread. onNext stores the list, then onCompleted
 * takes its last entry as the newest into mVersionBean, may raise that entry's type to 2, and
 * calls onNewVersion or onNoneNewVersion. mVersionBean is set before either callback runs, so
 * subclasses can read it there.
 */
package com.ixbebex.update;

import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.ToastUtil;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：检察软件版本信息，需要显示相应的提示框
 *
 */

abstract class AbsPackageChecker {
    protected AppCompatActivity mActivity;
    /**
     * Written by onNext and read in onCompleted, which RxJava calls afterwards on the same
     * subscriber.
     */
    List<VersionBean> versionBeanList;
    /**
     * Newest entry of the last fetched list, set in onCompleted just before the version callbacks.
     */
    VersionBean mVersionBean;

    AbsPackageChecker(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    static boolean downloadServiceRunning() {
        return PackageDownloadHelper.getPackageConnectionRunning();
    }

    /**
     * Returns true when a version the user has not installed yet has type 2. Scanning in list
     * order, it finds the first entry whose code is at least the installed one. Example: installed
     * 5, codes [3,5,6,7] with types [1,1,1,2]. The match is 5, an exact one, so only 6 and 7 are
     * checked, and 7 gives true. If installed were 4, the scan would start at 5 itself. If no
     * entry reaches the installed code, the result is false.
     */
    private boolean needSetUpdateType(final List<VersionBean> versionList) {
        VersionBean firstCompatibleBean = null;
        int localVersionCode = AppUpdateUtil.getVersion(mActivity);
        for (VersionBean versionBean : versionList) {
            if (versionBean.getApkVersionCode() >= localVersionCode) {
                firstCompatibleBean = versionBean;
                break;
            }
        }
        if (firstCompatibleBean != null) {
            int firstCompatibleIndex = versionList.indexOf(firstCompatibleBean);

            // 本地版本号与列表中的版本相同时，只检查其后的版本中是否有更新类型为2的
            if (localVersionCode == firstCompatibleBean.getApkVersionCode()) {

                for (int i = firstCompatibleIndex + 1; i < versionList.size(); i++) {
                    if (versionList.get(i).getApkVersionType() ==  2) {
                        return true;
                    }
                }
                return false;
            } else {
                // 否则从第一个大于本地版本号的版本开始检查
                for (int i = firstCompatibleIndex; i < versionList.size(); i++) {
                    if (versionList.get(i).getApkVersionType() ==  2) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 检查版本
     */
    public Subscription checkedVersion(String productType) {
        // The returned Subscription lets the caller unsubscribe. On error only onCheckError runs,
        // and neither version callback fires.
        return AppUpdateApi.getUpdateService(mActivity).queryVersionListInfo(productType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<VersionBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        onCheckStart();
                    }

                    @Override
                    public void onCompleted() {
                        onCheckCompleted();
                        // An empty list has no newer version. Otherwise its last element is
                        // treated as the newest version.
                        if (versionBeanList.isEmpty()) {
                            onNoneNewVersion();
                            return;
                        }
                        mVersionBean = versionBeanList.get(versionBeanList.size() - 1);

                        // Gives the newest entry type 2 when any version between the installed one
                        // and it has that type, so jumping past a type 2 release keeps its
                        // handling.
                        if (needSetUpdateType(versionBeanList)) {
                            mVersionBean.setApkVersionType(2);
                        }
                        // Only a strictly higher code counts as newer; an equal code is treated as
                        // up to date.
                        if (AppUpdateUtil.hasNewVersion(AppUpdateUtil.getVersion(mActivity), mVersionBean.getApkVersionCode())) {
                            onNewVersion();
                        } else {
                            onNoneNewVersion();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        onCheckError();
                    }

                    @Override
                    public void onNext(List<VersionBean> list) {
                        versionBeanList = list;
                    }
                });
    }

    protected void onCheckStart() {

    }

    protected void onCheckCompleted() {

    }

    protected void onCheckError() {

    }

    /**
     * 当服务器端有新版本时，调用此方法。
     */
    protected abstract void onNewVersion();

    protected abstract void onNoneNewVersion();

    /**
     * Despite the name, no dialog is shown. The "下载完成" toast is queued on the main handler while
     * installApkFile runs at once on the calling thread.
     */
    static void showInstallDialog(final AppCompatActivity activity, VersionBean bean) {
        AppExecutors.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, "下载完成");
            }
        });
        AppUpdateUtil.installApkFile(activity, bean.getApkVersion());
    }
}
