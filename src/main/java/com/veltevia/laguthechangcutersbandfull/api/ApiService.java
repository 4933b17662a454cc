/*
 * Declares Retrofit GET endpoints that each return the raw response body; query-map methods append
 * the map entries as query parameters, @Url methods take an address that replaces the base path,
 * and all but fetchUrl and getTracks send a Referer header naming the package.
 */
package com.veltevia.laguthechangcutersbandfull.api;

import a.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

	@GET("api.php")
	@Headers("Referer: com.veltevia.laguthechangcutersbandfull")
	Call<ResponseBody> getApiData(@QueryMap HashMap<String, String> queryMap);

	@GET
	@Headers("Referer: com.veltevia.laguthechangcutersbandfull")
	Call<ResponseBody> fetchContent(@Url String url);

	@GET
	Call<ResponseBody> fetchUrl(@Url String url);

	@GET("tracks")
	Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> queryMap);

	@GET("api_search.php")
	@Headers("Referer: com.veltevia.laguthechangcutersbandfull")
	Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> queryMap);
}
