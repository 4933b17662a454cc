/*
 * Declares Retrofit endpoints; each method returns an unexecuted Call of ad. The QueryMap methods
 * send each map entry as a query parameter on a fixed path, the Url methods take the whole address
 * on each call, and only the first three send a fixed Referer header.
 */
package com.veltevia.lagutanggabandfull.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {
    @GET("api.php")
    @Headers({
            "Referer: com.veltevia.lagutanggabandfull"
    })
    Call<ad> fetchApi(@QueryMap HashMap<String, String> options);

    @GET("api_search.php")
    @Headers({
            "Referer: com.veltevia.lagutanggabandfull"
    })
    Call<ad> searchTracks(@QueryMap HashMap<String, String> options);

    @GET
    @Headers({
            "Referer: com.veltevia.lagutanggabandfull"
    })
    Call<ad> fetchUrl(@Url String url);

    @GET
    Call<ad> fetchSearchUrl(@Url String url);

    @GET("tracks")
    Call<ad> listTracks(@QueryMap HashMap<String, String> options);
}
