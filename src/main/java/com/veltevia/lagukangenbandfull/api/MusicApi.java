/*
 * Retrofit endpoint declarations for the music backend: every method returns the raw ResponseBody,
 * so callers parse the reply themselves. Query parameters come from the map passed in, and the
 * annotated methods send a Referer header carrying the app's package name.
 */
package com.veltevia.lagukangenbandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @Headers("Referer: com.veltevia.lagukangenbandfull")
    @GET("api_search.php")
    Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> searchKey);

    @Headers("Referer: com.veltevia.lagukangenbandfull")
    @GET("api.php")
    Call<ResponseBody> getInfo(@QueryMap HashMap<String, String> params);

    /**
     * Unlike the two calls above, this request sends no Referer header.
     */
    @GET("tracks")
    Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> searchKey);

    @Headers("Referer: com.veltevia.lagukangenbandfull")
    @GET
    Call<ResponseBody> getFromUrl(@Url String url);

    @GET
    Call<ResponseBody> searchFromUrl(@Url String url);
}
