package com.brilaria.xwyd.net;

import a.b.e_2;

import c.ab;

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
    e_2<UrlListResponse> getLatestLine();

    /**
     * POST请求
     */
    @POST("api")
    e_2<Response> postRequest(@Body ab body);

    /**
     * get请求根据URL
     */
    @GET
    @Headers({"Domain-Name:content"})
    e_2<Response> getByUrl(@Url String path);
}
