package com.tellenix.shell_basic.remote;

import com.google.gson.JsonObject;
import com.tellenix.shell_basic.bean.AdInfo;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.tellenix.shell_basic.bean.DailyTrainingInfo;
import com.tellenix.shell_basic.bean.LivePageBean;
import com.tellenix.shell_basic.bean.NewsPageBean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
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
    /**
     * 题库数据: the units (with chapters or tests) of the product as the user sees them, and the
     * user's answer records.
     */
    @GET("shell/topicData.do")
    Call<JsonObject> getTopicData(@Query("productType") String productType, @Query("username") String username);

    /**
     * 题库VIP价格 of the product.
     */
    @GET("shell/topicPrice.do")
    Call<ResponseBody> getTopicPrice(@Query("productType") String productType);

    /**
     * The user's permissions in the product: {"topicVip": boolean}.
     */
    @GET("shell/userPermission.do")
    Observable<JsonObject> getUserPermission(@Query("productType") String productType, @Query("username") String username);

    /**
     * Records that the user shared the unit: {"success": boolean}.
     */
    @FormUrlEncoded
    @POST("shell/uploadShareRecord.do")
    Observable<JsonObject> uploadShareRecord(@Field("unitId") String unitId, @Field("username") String username, @Field("productType") String productType);

    /**
     * The product's live lessons of one week: this week without a range, else from startTime to
     * endTime (epoch milliseconds).
     */
    @GET("shell/livePage.do")
    Observable<LivePageBean> getLivePageBean(@Query("productType") String productType, @Query("username") String username,
                                             @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * One page of the product's news, pages counted from 1; past the last page the list is empty.
     */
    @GET("shell/newsPage.do")
    Observable<NewsPageBean> getNewsPageBean(@Query("productType") String productType, @Query("username") String username, @Query("page") int page);
}
