/*
 * Fetches the topic set for the current product and user, picks which view mode fits it, and for
 * vip8 topics reads each chapter's practice progress off the main thread before showing the
 * chapter list. loadData subscribes to the API on an IO thread and hands the result to
 * onTopicLoaded on the main thread. Only the chapter-list branch goes on to loadProgress, which
 * fills totals and records on the disk executor, marks the most recent chapter and posts back to
 * the main handler. The topic field is shared between onTopicLoaded and that background task, and
 * the destroyed flag gates both result deliveries.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.Context;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.CommonUtil;
import com.tellenix.shell_basic.bean.AccurateTopic;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class AccuratePresenter extends AccurateContract.AbsAccuratePresenter {


    @Inject
    IESMobileApiService apiService;
    @Inject
    ITopicDataBridge topicDataBridge;
    @Inject
    IAppInfoBridge appInfoBridge;
    /**
     * Written by the fragment in onDestroyView, cleared when a view is made again, and checked
     * before a fetched result is pushed to the view.
     */
    private volatile boolean destroyed;
    /**
     * Set only in onTopicLoaded just before loadProgress, whose background task reads and changes
     * its chapters.
     */
    AccurateTopic topic;

    @Inject
    public AccuratePresenter(Context context, AccurateContract.AccurateView view) {
        super(context, view);
    }




    // Returns the practice record with the latest end time, or null if no chapter has one
    private TopicRecord findLastRecord(List<AccurateTopic.Unit> units) {
        // Only chapters with a record are collected, so the list holds no nulls.
        List<TopicRecord> recordList = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < units.size(); groupIndex++) {
            AccurateTopic.Unit unit = units.get(groupIndex);
            for (int childIndex = 0; childIndex < unit.getList().size(); childIndex++) {
                AccurateTopic.Unit.Chapter bean = unit.getList().get(childIndex);
                TopicRecord doTopicInfo = bean.getDoTopicInfo();
                if(doTopicInfo!=null) {
                    recordList.add(doTopicInfo);
                }
            }
        }


        // An empty list yields null instead of letting Collections.max throw; otherwise the
        // greatest end time wins, so end times 100, 250 and 180 return the 250 record.
        return recordList.size() >  0 ? Collections.max(recordList, new Comparator<TopicRecord>() {
            public int compareEndTime(TopicRecord o1, TopicRecord o2) {
                return Long.compare(o1 == null ? 0 : o1.getEndTime(), o2 == null ? 0 : o2.getEndTime());
            }

            @Override
            public int compare(TopicRecord o1, TopicRecord o2) {
                return compareEndTime(o1, o2);
            }
        }):null;

    }


    /**
     * Fills the {id} placeholder of a fixed page address with the given price id.
     */
    private String buildUrl(String id) {
        return "http://www.exam-books.example/books/jmyt/jmyt.html?id={id}".replace("{id}",id);
    }
    private void loadProgress() {
        // Progress comes from local storage, so the work runs on the disk executor instead of the
        // main thread.
        AppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                for (AccurateTopic.Unit unit : topic.getCharpters()) {
                    for (AccurateTopic.Unit.Chapter chapter : unit.getList()) {
                        // Each chapter gets its topic count and the current user's practice
                        // record, both looked up by chapter id, given as a string for the record
                        // lookup.
                        chapter.setTotal(topicDataBridge.getCurrentChapterTopicNum(getContext(),chapter.getCharpterId()));
                        chapter.setDoTopicInfo(topicDataBridge.getVipCurrtChapterDoTopicInfo(getContext(),appInfoBridge.getUserInfo().getUsername(),String.valueOf(chapter.getCharpterId())));
                    }

                }
                TopicRecord lastRecord = findLastRecord(topic.getCharpters());
                boolean hasLastRecord = false;
                int groupIndex = 0;
                int childIndex = 0;


                // A second pass finds where the latest record sits; with no records the indices
                // stay 0 and 0 and hasLastRecord stays false.
                for (int i = 0; i < topic.getCharpters().size(); i++) {
                    AccurateTopic.Unit unit = topic.getCharpters().get(i);
                    for (int j = 0; j < unit.getList().size(); j++) {
                        AccurateTopic.Unit.Chapter bean = topic.getCharpters().get(i).getList().get(j);
                        TopicRecord doTopicInfo = bean.getDoTopicInfo();
                        if(doTopicInfo!=null) {
                            // lastRecord is non-null here, because reaching this line means at
                            // least one chapter has a record. Every chapter whose end time matches
                            // is flagged. On a tie, the indices of the last match in order win.
                            if(lastRecord.getEndTime()==doTopicInfo.getEndTime()){
                                hasLastRecord = true;
                                groupIndex = i;
                                childIndex = j;
                                topic.getCharpters().get(i).getList().get(j).setLastTopicRocord(true);
                            }
                        }
                    }
                }


                // Copied into finals so the posted runnable can capture them.
                final boolean finalHasLastRecord = hasLastRecord;
                final int finalGroupIndex = groupIndex;
                final int finalChildIndex = childIndex;
                AppExecutors.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have gone while the progress was read.
                        if (destroyed) {
                            return;
                        }
                        // CONTENT is set only after progress is read, so the loading state stays
                        // up until then.
                        getView().showViewState(StateFrameLayout.ViewState.CONTENT);
                        getView().showTopic(topic, finalHasLastRecord, finalGroupIndex,finalChildIndex);
                    }
                });
            }
        });
    }
    @Override
    public void loadData() {
        // Product type and username are read at call time; doOnSubscribe runs on the thread
        // calling loadData, which is the main thread for onStart and the reload listener, so
        // LOADING shows before the request starts.
        addSubscription(apiService.getAccurateTopic(appInfoBridge.getProductInfo().getProductType(),appInfoBridge.getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().showViewState(StateFrameLayout.ViewState.LOADING);
                    }
                })
                .subscribe(new Subscriber<AccurateTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows the network-error state, from which the state layout's
                        // reload runs loadData again.
                        getView().showViewState(StateFrameLayout.ViewState.NET_ERROR);
                    }

                    @Override
                    public void onNext(AccurateTopic accurateTopic) {
                        onTopicLoaded(accurateTopic);
                    }
                }));
    }

    void onTopicLoaded(AccurateTopic t) {
        // Results arriving after onDestroyView are dropped.
        if(destroyed){
            return;
        }
        // Price is checked first because the next two branches build the page address from the
        // price id.
        if(t.getPrice()==null){
            getView().showEmpty();
        }else if(CommonUtil.isEmpty(t.getCharpters())){
            getView().showViewState(StateFrameLayout.ViewState.CONTENT);
            getView().showWebPage(buildUrl(t.getPrice().getId()));
        }else if(!t.isIsvip8()) {
            getView().showViewState(StateFrameLayout.ViewState.CONTENT);
            getView().showPrice(buildUrl(t.getPrice().getId()),t.getPrice());
        } else{
            // Stored before loadProgress, whose background task reads this field.
            this.topic = t;
            loadProgress();
        }
    }

    void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    @Override
    protected void onBeforeViewDestroy() {
        super.onBeforeViewDestroy();
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // A newly created view clears the flag set by the previous view's onDestroyView, so loads
        // for the new view are delivered.
        destroyed = false;
    }
}
