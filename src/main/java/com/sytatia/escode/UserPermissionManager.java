/*
 * Keeps the current user's permission in a subject that starts at no permission and is refreshed
 * from the server. Whenever the user info or the chosen product emits, the constructor builds a
 * request for that user and product, and switchMap drops the answer of an older pair once a newer
 * pair arrives. Each request first resets the value to none, then emits the reply's topicVip flag,
 * or none on error. getUserPermission reads the latest value at once; observeUserPermission
 * streams changes to it.
 */
package com.sytatia.escode;

import android.content.Context;

import com.google.gson.JsonObject;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.global.AppGlobal;
import com.tellenix.global.UserInfoManager;
import com.tellenix.shell_basic.remote.IESApiService;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The current user's permissions, asked from the server for each user and product. Until the
 * server answers (or when it cannot be reached) the user has none.
 */
@Singleton
public class UserPermissionManager implements IUserPermissionManager {

    /**
     * One shared instance, so every reset or failure emits this same object, and
     * distinctUntilChanged can collapse repeated resets into one.
     */
    private static final IUserPermission NONE = new UserPermission(false);

    /**
     * Seeded with NONE, so reads made before any server reply return it.
     */
    private final BehaviorSubject<IUserPermission> permissionSubject = BehaviorSubject.create(NONE);

    @Inject
    public UserPermissionManager(Context context, final IESApiService apiService) {
        // combineLatest waits until both the user info and the product have emitted once; from
        // then on each new value of either builds a new request.
        Observable.combineLatest(UserInfoManager.getInstance().observeUserInfo(), AppGlobal.getInstance(context).observeProduct(),
                new Func2<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo, Observable<IUserPermission>>() {
                    @Override
                    public Observable<IUserPermission> call(IUserInfoManager.IUserInfo userInfo, IProductInfoManager.IProductInfo productInfo) {
                        return apiService.getUserPermission(productInfo.getProductType(), userInfo.getUsername())
                                .map(new Func1<JsonObject, IUserPermission>() {
                                    @Override
                                    public IUserPermission call(JsonObject permission) {
                                        // A missing topicVip key yields false: a reply of
                                        // {"topicVip":true} gives a VIP permission, while {} gives
                                        // none.
                                        return new UserPermission(permission.has("topicVip") && permission.get("topicVip").getAsBoolean());
                                    }
                                })
                                .onErrorReturn(new Func1<Throwable, IUserPermission>() {
                                    @Override
                                    public IUserPermission call(Throwable throwable) {
                                        // An error in the request or in the mapping becomes NONE
                                        // inside this inner stream, so it never terminates the
                                        // subject.
                                        return NONE;
                                    }
                                })
                                .startWith(NONE);
                    }
                })
                .switchMap(new Func1<Observable<IUserPermission>, Observable<IUserPermission>>() {
                    @Override
                    public Observable<IUserPermission> call(Observable<IUserPermission> permission) {
                        // Subscribes each request on the io scheduler, so the network call leaves
                        // the constructing thread; its results then reach the subject on that
                        // thread.
                        return permission.subscribeOn(Schedulers.io());
                    }
                })
                .subscribe(permissionSubject);
    }

    @Override
    public IUserPermission getUserPermission() {
        // Synchronous snapshot of the latest emitted permission.
        return permissionSubject.getValue();
    }

    @Override
    public Observable<IUserPermission> observeUserPermission() {
        // UserPermission keeps Object's identity equals, so only the repeated NONE instance is
        // suppressed; two replies with the same flag are still both emitted.
        return permissionSubject.asObservable().distinctUntilChanged();
    }

    /**
     * Immutable holder of the single flag read from the server reply.
     */
    private static class UserPermission implements IUserPermission {
        private final boolean topicVip;

        UserPermission(boolean topicVip) {
            this.topicVip = topicVip;
        }

        @Override
        public boolean isTopicVip() {
            return topicVip;
        }
    }
}
