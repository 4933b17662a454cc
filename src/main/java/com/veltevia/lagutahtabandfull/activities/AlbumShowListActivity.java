/*
 * Shows the songs of one album, using a local JSON cache stored under the key "SERVER_ALBUM=" plus
 * the album id. onCreate reads the title and album id from the intent. It then asks JsonCache
 * whether that entry needs updating, and either fetches from the server or goes straight to
 * AlbumSongsTask. loadAlbumSongs saves a long enough server reply into the cache and on every
 * outcome runs AlbumSongsTask. That task reads the cache on a background thread, parses it into
 * songs, and shows the list or an error. The list is therefore always drawn from the cache, never
 * straight from the network reply.
 */
package com.veltevia.lagutahtabandfull.activities;

import a.ad;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutahtabandfull.adapter.TrackListAdapter;
import com.veltevia.lagutahtabandfull.database.JsonCache;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.network.MusicApi;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.parser.DataParser;
import com.veltevia.lagutahtabandfull.parser.ExtensionHelper;
import com.veltevia.lagutahtabandfull.ui2.LoadingView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumShowListActivity extends AppCompatActivity {

    private String albumId;
    private final String publicKey = "public58GT";
    /**
     * Written in doInBackground on a worker thread and read in onPostExecute on the main thread.
     */
    private ArrayList<Song> songs;
    private AdManager adsHelper;
    private ListView listView;
    private LoadingView statusView;
    SwipeRefreshLayout refreshLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adsHelper = new AdManager(this);

        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);

        statusView = new LoadingView(this, rel_custom, indicatorView, textInfo);
        // Tapping the status text, which shows the reload hint on errors, refetches the album.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlbumSongs();
            }
        });

        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adsHelper.loadSmartBanner(rel_banner);

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // Expects index 0 to be the title and index 1 to be the album id.
        String extras[] = getIntent().getStringArrayExtra("key");
        setTitle(extras[0]);
        // A pull waits 3000 ms and then refetches, which overwrites the cache entry when the reply
        // is long enough.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                refreshLayout.setEnabled(enable);
            }
        });

        // Must be set before any load, since every cache key and request uses it; listeners
        // attached above read it only when they fire.
        albumId = extras[1];

        JsonCache cache = new JsonCache(this);
        cache.open();
        // JsonCache.needsUpdate alone decides between the network and the cache. True leads to a
        // fetch.
        boolean isNew = cache.needsUpdate("SERVER_ALBUM=" + albumId);
        cache.close();
        if (isNew) {
            loadAlbumSongs();
        } else {
            // show the cached songs
            new AlbumSongsTask().execute("");
        }
    }

    private void loadAlbumSongs() {
        statusView.showLoading();

        String packageName = getPackageName();
        ExtensionHelper extensionHelper = new ExtensionHelper();

        String cat_ext = null;
        try {
            cat_ext = ExtensionHelper.toText(extensionHelper.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumId != null) {
            HashMap<String, String> params = new HashMap<>();
            // The album id is sent as cat_id, alongside the encoded package name in cat_ext.
            params.put("cat_id", albumId);
            params.put("cat_ext", cat_ext);

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ad> call = service.fetchApi(params);

            call.enqueue(new Callback<ad>() {
                @Override
                public void onResponse(Call<ad> call, Response<ad> response) {
                    // Hidden here; AlbumSongsTask shows it again in onPreExecute.
                    statusView.hideLoading();
                    try {
                        String jsonLine = response.body().string();
                        JsonCache cache = new JsonCache(AlbumShowListActivity.this);
                        cache.open();
                        // Only replies over 25 characters are saved. A shorter reply leaves the
                        // previous entry in place, and that entry is what the task then shows.
                        if (jsonLine != null && jsonLine.length() > 25) {
                            cache.saveData("SERVER_ALBUM=" + albumId, jsonLine);
                        }
                        cache.close();

                        // show the cached songs
                        new AlbumSongsTask().execute("");
                    } catch (Exception ex) {
                        // A parse or cache error still falls back to whatever the cache already
                        // holds.
                        ex.printStackTrace();
                        // show the cached songs, or an error if none
                        new AlbumSongsTask().execute("");
                    }
                }

                @Override
                public void onFailure(Call<ad> call, Throwable t) {
                    t.printStackTrace();
                    // execute runs onPreExecute at once, so showError follows showLoading. When
                    // the task finishes, it hides the loader and then shows either the cached list
                    // or its own error.
                    new AlbumSongsTask().execute("");
                    statusView.showError("Get Album Song Failed..!");
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Loads the album's cached JSON off the main thread and fills the list from it. It runs after
     * every fetch attempt and on start when no update is needed.
     */
    private class AlbumSongsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            JsonCache cache = new JsonCache(AlbumShowListActivity.this);
            cache.open();
            String jsonLine = cache.getData("SERVER_ALBUM=" + albumId);
            cache.close();

            // A missing entry leaves songs as it was, so an earlier list can be shown again.
            if (jsonLine != null) {
                songs = new DataParser(AlbumShowListActivity.this).parseChannels(jsonLine);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            statusView.hideLoading();
            if (songs != null && songs.size() > 0) {
                //load adapter
                TrackListAdapter listAdapter = new TrackListAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, adsHelper);
                listView.setAdapter(listAdapter);
            } else {
                // This message pairs with the click listener on the text, which retries the fetch.
                statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }
}
