/*
 * Loads news pages from the API for the current product type and username and pushes them to the
 * view. refresh restarts at page 1 and replaces the whole list, while loadMore fetches the page
 * after the last one loaded and appends it. Both run the request on the IO scheduler and deliver
 * on the main thread. Each kind of request has its own subscription: refresh cancels both before
 * it starts, loadMore cancels only an earlier load-more, and both are cancelled before the view is
 * destroyed.
 */
package com.sytatia.shell3.news;

import android.content.Context;
import android.support.v4.util.Pair;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.tellenix.shell_basic.remote.IESApiService;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类描述：NewsPresenter
 *
 */

public class NewsPresenter extends NewsContract.AbsNewsPresenter {

    /**
     * Number of the last page shown. refresh resets it to 1, and it advances only when a load-more
     * returns items.
     */
    private int page = 1;


    @Inject
    IAppInfoBridge appInfoBridge;
    @Inject
    IESApiService apiService;

    @Inject
    public NewsPresenter(Context context, NewsContract.NewsView viewDelegate) {
        super(context, viewDelegate);
    }

    private Subscription pageSubscription;

    @Override
    void loadMore() {
        // A load-more still in flight is dropped, so two responses cannot both append.
        if (pageSubscription != null && !pageSubscription.isUnsubscribed()) {
            pageSubscription.unsubscribe();
        }
        // Requests the page after the current one: with page 1 shown it asks for 2. page moves to
        // 2 only once items arrive, so an empty or failed reply leaves the next attempt asking for
        // 2 again.
        pageSubscription = apiService.getNewsPageBean(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername(), page + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ESSubscriber<NewsPageBean>() {
                public void handlePage(NewsPageBean entity) {
                    if (CollectionUtils.isEmpty(entity.getList())) {
                        // An empty page means there are no more items, so the footer switches to
                        // its end state.
                        getView().showLoadMoreEnd();
                    } else {
                        page++;
                        getView().appendNews(entity.getList());
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The view shows the failure footer. page is unchanged, so the next try asks
                    // for the same page number.
                    getView().showLoadMoreFail();
                }

                @Override
                public void onNext(NewsPageBean newsPageBean) {
                    handlePage(newsPageBean);
                }
            });
    }

    private Subscription refreshSubscription;

    @Override
    void refresh() {
        // A newer refresh cancels the older one so a stale first page cannot overwrite it, and a
        // running load-more so its page cannot land on the new list.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        if (pageSubscription != null && !pageSubscription.isUnsubscribed()) {
            pageSubscription.unsubscribe();
        }
        // Reset before the request, so a later loadMore asks for page 2 of the new list.
        page = 1;
        refreshSubscription = apiService.getNewsPageBean(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername(), page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    // Puts the screen into LOADING as the request is subscribed, which also starts
                    // the fragment's refresh spinner.
                    getView().showViewState(StateFrameLayout.ViewState.LOADING);
                }
            })
            .subscribe(new ESSubscriber<NewsPageBean>() {
                public void handlePage(NewsPageBean entity) {
                    // A null or itemless first page shows the empty state with a tap-to-refresh
                    // message. Otherwise the page replaces the list and the content state is
                    // shown.
                    if (entity == null || CollectionUtils.isEmpty(entity.getList())) {
                        getView().showEmpty("没有找到内容 点击刷新");
                        getView().showViewState(StateFrameLayout.ViewState.EMPTY);
                    } else {
                        getView().showNewsPage(entity);
                        getView().showViewState(StateFrameLayout.ViewState.CONTENT);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed first page switches the whole screen to the network-error state
                    // instead of the list.
                    getView().showViewState(StateFrameLayout.ViewState.NET_ERROR);
                }

                @Override
                public void onNext(NewsPageBean newsPageBean) {
                    handlePage(newsPageBean);
                }
            });

    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        // Cancels both requests so their callbacks cannot reach the view after it is gone.
        if (pageSubscription != null && !pageSubscription.isUnsubscribed()) {
            pageSubscription.unsubscribe();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // User and product are both request parameters, so each time this observable emits, the
        // list is reloaded from page 1.
        addSubscription(appInfoBridge.observeUserAndProduct()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                @Override
                public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                    refresh();
                }
            }));
    }
}
