/*
 * Declares a Retrofit interface whose calls all return the raw response body: three send a query
 * map to a fixed relative path and two fetch whatever URL the caller passes. searchTracks,
 * fetchFromApi and fetchUrl also send a fixed Referer header.
 */
package com.veltevia.lagust12bandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> options);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagust12bandfull")
    Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> options);

    @GET
    Call<ResponseBody> fetchPageUrl(@Url String url);

    @GET("api.php")
    @Headers("Referer: com.veltevia.lagust12bandfull")
    Call<ResponseBody> fetchFromApi(@QueryMap HashMap<String, String> options);

    @GET
    @Headers("Referer: com.veltevia.lagust12bandfull")
    Call<ResponseBody> fetchUrl(@Url String url);

}
