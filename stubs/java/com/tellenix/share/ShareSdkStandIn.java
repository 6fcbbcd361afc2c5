package com.tellenix.share;

import android.content.Context;

/**
 * STAND-IN for the share SDK, whose share panel and social apps are not here. It keeps the last
 * share asked for and reports no result by itself: only a test's own call completes, cancels or
 * fails it.
 */
public final class ShareSdkStandIn {

    public interface Listener {
        void onComplete();

        void onCancel();

        void onError();
    }

    private static String title;
    private static String summary;
    private static String url;
    private static Listener listener;

    private ShareSdkStandIn() {
    }

    public static synchronized void share(Context context, String title, String summary, String url, String imageUrl,
                                          String platform, Listener listener) {
        ShareSdkStandIn.title = title;
        ShareSdkStandIn.summary = summary;
        ShareSdkStandIn.url = url;
        ShareSdkStandIn.listener = listener;
    }

    public static synchronized String getTitle() {
        return title;
    }

    public static synchronized String getSummary() {
        return summary;
    }

    public static synchronized String getUrl() {
        return url;
    }

    /**
     * For tests only: the last share completes (0), is cancelled (1) or fails (2). Returns false
     * when no share is waiting.
     */
    public static boolean report(int result) {
        final Listener waiting;
        synchronized (ShareSdkStandIn.class) {
            waiting = listener;
            listener = null;
        }
        if (waiting == null) {
            return false;
        }
        if (result == 0) {
            waiting.onComplete();
        } else if (result == 1) {
            waiting.onCancel();
        } else {
            waiting.onError();
        }
        return true;
    }
}
