package com.sytatia.shell3.live;

import com.tellenix.shell_basic.bean.LivePageBean.LiveItemBean;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Gives each lesson of the server's list its cast status, and marks the last lesson of each month.
 */
class LiveItemTransformer implements Observable.Transformer<List<LiveItemBean>, List<LiveItemBean>> {

    @Inject
    LiveItemTransformer() {
    }

    /**
     * The month of this time, counted from year 0, so that months of different years differ.
     */
    static int monthOf(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /**
     * Not started: ordered or not by the user's appointment; living; finished: the replay is ready
     * once the lesson has records.
     */
    static LiveItemBean.TeachCastStatus castStatusOf(LiveItemBean item) {
        switch (item.getLiveStatus()) {
            case LiveItemBean.LIVE_LIVING:
                return LiveItemBean.TeachCastStatus.LIVING;
            case LiveItemBean.LIVE_FINISHED:
                return CollectionUtils.isEmpty(item.getRecordsBeanList())
                        ? LiveItemBean.TeachCastStatus.PLAY_BACK_PREPARING
                        : LiveItemBean.TeachCastStatus.PLAY_BACK_READY;
            default:
                return item.isOrder() ? LiveItemBean.TeachCastStatus.ORDERED : LiveItemBean.TeachCastStatus.NOT_ORDER;
        }
    }

    @Override
    public Observable<List<LiveItemBean>> call(Observable<List<LiveItemBean>> observable) {
        return observable.map(new Func1<List<LiveItemBean>, List<LiveItemBean>>() {
            @Override
            public List<LiveItemBean> call(List<LiveItemBean> items) {
                final List<LiveItemBean> result = items == null ? new ArrayList<LiveItemBean>() : items;
                for (int i = 0; i < result.size(); i++) {
                    final LiveItemBean item = result.get(i);
                    item.setTeachCastStatus(castStatusOf(item));
                    item.setMonthLastItem(i == result.size() - 1
                            || monthOf(result.get(i + 1).getStartTime()) != monthOf(item.getStartTime()));
                }
                return result;
            }
        });
    }
}
