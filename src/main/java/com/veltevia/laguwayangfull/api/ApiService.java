/*
 * Declares the Retrofit endpoints as calls returning the raw response body: two fetch an absolute
 * URL passed at call time, three query paths under the base URL with parameters from a map.
 */
package com.veltevia.laguwayangfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @Headers("Referer: com.veltevia.laguwayangfull")
    @GET()
    Call<ResponseBody> fetchUrl(@Url String url);
    /**
     * Same as fetchUrl but sends no Referer header.
     */
    @GET()
    Call<ResponseBody> fetchRawUrl(@Url String url);
    @GET("api.php")
    @Headers("Referer: com.veltevia.laguwayangfull")
    Call<ResponseBody> getCatalog(@QueryMap HashMap<String, String> params);
    @GET("api_search.php")
    @Headers("Referer: com.veltevia.laguwayangfull")
    Call<ResponseBody> searchSongs(@QueryMap HashMap<String, String> params);

    @GET("tracks")
    Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> params);
}
