package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.AdInfo;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.DailyTrainingInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The shell pages' API.
 */
public interface IESApiService {
    String BASE_URL = "http://shell.examplecorp.example/";

    @GET("shell/coursePage.do")
    Observable<CourseInfo> getCoursePageData(@Query("productType") String productType, @Query("username") String username);

    @GET("shell/bannerAds.do")
    Observable<AdInfo> getBannerAds(@Query("productType") String productType, @Query("username") String username);

    @GET("shell/dailyTraining.do")
    Observable<DailyTrainingInfo> getDailyTrainingInfo(@Query("productType") String productType, @Query("username") String username);
}
