/*
 * Builds the Retrofit service used for version queries. Gson decodes responses, the OkHttpClient
 * comes from AppComponent, and the RxJava adapter subscribes calls on the io scheduler by default.
 * Each getUpdateService call builds a new Retrofit instance and service proxy.
 */
package com.ixbebex.update;

import android.content.Context;

import com.tellenix.contract.AppComponent;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class AppUpdateApi {

    private static Retrofit.Builder getBaseRetrofitBuilder(Context context) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppComponent.obtain(context).getOkHttpClient());
    }

    private static Retrofit.Builder getRxRetrofitBuilder(Context context) {
        return getBaseRetrofitBuilder(context)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
    }

    public static AppUpdateApiService getUpdateService(Context context) {
        return getRxRetrofitBuilder(context)
                .baseUrl(AppUpdateApiService.BASE_URL)
                .build().create(AppUpdateApiService.class);
    }
}
