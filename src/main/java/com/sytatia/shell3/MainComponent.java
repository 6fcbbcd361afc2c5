/*
 * Fragment-scoped Dagger component that injects MainFragment. It uses the app-wide bindings of
 * AppComponent plus MainModule, which binds the fragment itself as MainView so the injected
 * presenter can drive it.
 */
package com.sytatia.shell3;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;
import dagger.Provides;

/**
 * Injects the main screen.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = MainComponent.MainModule.class)
public interface MainComponent {

    void inject(MainFragment mainFragment);

    static Builder builder() {
        // DaggerMainComponent is generated by Dagger from this interface.
        return DaggerMainComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder mainModule(MainComponent.MainModule module);

        MainComponent build();
    }

    @dagger.Module
    class MainModule {
        private final MainContract.MainView mainView;

        public MainModule(MainContract.MainView mainView) {
            this.mainView = mainView;
        }

        @Provides
        MainContract.MainView provideMainView() {
            return mainView;
        }
    }
}
