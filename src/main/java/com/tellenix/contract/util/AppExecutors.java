/*
 * Shares two process-wide executors. The disk executor has a single thread, so tasks run one at a
 * time in the order they are submitted. The handler posts work to the main thread.
 */
package com.tellenix.contract.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局的线程池: one thread for disk work, and the main thread's handler.
 */
public final class AppExecutors {

    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AppExecutors() {
    }

    public static Executor diskIO() {
        return DISK_IO;
    }

    public static Handler mainHandler() {
        return MAIN_HANDLER;
    }
}
