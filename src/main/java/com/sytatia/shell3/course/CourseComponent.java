/*
 * Fragment-scoped Dagger component that injects CourseFragment. It uses AppComponent's bindings
 * plus CourseModuleHolder, which supplies the fragment as CourseView; the builder needs both
 * before build.
 */
package com.sytatia.shell3.course;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

/**
 * Injects the course tab.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = CourseModule.CourseModuleHolder.class)
public interface CourseComponent {

    void inject(CourseFragment courseFragment);

    static Builder builder() {
        return DaggerCourseComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder courseModuleHolder(CourseModule.CourseModuleHolder module);

        CourseComponent build();
    }
}
