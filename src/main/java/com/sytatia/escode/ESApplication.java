/*
 * At startup initializes the global managers, builds the Dagger AppComponent from AppModule and
 * passes its OkHttpClient to ApiManager. Afterwards any code holding this Application can fetch
 * the component by asking getSystemService for the component's class name.
 */
package com.sytatia.escode;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.DaggerAppComponent;
import com.tellenix.data.DataCenter;
import com.tellenix.global.AppGlobal;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiManager;
import com.tellenix.video.db.VideoDBManager;

/**
 * Builds the global AppComponent and hands it out through getSystemService.
 */
public class ESApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobal.init(this);
        UserInfoManager.init(this);
        VideoDBManager.init(this);
        DataCenter.init(this);
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Must follow the build above, since the client comes from the component.
        ApiManager.init(appComponent.getOkHttpClient());
        ARouter.init(this);
    }

    @Override
    public Object getSystemService(String name) {
        // Before onCreate has run, this returns null.
        if (AppComponent.class.getName().equals(name)) {
            return appComponent;
        }
        return super.getSystemService(name);
    }
}
