/*
 * Shows download progress as one ongoing notification under NOTIFICATION_UPDATE, reusing a static
 * builder across calls, and cancels notifications by id; clearNotification does nothing until
 * showUpdateNotification has set the manager.
 */
package com.ixbebex.update;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {
    public static final int NOTIFICATION_UPDATE = 1;

    /**
     * Built on the first progress call and then kept, so the icon and title come from that first
     * call and later calls only change the progress.
     */
    private static NotificationCompat.Builder mNotification;
    private static NotificationManagerCompat mManager;


    public static void clearNotification(int id) {
        if (mManager != null) {
            mManager.cancel(id);
        }
    }

    public static void showUpdateNotification(Context context, int progress) {
        mManager = NotificationManagerCompat.from(context);
        if (mNotification == null) {
            mNotification = new NotificationCompat.Builder(
                    context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentTitle("星题库正在下载中..");
        }
        // The maximum is fixed at 100, so progress is a percentage: 42 fills the bar 42%, and
        // false keeps the bar determinate.
        mNotification.setProgress(100, progress, false);

        mManager.notify(NOTIFICATION_UPDATE, mNotification.build());
    }
}
