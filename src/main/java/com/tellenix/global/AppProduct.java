/*
 * Holds an immutable product type and name pair. It serves both as AppGlobal's current product and
 * as the IProductInfo that observers receive.
 */
package com.tellenix.global;

import com.tellenix.contract.communicate.IProductInfoManager;

/**
 * 应用当前的产品(科目)
 */
public class AppProduct implements IProductInfoManager.IProductInfo {

    private final String productType;
    private final String productName;

    public AppProduct(String productType, String productName) {
        this.productType = productType;
        this.productName = productName;
    }

    @Override
    public String getProductType() {
        return productType;
    }

    @Override
    public String getProductName() {
        return productName;
    }
}
