/*
 * Static helpers for the update flow: locating the downloaded APK in the cache directory, checking
 * that it belongs to this app, building the installer intent, reading the installed version code
 * and probing the network. installApkFile ties them together. It resolves the file from the
 * version name and refuses a missing file. It deletes a file whose package name or signing
 * certificates differ from the installed app. Otherwise it closes the app's activities and
 * launches the system installer.
 */
package com.ixbebex.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tellenix.contract.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.lang3.Validate;

public class AppUpdateUtil {


    /**
     * 检查安装包是否存在
     *
     * @param apkVersion apk版本号
     * @return boolean 结果
     */
    public static boolean checkPackageExist(@NonNull Context context, @NonNull String apkVersion) {
        // The file name is derived from the version string, so a check for one version does not
        // match another version's download.
        File packageFile = getPackagePathFile(context, apkVersion);
        return packageFile.exists();
    }


    /**
     * 根据外部SD卡 返回该程序下的cache
     *
     * @return 路径
     */
    public static String getCacheDir(@NonNull Context context) {
        // External cache is used only when storage is mounted and getExternalCacheDir returned a
        // directory; otherwise the internal cache is used.
        String cachePath;
        File fileDir = context.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && fileDir != null) {
            // mnt/sdcard/Android/data/yourpackage/cache
            cachePath = fileDir.getAbsolutePath();
        } else {
            // data/data/yourpackage/cache
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Alias of getCacheDir; APK paths are built on it.
     */
    public static String getDiskCacheDir(Context context) {
        return getCacheDir(context);
    }

    /**
     * 获取内存卡中剩余内存空间
     */
    public static long getFreeSpaceByte() {
        // Both counts are widened to long before multiplying. For example, 1,000,000 blocks of
        // 4096 bytes gives 4,096,000,000 without int overflow.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent start from a non-Activity context. From Android 7 the
     * file goes to the installer through the app's FileProvider, with read permission granted, as a
     * file URI would throw and the app's cache is not readable by others.
     */
    public static Intent getIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 获取安装包的绝对路径
     *
     * @param apkVersion 外部传入，作为apk的文件名
     * @return 指定绝对路径path
     */
    public static File getPackagePathFile(@NonNull Context context, @NonNull String apkVersion) {
        // 文件名中包含版本号
        String apkName = context.getPackageName().concat(apkVersion).concat(".apk");

        // For example, package com.example.app and version 2.1.0 give com.example.app2.1.0.apk
        // inside the cache directory.
        return new File(getDiskCacheDir(context), apkName);
    }

    /**
     * 获取当前版本
     *
     * @return the version
     */
    public static int getVersion(Context context) {
        // Returns -1 when the app's own package cannot be found. hasNewVersion then treats any
        // server code of 0 or more as newer.
        Validate.notNull(context);
        int myVersion = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);

            myVersion = packInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return myVersion;
    }

    public static boolean hasNewVersion(int currentVersion, int latestVersion) {
        // Strict comparison: 12 against 12 is false, 12 against 13 is true.
        return currentVersion < latestVersion;
    }

    public static void installApkFile(Context context, String versionName) {

        File file = getPackagePathFile(context, versionName);


        // There are three outcomes. A missing file asks for a re-download. A file failing
        // isApkCanInstall is deleted, so the next attempt downloads it afresh. Otherwise the
        // context, which must then be an AppCompatActivity, has its task's activities finished,
        // and the installer is started from that context.
        if (!checkPackageExist(context, versionName)) {
            ToastUtil.show(context, "文件不存在,请重新下载");
        } else if (!isApkCanInstall(context, file.getAbsolutePath())) {
            //文件存在但无法解析时，删除此文件
            file.delete();
            ToastUtil.show(context, "文件下载错误,请重新下载");
        } else {
            //finish所有activity
            if (context != null)
                ActivityCompat.finishAffinity((AppCompatActivity) context);

            // 打开安装
            context.startActivity(getIntent(context, file));
        }
    }


    /**
     * 检查文件是否可以安装（包名与签名须与当前应用一致）
     */
    private static boolean isApkCanInstall(Context context, String apkPath) {
        //主要是判断下载的文件是否可以用
        try {
            // The archive is accepted only if it parses, declares this app's package name, and is
            // signed with the same certificate set as the installed app. Any exception, such as an
            // unreadable file, counts as not installable.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (info == null || !context.getPackageName().equals(info.packageName)) {
                return false;
            }
            PackageInfo installed = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return sameSignatures(info.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares as sets, so order and repeats don't matter. A missing or empty array on either side
     * gives false.
     */
    private static boolean sameSignatures(Signature[] archive, Signature[] installed) {
        if (archive == null || installed == null || archive.length == 0 || installed.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(archive)).equals(new HashSet<>(Arrays.asList(installed)));
    }

    /**
     * 检查当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and reports itself available. A missing
        // ConnectivityManager is logged and yields false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.w("isNetworkAvailable", "couldn't get connectivity manager");
            Log.d("isNetworkAvailable", "network is not available");
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前网络是否为wifi
     *
     * @param context 上下文
     * @return 连上或正在连接wifi, true；否则, false
     */
    public static boolean isWifiDataEnable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取wifi连接状态; a device without wifi has no wifi network info
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnectedOrConnecting();
    }
}
