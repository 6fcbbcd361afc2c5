package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.AccurateTopic;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The mobile API.
 */
public interface IESMobileApiService {
    String BASE_URL = "http://mobile.examplecorp.example/";

    @GET("mobile/accurateTopic.do")
    Observable<AccurateTopic> getAccurateTopic(@Query("productType") String productType, @Query("username") String username);
}
