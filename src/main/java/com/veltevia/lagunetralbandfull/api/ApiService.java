/*
 * Retrofit endpoint declarations, each returning a Call of ad. Every method except fetchTracks and
 * fetchPage sends a fixed Referer header. The two @Url methods take the full request address from
 * the caller in place of a fixed relative path.
 */
package com.veltevia.lagunetralbandfull.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET("api.php")
    @Headers("Referer: com.veltevia.lagunetralbandfull")
    Call<ad> fetchApi(@QueryMap HashMap<String, String> queryMap);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagunetralbandfull")
    Call<ad> searchApi(@QueryMap HashMap<String, String> queryMap);

    @GET("tracks")
    Call<ad> fetchTracks(@QueryMap HashMap<String, String> queryMap);

    @GET
    Call<ad> fetchPage(@Url String url);

    @GET
    @Headers("Referer: com.veltevia.lagunetralbandfull")
    Call<ad> fetchUrl(@Url String url);
}
