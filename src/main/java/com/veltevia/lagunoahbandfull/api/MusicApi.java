/*
 * Retrofit interface whose calls all return the raw response body. Query maps become the query
 * string, and @Url lets a caller pass a full or relative address in place of a fixed path.
 */
package com.veltevia.lagunoahbandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @Headers("Referer: com.veltevia.lagunoahbandfull")
    @GET("api.php")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> params);


    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagunoahbandfull")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> params);



    @Headers("Referer: com.veltevia.lagunoahbandfull")
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    /**
     * Unlike fetchUrl, this call sends no Referer header.
     */
    @GET
    Call<ResponseBody> fetchRawUrl(@Url String url);

    @GET("tracks")
    Call<ResponseBody> listTracks(@QueryMap HashMap<String, String> params);
}
