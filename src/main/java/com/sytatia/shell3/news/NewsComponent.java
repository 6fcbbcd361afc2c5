/*
 * Fragment-scoped Dagger component that injects NewsFragment. NewsModuleBuilder supplies the
 * fragment as NewsView and binds NewsPresenter as the abstract news presenter.
 */
package com.sytatia.shell3.news;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

/**
 * Injects the news tab.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = NewsModule.NewsModuleBuilder.class)
public interface NewsComponent {

    void inject(NewsFragment newsFragment);

    static Builder builder() {
        return DaggerNewsComponent.builder();
    }

    @Component.Builder
    interface Builder {
        Builder appComponent(AppComponent appComponent);

        Builder newsModuleBuilder(NewsModule.NewsModuleBuilder module);

        NewsComponent build();
    }
}
