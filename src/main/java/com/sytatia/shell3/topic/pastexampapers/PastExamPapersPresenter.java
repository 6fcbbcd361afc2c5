/*
 * Loads past exam paper units for the current user and product on a disk IO executor. It finds the
 * test record with the latest end time, flags every test whose record matches that time, and posts
 * the units and the location of the last match to the main thread. Delivery is skipped once the
 * fragment has marked the presenter destroyed. Two subscriptions keep the view current: one pushes
 * VIP permission to the banner, and one reloads whenever the user/product pair is emitted.
 */
package com.sytatia.shell3.topic.pastexampapers;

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

public class PastExamPapersPresenter extends PastExamPapersContract.AbsPastExamPapersPresenter {

    @Inject
    ITopicDataBridge topicDataBridge;

    @Inject
    IAppInfoBridge appInfoBridge;

    /**
     * Set by the fragment's onDestroyView and checked in the posted main-thread callback before
     * the loaded units are handed to the view.
     */
    volatile boolean destroyed;


    @Inject
    public PastExamPapersPresenter(Context context, PastExamPapersContract.PastExamPapersView view) {
        super(context, view);
    }


    /**
     * 寻找最新的答题记录
     */
    private TopicRecord findLastRecord(List<TopicUnit> topicUnits) {
        List<TopicRecord> topicRecords = new ArrayList<TopicRecord>();
        TopicRecord topicRecord;
        for (int i = 0; i < topicUnits.size(); i++) {
            TopicUnit topicUnit = topicUnits.get(i);
            for (int j = 0; j < topicUnit.getTests().size(); j++) {
                topicRecord = topicUnit.getTests().get(j).getDoTopicInfo();
                if (topicRecord != null) {
                    topicRecords.add(topicRecord);
                }
            }
        }
        if(topicRecords.size()>0){
            return Collections.max(topicRecords, new Comparator<TopicRecord>() {
                @Override
                public int compare(TopicRecord o1, TopicRecord o2) {
                    long t1 = (o1 == null ? 0 : o1.getEndTime());
                    long t2 = (o2 == null ? 0 : o2.getEndTime());
                    return Long.compare(t1, t2);
                }
            });
        }
        // 没有答题记录
        return null;
    }

    @Override
    void loadTopicUnits() {
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and reads units of type past exam papers for the
                // current username and product type.
                final List<TopicUnit> topicUnits = topicDataBridge.getTopicUnit(getContext(),appInfoBridge.getUserInfo().getUsername()
                        , ITopicDataBridge.TYPE_PAST_EXAM_PAPERS, appInfoBridge.getProductInfo().getProductType());

                // 找答题记录
                final TopicRecord topicRecord = findLastRecord(topicUnits);


                // 这里它匹配答题记录，然后在它孩子那里打上标签，这样位置定位就有用了。里面包括是否有匹配
                boolean hasLastRecord = false;
                int groupIndex = 0;
                int childIndex = 0;

                // topicRecord is non-null whenever some testRecord is non-null, because
                // findLastRecord then had at least one record. Every test sharing the latest end
                // time is flagged, and the indices end at the last such test in list order.
                for (int i = 0; i < topicUnits.size(); i++) {
                    for (int j = 0; j < topicUnits.get(i).getTests().size(); j++) {
                        TopicRecord testRecord = topicUnits.get(i).getTests().get(j).getDoTopicInfo();
                        if (testRecord != null && topicRecord.getEndTime()== testRecord.getEndTime()) {
                            topicUnits.get(i).getTests().get(j).setLastTopicRecord(true);
                            hasLastRecord = true;
                            groupIndex = i;
                            childIndex = j;
                        }
                    }
                }

                // Final copies are needed for capture by the anonymous Runnable posted below.
                final boolean finalHasLastRecord = hasLastRecord;
                final int finalGroupIndex = groupIndex;
                final int finalChildIndex = childIndex;
                // Results are delivered on the main handler, since showTopicUnits touches views.
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            getView().showTopicUnits(topicUnits, finalHasLastRecord,finalGroupIndex,finalChildIndex);
                        }
                    }
                });

            }
        });
    }

    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /**
     * Each emission of the user permission is observed on the main thread and its topic VIP flag
     * is passed to the view. The subscription is handed to addSubscription.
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

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        addSubscription(appInfoBridge.observeUserAndProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo,
                        IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo,
                            IProductInfoManager.IProductInfo> userInfoIProductInfoPair) {
                        getView().reloadData();
                    }
                }));
    }

}
