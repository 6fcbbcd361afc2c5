package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.CourseInfo;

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
}
