/*
 * Fragment-scoped Dagger component that injects TopicLibFragment. It uses AppComponent's bindings
 * plus TopicLibModule, and the builder needs both before build.
 */
package com.sytatia.shell3.topic;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;
import module.TopicLibModule;

/**
 * Injects the topic library screen.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = TopicLibModule.class)
public interface TopicLibComponent {

    void inject(TopicLibFragment topicLibFragment);

    static Builder builder() {
        return DaggerTopicLibComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder topicLibModule(TopicLibModule module);

        TopicLibComponent build();
    }
}
