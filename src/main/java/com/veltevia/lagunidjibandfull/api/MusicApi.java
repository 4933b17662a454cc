/*
 * Declares the Retrofit endpoints the app calls. Each returns a raw ResponseBody call, so parsing
 * is left to the caller. Query parameters are passed as a map. fetchByUrl and searchByUrl take a
 * full URL that replaces the base URL. A fixed Referer header goes only on fetchApi, searchApi and
 * fetchByUrl.
 */
package com.veltevia.lagunidjibandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @Headers("Referer: com.veltevia.lagunidjibandfull")
    @GET("api.php")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> queryMap);

    @Headers("Referer: com.veltevia.lagunidjibandfull")
    @GET("api_search.php")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> queryMap);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> queryMap);

    @Headers("Referer: com.veltevia.lagunidjibandfull")
    @GET()
    Call<ResponseBody> fetchByUrl(@Url String url);

    @GET()
    Call<ResponseBody> searchByUrl(@Url String url);
}
