package com.tellenix.util.rx;

import com.tellenix.contract.rxjava1.ESSubscriber;

/**
 * Subscriber that ignores what it is not told to handle; errors are logged.
 */
public class DefaultSubscriber<T> extends ESSubscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }
}
