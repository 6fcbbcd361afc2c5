/*
 * Loads the practice-test units off the main thread and hands them to the view, flagging the most
 * recently finished test so the view can expand and scroll to it. loadTopicData fetches units for
 * the current user name and product type on the disk executor, finds the latest record, marks that
 * test, and then posts the result to the main handler. The detached flag blocks delivery once the
 * fragment's view is gone. Two Rx subscriptions run alongside this: permission emissions drive the
 * VIP tip bar, and user-or-product emissions trigger a reload through the view.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.contract.util.AppExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PracticeTestPresenter extends PracticeTestContract.AbsPracticeTestPresenter {

    /**
     * Set by the fragment in onDestroyView and checked in the main-thread runnable before each
     * delivery; once true, loaded units are dropped.
     */
    volatile boolean detached;  // 页面是否销毁
    @Inject
    ITopicDataBridge topicDataBridge;
    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    public PracticeTestPresenter(Context context, PracticeTestContract.PracticeTestView view) {
        super(context, view);
    }

    /**
     * Gathers every non-null record from all tests and returns the one with the greatest end time.
     * It returns null when no test has a record, including when the unit list is empty.
     */
    private TopicRecord findLatestRecord(List<TopicUnit> topicUnits) {
        // 找到最新的答题记录
        List<TopicRecord> topicRecordList = new ArrayList<>();
        for (int i = 0; i < topicUnits.size(); i++) {
            TopicUnit topicUnit = topicUnits.get(i);
            for (int j = 0; j < topicUnit.getTests().size(); j++) {
                TopicUnit.Test test = topicUnit.getTests().get(j);
                TopicRecord record = test.getDoTopicInfo();
                if (record != null) {
                    topicRecordList.add(record);
                }
            }
        }

        TopicRecord latestRecord = null;
        if (topicRecordList.size() > 0) {
            latestRecord = Collections.max(topicRecordList, new Comparator<TopicRecord>() {
                @Override
                public int compare(TopicRecord lhs, TopicRecord rhs) {
                    return Long.compare((lhs == null) ? 0L : lhs.getEndTime(), (rhs == null) ? 0L : rhs.getEndTime());
                }
            });
        }
        return latestRecord;
    }

    @Override
    void loadTopicData() {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // This blocking fetch is why the work runs on the disk executor rather than the
                // caller's thread.
                final List<TopicUnit> topicUnits = topicDataBridge.getTopicUnit(getContext(), appInfoBridge.getUserInfo().getUsername(), ITopicDataBridge.TYPE_PRACTICE_TEST, appInfoBridge.getProductInfo().getProductType());
                TopicRecord latestRecord = findLatestRecord(topicUnits);
                // 找到最新答题记录的位置
                boolean hasRecord = false;
                int unitPosition = 0;
                int pagerPosition = 0;
                for (int i = 0; i < topicUnits.size(); i++) {
                    for (int j = 0; j < topicUnits.get(i).getTests().size(); j++) {
                        TopicRecord record = topicUnits.get(i).getTests().get(j).getDoTopicInfo();
                        // latestRecord cannot be null here, because a non-null record means the
                        // list it was chosen from was non-empty.
                        if (record != null && latestRecord.getEndTime() == record.getEndTime()) {
                            topicUnits.get(i).getTests().get(j).setLastTopicRecord(true);
                            hasRecord = true;
                            unitPosition = i;
                            pagerPosition = j;
                        }
                    }
                }
                // Final copies let the anonymous runnable capture the loop results.
                final boolean finalHasRecord = hasRecord;
                final int finalUnitPosition = unitPosition;
                final int finalPagerPosition = pagerPosition;
                // Delivery moves to the main thread because the view touches widgets.
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (! detached){
                            getView().showTopicUnits(topicUnits, finalHasRecord, finalUnitPosition, finalPagerPosition);
                        }
                    }
                });

            }
        });
    }

    void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * Each emission updates the tip bar on the main thread; the subscription is handed to
     * addSubscription.
     */
    void observeVipPermission() {
        addSubscription(appInfoBridge.observeUserPermission()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IUserPermissionManager.IUserPermission>() {
                    @Override
                    public void call(IUserPermissionManager.IUserPermission userPermission) {
                        getView().updateVipState(userPermission.isTopicVip());
                    }
                }));
    }

    /**
     * Whenever the user or product pair emits, the view is told to reload. The source is
     * subscribed on the IO scheduler and its results are observed on the main thread.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        addSubscription(appInfoBridge.observeUserAndProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                        getView().reloadTopics();
                    }
                }));
    }
}
