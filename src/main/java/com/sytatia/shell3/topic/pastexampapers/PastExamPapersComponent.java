/*
 * Fragment-scoped Dagger component that fills the past papers fragment's fields from AppComponent
 * and PastExamPapersModule.
 */
package com.sytatia.shell3.topic.pastexampapers;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.dagger.FragmentScope;

import dagger.Component;

/**
 * Injects the past papers page.
 */
@FragmentScope
@Component(dependencies = AppComponent.class, modules = PastExamPapersModule.class)
public interface PastExamPapersComponent {

    void inject(PastExamPapersFragment pastExamPapersFragment);
}
