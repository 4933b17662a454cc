/*
 * Declares the Retrofit endpoints the app calls. Each one returns a raw ResponseBody call and
 * leaves parsing to the caller, and the relative paths resolve against the Retrofit base URL.
 */
package com.veltevia.lagugeishabandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {


    @GET("api.php")
    @Headers("Referer: com.veltevia.lagugeishabandfull")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String,String> params);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String,String> params);

    /**
     * Takes a full URL that replaces the base URL. Unlike fetchUrl, it sends no Referer header.
     */
    @GET
    Call<ResponseBody> fetchRawUrl(@Url String url);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagugeishabandfull")
    Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> s);

    @GET
    @Headers("Referer: com.veltevia.lagugeishabandfull")
    Call<ResponseBody> fetchUrl(@Url String url);
}
