/*
 * Drives the live-lesson screen. loadLiveList fetches one week's lessons for the current product
 * and user, passes them through the injected item transformer and LivePageTransformer, and pushes
 * loading, error, empty or content states to the view. weekOffset selects the week relative to now
 * and is changed through loadWeek. Each list load cancels the one before it, so only one list
 * request runs at a time. orderLive and enterLive call the mobile API and route replies to view
 * callbacks, while onViewCreated sets up a five-minute refresh and reloads when the user, product
 * or certain orders change.
 */
package com.sytatia.shell3.live;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.Log;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.rxjava1.ESSubscriber;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.shell_basic.bean.LiveReservation;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

class LivePresenter extends LiveContract.AbsLivePresenter {
    private static final String TAG = "LivePresenter";
    @Inject
    IESApiService apiService;

    @Inject
    IESMobileApiService mobileApiService;

    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    LiveItemTransformer transformer;

    /**
     * Counts weeks relative to the current one; 0 means the current week and makes the list
     * request go out with a null range.
     */
    int weekOffset = 0;
    /**
     * Holds the page from the latest list request. It is written on the io thread in the first map
     * and read back in the second, hence volatile.
     */
    volatile LivePageBean pageBean;

    /**
     * Kept apart from addSubscription so each list load can cancel the previous one and
     * onBeforeViewDestroy can stop just this request.
     */
    private Subscription subscription;


    /**
     * Under javax.inject the annotated fields are injected after this constructor returns, so none
     * of them can be used here.
     */
    @Inject
    LivePresenter(Context context, LiveContract.LiveView liveView) {
        super(context, liveView);
    }

    /**
     * Offset 0 returns a pair of nulls. Otherwise the calendar moves weekOffset weeks from now,
     * sets the Monday of that Monday-first week at 01:01:00.000, and makes the end exactly one
     * week later. For offset -1 the range runs from last week's Monday 01:01 to this week's Monday
     * 01:01, both as epoch-millisecond strings.
     */
    private static Pair<String, String> getWeekRange(int weekOffset) {
        String firstDayOfWeek = null;
        String lastDayOfWeek = null;
        if (weekOffset != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.add(Calendar.WEEK_OF_MONTH, weekOffset);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            firstDayOfWeek = String.valueOf(calendar.getTimeInMillis());
            calendar.add(Calendar.WEEK_OF_MONTH, 1);
            lastDayOfWeek = String.valueOf(calendar.getTimeInMillis());
        }
        return new Pair<>(firstDayOfWeek, lastDayOfWeek);
    }


    /**
     * Does nothing when no list request was made or it has already finished.
     */
    private void cancelLiveRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadLiveList() {
        final Pair<String, String> range = getWeekRange(weekOffset);
        // Cancelling before subscribing keeps a slower earlier reply from replacing this request's
        // result.
        cancelLiveRequest();
        subscription = apiService
                .getLivePageBean(appInfoBridge.getProductInfo().getProductType(), appInfoBridge.getUserInfo().getUsername(), range.first, range.second)
                .map(new Func1<LivePageBean, List<LivePageBean.LiveItemBean>>() {
                    @Override
                    public List<LivePageBean.LiveItemBean> call(LivePageBean pageBean) {
                        // The page is stored so the second map can put the transformed list back
                        // into it; the transformer sees and returns only the item list.
                        LivePresenter.this.pageBean = pageBean;
                        return pageBean.getList();
                    }
                })
                .compose(transformer)
                .map(new Func1<List<LivePageBean.LiveItemBean>, LivePageBean>() {
                    @Override
                    public LivePageBean call(List<LivePageBean.LiveItemBean> liveItemBeen) {
                        // pageBean here is the field, so it is whatever page the latest first map
                        // stored.
                        pageBean.setList(liveItemBeen);
                        return pageBean;
                    }
                })
                .compose(new LivePageTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // doOnSubscribe sits after subscribeOn, so the loading state is shown on the
                    // thread that calls subscribe, before the io request starts. The timer and
                    // observers in this class call loadLiveList on the main thread.
                    @Override
                    public void call() {
                        getView().showViewState(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new ESSubscriber<List<LivePageBean.LiveItemBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure, including one thrown inside the transformers, ends in the
                        // network-error state.
                        getView().showViewState(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<LivePageBean.LiveItemBean> datas) {
                        // A null or empty list sets the empty message before switching to the
                        // empty state. The week title is updated only when there is content.
                        if (CollectionUtils.isEmpty(datas)) {
                            getView().showEmptyState("没有找到直播课 点击刷新");
                            getView().showViewState(StateFrameLayout.ViewState.EMPTY);
                        } else {
                            getView().showViewState(StateFrameLayout.ViewState.CONTENT);
                            getView().showLiveList(datas);
                            // The title number is the current calendar week of the year plus the
                            // offset; for example, week 20 with offset -1 shows 19.
                            getView().showWeekTitle(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + weekOffset);
                        }
                    }
                });
    }

    @Override
    public void loadWeek(int weekOffset) {
        // The offset is stored first so this load and later automatic refreshes all use the new
        // week.
        this.weekOffset = weekOffset;
        loadLiveList();
    }

    @Override
    public void orderLive(final LivePageBean.LiveItemBean item) {
        // className is null here, so the appointment request always sends "0".
        String className = null;
        addSubscription(mobileApiService.makeAppointMent(appInfoBridge.getUserInfo().getUsername(), String.valueOf(item.getId()), ObjectUtils.defaultIfNull(className, "0"))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().showLoading(null);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // hideLoading runs on both terminate and unsubscribe, so the loading
                        // indicator closes even if the request is cancelled. After a normal end
                        // both fire, so hideLoading is called twice and must tolerate that.
                        getView().hideLoading();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().hideLoading();
                    }
                })
                .subscribe(new ESSubscriber<LiveReservation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().showMessage("网络错误");
                    }

                    @Override
                    public void onNext(LiveReservation liveReservation) {
                        // StringUtils.equals is null-safe, so a null or unknown ret falls through
                        // to the generic network-error message. On success the list is reloaded so
                        // the item's badge reflects the new appointment, and then the view is
                        // told.
                        if (StringUtils.equals(liveReservation.ret, LiveReservation.SUCCESS_CODE_MSG_PAIR.first)) {
                            loadLiveList();//刷新数据
                            getView().showOrderSuccess(item);
                        } else if (StringUtils.equals(liveReservation.ret, LiveReservation.NEED_BUY_CODE_MSG_PAIR.first)) {
                            getView().showNeedBuyForOrder(item);
                        } else if (StringUtils.equals(liveReservation.ret, LiveReservation.HAS_ORDER_CODE_MSG_PAIR.first)) {
                            getView().showMessage(LiveReservation.HAS_ORDER_CODE_MSG_PAIR.second);
                        } else if (StringUtils.equals(liveReservation.ret, LiveReservation.NEED_SHARE_CODE_MSG_PAIR.first)) {
                            getView().showMessage(LiveReservation.NEED_SHARE_CODE_MSG_PAIR.second);
                        } else {
                            getView().showMessage(LiveReservation.NET_ERROR_CODE_MSG_PAIR.second);
                        }

                    }
                })
        );
    }


    @Override
    public void enterLive(final LivePageBean.LiveItemBean item, @Nullable String className) {
        // A null className is sent as an empty string, whereas orderLive sends "0".
        addSubscription(mobileApiService.queryLiveLessonRole(appInfoBridge.getUserInfo().getUsername(), String.valueOf(item.getId()), ObjectUtils.defaultIfNull(className, ""), appInfoBridge.getProductInfo().getProductType())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().showLoading(null);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        getView().hideLoading();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().hideLoading();
                    }
                })
                .subscribe(new ESSubscriber<AskLiveLessonRoleResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getView().showMessage("网络错误");
                    }

                    @Override
                    public void onNext(AskLiveLessonRoleResponse askLiveLessonRoleResponse) {
                        // The role reply goes to the view unchanged along with the item; what to
                        // do with it is decided there.
                        getView().showLessonRole(item, askLiveLessonRoleResponse);
                    }
                }));
    }

    @Override
    public int getWeekIndex() {
        // Returns the stored offset, not a calendar week number.
        return weekOffset;
    }


    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
        // Only the list request is cancelled here; the other requests and observers were
        // registered through addSubscription.
        cancelLiveRequest();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // interval first fires five minutes after the view is created, not immediately, and then
        // every five minutes. Each tick reloads whichever week is currently selected.
        addSubscription(Observable.interval(5, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.i(TAG, "直播列表定时刷新,间隔为5分钟");
                        loadLiveList();
                    }
                }));


        //用户和产品类型变更时，刷新数据
        addSubscription(appInfoBridge.observeUserAndProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                        loadLiveList();
                    }
                }));

        addSubscription(appInfoBridge.observeOrderInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IOrderManager.IOrderInfo>() {
                    @Override
                    public void call(IOrderManager.IOrderInfo iOrderInfo) {
                        // Order types 0 and 5 reload the list, and 3 (the paid trial that
                        // showLessonRole starts) offers entering. Any other type is ignored.
                        if (Arrays.asList(0, 5).contains(iOrderInfo.getOrderType())) {
                            loadLiveList();
                        } else if (iOrderInfo.getOrderType() == 3) {
                            getView().showPaySuccess(iOrderInfo);
                        }
                    }
                }));
    }
}
