package com.sytatia.shell3.topic.chapterpractice;

import android.content.Context;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.topicentity.TopicUnit;

import java.util.List;

public interface ChapterPracticeContract {
    interface ChapterPracticeView extends BaseView {
        /**
         * topicUnits is shown as given. gIndex and cIndex locate the chapter with the latest record,
         * and they matter only when hasLast is true.
         */
        void showTopicUnits(List<TopicUnit> topicUnits, boolean hasLast, int gIndex, int cIndex);

        void reloadTopics();

        void showState(StateFrameLayout.ViewState viewState);
    }


    abstract class AbsChapterPracticePresenter extends BaseFragmentPresenter<ChapterPracticeView> {

        public AbsChapterPracticePresenter(Context context, ChapterPracticeView view) {
            super(context, view);
        }

        /**
         * Package-private, so only classes in this package can trigger a load.
         */
        abstract void  loadTopics();

    }
}
