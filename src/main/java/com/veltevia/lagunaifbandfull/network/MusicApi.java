package com.veltevia.lagunaifbandfull.network;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit interface; each call returns the raw ResponseBody, so callers parse the response
 * themselves.
 */
public interface MusicApi {

    @GET("tracks")
    Call<ResponseBody> listTracks(@QueryMap HashMap<String, String> parms);

    /**
     * Relative paths resolve against the base URL of the Retrofit instance, so this and api.php
     * share one host.
     */
    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagunaifbandfull")
    Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> parms);

    @GET("api.php")
    @Headers("Referer: com.veltevia.lagunaifbandfull")
    Call<ResponseBody> queryApi(@QueryMap HashMap<String, String> parms);


    /**
     * Fetches the given absolute url with the app referer header.
     * @param url
     */
    @GET
    @Headers("Referer: com.veltevia.lagunaifbandfull")
    Call<ResponseBody> fetchUrl(@Url String url);

    /**
     * Fetches the given absolute url without extra headers.
     * @param url
     */
    @GET
    Call<ResponseBody> downloadUrl(@Url String url);

}
