/*
 * Declares Retrofit GET endpoints whose responses come back as Call of ad. Two take a full URL,
 * three take a relative path plus a query map, and three of the five send a fixed Referer header
 * carrying the app's package name.
 */
package com.veltevia.laguyovieandnunobandfull.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @GET
    @Headers("Referer: com.veltevia.laguyovieandnunobandfull")
    Call<ad> fetchByUrl(@Url String url);

    @GET("api.php")
    @Headers("Referer: com.veltevia.laguyovieandnunobandfull")
    Call<ad> fetchApi(@QueryMap HashMap<String, String> parameters);

    @GET
    Call<ad> fetchSearchByUrl(@Url String url);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.laguyovieandnunobandfull")
    Call<ad> searchTracks(@QueryMap HashMap<String, String> parameters);

    @GET("tracks")
    Call<ad> getTracks(@QueryMap HashMap<String, String> parameters);
}
