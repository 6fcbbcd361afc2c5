/*
 * Starts the app's pages by ARouter path, putting each argument into the page's extras under a
 * fixed key that the target page reads back. Most methods are a single route with its extras; the
 * CC live first logs in to the room through the DWLive singleton and starts its play activity only
 * on success, and the replay route converts the user id to a number first. Holds no state, so one
 * instance serves every caller.
 */
package com.sytatia.escode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bokecc.dwlivedemo_new.activity.PcLivePlayActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import javax.inject.Inject;

/**
 * Opens the pages through their ARouter paths; the CC live after logging in to its room.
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

    @Override
    public void startProductSelection(Context context) {
        ARouter.getInstance().build("/others/product_selection").navigation(context);
    }

    @Override
    public void startOrder(Context context, String id, String productName, int orderType, double price,
                           double privilegePrice, String privilegeDesc, int buyCountLimit,
                           boolean needUserMailAddress, String data) {
        // Each parameter goes in under its own name and type, so the order page must read the same
        // keys, e.g. "price" as a double.
        ARouter.getInstance().build("/order/confirm")
                .withString("id", id)
                .withString("productName", productName)
                .withInt("orderType", orderType)
                .withDouble("price", price)
                .withDouble("privilegePrice", privilegePrice)
                .withString("privilegeDesc", privilegeDesc)
                .withInt("buyCountLimit", buyCountLimit)
                .withBoolean("needUserMailAddress", needUserMailAddress)
                .withString("data", data)
                .navigation(context);
    }

    @Override
    public void start_meirijinsai(Context context) {
        ARouter.getInstance().build("/contest/daily").navigation(context);
    }

    @Override
    public void start_gaopinkaodian(Context context) {
        ARouter.getInstance().build("/exam/highFrequency").navigation(context);
    }

    @Override
    public void startAnswerBoard(Context context) {
        ARouter.getInstance().build("/answer/board").navigation(context);
    }

    @Override
    public void startPowerUp(Context context) {
        ARouter.getInstance().build("/powerup/index").navigation(context);
    }

    @Override
    public void startChatWithService(Context context) {
        ARouter.getInstance().build("/service/chat").navigation(context);
    }

    @Override
    public void startLive(Context context, String liveId, String recommendPriceId, String liveLessonId,
                          String shareUrl, String shareTitle, String shareDesc) {
        // The recommended price id travels under the key recommend_product_Id; a page reading it
        // must use that key, not the parameter's name.
        ARouter.getInstance().build("/interaction_live/entrance")
                .withString("live_id", liveId)
                .withString("recommend_product_Id", recommendPriceId)
                .withString("live_lesson_id", liveLessonId)
                .withString("share_url", shareUrl)
                .withString("share_title", shareTitle)
                .withString("share_desc", shareDesc)
                .navigation(context);
    }

    @Override
    public void startBokeccLive(final Context context, String ccId, String roomId, String password,
                                final String recommendPriceId, final String liveLessonId, String userId,
                                String username, String nickName) {
        // Created on the main looper so the login callbacks can hand their work to the main
        // thread, whichever thread the SDK calls them on.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The parameters are set before startLogin is called; the method returns at once and the
        // outcome arrives later through this listener. The display name is nickName, or username
        // when nickName is null or empty, e.g. "" with username "u1" gives "u1".
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The play activity gets only the recommended price id and the lesson id
                        // as extras.
                        context.startActivity(new Intent(context, PcLivePlayActivity.class)
                                .putExtra(PcLivePlayActivity.EXTRA_RECOMMEND_PRICE_ID, recommendPriceId)
                                .putExtra(PcLivePlayActivity.EXTRA_LIVE_LESSON_ID, liveLessonId));
                    }
                });
            }

            @Override
            public void onException(final DWLiveException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A login failure shows the exception's message as a toast and opens
                        // nothing.
                        ToastUtil.show(context, e.getMessage());
                    }
                });
            }
        }, ccId, roomId, userId, StringUtils.defaultIfEmpty(nickName, username), password);
        DWLive.getInstance().startLogin();
    }

    @Override
    public void startBokeccLiveReplay(Context context, String ccId, String roomId, String password, String liveId,
                                      String recordId, String recommendPriceId, String userId, String username,
                                      String nickName) {
        // user_id goes as a long via NumberUtils.toLong, which gives 0 for null or non-numeric
        // text: "42" becomes 42, "abc" becomes 0.
        ARouter.getInstance().build("/bokecc_live_replay/entrance")
                .withString("cc_id", ccId)
                .withString("room_id", roomId)
                .withString("password", password)
                .withString("record_id", recordId)
                .withString("recommend_product_Id", recommendPriceId)
                .withLong("user_id", NumberUtils.toLong(userId))
                .withString("nick_name", nickName)
                .navigation(context);
    }

    @Override
    public void startCourseShopGuide(Context context, String priceId, String title, String from) {
        ARouter.getInstance().build("/course_shop/guide")
                .withString("price_id", priceId)
                .withString("title", title)
                .withString("from", from)
                .navigation(context);
    }

    @Override
    public void startNewsDetail(Context context, String id) {
        ARouter.getInstance().build("/news/detail").withString("id", id).navigation(context);
    }
}
