/*
 * Declares the Retrofit endpoints; each returns an Observable, so a request is made only when it
 * is subscribed.
 */
package com.brilaria.xwyd.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.UrlListResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 获取最新地址列表
     */
    @GET("exampleorg/xyz/master/novellatestline")
    @Headers({"Domain-Name:github"})
    Observable<UrlListResponse> getLatestLine();

    /**
     * POST请求
     */
    @POST("api")
    Observable<Response> postRequest(@Body RequestBody body);

    /**
     * get请求根据URL
     */
    @GET
    @Headers({"Domain-Name:content"})
    Observable<Response> getByUrl(@Url String path);
}
