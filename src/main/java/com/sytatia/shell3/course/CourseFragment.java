/*
 * Hosts the course screen: it injects its presenter and navigator through CourseComponent, binds
 * its views, and forwards pull-to-refresh and state-layout retries to presenter.loadCourses. The
 * presenter calls back into showViewState, showCourseInfo or showEmptyMessage. showCourseInfo
 * builds a fresh pager adapter on each call and links it to the tab strip, hiding the tabs
 * whenever the adapter reports zero pages. The two header rows open other pages through the
 * navigator.
 */
package com.sytatia.shell3.course;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.shell3.R;

import javax.inject.Inject;

public class CourseFragment extends BaseViewFragment implements CourseContract.CourseView {

    @BindView(R.id.ll_video_download)
    LinearLayout mLlVideoDownload;
    @BindView(R.id.ll_course_map)
    LinearLayout mLlCourseMap;
    @BindView(R.id.refresh_layout)
    ESSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.state_layout)
    StateFrameLayout mStateLayout;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    Unbinder unbinder;
    @Inject
    CoursePresenter presenter;

    @Inject
    IPageNavigator navigator;

    /**
     * No arguments are passed; all content arrives later through presenter callbacks.
     */
    public static CourseFragment newInstance() {

        Bundle args = new Bundle();

        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showViewState(StateFrameLayout.ViewState viewState) {
        // Every state other than LOADING, such as CONTENT, EMPTY or NET_ERROR, ends a
        // pull-to-refresh spinner, so a finished or failed reload stops the indicator.
        if (viewState != StateFrameLayout.ViewState.LOADING) {
            mRefreshLayout.setRefreshing(false);
        }
        mStateLayout.showViewState(viewState);
    }

    @Override
    public void showCourseInfo(CourseInfo courseInfo) {
        // A new adapter is built on every call, so previously shown pages are replaced along with
        // the old adapter and its observer.
        final CoursePagerAdapter adapter = new CoursePagerAdapter(navigator);

        //增加adapter的数据监听
        adapter.registerDataSetObserver(new DataSetObserver() {
            // Tabs are hidden when the adapter has zero pages and shown otherwise; the observer is
            // registered before setAdapter and setCourseInfo, so any change notification they
            // trigger is observed.
            private void updateTabVisibility() {
                mTabLayout.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateTabVisibility();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                updateTabVisibility();
            }
        });
        mViewPager.setAdapter(adapter);

        adapter.setCourseInfo(courseInfo);
        // Linked after the data is set so the tab strip is built from the filled adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void showEmptyMessage(String emptyMessage) {
        mStateLayout.showViewState(StateFrameLayout.ViewState.EMPTY, emptyMessage, null);
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Builds the course component from the app component and a module holder wrapping this
        // fragment, then injects presenter and navigator; presenter is only non-null after this
        // inject call.
        CourseComponent.builder()
                .appComponent(appComponent)
                .courseModuleHolder(new CourseModule.CourseModuleHolder(this))
                .build()
                .inject(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sh_course_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null adapter means no course data has been shown yet, so the refresh just
                // stops; otherwise the pager jumps back to the first tab before reloading.
                final PagerAdapter adapter = mViewPager.getAdapter();
                if (adapter == null) {
                    mRefreshLayout.setRefreshing(false);

                } else {
                    mTabLayout.setCurrentTab(0);
                    presenter.loadCourses();
                }
            }
        });
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View retryView) {
                presenter.loadCourses();
            }
        });

        mRefreshLayout.fixScrollEventWithViewPager(mViewPager);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; unbinding a second time throws.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_course_map)
    public void onMLlCourseMapClick() {
        navigator.start_tingkeditu(getContext());
    }


    @OnClick(R.id.ll_video_download)
    public void onMllVideoDownloadClick() {
        navigator.start_videoDownloaded(getContext());
    }
}
