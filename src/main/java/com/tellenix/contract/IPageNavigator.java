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

    /**
     * 订单页: pays for an order of this type (the billing side posts the order info when it is paid)
     */
    void startOrder(Context context, String id, String productName, int orderType, double price,
                    double privilegePrice, String privilegeDesc, int buyCountLimit,
                    boolean needUserMailAddress, String data);

    /**
     * Cc直播: logs the user in to the CC room (ccId: the CC account), then opens the live
     */
    void startBokeccLive(Context context, String ccId, String roomId, String password,
                         String recommendPriceId, String liveLessonId, String userId,
                         String username, String nickName);
}
