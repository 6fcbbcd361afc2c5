package com.tellenix.contract;

import android.content.Context;

/**
 * Opens the app's pages.
 */
public interface IPageNavigator {

    /**
     * 听课地图
     */
    void start_tingkeditu(Context context);

    /**
     * 已下载的视频
     */
    void start_videoDownloaded(Context context);
}
