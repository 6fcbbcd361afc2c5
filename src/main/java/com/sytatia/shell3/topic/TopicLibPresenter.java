/*
 * Fetches banner ads and daily-training info for the topic-library view, using the product type
 * and username from appInfoBridge, and reports the results through the view interface on the main
 * thread. onViewCreated calls prepare and then subscribes to user and product updates, and each
 * update starts both requests. Requests are registered through addSubscription, and the local
 * SubscriptionList is cleared before the view is destroyed.
 */
package com.sytatia.shell3.topic;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.AdInfo;
import com.tellenix.shell_basic.bean.DailyTrainingInfo;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

public class TopicLibPresenter extends TopicLibContract.AbsTopicLibPresenter {
    private static final String TAG = "TopicLibPresenter";
    /**
     * SubscriptionList.clear unsubscribes every entry and leaves the list usable for a view
     * created again.
     */
    final SubscriptionList subscriptions = new SubscriptionList();

    @Inject
    ITopicDataBridge topicDataBridge;

    @Inject
    IESApiService apiService;
    @Inject
    IESMobileApiService mobileApiService;

    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    public TopicLibPresenter(Context context, TopicLibContract.ITopicLibView view) {
        super(context, view);
    }

    @Override
    void prepare() {

    }

    @Override
    void loadBannerAds() {
        // doOnSubscribe runs on the calling thread when the request is subscribed, so showLoading
        // happens before any response arrives. observeOn moves later results and errors onto the
        // main thread.
        addSubscription(
                apiService.getBannerAds(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                getView().showLoading();
                            }
                        })
                        .doOnNext(new Action1<AdInfo>() {
                            @Override
                            public void call(AdInfo banner) {
                                // Prefix each ad image with the server's base path
                                if (banner.list != null) {
                                    for (AdInfo.AdItem item : banner.list) {
                                        // Mutates each item in place before onNext sees it. For
                                        // example, basepath "img/" and adpic "1.png" become
                                        // "img/1.png".
                                        item.adpic = banner.basepath + item.adpic;
                                    }
                                }
                            }
                        })
                        .subscribe(new ESSubscriber<AdInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The error state offers a retry that calls loadBannerAds again.
                                getView().showLoadError();
                                getView().hideLoading();
                            }

                            @Override
                            public void onNext(AdInfo banners) {
                                getView().hideLoading();
                                // A null list also counts as empty, so a response without a list
                                // hides the banner.
                                if (CollectionUtils.isEmpty(banners.list)) {
                                    getView().hideBanner();
                                } else {
                                    getView().showBanners(banners.list);
                                }
                            }
                        })
        );
    }

    @Override
    void loadDailyTraining() {
        // Uses the same parameters as the banner request. The view gets LOADING on subscribe and
        // GAIN_ERROR on failure; otherwise it gets ENABLE or UNABLE with the joined flag and
        // today's count.
        addSubscription(apiService.getDailyTrainingInfo(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().updateDailyTrainingState(TopicLibContract.ITopicLibView.DailyTrainingState.LOADING, false, 0);
                    }
                })
                .subscribe(new ESSubscriber<DailyTrainingInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().updateDailyTrainingState(TopicLibContract.ITopicLibView.DailyTrainingState.GAIN_ERROR, false, 0);
                    }

                    @Override
                    public void onNext(DailyTrainingInfo dailyTrainingInfo) {
                        TopicLibContract.ITopicLibView.DailyTrainingState state = dailyTrainingInfo.enable() ? TopicLibContract.ITopicLibView.DailyTrainingState.ENABLE : TopicLibContract.ITopicLibView.DailyTrainingState.UNABLE;
                        getView().updateDailyTrainingState(state, dailyTrainingInfo.userHasJoined(), dailyTrainingInfo.getTodayJoinedCount());
                    }
                }));
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        // Unsubscribes whatever this list holds, so its callbacks cannot reach a view that is
        // going away.
        subscriptions.clear();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        prepare();
        // 添加订阅  用户或者产品更改后，查询Banner广告和每日一练
        addSubscription(appInfoBridge.observeUserAndProduct().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                        // Runs on the main thread because of observeOn, so the doOnSubscribe view
                        // updates in both loads run there as well.
                        loadBannerAds();
                        loadDailyTraining();
                    }
                }));
    }
}
