package com.tellenix.contract.communicate;

import rx.Observable;

/**
 * What the current user may use, as the server gives it for the user and product.
 */
public interface IUserPermissionManager {

    interface IUserPermission {
        /**
         * 题库VIP
         */
        boolean isTopicVip();
    }

    /**
     * The last permission known; not VIP until the server has answered.
     */
    IUserPermission getUserPermission();

    /**
     * Emits the current permission on subscription, and again whenever it changes.
     */
    Observable<IUserPermission> observeUserPermission();
}
