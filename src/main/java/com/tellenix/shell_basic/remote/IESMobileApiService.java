/*
 * Retrofit interface for the mobile service rooted at BASE_URL. Each method maps to a path
 * relative to it and returns an RxJava 1 Observable that emits the parsed body. The GET method
 * passes its arguments as query parameters. The POST methods are form-encoded, so each @Field
 * becomes a form field.
 */
package com.tellenix.shell_basic.remote;

import com.tellenix.shell_basic.bean.AccurateTopic;
import com.tellenix.shell_basic.bean.AskLiveLessonRoleResponse;
import com.tellenix.shell_basic.bean.LiveReservation;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The mobile API.
 */
public interface IESMobileApiService {
    /**
     * Relative paths below resolve against this; Retrofit needs a base URL that ends with a slash.
     */
    String BASE_URL = "http://mobile.examplecorp.example/";

    /**
     * Sends productType and username as query parameters and emits the parsed AccurateTopic.
     */
    @GET("mobile/accurateTopic.do")
    Observable<AccurateTopic> getAccurateTopic(@Query("productType") String productType, @Query("username") String username);

    /**
     * 预约直播课
     */
    @FormUrlEncoded
    @POST("mobile/live/makeAppointment.do")
    Observable<LiveReservation> makeAppointMent(@Field("username") String username, @Field("liveId") String liveId,
                                                @Field("className") String className);

    /**
     * The user's role in a live lesson; mobile is the service teacher's phone, or empty.
     */
    @FormUrlEncoded
    @POST("mobile/live/lessonRole.do")
    Observable<AskLiveLessonRoleResponse> queryLiveLessonRole(@Field("username") String username, @Field("liveId") String liveId,
                                                              @Field("mobile") String mobile, @Field("productType") String productType);
}
