/*
 * Fragment-scoped Dagger component that injects LiveFragment. It uses AppComponent's bindings plus
 * LiveModule, which supplies the fragment as LiveView; the builder needs both before build.
 */
package com.sytatia.shell3.live;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

/**
 * Injects the live tab.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = LiveInjector.LiveModule.class)
public interface LiveComponent {

    void inject(LiveFragment liveFragment);

    static Builder builder() {
        return DaggerLiveComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder liveModule(LiveInjector.LiveModule module);

        LiveComponent build();
    }
}
