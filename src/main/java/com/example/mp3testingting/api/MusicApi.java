/*
 * Declares Retrofit calls that each return the raw ResponseBody, so callers parse the response
 * themselves; query maps become URL parameters, and the two @Url methods take an address in place
 * of a fixed path.
 */
package com.example.mp3testingting.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
	
	@GET("tracks")
	Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> searchParams);
	
	@Headers("Referer: com.example.mp3testingting")
	@GET("api_search.php")
	Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> searchParams);
	
	@Headers("Referer: com.example.mp3testingting")
	@GET("api.php")
	Call<ResponseBody> getPlayerData(@QueryMap HashMap<String, String> searchParams);
	
	//from url
	@Headers("Referer: com.example.mp3testingting")
	@GET
	Call<ResponseBody> fetchFromUrl(@Url String searchParams);
	
	/**
	 * Same request as fetchFromUrl but sent without the Referer header.
	 */
	@GET
    Call<ResponseBody> fetchRawFromUrl(@Url String searchParams);
}
