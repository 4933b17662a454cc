/*
 * Retrofit interface for GET requests that return the raw response body: two take an address per
 * call, and three resolve fixed paths against the client's base URL with query parameters from a
 * map.
 */
package com.veltevia.laguradjabandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
	 @GET
	 @Headers("Referer: com.veltevia.laguradjabandfull")
	 Call<ResponseBody> fetchUrl(@Url String url);

	 @GET("api.php")
	 @Headers("Referer: com.veltevia.laguradjabandfull")
	 Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> params);

	 @GET
	 Call<ResponseBody> fetchSearchUrl(@Url String url);
	 
	 @GET("api_search.php")
	 @Headers("Referer: com.veltevia.laguradjabandfull")
	 Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> params);

	 @GET("tracks")
	 Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> opt);
}
