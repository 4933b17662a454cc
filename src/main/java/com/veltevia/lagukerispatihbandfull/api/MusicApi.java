/*
 * Declares the Retrofit HTTP calls, each returning the raw response body for the caller to parse.
 * Three of them send a fixed Referer header. The two @Url methods ignore the base path and request
 * the given address as it stands.
 */
package com.veltevia.lagukerispatihbandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
    @Headers("Referer: com.veltevia.lagukerispatihbandfull")
    @GET("api.php")
    Call<ResponseBody> getApi(@QueryMap HashMap<String, String> params);

    @GET
    @Headers("Referer: com.veltevia.lagukerispatihbandfull")
    Call<ResponseBody> getFromUrl(@Url String fullUrl);

    @Headers("Referer: com.veltevia.lagukerispatihbandfull")
    @GET("api_search.php")
    Call<ResponseBody> search(@QueryMap HashMap<String, String> params);

    @GET
    Call<ResponseBody> searchFromUrl(@Url String url);

    @GET("tracks")
    Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> params);
}
