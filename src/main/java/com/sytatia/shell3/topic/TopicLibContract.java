/*
 * Defines the contract between the topic-library screen and its presenter. The presenter fetches
 * data and reports it through the view interface, which shows the banner, its loading and error
 * states, and the daily-training state.
 */
package com.sytatia.shell3.topic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.contract.widget.banner.ESBanner;

import java.util.List;

public interface TopicLibContract {
    interface ITopicLibView
            extends BaseView {
        /**
         * Drives the daily-training entry: LOADING while the request runs, GAIN_ERROR when it
         * fails, and ENABLE or UNABLE from the answer.
         */
        enum DailyTrainingState {
            ENABLE, UNABLE, LOADING, GAIN_ERROR
        }

        void updateDailyTrainingState(@NonNull DailyTrainingState state, boolean hasJoined, int todayJoinedCount);

        void showBanners(List<? extends ESBanner.BannerItemData> items);

        void showLoadError();

        void hideBanner();

        void showContent();

        void showLoading();

        void hideLoading();
    }

    abstract class AbsTopicLibPresenter
            extends BaseFragmentPresenter<ITopicLibView> {
        public AbsTopicLibPresenter(Context context, ITopicLibView view) {
            super(context, view);
        }

        abstract void loadDailyTraining();

        abstract void prepare();

        abstract void loadBannerAds();

    }

}
