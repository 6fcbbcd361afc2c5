package com.tellenix.util.rx;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the subscriptions of a page until it cancels them all.
 */
public class SubscriptionHelper {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void cancelAll() {
        subscriptions.clear();
    }
}
