/*
 * Declares the Retrofit endpoints for track listing, search and fetching arbitrary URLs. Every
 * call returns the raw `ad` body, so callers parse responses themselves.
 */
package com.veltevia.lagusupermanisdeadbandfull.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @GET("tracks")
    Call<ad> fetchTracks(@QueryMap HashMap<String, String> parameters);
 
    /**
     * A fixed Referer header goes on listTracks, searchTracks and fetchUrl; fetchTracks and
     * fetchRawUrl are sent without it.
     */
    @Headers({"Referer: com.veltevia.lagusupermanisdeadbandfull"})
    @GET("api.php")
    Call<ad> listTracks(@QueryMap HashMap<String, String> parameters);

    @Headers({"Referer: com.veltevia.lagusupermanisdeadbandfull"})
    @GET
    Call<ad> fetchUrl(@Url String url);

    @GET
    Call<ad> fetchRawUrl(@Url String url);

    @Headers({"Referer: com.veltevia.lagusupermanisdeadbandfull"})
    @GET("api_search.php")
    Call<ad> searchTracks(@QueryMap HashMap<String, String> parameters);

}
