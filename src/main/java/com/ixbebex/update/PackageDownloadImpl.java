/*
 * Turns download service callbacks into UI. Progress updates the shared notification, and success
 * shows AbsPackageChecker's install dialog and clears the notification. An error deletes any
 * package file already stored for the version, so a later check does not find a file for it and
 * offer to install it.
 */
package com.ixbebex.update;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

public class PackageDownloadImpl implements IPackageDownloadCallBack {
    private Activity mActivity;
    private VersionBean mVersionBean;

    public PackageDownloadImpl(Activity activity, VersionBean versionBean) {
        this.mActivity = activity;
        this.mVersionBean = versionBean;
    }

    @Override
    public void onDownloadSuccess() {

        // The cast throws ClassCastException unless the activity given to the constructor is an
        // AppCompatActivity.
        AbsPackageChecker.showInstallDialog((AppCompatActivity) mActivity, mVersionBean);
        NotificationUtil.clearNotification(NotificationUtil.NOTIFICATION_UPDATE);

    }

    @Override
    public void onDownloadError() {
        if (AppUpdateUtil.checkPackageExist(mActivity, mVersionBean.getApkVersion())) {
            File packageFile = AppUpdateUtil.getPackagePathFile(mActivity, mVersionBean.getApkVersion());
            packageFile.delete();
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        NotificationUtil.showUpdateNotification(mActivity, progress);
    }
}
