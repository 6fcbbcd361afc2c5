/*
 * Dagger wiring for LiveReplayFragment. LiveComponent is fragment-scoped, depends on AppComponent
 * and injects the fragment from LiveModule. The module hands out the view passed to its
 * constructor and binds the abstract presenter to LiveReplayPresenter.
 */
package tellenix.bokecc.livereplay;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;
import dagger.Provides;

interface LiveReplayDI {

    @FragmentScope
    @Component(dependencies = AppComponent.class, modules = LiveModule.class)
    interface LiveComponent {
        void inject(LiveReplayFragment liveReplayFragment);
    }

    @dagger.Module
    class LiveModule {
        private final LiveReplayContract.ILiveReplayView liveView;

        LiveModule(LiveReplayContract.ILiveReplayView iliveView) {
            liveView = iliveView;
        }

        @Provides
        LiveReplayContract.ILiveReplayView provideLiveView() {
            return liveView;
        }

        /**
         * Scoped, so one component hands the same presenter to every request.
         */
        @FragmentScope
        @Provides
        LiveReplayContract.AbsLiveReplayPresenter provideLivePresenter(LiveReplayPresenter livePresenter) {
            return livePresenter;
        }
    }
}
