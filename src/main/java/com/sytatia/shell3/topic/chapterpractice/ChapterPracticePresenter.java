/*
 * Loads chapter-practice units on the disk IO executor and finds the chapter record with the
 * latest end time. Each chapter whose record has that end time is flagged as the last record. The
 * units, whether any last record exists and its group and chapter positions are then posted to the
 * main handler for the view. Nothing is delivered once setViewDestroyed(true) has been called.
 * Each time the user/product pair emits, a new load starts through the view's reloadTopics.
 */
package com.sytatia.shell3.topic.chapterpractice;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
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

public class ChapterPracticePresenter extends ChapterPracticeContract.AbsChapterPracticePresenter {
    @Inject
    ITopicDataBridge topicDataBridge;
    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Written by the fragment in onDestroyView and read inside the runnable posted to the main
     * handler before results are delivered.
     */
    volatile boolean viewDestroyed;

    @Inject
    public ChapterPracticePresenter(Context context, ChapterPracticeContract.ChapterPracticeView view) {
        super(context, view);
    }


    /*
     *查找答题时间最新的一条历史记录
     * */
    private TopicRecord findLatestRecord(List<TopicUnit> unitList) {
        List<TopicRecord> recordList = new ArrayList<>();
        for (int gPos = 0; gPos < unitList.size(); gPos++) {
            TopicUnit unit = unitList.get(gPos);
            for (int cPos = 0; cPos < unit.getSections().size(); cPos++) {
                TopicUnit.TopicChapter chapter = unit.getSections().get(cPos);
                TopicRecord record = chapter.getDoTopicInfo();
                if (record != null) {
                    recordList.add(record);
                }
            }
        }
        return recordList.size() > 0 ? Collections.max(recordList, new Comparator<TopicRecord>() {
            public int compareByEndTime(TopicRecord o1, TopicRecord o2) {
                long o1EndTime = o1 == null ? 0 : o1.getEndTime();
                long o2EndTime = o2 == null ? 0 : o2.getEndTime();
                return Long.compare(o1EndTime, o2EndTime);
            }

            @Override
            public int compare(TopicRecord o1, TopicRecord o2) {
                return compareByEndTime(o1, o2);
            }

        }) : null;
    }

    @Override
    void loadTopics() {

        // The lookup and the scan run on AppExecutors.diskIO(); only the final view call goes back
        // to the main thread.
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<TopicUnit> topicUnits = topicDataBridge.getTopicUnit(getContext(), appInfoBridge.getUserInfo().getUsername(), ITopicDataBridge.TYPE_CHAPTER_PRACTICE, appInfoBridge.getProductInfo().getProductType());
                final TopicRecord latestRecord = findLatestRecord(topicUnits);

                boolean hasLastRecord = false;
                // When no record exists, these stay 0 and hasLastRecord stays false, so the view
                // ignores them.
                int gIndex = 0, cIndex = 0;

                for (int i = 0; i < topicUnits.size(); i++) {
                    for (int j = 0; j < topicUnits.get(i).getSections().size(); j++) {
                        TopicRecord record = topicUnits.get(i).getSections().get(j).getDoTopicInfo();
                        // latestRecord is non-null whenever any record exists, so it is only
                        // dereferenced when record is non-null. When several records share the
                        // latest end time, all of them are flagged, and the last one in list order
                        // sets gIndex and cIndex.
                        if (record != null && latestRecord.getEndTime() == record.getEndTime()) {
                            topicUnits.get(i).getSections().get(j).setLastTopicRecord(true);
                            hasLastRecord = true;
                            gIndex = i;
                            cIndex = j;
                        }
                    }
                }
                // Copies into final locals so the posted runnable can capture them.
                final boolean hasLastRecordFinal = hasLastRecord;
                final int gIndexFinal = gIndex;
                final int cIndexFinal = cIndex;
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips delivery if the fragment's view was destroyed while this load ran.
                        if (!viewDestroyed) {
                            getView().showTopicUnits(topicUnits, hasLastRecordFinal, gIndexFinal, cIndexFinal);
                        }
                    }
                });
            }


        });
    }


    /**
     * The fragment sets this to true in onDestroyView.
     */
    void setViewDestroyed(boolean viewDestroyed) {
        this.viewDestroyed = viewDestroyed;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // The pair is observed on the io scheduler and handled on the main thread. Each emission
        // calls back into the view, which starts loadTopics again. The subscription is handed to
        // addSubscription.
        addSubscription(appInfoBridge.observeUserAndProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>>() {
                    @Override
                    public void call(Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> pair) {
                        getView().reloadTopics();
                    }
                }));
    }
}
