/*
 * Contract for the main screen: the view switches tabs by fragment id and renders product
 * information, and presenters extend AbsMainPresenter, which ties the fragment-presenter base to
 * MainView.
 */
package com.sytatia.shell3;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;

public interface MainContract {

    interface MainView extends BaseView {
        void showTab(int fragmentId);

        void showProductInfo(@NonNull IProductInfoManager.IProductInfo productInfo);
    }

    abstract class AbsMainPresenter extends BaseFragmentPresenter<MainView> {


        public AbsMainPresenter(Context context, MainView view) {
            super(context, view);
        }
    }
}
