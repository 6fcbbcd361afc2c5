package com.sytatia.escode;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.IPageNavigator;

import javax.inject.Inject;

/**
 * Opens the pages through their ARouter paths.
 */
public class PageNavigator implements IPageNavigator {

    @Inject
    public PageNavigator() {
    }

    @Override
    public void start_tingkeditu(Context context) {
        ARouter.getInstance().build("/course/map").navigation(context);
    }

    @Override
    public void start_videoDownloaded(Context context) {
        ARouter.getInstance().build("/video/downloaded").navigation(context);
    }
}
