/*
 * Drives the manual, user-started update check on top of AbsPackageChecker. A loading dialog is
 * shown in onCheckStart and dismissed in onCheckCompleted or onCheckError, and the error hook also
 * toasts that the network is unavailable. When a newer version is reported, onNewVersion chooses
 * between a toast, an install dialog and two kinds of download dialog. When there is none, control
 * passes to AppUpdateComponentImpl's bugly check.
 */
package com.ixbebex.update;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.pokercc.views.LoadingDialog;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.ToastUtil;

/**
 * 手动模式
 */

public class ManualPackageCheckerImpl extends AbsPackageChecker {

    /**
     * Created once in the constructor, so the hooks never see null, and every show and dismiss
     * acts on this single dialog.
     */
    private LoadingDialog mLoadingDialog;

    ManualPackageCheckerImpl(AppCompatActivity activity) {
        super(activity);
        mLoadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onCheckCompleted() {
        mLoadingDialog.dismiss();
    }

    @Override
    protected void onCheckError() {
        mLoadingDialog.dismiss();
        // Dismisses before toasting so the spinner does not stay on screen over the error message.
        ToastUtil.show(mActivity, "当前网络不可用,请稍后再试。");
    }

    @Override
    protected void onCheckStart() {
        mLoadingDialog.show();
    }

    @Override
    protected void onNewVersion() {
        // The branches are tried in order and the first match wins, so an active download only
        // toasts and never opens a dialog, even if a package file for the version already exists.
        if (downloadServiceRunning()) {
            ToastUtil.show(mActivity, "当前下载正在进行中...");
        } else if (AppUpdateUtil.checkPackageExist(mActivity, mVersionBean.getApkVersion())) {
            // Each dialog is posted to AppExecutors.mainHandler() instead of being built inline,
            // whereas the toast and the package check run on the caller's thread.
            AppExecutors.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(mActivity).setTitle("软件更新")
                            .setCancelable(true)
                            .setMessage(mVersionBean.getApkVersionDesc())
                            .setPositiveButton("立即安装",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUpdateUtil.installApkFile(mActivity, mVersionBean.getApkVersion());
                                        }
                                    }).setNegativeButton("取消", null).show();
                }
            });
        } else if (mVersionBean.getApkVersionType() == 1) {
            // Version type 1 gets a cancelable dialog with a cancel button; its update button
            // hands the activity and bean to PackageDownloadHelper, which binds the download
            // service.
            AppExecutors.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(mActivity).setTitle("软件更新").setCancelable(true)
                            .setMessage(mVersionBean.getApkVersionDesc())
                            .setPositiveButton("立即更新",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PackageDownloadHelper.DownloadTypeProcess(
                                                    mActivity, mVersionBean);

                                        }
                                    }).setNegativeButton("取消", null).show();

                }
            });
        } else {
            // Any other version type gets a dialog that back and outside taps cannot close and
            // that has no cancel button, so the only action offered is starting the download.
            AppExecutors.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(mActivity).setTitle("软件更新").setCancelable(false)
                            .setMessage(mVersionBean.getApkVersionDesc())
                            .setPositiveButton("立即更新",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PackageDownloadHelper.DownloadTypeProcess(
                                                    mActivity, mVersionBean);

                                        }
                                    }).show();
                }
            });
        }
    }

    @Override
    protected void onNoneNewVersion() {
        // With no newer version, a fresh AppUpdateComponentImpl runs its bugly check with the same
        // activity; this method shows nothing itself.
        new AppUpdateComponentImpl().buglyCheckVersion(mActivity);
    }
}
