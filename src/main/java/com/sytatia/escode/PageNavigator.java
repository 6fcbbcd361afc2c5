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

    @Override
    public void startOrder(Context context, String id, String productName, int orderType, double price,
                           double privilegePrice, String privilegeDesc, int buyCountLimit,
                           boolean needUserMailAddress, String data) {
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
    public void startBokeccLive(final Context context, String ccId, String roomId, String password,
                                final String recommendPriceId, final String liveLessonId, String userId,
                                String username, String nickName) {
        final Handler handler = new Handler(Looper.getMainLooper());
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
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
                        ToastUtil.show(context, e.getMessage());
                    }
                });
            }
        }, ccId, roomId, userId, StringUtils.defaultIfEmpty(nickName, username), password);
        DWLive.getInstance().startLogin();
    }
}
