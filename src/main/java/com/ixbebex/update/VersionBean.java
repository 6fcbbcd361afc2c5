package com.ixbebex.update;

import java.io.Serializable;

/**
 * 版本信息: one entry of the server's version list. Travels to PackageUpdateService as the intent
 * extra "version_bean".
 */
public class VersionBean implements Serializable {

    /**
     * 版本名, also part of the APK's file name
     */
    private String apkVersion;
    private int apkVersionCode;
    private String apkVersionDesc;
    /**
     * 更新类型: 1 可选更新, any other type 强制更新
     */
    private int apkVersionType;
    /**
     * 安装包的下载地址
     */
    private String apkUrl;

    public String getApkVersion() {
        return apkVersion;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    public String getApkVersionDesc() {
        return apkVersionDesc;
    }

    public int getApkVersionType() {
        return apkVersionType;
    }

    public void setApkVersionType(int apkVersionType) {
        this.apkVersionType = apkVersionType;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
