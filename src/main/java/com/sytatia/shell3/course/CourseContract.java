/*
 * Contract for the course screen: the view switches between state layouts, renders a CourseInfo
 * and shows an empty message, while concrete presenters supply loadCourses, which the fragment
 * calls for pull-to-refresh and retry.
 */
package com.sytatia.shell3.course;

import android.content.Context;

import com.pokercc.views.StateFrameLayout;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.CourseInfo;

public interface CourseContract {

    interface CourseView extends BaseView {
        void showViewState(StateFrameLayout.ViewState viewState);


        void showCourseInfo(CourseInfo courseInfo);

        void showEmptyMessage(String emptyMessage);
    }

    public abstract class AbsCoursePresenter extends BaseFragmentPresenter<CourseView> {

        public AbsCoursePresenter(Context context, CourseView view) {
            super(context, view);
        }

        /**
         * 加载课程数据
         */
        public abstract void loadCourses();

    }


}
