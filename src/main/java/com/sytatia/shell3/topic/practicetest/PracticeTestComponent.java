/*
 * Dagger component for the practice test fragment, taking app-wide objects from AppComponent and
 * the view from PracticeTestModule.
 */
package com.sytatia.shell3.topic.practicetest;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

/**
 * Injects the practice test page.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = PracticeTestInjector.PracticeTestModule.class)
public interface PracticeTestComponent {

    void inject(PracticeTestFragment practiceTestFragment);

    static Builder builder() {
        return DaggerPracticeTestComponent.builder();
    }

    /**
     * Both setters must be called before build(), since the app component is a dependency and the
     * module has no no-argument constructor.
     */
    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder practiceTestModule(PracticeTestInjector.PracticeTestModule module);

        PracticeTestComponent build();
    }
}
