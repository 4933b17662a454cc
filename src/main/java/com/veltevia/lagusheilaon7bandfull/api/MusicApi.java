/*
 * Retrofit interface whose calls all return Call<ad>. Three methods send a query map to a fixed
 * path under the base URL, and two fetch an absolute URL. searchTracks, fetchMusicInfo and
 * fetchUrl also send a Referer header holding the package name.
 */
package com.veltevia.lagusheilaon7bandfull.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @GET("tracks")
    Call<ad> getTracks(@QueryMap HashMap<String, String> options);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagusheilaon7bandfull")
    Call<ad> searchTracks(@QueryMap HashMap<String, String> options);

    @GET("api.php")
    @Headers("Referer: com.veltevia.lagusheilaon7bandfull")
    Call<ad> fetchMusicInfo(@QueryMap HashMap<String, String> options);

    @GET
    Call<ad> fetchRawUrl(@Url String url);

    @GET
    @Headers("Referer: com.veltevia.lagusheilaon7bandfull")
    Call<ad> fetchUrl(@Url String url);
}
