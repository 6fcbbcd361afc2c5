package com.sytatia.shell3.live;

import dagger.Provides;

/**
 * The live tab's Dagger module.
 */
public interface LiveInjector {

    /**
     * Supplies the view that built it, so the presenter drives that fragment.
     */
    @dagger.Module
    class LiveModule {
        private final LiveContract.LiveView liveView;

        public LiveModule(LiveContract.LiveView liveView) {
            this.liveView = liveView;
        }

        @Provides
        LiveContract.LiveView provideLiveView() {
            return liveView;
        }
    }
}
