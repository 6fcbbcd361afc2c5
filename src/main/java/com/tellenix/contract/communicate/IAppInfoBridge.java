package com.tellenix.contract.communicate;

import android.support.v4.util.Pair;

import rx.Observable;

/**
 * What the app module tells the other modules about the app's state.
 */
public interface IAppInfoBridge extends IProductInfoManager, IUserInfoManager, ICourseDataManager, IOrderManager,
        IUserPermissionManager {

    /**
     * Emits the current user and product on subscription, and again whenever either changes.
     */
    Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct();

    /**
     * Whether the user has chosen a product yet.
     */
    boolean hadSelectedProduct();
}
