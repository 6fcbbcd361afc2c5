package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * The product (exam subject) the app is working on.
 */
public interface IProductInfoManager {

    interface IProductInfo {
        String getProductType();

        String getProductName();
    }

    IProductInfo getProductInfo();

    /**
     * Emits the current product on subscription, if one is chosen, and every product chosen after.
     */
    Observable<IProductInfo> observeProductChange();
}
