package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.NewsPageBean;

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
     * One page of the product's news, pages counted from 1; past the last page the list is empty.
     */
    @GET("shell/newsPage.do")
    Observable<NewsPageBean> getNewsPageBean(@Query("productType") String productType, @Query("username") String username, @Query("page") int page);
}
