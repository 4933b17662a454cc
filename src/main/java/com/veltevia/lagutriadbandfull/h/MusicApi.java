/*
 * Declares Retrofit GET calls that return raw response bodies: two relative endpoints take a query
 * map and send a fixed Referer header, tracks takes a query map without it, and two fetch any
 * given URL with or without that header.
 */
package com.veltevia.lagutriadbandfull.h;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
    @GET("api.php")
    @Headers("Referer: com.veltevia.lagutriadbandfull")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String,String> options);

    @GET
    Call<ResponseBody> fetchPlainUrl(@Url String urlString);

    @GET
    @Headers("Referer: com.veltevia.lagutriadbandfull")
    Call<ResponseBody> fetchUrl(@Url String urlString);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagutriadbandfull")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String,String> options);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String,String> options);
}
