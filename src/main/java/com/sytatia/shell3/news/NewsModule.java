package com.sytatia.shell3.news;

import dagger.Provides;

/**
 * The news tab's Dagger module.
 */
public interface NewsModule {

    /**
     * Supplies the view that built it, and NewsPresenter as its presenter.
     */
    @dagger.Module
    class NewsModuleBuilder {
        private final NewsContract.NewsView newsView;

        public NewsModuleBuilder(NewsContract.NewsView newsView) {
            this.newsView = newsView;
        }

        @Provides
        NewsContract.NewsView provideNewsView() {
            return newsView;
        }

        @Provides
        NewsContract.AbsNewsPresenter provideNewsPresenter(NewsPresenter presenter) {
            return presenter;
        }
    }
}
