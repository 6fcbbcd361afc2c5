package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.LivePageBean;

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

    /**
     * The product's live lessons of one week: this week without a range, else from startTime to
     * endTime (epoch milliseconds).
     */
    @GET("shell/livePage.do")
    Observable<LivePageBean> getLivePageBean(@Query("productType") String productType, @Query("username") String username,
                                             @Query("startTime") String startTime, @Query("endTime") String endTime);
}
