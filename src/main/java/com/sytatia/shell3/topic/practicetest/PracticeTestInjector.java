package com.sytatia.shell3.topic.practicetest;

import dagger.Module;
import dagger.Provides;

/**
 * The practice test page's Dagger module.
 */
public interface PracticeTestInjector {

    /**
     * Supplies the view that built it, so the presenter drives that fragment.
     */
    @Module
    class PracticeTestModule {
        private final PracticeTestContract.PracticeTestView view;

        public PracticeTestModule(PracticeTestContract.PracticeTestView view) {
            this.view = view;
        }

        @Provides
        PracticeTestContract.PracticeTestView providePracticeTestView() {
            return view;
        }
    }
}
