package com.sytatia.shell3.topic;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;
import module.PastExamPapersModule;

/**
 * Injects the topic library screen.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = PastExamPapersModule.class)
public interface TopicLibComponent {

    void inject(TopicLibFragment topicLibFragment);

    static Builder builder() {
        return DaggerTopicLibComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder pastExamPapersModule(PastExamPapersModule module);

        TopicLibComponent build();
    }
}
