/*
 * Callbacks reporting a package download's progress, success or failure.
 */
package com.ixbebex.update;

public interface IPackageDownloadCallBack {

    void onDownloadSuccess();

    void onDownloadProgress(int newProgress);

    void onDownloadError();
}
