/*
 * Declares a Retrofit service made only of GET calls. Two send a query map to fixed PHP paths with
 * a Referer header, one sends a query map to a tracks path, and two fetch a full URL that the
 * caller supplies.
 */
package com.veltevia.laguungubandfull.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SongApi {
    @Headers("Referer: com.veltevia.laguungubandfull")
    @GET("api_search.php")
    Call<ad> searchSongs(@QueryMap HashMap<String,String> options);

    @Headers("Referer: com.veltevia.laguungubandfull")
    @GET("api.php")
    Call<ad> getCategorySongs(@QueryMap HashMap<String,String> options);

    @GET("tracks")
    Call<ad> getTracks(@QueryMap HashMap<String,String> options);

    @Headers("Referer: com.veltevia.laguungubandfull")
    @GET
    Call<ad> getUrl(@Url String url);

    @GET
    Call<ad> getUrlPlain(@Url String url);
}
