/*
 * Declares a Retrofit interface. Each method returns an unexecuted Call that yields the raw
 * response body. The query methods send a map of parameters to a fixed relative path, and the URL
 * methods take their address on each call. All but two of the methods send a fixed Referer header.
 */
package com.veltevia.lagustinkybandfull.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
  @Headers("Referer: com.veltevia.lagustinkybandfull")
  @GET("api.php")
  public Call<ResponseBody> fetchApi(
     @QueryMap HashMap<String,String> params);

  @Headers("Referer: com.veltevia.lagustinkybandfull")
  @GET("api_search.php")
  public Call<ResponseBody> searchApi(
     @QueryMap HashMap<String, String> params);
  
  /**
   * Unlike fetchUrl, this request goes out without the fixed Referer header.
   */
  @GET
  public Call<ResponseBody> fetchRawUrl(@Url String urlStr);

  @Headers("Referer: com.veltevia.lagustinkybandfull")
  @GET
  public Call<ResponseBody> fetchUrl(@Url String urlStr);

  @GET("tracks")
  public Call<ResponseBody> listTracks(@QueryMap HashMap<String,String> params);

}
