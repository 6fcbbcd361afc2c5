package com.tellenix.billing;

import com.tellenix.contract.communicate.IOrderManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * STAND-IN for the billing service, which pays orders outside this slice. It reports no order by
 * itself: nothing is paid unless a test's own call posts an order.
 */
public final class BillingStandIn {

    private static final PublishSubject<IOrderManager.IOrderInfo> ORDERS = PublishSubject.create();

    private BillingStandIn() {
    }

    public static Observable<IOrderManager.IOrderInfo> observeOrders() {
        return ORDERS.asObservable();
    }

    /**
     * For tests only: reports a paid order of this type.
     */
    public static void postPaidOrder(int orderType) {
        postPaidOrder(orderType, null);
    }

    /**
     * For tests only: reports a paid order of this type, started with this data.
     */
    public static void postPaidOrder(final int orderType, final String extra) {
        ORDERS.onNext(new IOrderManager.IOrderInfo() {
            @Override
            public int getOrderType() {
                return orderType;
            }

            @Override
            public String getExtra() {
                return extra;
            }
        });
    }
}
