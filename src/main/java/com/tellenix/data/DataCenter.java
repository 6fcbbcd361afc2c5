/*
 * Keeps the single DataCenter, which owns the DoTopicInfoManager.
 */
package com.tellenix.data;

import android.content.Context;

/**
 * The app's local data.
 */
public class DataCenter {

    private static DataCenter instance;

    private final DoTopicInfoManager doTopicInfoManager;

    private DataCenter(Context context) {
        doTopicInfoManager = new DoTopicInfoManager(context);
    }

    /**
     * Called once at application start.
     */
    public static synchronized void init(Context context) {
        // Each call replaces the instance and its manager. getInstance returns null until this has
        // run.
        instance = new DataCenter(context.getApplicationContext());
    }

    public static synchronized DataCenter getInstance() {
        return instance;
    }

    public DoTopicInfoManager getDoTopicInfoManager() {
        return doTopicInfoManager;
    }
}
