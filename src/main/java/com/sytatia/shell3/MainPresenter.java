/*
 * Keeps the main view's product display current. Once the view is created, it subscribes to the
 * bridge's product-change stream, moves delivery to the main thread and hands each product info to
 * showProductInfo. The subscription is registered through the base presenter's addSubscription.
 */
package com.sytatia.shell3;

import android.content.Context;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainPresenter extends MainContract.AbsMainPresenter {

    /**
     * Field-injected after the constructor runs, so it can only be used from lifecycle callbacks
     * such as onViewCreated, never from the constructor.
     */
    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    public MainPresenter(Context context, MainContract.MainView view) {
        super(context, view);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        addSubscription(appInfoBridge.observeProductChange().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IProductInfoManager.IProductInfo>() {
            @Override
            public void call(IProductInfoManager.IProductInfo productInfo) {
                getView().showProductInfo(productInfo);
            }
        }));
    }
}
