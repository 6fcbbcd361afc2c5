/*
 * Starts an update download by binding PackageUpdateService with the VersionBean in the intent.
 * Once connected, the service gets a PackageDownloadImpl callback for that activity and bean and
 * is told to start downloading. The service and the connection are static, shared by all callers,
 * so each downloadBackground call replaces the stored connection. unRegService unbinds and stops
 * the service only while it reports itself running.
 */
package com.ixbebex.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

/**
 * 更新apk 包的下载
 */
public class PackageDownloadHelper {

    private static final String TAG = "PackageDownloadHelper";
    /**
     * Null until the first connection arrives and again after destroyService;
     * getPackageConnectionRunning treats null as not running.
     */
    private static PackageUpdateService mService;
    private static ServiceConnection mConnection;

    public static void DownloadTypeProcess(AppCompatActivity activity, VersionBean bean) {
        downloadBackground(activity, bean);
    }

    /**
     * @param context
     * @return 当前环境是否是wifi
     */
    private static boolean checkCouldDownload(Context context) {

        return AppUpdateUtil.isNetworkAvailable(context) && AppUpdateUtil.isWifiDataEnable(context);
    }

    private static void destroyService(final Activity activity) {
        activity.unbindService(mConnection);
        mService.stopSelf();
        // Clearing the field makes getPackageConnectionRunning return false until a new connection
        // arrives.
        mService = null;
    }

    public static void downloadBackground(final Activity activity, final VersionBean versionBean) {
        Intent intent = new Intent(activity, PackageUpdateService.class);
        intent.putExtra("version_bean", versionBean);
        // Extras do not tell bindings apart: without its own data, a later version's binding gets
        // the earlier binder back and the service never reads the new version.
        intent.setData(Uri.parse(versionBean.getApkUrl()));

        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PackageUpdateService.MessageBinder binder = (PackageUpdateService.MessageBinder) service;
                mService = binder.getService();
                // The callback is set before starDownloadTask, so the progress, success and error
                // of this run reach the activity and bean captured here.
                mService.setPackageDownloadCallBack(new PackageDownloadImpl(activity, versionBean));
                mService.starDownloadTask();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService.onDestroy();
            }
        };
        // BIND_AUTO_CREATE creates the service if needed; the download starts only later, in
        // onServiceConnected, not when this call returns.
        activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public static boolean getPackageConnectionRunning() {
        return null != mService && mService.isServiceRunning();
    }

    public static void unRegService(Activity activity) {
        if (getPackageConnectionRunning()) {
            destroyService(activity);
        }
    }

}
