package com.tellenix.contract.rxjava1;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber whose default error handling is to log the error.
 */
public abstract class ESSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "ESSubscriber";

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed", e);
    }
}
