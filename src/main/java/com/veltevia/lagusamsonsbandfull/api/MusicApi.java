/*
 * Declares Retrofit endpoints that return raw, unparsed response bodies, so callers read and parse
 * the bytes themselves. Relative paths resolve against the base URL of the Retrofit instance that
 * creates it.
 */
package com.veltevia.lagusamsonsbandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
	
    @GET("api.php")
    @Headers("Referer: com.veltevia.lagusamsonsbandfull")
    Call<ResponseBody> queryApi(@QueryMap HashMap<String, String> query);
    
    @Headers("Referer: com.veltevia.lagusamsonsbandfull")
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
    
    @GET
    Call<ResponseBody> fetchStreamUrl(@Url String url);
    
    @Headers("Referer: com.veltevia.lagusamsonsbandfull")
    @GET("api_search.php")
    Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> query);
    
    @GET("tracks")
    Call<ResponseBody> listTracks(@QueryMap HashMap<String, String> query);
    

}
