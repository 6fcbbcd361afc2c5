/*
 * Shows a toast or dialog in response to the launch-time version check, posting each dialog to the
 * main handler. When a newer version exists, it picks one of three paths. It shows a toast if a
 * download is already running, an install dialog if the APK for that version is already cached,
 * and otherwise an update dialog that starts the download. The newest entry's type chooses the
 * dialog: type 1 gives a cancelable dialog with a cancel button, and any other type gives a
 * non-cancelable one with only the positive button. With nothing newer on the server, it hands off
 * to AppUpdateComponentImpl.
 */
package com.ixbebex.update;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.ToastUtil;

/**
 * 功能：启动时检查版本
 *
 */

public class LaunchPackageCheckerImpl extends AbsPackageChecker {

    public LaunchPackageCheckerImpl(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * 当有新版本的时候
     */
    @Override
    protected void onNewVersion() {
        // Checked first, so a second download is not offered while one is running.
        if (downloadServiceRunning()) {
            ToastUtil.show(mActivity, "当前下载正在进行中...");
        } else if (AppUpdateUtil.checkPackageExist(mActivity, mVersionBean.getApkVersion())) {
            //判断指定版本apk文件是否存在,检查apk是否存在
            AppExecutors.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The cached file is installed straight from the dialog; installApkFile still
                    // verifies it and deletes it if it does not match this app.
                    if (mVersionBean.getApkVersionType() == 1) {
                        new AlertDialog.Builder(mActivity)
                                .setTitle("软件更新")
                                .setCancelable(true)
                                .setMessage(mVersionBean.getApkVersionDesc())
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUpdateUtil.installApkFile(mActivity, mVersionBean.getApkVersion());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        // With setCancelable(false) and no negative button, back presses and
                        // outside taps can't close this dialog, so installing is the only way out.
                        new AlertDialog.Builder(mActivity)
                                .setTitle("软件更新")
                                .setCancelable(false)
                                .setMessage(mVersionBean.getApkVersionDesc())
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppUpdateUtil.installApkFile(mActivity, mVersionBean.getApkVersion());
                                    }
                                })
                                .show();
                    }
                }
            });
        } else {
            // 提示更新对话框
            if (mVersionBean.getApkVersionType() == 1) {
                // 可取消选中更新
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(mActivity)
                                .setTitle("软件更新")
                                .setCancelable(true)
                                .setMessage(mVersionBean.getApkVersionDesc())
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PackageDownloadHelper.DownloadTypeProcess(mActivity, mVersionBean);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });
            } else {
                // Same update dialog as above, but non-cancelable and without a cancel button, so
                // the user can only start the download.
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(mActivity)
                                .setTitle("软件更新")
                                .setCancelable(false)
                                .setMessage(mVersionBean.getApkVersionDesc())
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PackageDownloadHelper.DownloadTypeProcess(mActivity, mVersionBean);
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    }

    /**
     * 当当前版本已经是最新
     */
    @Override
    protected void onNoneNewVersion() {
        // A new AppUpdateComponentImpl runs its own check with this activity when the server list
        // offers nothing newer.
        AppUpdateComponentImpl updateComponent = new AppUpdateComponentImpl();
        updateComponent.autobuglyCheckVersion(mActivity);
    }

}
