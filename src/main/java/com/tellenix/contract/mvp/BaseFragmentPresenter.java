package com.tellenix.contract.mvp;

import android.content.Context;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of a {@link BaseViewFragment}: holds the context and the view, and unsubscribes
 * everything added through addSubscription when the view goes.
 */
public abstract class BaseFragmentPresenter<V extends BaseView> {

    private final Context context;
    private final V view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseFragmentPresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * 视图已经创建
     */
    protected void onViewCreated() {
    }

    /**
     * 视图即将销毁
     */
    protected void onBeforeViewDestroy() {
        subscriptions.clear();
    }
}
