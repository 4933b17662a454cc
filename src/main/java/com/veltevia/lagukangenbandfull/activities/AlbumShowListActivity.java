/*
 * Shows the songs of one album, using a local AppDatabase cache in front of the server; the album
 * id is the second entry of the intent's "key" array. onCreate asks the cache about the
 * "SERVER_ALBUM=" entry for this album and either runs fetchAlbumSongs, which downloads the album
 * JSON and stores it, or uses the stored copy directly. In both paths LoadSongsTask then reads the
 * cached JSON on a background thread, parses it into songs and fills the list on the UI thread.
 * The list is therefore always built from the cache, never straight from the response. Tapping the
 * info text or pulling to refresh repeats the download.
 */
package com.veltevia.lagukangenbandfull.activities;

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

import com.veltevia.lagukangenbandfull.adapter.TrackListAdapter;
import com.veltevia.lagukangenbandfull.api.MusicApi;
import com.veltevia.lagukangenbandfull.cache.AppDatabase;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.ui.LoadingStateController;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagukangenbandfull.util.ConfigParser;
import com.veltevia.lagukangenbandfull.util.Encoder;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumShowListActivity extends AppCompatActivity {

    private final String key = "public58GT";
    private String albumId;
    private ListView listView;
    SwipeRefreshLayout swipeRefresh = null;
    /**
     * Written by LoadSongsTask on its background thread and read in onPostExecute on the UI
     * thread.
     */
    private ArrayList<SongItem> songs;
    private LoadingStateController loadingState;
    private AdManager adManager;

    /**
     * Requests the album's song data with cat_id set to albumId and cat_ext set to the encoded
     * package name, which stays null if encoding fails. While albumId is null nothing is sent,
     * though the loader is still shown.
     */
    private void fetchAlbumSongs() {
        loadingState.showLoading();
        String packageName = getPackageName();
        Encoder encode = new Encoder();
        String token = null;
        try {
            token = Encoder.asString(encode.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumId != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cat_id", albumId);
            params.put("cat_ext", token);
            new Retrofit.Builder().baseUrl(getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MusicApi.class)
                    .getInfo(params)
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            // On network failure the cached copy is still loaded. execute runs
                            // onPreExecute before returning, so the message set next shows first
                            // and is later replaced by the cached list or by the reload message.
                            new LoadSongsTask().execute("");
                            loadingState.showMessage("Get Album Song Failed..!");
                        }

                        @Override
                        public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                            loadingState.hide();
                            try {
                                String jsonResponse = response.body().string();
                                // The response is stored here rather than parsed. A body of 25
                                // characters or fewer is not written, so an older cached entry for
                                // the album stays and is what the task then shows.
                                AppDatabase db = new AppDatabase(AlbumShowListActivity.this);
                                db.open();
                                if (jsonResponse != null) {
                                    if (jsonResponse.length() > 25) {
                                        // Same key format as the check in onCreate and the read in
                                        // LoadSongsTask; all three must match for the cache to be
                                        // used.
                                        String key = "SERVER_ALBUM=" + albumId;
                                        db.put(key, jsonResponse);
                                    }
                                }
                                db.close();
                                // Runs even when nothing new was stored, so the list is rebuilt
                                // from whatever the cache holds.
                                new LoadSongsTask().execute("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adManager = new AdManager(this);
        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        loadingState = new LoadingStateController(this, rel_custom, loadingBar, textInfo);
        // The info text doubles as the reload button for the failure messages the loading
        // controller shows.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAlbumSongs();
            }
        });
        RelativeLayout relativeLayoutBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(relativeLayoutBanner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh
                .setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        listView = (ListView) findViewById(R.id.lsv_cat_item);

        final String[] args = getIntent().getStringArrayExtra("key");
        setTitle(args[0]);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        fetchAlbumSongs();
                    }
                }, 3000);
            }
        });
        // allow pull-to-refresh only while the list is scrolled to its very top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });
        // albumId must be set before any fetch or cache read, since both build their key from it.
        albumId = args[1];
        AppDatabase db = new AppDatabase(this);
        db.open();
        // True sends the network request; false loads the stored JSON without one.
        boolean isCacheRecApis = db.needsRefresh("SERVER_ALBUM=" + albumId);
        db.close();
        if (isCacheRecApis) {
            fetchAlbumSongs();
        } else {
            new LoadSongsTask().execute("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads and parses the cached album JSON off the UI thread and then shows it; the returned
     * string carries no information.
     */
    private class LoadSongsTask extends AsyncTask<String, Integer, String>
    {
        protected String readSongsFromCache(String... params) {
            AppDatabase db = new AppDatabase(AlbumShowListActivity.this);
            db.open();
            // When get yields null, songs keeps its previous value.
            String jsonResponse = db.get("SERVER_ALBUM=" + albumId);
            db.close();
            if(jsonResponse != null){
                ConfigParser parser = new ConfigParser(AlbumShowListActivity.this);
                songs = parser.parseSongs(jsonResponse);
            }
            return "Executed";
        }

        @Override
        protected String doInBackground(String... params) {
            return readSongsFromCache(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResults(result);
        }

        private void showResults(String axoResult)
        {
            loadingState.hide();
            // A null or empty list is treated as a failure, and the user can reload by tapping the
            // info text.
            if(songs != null && songs.size() > 0){
                TrackListAdapter adapter = new TrackListAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, adManager);
                listView.setAdapter(adapter);
            }else{
                loadingState.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the caller's thread before doInBackground, so the loader is visible during
            // the cache read.
            loadingState.showLoading();
        }
    }

}
