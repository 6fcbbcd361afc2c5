package com.tellenix.func.products;

/**
 * A page that switches the app's product when the user picks one.
 */
public interface ProductChangeListener {

    void selectProduct(String productType, String productName);
}
