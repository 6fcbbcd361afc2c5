/*
 * Answers IAppInfoBridge queries by delegating to app-wide holders. Product state comes from
 * AppGlobal, user info from UserInfoManager, video play records from VideoDBManager, orders from
 * BillingStandIn, and permissions from the injected UserPermissionManager. Apart from the Context,
 * no state is kept here. The last played video of a unit is computed from the stored records when
 * subscribed.
 */
package com.sytatia.escode;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.billing.BillingStandIn;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.global.AppGlobal;
import com.tellenix.global.UserInfoManager;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.Collection;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func2;

/**
 * The app module's answers to IAppInfoBridge, read from the global state, the local video records
 * and the billing side.
 */
public class AppInfoBridge implements IAppInfoBridge {

    private final Context context;

    /**
     * Field-injected, so the permission methods work only after injection into this instance has
     * run.
     */
    @Inject
    UserPermissionManager userPermissionManager;

    @Inject
    public AppInfoBridge(Context context) {
        this.context = context;
    }

    @Override
    public IProductInfoManager.IProductInfo getProductInfo() {
        // Each call looks up AppGlobal again through the stored Context.
        return AppGlobal.getInstance(context).getProduct();
    }

    @Override
    public Observable<IProductInfoManager.IProductInfo> observeProductChange() {
        return AppGlobal.getInstance(context).observeProduct();
    }

    @Override
    public boolean hadSelectedProduct() {
        return AppGlobal.getInstance(context).hadSelectedProduct();
    }

    @Override
    public IUserInfoManager.IUserInfo getUserInfo() {
        return UserInfoManager.getInstance().getUserInfo();
    }

    @Override
    public Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct() {
        // Emits nothing until both the user and the product have emitted once. After that it emits
        // a new pair of the latest values on each change of either.
        return Observable.combineLatest(UserInfoManager.getInstance().observeUserInfo(), observeProductChange(),
                new Func2<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo, Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> call(IUserInfoManager.IUserInfo userInfo, IProductInfoManager.IProductInfo productInfo) {
                        return Pair.create(userInfo, productInfo);
                    }
                });
    }

    @Override
    public Observable<IVideoRecorderInfo> queryLastUnitVideoRecorderInfo(final String unitId) {
        // fromCallable delays the database query until subscription and runs it on the subscribing
        // thread.
        return Observable.fromCallable(new Callable<IVideoRecorderInfo>() {
            @Override
            public IVideoRecorderInfo call() {
                VideoPlayInfoBean last = null;
                for (VideoPlayInfoBean bean : VideoDBManager.getInstance().queryVideoPlayInfoListsByChapterId(unitId).values()) {
                    // Keeps the record with the largest update time. For times 100, 300 and 200 it
                    // returns the 300 one. On a tie the first one seen stays, and with no records
                    // for the unit it returns null.
                    if (last == null || bean.getUpdateTime() > last.getUpdateTime()) {
                        last = bean;
                    }
                }
                return last;
            }
        });
    }

    @Override
    public Observable<Collection<String>> obVideoRecorderUnitChange() {
        // The changed chapters' stream is passed on as VideoDBManager gives it.
        return VideoDBManager.getInstance().observeChangedChapters();
    }

    @Override
    public Observable<IOrderInfo> observeOrderInfo() {
        // Orders are observed from the billing module.
        return BillingStandIn.observeOrders();
    }

    @Override
    public IUserPermission getUserPermission() {
        // Delegates to the injected manager, as observeUserPermission does below.
        return userPermissionManager.getUserPermission();
    }

    @Override
    public Observable<IUserPermission> observeUserPermission() {
        return userPermissionManager.observeUserPermission();
    }
}
