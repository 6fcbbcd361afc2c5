/*
 * Wires the app's shared objects for Dagger: interface bindings to their implementations, one
 * OkHttpClient, and Retrofit services built over that client. Both API services share the client,
 * so every request they send passes through its interceptor, which can move the request to another
 * server named in a system property. Bindings marked @Singleton give one instance per component;
 * the others are resolved again on each injection.
 */
package com.sytatia.escode;

import android.content.Context;

import com.ixbebex.update.AppUpdateManager;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IWebViewProvider;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.ITopicDataBridge;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.IAppVersionManager;
import com.tellenix.shell_basic.remote.IESApiService;
import com.tellenix.shell_basic.remote.IESMobileApiService;

import java.io.IOException;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Provides the app-wide objects of the AppComponent.
 */
@Module
public class AppModule {

    /**
     * Names the server every request goes to (e.g. http://127.0.0.1:8080), keeping path and query;
     * without it the hosts written in the services stand.
     */
    public static final String API_SERVER_SETTING = "es.api.server";

    private final Context context;

    public AppModule(Context context) {
        // The application context is kept so that a module built from an activity does not hold
        // that activity for the component's lifetime.
        this.context = context.getApplicationContext();
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Singleton
    @Provides
    IAppInfoBridge provideAppInfoBridge(AppInfoBridge appInfoBridge) {
        return appInfoBridge;
    }

    @Singleton
    @Provides
    IPageNavigator providePageNavigator(PageNavigator pageNavigator) {
        return pageNavigator;
    }

    @Singleton
    @Provides
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The property is read on every request, so setting or clearing it takes
                        // effect without rebuilding the client; an unparsable value makes
                        // HttpUrl.parse return null and leaves the request as it is.
                        final String setting = System.getProperty(API_SERVER_SETTING);
                        final HttpUrl server = setting == null ? null : HttpUrl.parse(setting);
                        if (server != null) {
                            // Only scheme, host and port are swapped, so with a setting of scheme
                            // http and port 8080 a request for /a?b=1 goes to that host and port,
                            // still at /a?b=1. A setting without a port takes its scheme's
                            // default, 80 for http or 443 for https, as HttpUrl fills it in.
                            request = request.newBuilder().url(request.url().newBuilder()
                                    .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    @Singleton
    @Provides
    IAppStaticConfig provideAppStaticConfig(AppStaticConfig appStaticConfig) {
        return appStaticConfig;
    }

    @Provides
    IWebViewProvider provideWebViewProvider(WebViewProvider webViewProvider) {
        return webViewProvider;
    }

    /**
     * Not scoped, so Dagger calls this on every injection; which instance comes back is up to
     * AppUpdateManager.getInstance.
     */
    @Provides
    IAppVersionManager provideAppVersionManager() {
        return AppUpdateManager.getInstance(context);
    }

    @Singleton
    @Provides
    IESApiService provideApiService(OkHttpClient okHttpClient) {
        // BASE_URL is the service's own host unless the interceptor swaps it at request time.
        return createService(okHttpClient, IESApiService.BASE_URL, IESApiService.class);
    }

    @Singleton
    @Provides
    IESMobileApiService provideMobileApiService(OkHttpClient okHttpClient) {
        return createService(okHttpClient, IESMobileApiService.BASE_URL, IESMobileApiService.class);
    }

    @Singleton
    @Provides
    ITopicDataBridge provideTopicDataBridge(TopicDataBridge topicDataBridge) {
        return topicDataBridge;
    }

    @Singleton
    @Provides
    IShareComponent provideShareComponent(ShareComponent shareComponent) {
        return shareComponent;
    }

    /**
     * The services' requests run on the io scheduler unless the caller picks another.
     */
    private static <T> T createService(OkHttpClient okHttpClient, String baseUrl, Class<T> service) {
        // Each service gets its own Retrofit instance over the shared client; Gson turns JSON
        // bodies into the types the service declares.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build().create(service);
    }
}
