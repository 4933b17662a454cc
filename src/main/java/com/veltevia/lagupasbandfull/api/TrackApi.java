/*
 * Declares Retrofit GET requests, each returning a Call over the unparsed ResponseBody for the
 * caller to run and parse.
 */
package com.veltevia.lagupasbandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface TrackApi {

	@GET("tracks")
	public Call<ResponseBody> listTracks(@QueryMap HashMap<String, String> options);
	
	@GET
	public Call<ResponseBody> fetchRaw(@Url String id);

	@GET
	@Headers("Referer: com.veltevia.lagupasbandfull")
	public Call<ResponseBody> fetchUrl(@Url String id);

	/**
	 * Each map entry becomes one query parameter.
	 */
	@GET("api.php")
	@Headers("Referer: com.veltevia.lagupasbandfull")
	public Call<ResponseBody> fetchData(@QueryMap HashMap<String, String> asdf);

	@GET("api_search.php")
	@Headers("Referer: com.veltevia.lagupasbandfull")
	public Call<ResponseBody> searchSongs(@QueryMap HashMap<String, String> asdf);

}
