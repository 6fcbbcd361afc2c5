package com.sytatia.shell3.topic.pastexampapers;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the past papers page that built it, so its presenter drives that fragment.
 */
@Module
public class PastExamPapersModule {
    private final PastExamPapersContract.PastExamPapersView view;

    public PastExamPapersModule(PastExamPapersContract.PastExamPapersView view) {
        this.view = view;
    }

    @Provides
    PastExamPapersContract.PastExamPapersView providePastExamPapersView() {
        return view;
    }
}
