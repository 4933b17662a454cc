/*
 * Retrofit interface whose methods each return an unexecuted Call holding the raw ResponseBody, so
 * callers must execute or enqueue it and parse the body themselves. Every map entry becomes a
 * query parameter.
 */
package com.veltevia.lagutahtabandfull.network;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
    @GET("tracks")
    Call<ResponseBody> listTracks(@QueryMap HashMap<String, String> params);

    @GET("api.php")
    @Headers("Referer: com.veltevia.lagutahtabandfull")
    Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> api);

    @GET("api_search.php")
    @Headers("Referer: com.veltevia.lagutahtabandfull")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> api);

    @GET
    @Headers("Referer: com.veltevia.lagutahtabandfull")
    Call<ResponseBody> fetchUrl(@Url String url);

    @GET
    Call<ResponseBody> fetchRawUrl(@Url String url);
}
