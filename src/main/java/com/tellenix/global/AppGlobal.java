/*
 * Owns the current product. It is read from preferences at construction, replaced by switchProduct
 * and published through a BehaviorSubject. switchProduct accepts only product types found in the
 * shipped product list. It then saves the product, updates the field and emits it before calling
 * back, so observers already hold the new product when onSuccess runs.
 */
package com.tellenix.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.func.products.ProductSwitcher;
import com.tellenix.func.products.ProductUtils;

import java.io.IOException;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 全局状态: the current product, kept in preferences across restarts.
 */
public class AppGlobal {

    private static final String PREFS = "app_global";
    private static final String KEY_TYPE = "product_type";
    private static final String KEY_NAME = "product_name";

    private static AppGlobal instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final BehaviorSubject<IProductInfoManager.IProductInfo> productSubject = BehaviorSubject.create();
    private AppProduct product;

    private AppGlobal(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With nothing saved, both fields are empty strings, which is what hadSelectedProduct
        // treats as no product.
        product = new AppProduct(preferences.getString(KEY_TYPE, ""), preferences.getString(KEY_NAME, ""));
        // Emits only a chosen product. Until a product is chosen, a subscriber to observeProduct
        // receives nothing, not an empty product.
        if (hadSelectedProduct()) {
            productSubject.onNext(product);
        }
    }

    /**
     * Called once at application start; reads the saved product.
     */
    public static synchronized void init(Context context) {
        instance = new AppGlobal(context.getApplicationContext());
    }

    /**
     * Creates the instance on first use, so code that has a Context never gets null here.
     */
    public static synchronized AppGlobal getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Returns null until init or getInstance(Context) has run.
     */
    public static synchronized AppGlobal getInstance() {
        return instance;
    }

    /**
     * Needs init to have run, because getInstance() would otherwise return null.
     */
    public static AppProduct getCurrentProduct() {
        return getInstance().getProduct();
    }

    public String getProductType() {
        return product.getProductType();
    }

    /**
     * Never null: with no product chosen yet, its type and name are empty.
     */
    public AppProduct getProduct() {
        return product;
    }

    public boolean hadSelectedProduct() {
        return !TextUtils.isEmpty(product.getProductType());
    }

    public Observable<IProductInfoManager.IProductInfo> observeProduct() {
        return productSubject.asObservable();
    }

    /**
     * Switches to a product of the app's product list (ProductUtils); a product the app does not
     * ship fails and the current one stays.
     */
    public void switchProduct(Activity activity, AppProduct newProduct, ProductSwitcher.Callback callback) {
        // A type missing from the list, or an unreadable list, fails here before anything changes.
        if (!isShipped(newProduct.getProductType())) {
            callback.onFail();
            return;
        }
        // Saved before the field and the subject change, so a restart after onSuccess reads the
        // new product.
        preferences.edit()
                .putString(KEY_TYPE, newProduct.getProductType())
                .putString(KEY_NAME, newProduct.getProductName())
                .apply();
        product = newProduct;
        productSubject.onNext(newProduct);
        callback.onSuccess();
    }

    private boolean isShipped(String productType) {
        try {
            // Re-reads the raw resource on every call; a read or parse failure counts as not
            // shipped.
            for (ProductUtils.ProductItem item : ProductUtils.readProductItems(context)) {
                if (TextUtils.equals(item.productType, productType)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
