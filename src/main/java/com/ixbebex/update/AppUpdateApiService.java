/*
 * Retrofit description of the version-list endpoint, returning an Observable of version entries
 * for one product type.
 */
package com.ixbebex.update;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface AppUpdateApiService {
    String BASE_URL = "https://mobile.examplecorp.example";

    /**
     * no-store keeps responses out of the HTTP cache, so each check reaches the server.
     */
    @Headers("Cache-Control:no-store")
    @GET("mobileUser/versionList.do?")
    Observable<List<VersionBean>> queryVersionListInfo(@Query("productType") String productType);
}
