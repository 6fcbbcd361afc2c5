package com.tellenix.net.api;

import com.tellenix.bean.LuckUserList;
import com.tellenix.bean.ProductCategory;

import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app module's API (product categories, lucky-buy winners), sent through the app's OkHttpClient.
 */
public class ApiManager {

    public static final String BASE_URL = "http://api.examplecorp.example/";

    private static ApiManager instance;

    private final Api api;

    private ApiManager(OkHttpClient okHttpClient) {
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(Api.class);
    }

    /**
     * Called once at application start with the app's OkHttpClient.
     */
    public static synchronized void init(OkHttpClient okHttpClient) {
        instance = new ApiManager(okHttpClient);
    }

    public static synchronized ApiManager getInstance() {
        return instance;
    }

    public static Api getApi() {
        return getInstance().api;
    }

    /**
     * 科目分类 of the app of this type, in the server's order
     */
    public Observable<List<ProductCategory>> getProductCategories(String apkProductType) {
        return api.getProductCategories(apkProductType);
    }

    public interface Api {
        @GET("api/product/categories")
        Observable<List<ProductCategory>> getProductCategories(@Query("appType") String apkProductType);

        /**
         * 幸运购中奖名单 of the product, newest first
         */
        @GET("api/luckbuy/winners")
        Observable<LuckUserList> getLuckUserList(@Query("productType") String productType);
    }
}
