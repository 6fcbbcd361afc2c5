/*
 * Main screen: when the base class asks for a presenter, it builds its Dagger graph, then shows
 * one child fragment per tab in a shared container. Tabs are switched through showTab, which is
 * called both by the radio group's listener and by the presenter through MainView. Child fragments
 * are tagged with their tab id and hidden, never removed. showProductInfo sets the activity title.
 */
package com.sytatia.shell3;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sytatia.shell3.course.CourseFragment;
import com.sytatia.shell3.live.LiveFragment;
import com.sytatia.shell3.news.NewsFragment;
import com.sytatia.shell3.topic.TopicLibFragment;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;

import javax.inject.Inject;

/**
 * Main screen: the tab bar with one fragment per tab, and the product name as the title.
 */
public class MainFragment extends BaseViewFragment implements MainContract.MainView {

    @BindView(R.id.main_tabs)
    RadioGroup mTabs;
    Unbinder unbinder;
    @Inject
    MainPresenter presenter;

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Injection must run before the presenter is returned, or the field would still be null;
        // the module hands this fragment to the presenter as its view.
        MainComponent.builder()
                .appComponent(appComponent)
                .mainModule(new MainComponent.MainModule(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sh_main_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Set before the first showTab, so that any later check of a button switches the tab.
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // On a restore, the child fragment manager brings back the tab fragments and their hidden
        // state, so showing the tab again would repeat work already done.
        if (savedInstanceState == null) {
            showTab(mTabs.getCheckedRadioButtonId());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shows the fragment of the tab with this id, creating it the first time; the others are
     * hidden, so each tab keeps its state.
     */
    @Override
    public void showTab(int fragmentId) {
        final FragmentManager manager = getChildFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        // Hides every child, including the one about to be shown; the show in the same transaction
        // cancels the hide for that one.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        // The tab's view id as a string is the fragment tag, so the fragment created on an earlier
        // visit to tab_news is found again here.
        final String tag = String.valueOf(fragmentId);
        final Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, createTab(fragmentId), tag);
        }
        transaction.commit();
        // A call from the presenter checks the button, which fires the listener and runs showTab a
        // second time with the same id; there the ids already match, so it stops.
        if (mTabs.getCheckedRadioButtonId() != fragmentId) {
            mTabs.check(fragmentId);
        }
    }

    private Fragment createTab(int fragmentId) {
        if (fragmentId == R.id.tab_course) {
            return CourseFragment.newInstance();
        }
        if (fragmentId == R.id.tab_live) {
            return LiveFragment.newInstance();
        }
        if (fragmentId == R.id.tab_news) {
            return NewsFragment.newInstance();
        }
        if (fragmentId == R.id.tab_topic) {
            return TopicLibFragment.newInstance();
        }
        // Any other id throws, including -1, which getCheckedRadioButtonId returns when no button
        // is checked at creation.
        throw new IllegalArgumentException("no tab " + fragmentId);
    }

    @Override
    public void showProductInfo(@NonNull IProductInfoManager.IProductInfo productInfo) {
        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // product arrives.
        requireActivity().setTitle(productInfo.getProductName());
    }
}
