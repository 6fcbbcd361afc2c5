/*
 * Dagger component for the secret papers fragment. Its builder takes the AppComponent and an
 * AccurateModule holding the fragment's view, and inject then fills the fragment with objects
 * built from both.
 */
package com.sytatia.shell3.topic.secretyati;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

/**
 * Injects the secret papers page.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = AccurateComponent.AccurateModule.class)
public interface AccurateComponent {

    void inject(AccurateFragment accurateFragment);

    /**
     * Hands out the Dagger implementation's builder, so callers need not name that class.
     */
    static Builder builder() {
        return DaggerAccurateComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder accurateModule(AccurateModule module);

        AccurateComponent build();
    }

    /**
     * Supplies the view that built it, so the presenter drives that fragment.
     */
    @Module
    class AccurateModule {
        /**
         * The view given at construction is what every AccurateView request in this component
         * receives.
         */
        private final AccurateContract.AccurateView view;

        public AccurateModule(AccurateContract.AccurateView view) {
            this.view = view;
        }

        @Provides
        AccurateContract.AccurateView provideAccurateView() {
            return view;
        }
    }
}
