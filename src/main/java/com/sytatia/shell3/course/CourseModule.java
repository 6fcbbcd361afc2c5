package com.sytatia.shell3.course;

import dagger.Provides;

/**
 * The course tab's Dagger module.
 */
public interface CourseModule {

    /**
     * Supplies the view that built it, so the presenter drives that fragment.
     */
    @dagger.Module
    class CourseModuleHolder {
        private final CourseContract.CourseView courseView;

        public CourseModuleHolder(CourseContract.CourseView courseView) {
            this.courseView = courseView;
        }

        @Provides
        CourseContract.CourseView provideCourseView() {
            return courseView;
        }
    }
}
