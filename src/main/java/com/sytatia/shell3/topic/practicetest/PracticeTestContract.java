/*
 * Defines the practice-test screen's view callbacks and presenter base. The presenter loads topic
 * units and passes them to the view through showTopicUnits, while the view can also take VIP-state
 * updates and reload requests.
 */
package com.sytatia.shell3.topic.practicetest;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.topicentity.TopicUnit;

import java.util.List;

public interface PracticeTestContract {

    interface PracticeTestView extends BaseView {
        void onDataLoadStarted();

        /**
         * unitPosition is the unit's group index and pagerPosition is the test's child index
         * within that unit. The fragment reads both only when hasRecord is true.
         */
        void showTopicUnits(List<TopicUnit> topicUnits, boolean hasRecord, int unitPosition, int pagerPosition);

        void updateVipState(boolean isVip);

        void reloadTopics();
    }

    abstract class AbsPracticeTestPresenter extends BaseFragmentPresenter<PracticeTestView> {

        public AbsPracticeTestPresenter(Context context, PracticeTestView view) {
            super(context, view);
        }

        abstract void loadTopicData();
    }
}
