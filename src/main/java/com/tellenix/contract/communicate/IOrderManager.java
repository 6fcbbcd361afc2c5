package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * Orders the billing side reports.
 */
public interface IOrderManager {

    interface IOrderInfo {
        int getOrderType();
    }

    Observable<IOrderInfo> observeOrderInfo();
}
