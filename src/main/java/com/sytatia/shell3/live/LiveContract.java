/*
 * Declares the two sides of the live lesson screen. One is the view the presenter drives to show
 * loading, state, the week title, the list and the results of booking, paying and permission
 * checks. The other is the abstract presenter the view calls to load data, switch weeks, book a
 * lesson or enter one.
 */
package com.sytatia.shell3.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LivePageBean;

import java.util.List;

class LiveContract {

    interface LiveView extends BaseView {

        void hideLoading();

        void showWeekTitle(int weekIndex);

        void showViewState(@NonNull StateFrameLayout.ViewState viewState);

        void showPaySuccess(@NonNull IOrderManager.IOrderInfo orderInfo);

        void showOrderSuccess(LivePageBean.LiveItemBean liveItemBean);

        void showLessonRole(LivePageBean.LiveItemBean itemBean,
                            AskLiveLessonRoleResponse askLiveLessonRoleResponse);

        void showLoading(@Nullable String message);

        void showLiveList(@NonNull List<LivePageBean.LiveItemBean> data);

        void showNeedBuyForOrder(LivePageBean.LiveItemBean itemData);

        void showMessage(String message);

        void showEmptyState(String message);
    }

    /**
     * Base for the screen's presenter; the constructor hands the context and view to
     * BaseFragmentPresenter.
     */
    abstract static class AbsLivePresenter extends BaseFragmentPresenter<LiveView> {
        public AbsLivePresenter(Context context, LiveView view) {
            super(context, view);
        }

        public abstract void loadLiveList();

        /**
         * LiveFragment passes the picked row negated: 0 for this week, -1 and -2 for the two weeks
         * before it.
         */
        public abstract void loadWeek(int weekOffset);

        public abstract int getWeekIndex();

        public abstract void orderLive(LivePageBean.LiveItemBean itemData);

        /**
         * mobile is null when the user entered no valid phone number.
         */
        public abstract void enterLive(LivePageBean.LiveItemBean itemData, @Nullable String mobile);
    }
}
