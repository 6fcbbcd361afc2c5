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

    @Override
    public void startProductSelection(Context context) {
        ARouter.getInstance().build("/others/product_selection").navigation(context);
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
}
