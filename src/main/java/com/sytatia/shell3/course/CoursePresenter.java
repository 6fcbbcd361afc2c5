/*
 * Loads the course page and keeps it current. loadCourses cancels any running request and fetches
 * CourseInfo for the current product type and username on an I/O thread. It stamps each chapter
 * with its VIP's price id, starts the watch-record sync, then reports LOADING, CONTENT, EMPTY or
 * NET_ERROR to the view on the main thread. onViewCreated subscribes to user/product, watch-record
 * and order changes, each of which can trigger loadCourses again; all subscriptions go through the
 * base addSubscription.
 */
package com.sytatia.shell3.course;

import android.content.Context;
import android.support.v4.util.Pair;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.remote.IESApiService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CoursePresenter extends CourseContract.AbsCoursePresenter {
    private static final String TAG = "CoursePresenter";
    @Inject
    IESApiService apiService;

    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * Handle of the latest course request; loadCourses unsubscribes it before starting another so
     * an older response cannot overwrite a newer one.
     */
    private Subscription subscription;

    @Inject
    CoursePresenter(Context context, CourseContract.CourseView view) {
        super(context, view);
    }

    /**
     * 为每一章信息，找到最新观看视频记录
     */
    private void syncVideoRecorderInfo(CourseInfo courseInfo) {
        // Runs as its own subscription started from inside loadCourses; the chain writes into the
        // CourseInfo objects in place and its subscriber passes nothing on to the view.
        Observable.just(courseInfo)
                .flatMap(new Func1<CourseInfo, Observable<CourseInfo.VipsBean>>() {
                    @Override
                    public Observable<CourseInfo.VipsBean> call(CourseInfo courseInfo) {
                        // Null vip or catalog lists become empty lists, so a CourseInfo without
                        // them simply completes with no lookups.
                        return Observable.from(ObjectUtils.defaultIfNull(courseInfo.getVips(), Collections.<CourseInfo.VipsBean>emptyList()));
                    }
                })
                .flatMap(new Func1<CourseInfo.VipsBean, Observable<CourseInfo.VipsBean.CatalogsBean>>() {
                    @Override
                    public Observable<CourseInfo.VipsBean.CatalogsBean> call(final CourseInfo.VipsBean vipsBean) {
                        return Observable.from(ObjectUtils.defaultIfNull(vipsBean.getCatalogs(), Collections.<CourseInfo.VipsBean.CatalogsBean>emptyList()))
                                .flatMap(new Func1<CourseInfo.VipsBean.CatalogsBean, Observable<CourseInfo.VipsBean.CatalogsBean>>() {
                                    @Override
                                    public Observable<CourseInfo.VipsBean.CatalogsBean> call(final CourseInfo.VipsBean.CatalogsBean chapterBean) {
                                        // One record query per chapter, keyed by the chapter's
                                        // parent id as a string; the result is stored on the
                                        // chapter before it passes on.
                                        return appInfoBridge.queryLastUnitVideoRecorderInfo(String.valueOf(chapterBean.getParentId()))
                                                .map(new Func1<ICourseDataManager.IVideoRecorderInfo, CourseInfo.VipsBean.CatalogsBean>() {
                                                    @Override
                                                    public CourseInfo.VipsBean.CatalogsBean call(ICourseDataManager.IVideoRecorderInfo iVideoRecorderInfo) {
                                                        chapterBean.videoRecorderInfo = iVideoRecorderInfo;
                                                        return chapterBean;
                                                    }
                                                });
                                    }
                                }).doOnNext(new Action1<CourseInfo.VipsBean.CatalogsBean>() {
                                    @Override
                                    public void call(CourseInfo.VipsBean.CatalogsBean chapterBean) {
                                        // Chapters with no record leave the VIP's record
                                        // unchanged.
                                        if (chapterBean.videoRecorderInfo == null) {
                                            return;
                                        }

                                        // Keeps the newest record per VIP, and a VIP with none
                                        // counts as time 0. Example: chapter times 100, 250 and
                                        // 180 leave the VIP with the 250 record, in any arrival
                                        // order.
                                        long lastModifyTime = vipsBean.videoRecorderInfo == null ? 0 : vipsBean.videoRecorderInfo.getModifyTime();
                                        if (chapterBean.videoRecorderInfo.getModifyTime() > lastModifyTime) {
                                            vipsBean.videoRecorderInfo = chapterBean.videoRecorderInfo;
                                        }
                                    }
                                });
                    }
                }).subscribe(new ESSubscriber<CourseInfo.VipsBean.CatalogsBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(CourseInfo.VipsBean.CatalogsBean catalogsBean) {
                    }
                });
    }

    @Override
    public void loadCourses() {
        // Cancel the previous request so repeated triggers (refresh, retry, change events) never
        // leave two responses racing to update the view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Product type and username are read when loadCourses is called, so a reload after a user
        // or product change uses the new values.
        subscription = apiService.getCoursePageData(
                appInfoBridge.getProductInfo().getProductType(),
                appInfoBridge.getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<CourseInfo>() {
                    @Override
                    public void call(CourseInfo courseInfo) {
                        if (courseInfo != null) {
                            syncVideoRecorderInfo(courseInfo);
                        }
                    }
                })
                .doOnNext(new Action1<CourseInfo>() {
                    @Override
                    public void call(CourseInfo courseInfo) {
                        // Copies each VIP's price id onto every one of its chapters as a string,
                        // e.g. price id 12 gives each chapter priceId "12"; VIPs without chapters
                        // are skipped.
                        if (courseInfo != null && CollectionUtils.isNotEmpty(courseInfo.getVips())) {
                            for (CourseInfo.VipsBean vipsBean : courseInfo.getVips()) {
                                if (!CollectionUtils.isEmpty(vipsBean.getCatalogs())) {
                                    for (CourseInfo.VipsBean.CatalogsBean catalogsBean : vipsBean.getCatalogs()) {
                                        catalogsBean.setPriceId(String.valueOf(vipsBean.getPrice().getId()));
                                    }
                                }

                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // Placed downstream of observeOn, but doOnSubscribe runs on the thread that
                    // calls subscribe, so LOADING is shown as soon as loadCourses starts.
                    @Override
                    public void call() {
                        getView().showViewState(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new ESSubscriber() {
                    public void handleCourseInfo(CourseInfo courseInfo) {
                        // A null CourseInfo or one whose isEmpty is true shows EMPTY; otherwise
                        // CONTENT is shown and the data handed over.
                        if (courseInfo != null && !courseInfo.isEmpty()) {
                            getView().showViewState(StateFrameLayout.ViewState.CONTENT);
                            getView().showCourseInfo(courseInfo);
                        } else {
                            getView().showViewState(StateFrameLayout.ViewState.EMPTY);
                        }
                    }


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure in the request or either doOnNext step ends in the
                        // network-error state, which also stops the refresh spinner.
                        getView().showViewState(StateFrameLayout.ViewState.NET_ERROR);

                    }

                    @Override
                    public void onNext(Object o) {
                        handleCourseInfo((CourseInfo) o);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Three change streams drive reloads: any user/product pair emission, a non-empty set of
     * changed watch-record ids (also logged to standard output), and an order whose type is 0 or
     * 5.
     */
    @Override
    protected void onViewCreated() {
        //监听用户信息的变化

        addSubscription(appInfoBridge.observeUserAndProduct().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
            @Override
            public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> iUserInfoIProductInfoPair) {
                loadCourses();
            }
        }));
        // 监听vip章节观看信息的变化
        addSubscription(appInfoBridge.obVideoRecorderUnitChange().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Collection<String>>() {
            @Override
            public void call(Collection<String> taskIds) {
                if (CollectionUtils.isNotEmpty(taskIds)) {
                    System.out.println(("$id 视频播放记录发生了变化").replace("$id", StringUtils.join(taskIds, ",")));
                    loadCourses();
                }
            }
        }));

        // 监听订单信息发生了变化
        addSubscription(appInfoBridge.observeOrderInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<IOrderManager.IOrderInfo>() {
            @Override
            public void call(IOrderManager.IOrderInfo iOrderInfo) {
                // Only order types 0 and 5 trigger a reload; any other order change leaves the
                // page as is.
                if (Arrays.asList(0, 5).contains(iOrderInfo.getOrderType())) {
                    loadCourses();
                }
            }
        }));

    }
}
