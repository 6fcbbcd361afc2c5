/*
 * Pairs a view contract, which switches a screen between a loading state, an empty state, a web
 * page with a price and a chapter list, with an abstract presenter bound to that view that
 * subclasses complete by implementing loadData.
 */
package com.sytatia.shell3.topic.secretyati;

import android.content.Context;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.AccurateTopic;

public interface AccurateContract {
    interface AccurateView extends BaseView {

        void showViewState(StateFrameLayout.ViewState viewState);

        void showTopic(AccurateTopic topic, boolean hasDoTopic, int groupIndex, int  childIndex);

        void showWebPage(String url);

        void showPrice(String url, AccurateTopic.PriceBean price);

        void showEmpty();
    }

    abstract class AbsAccuratePresenter extends BaseFragmentPresenter<AccurateView> {
        public AbsAccuratePresenter(Context context, AccurateView view) {
            super(context, view);
        }

        public abstract void loadData();
    }
}
