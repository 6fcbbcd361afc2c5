/*
 * Declares the presenter and view contract for the past exam papers screen. The presenter exposes
 * a single abstract load call. The view receives the loaded units, where to expand and scroll, and
 * the VIP state.
 */
package com.sytatia.shell3.topic.pastexampapers;

import android.content.Context;

import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.topicentity.TopicUnit;

import java.util.List;

public interface PastExamPapersContract {
    abstract class AbsPastExamPapersPresenter extends BaseFragmentPresenter<PastExamPapersView> {

        public AbsPastExamPapersPresenter(Context context, PastExamPapersView view) {
            super(context, view);
        }

        abstract void loadTopicUnits();


    }

    interface PastExamPapersView extends BaseView {
        void reloadData();

        /**
         * groupIndex and childIndex are only meaningful when hasLastRecord is true; otherwise both
         * arrive as 0.
         */
        void showTopicUnits(List<TopicUnit> topicUnits,boolean hasLastRecord,int groupIndex,int childIndex);

        /**
         * VIP信息状态
         */
        void updateVipState(boolean isVip);

    }
}
