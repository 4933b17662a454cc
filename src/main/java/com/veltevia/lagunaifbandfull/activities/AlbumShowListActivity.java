/*
 * Shows the songs of one album, always displaying them from a local JSON cache that a server
 * request refreshes. loadAlbumSongs asks the server for the album and, when the answer is long
 * enough, stores it under a per-album key. Whether the request succeeds or fails, it then starts
 * LoadAlbumSongsTask, which reads that key on a background thread, parses it into albumTracks and
 * binds the list. onCreate picks network-first or cache-only from the cache store's isUpdated
 * check for the key. Tapping the status text or pulling to refresh repeats the network load.
 */
package com.veltevia.lagunaifbandfull.activities;

import okhttp3.ResponseBody;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunaifbandfull.adapters.LauncherTrackAdapter;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagunaifbandfull.util2.PackageSigner;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.network.MusicApi;
import com.veltevia.lagunaifbandfull.ui.LoadingStateView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumShowListActivity extends AppCompatActivity {
    private final String apiKey = "public58GT";
    private ListView listView;
    private LoadingStateView statusView;
    private String albumId;
    /**
     * Written in the background task and read in its onPostExecute on the main thread. It is not
     * cleared between loads, so a missing cache entry leaves the earlier list in place.
     */
    private ArrayList<Song> albumTracks;
    private AdManager adsManager;
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Network stage: sends the album id as cat_id, plus the package-derived cat_ext, to the
     * server_url endpoint. When albumId is null, nothing happens after showLoading.
     */
    private void loadAlbumSongs() {
        statusView.showLoading();
        String packageName = getPackageName();
        PackageSigner signer = new PackageSigner();
        String sig = null;
        // If signing or hashing throws, sig stays null and the request is still sent.
        try {
            String signature = signer.signatureOf(packageName); //sign the package name
            String finalSignature = PackageSigner.hashOf(signature);
            sig = finalSignature;
        } catch (Exception e) {
            e.printStackTrace(); //catch signature error
        }
        if (albumId != null) {

            HashMap<String, String> params;
            params = new HashMap<>();
            params.put("cat_id", albumId);
            params.put("cat_ext", sig);
            Retrofit.Builder b = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit r = b.build();
            MusicApi mu = r.create(MusicApi.class);
            Call<ResponseBody> call = mu.queryApi(params);
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    throwable.printStackTrace();
                    // The cached copy is still tried, so an album fetched earlier appears even
                    // without a connection. execute runs onPreExecute's showLoading before
                    // returning, so the message on the next line replaces it until onPostExecute
                    // shows either the cached songs or its own failure text.
                    new LoadAlbumSongsTask().execute("");
                    statusView.showMessage("Get Album Song Failed..!");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hide();
                    String jsonData;
                    try {
                        jsonData = response.body().string();
                        JsonCacheStore cacheStore = new JsonCacheStore(AlbumShowListActivity.this);
                        cacheStore.open();

                        // Only bodies longer than 25 characters overwrite the cache, so a short
                        // answer keeps the previous copy under the key, for example
                        // SERVER_ALBUM=12 for album 12.
                        if (jsonData != null && jsonData.length() > 25)
                            cacheStore.saveData("SERVER_ALBUM=" + albumId, jsonData);
                        // The store is closed before the task opens its own connection to read the
                        // same key back.
                        cacheStore.close();
                        // The list is always built from the cache, even right after a fresh
                        // download.
                        new LoadAlbumSongsTask().execute("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A null body or a cache error ends up here and still falls back to
                        // whatever is cached.
                        new LoadAlbumSongsTask().execute("");
                    }
                }
            });
        }

    }

    /**
     * Reads the album's cached JSON off the main thread, parses it, then binds the songs or shows
     * the reload prompt. It sees a fresh server answer only because loadAlbumSongs starts it after
     * the write has finished.
     */
    private class LoadAlbumSongsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();

        }

        @Override
        protected String doInBackground(String... params) {
            JsonCacheStore cacheStore = new JsonCacheStore(AlbumShowListActivity.this);
            cacheStore.open();
            String json = cacheStore.getData("SERVER_ALBUM=" + albumId);
            cacheStore.close();
            if (json != null)
                albumTracks = new JsonParser(AlbumShowListActivity.this).parseChannelList(json);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            statusView.hide();
            // A null list and an empty parse both lead to the reload prompt, which the status
            // text's click listener acts on.
            if (albumTracks != null && albumTracks.size() > 0) {
                LauncherTrackAdapter adapter = new LauncherTrackAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, albumTracks, adsManager);
                listView.setAdapter(adapter);
            } else {
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    @Override
    public void onCreate(Bundle saveData) {
        super.onCreate(saveData);
        setContentView(R.layout.activity_mp3_channel);
        adsManager = new AdManager(this);

        RelativeLayout customLayout = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView infoText = (TextView) findViewById(R.id.textInfo);
        statusView = new LoadingStateView(this, customLayout, loadingBar, infoText);
        // Tapping the reload prompt in infoText reruns the network load.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAlbumSongs();
            }
        });

        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adsManager.showSmartBanner(bannerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue,
                R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);
        // The intent must carry a string array under "key": index 0 is the title and index 1 is
        // the album id used in the cache key.
        final String[] keys = getIntent().getStringArrayExtra("key");

        setTitle(keys[0]);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts three seconds after the swipe; the spinner stops then, and
                // loadAlbumSongs shows its own loading state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        loadAlbumSongs();
                    }
                }, 3000);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
        // albumId must be set before either branch below, since both build the cache key from it.
        albumId = keys[1];

        JsonCacheStore cacheStore = new JsonCacheStore(this);
        cacheStore.open();
        // When isUpdated is true the server is asked first and the list then comes from the
        // refreshed cache; when false, the cached copy is shown without any request.
        boolean isReload = cacheStore.isUpdated("SERVER_ALBUM=" + albumId);
        cacheStore.close();

        if (isReload) {

            loadAlbumSongs();
        } else {

            new LoadAlbumSongsTask().execute("");
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }


}
