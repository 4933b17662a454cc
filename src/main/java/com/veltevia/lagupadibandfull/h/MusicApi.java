/*
 * Declares Retrofit GET endpoints that each return the unparsed ResponseBody, so callers read the
 * text themselves; relative paths resolve against the base URL of the Retrofit instance that
 * creates this interface.
 */
package com.veltevia.lagupadibandfull.h;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @Headers("Referer: com.veltevia.lagupadibandfull")
    @GET("api.php")
    Call<ResponseBody> getApiData(@QueryMap HashMap<String, String> parameters);

    /**
     * Same as fetchUrl but sends no Referer header.
     */
    @GET
    Call<ResponseBody> fetchRawUrl(@Url String url);

    @Headers("Referer: com.veltevia.lagupadibandfull")
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
    @Headers("Referer: com.veltevia.lagupadibandfull")
    @GET("api_search.php")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> parameters);

    @GET("tracks")
    Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> parameters);

}
