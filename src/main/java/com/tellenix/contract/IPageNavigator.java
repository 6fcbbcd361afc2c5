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
     * 科目选择
     */
    void startProductSelection(Context context);

    /**
     * 订单页: pays for an order of this type (the billing side posts the order info when it is paid)
     */
    void startOrder(Context context, String id, String productName, int orderType, double price,
                    double privilegePrice, String privilegeDesc, int buyCountLimit,
                    boolean needUserMailAddress, String data);

    /**
     * 每日竞赛
     */
    void start_meirijinsai(Context context);

    /**
     * 高频考点
     */
    void start_gaopinkaodian(Context context);

    /**
     * 答疑板
     */
    void startAnswerBoard(Context context);

    /**
     * 能力提升
     */
    void startPowerUp(Context context);

    /**
     * 在线客服
     */
    void startChatWithService(Context context);

    /**
     * 展示互动直播: the live lesson's room; recommendPriceId only when the user has no permission
     */
    void startLive(Context context, String liveId, String recommendPriceId, String liveLessonId,
                   String shareUrl, String shareTitle, String shareDesc);

    /**
     * CC直播: logs in to the CC room and opens the live player
     */
    void startBokeccLive(Context context, String ccId, String roomId, String password, String recommendPriceId,
                         String liveLessonId, String userId, String username, String nickName);

    /**
     * CC直播回放: plays one replay record of the room
     */
    void startBokeccLiveReplay(Context context, String ccId, String roomId, String password, String liveId,
                               String recordId, String recommendPriceId, String userId, String username,
                               String nickName);

    /**
     * 课程商城: the course of this price id
     */
    void startCourseShopGuide(Context context, String priceId, String title, String from);

    /**
     * 资讯详情
     */
    void startNewsDetail(Context context, String id);
}
