/*
 * Dagger component that injects the chapter practice fragment. It takes app-wide objects from
 * AppComponent and the fragment's view from its nested module, so the presenter it builds gets
 * that view.
 */
package com.sytatia.shell3.topic.chapterpractice;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;
import dagger.Provides;

/**
 * Injects the chapter practice tab.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = ChapterPracticeComponent.ChapterPracticeModule.class)
public interface ChapterPracticeComponent {

    void inject(ChapterPracticeFragment chapterPracticeFragment);

    /**
     * Supplies the view that built it, so the presenter drives that fragment.
     */
    @dagger.Module
    class ChapterPracticeModule {
        private final ChapterPracticeContract.ChapterPracticeView view;

        /**
         * The module has no no-argument constructor, so Dagger cannot make it itself: the caller
         * must hand an instance to the component's builder before building.
         */
        public ChapterPracticeModule(ChapterPracticeContract.ChapterPracticeView view) {
            this.view = view;
        }

        @Provides
        ChapterPracticeContract.ChapterPracticeView provideChapterPracticeView() {
            return view;
        }
    }
}
