package com.tellenix.func.products;

/**
 * Tells the page that asked for a product switch how it ended.
 */
public interface ProductSwitcher {

    interface Callback {
        void onFail();

        void onSuccess();
    }
}
