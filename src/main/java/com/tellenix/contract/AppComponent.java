/*
 * Root Dagger component for the app, singleton-scoped and built from AppModule. Its provision
 * methods are all that the fragment components depending on it can inject, since a dependent
 * component sees only what is exposed here.
 */
package com.tellenix.contract;

import android.content.Context;

import com.sytatia.escode.AppModule;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IAppVersionManager;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import javax.inject.Singleton;

import dagger.Component;
import okhttp3.OkHttpClient;

/**
 * 全局的dagger appComponent: what the screens' components and the pages get from the app.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    Context getContext();

    IAppInfoBridge getAppInfoBridge();

    IPageNavigator getPageNavigator();

    OkHttpClient getOkHttpClient();

    IESApiService getApiService();

    IESMobileApiService getMobileApiService();

    IAppStaticConfig getAppStaticConfig();

    IWebViewProvider getWebViewProvider();

    ITopicDataBridge getTopicDataBridge();

    IShareComponent getShareComponent();

    IAppVersionManager getAppVersionManager();

    /**
     * The application answers getSystemService(AppComponent.class.getName()) with its component.
     */
    static AppComponent obtain(Context context) {
        // Going through the application context means any context, such as an activity, reaches
        // the same component. If the application answers with nothing, null is returned.
        return (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
    }
}
