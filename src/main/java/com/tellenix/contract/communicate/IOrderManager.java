package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * Orders the billing side reports.
 */
public interface IOrderManager {

    interface IOrderInfo {
        int getOrderType();

        /**
         * The data the order was started with (IPageNavigator.startOrder's data).
         */
        String getExtra();
    }

    Observable<IOrderInfo> observeOrderInfo();
}
