/*
 * Shows the songs of one album fetched from the server named in R.string.server_url. onCreate
 * takes the title and album id from the "key" extra and asks JsonCacheStore whether the entry
 * keyed "SERVER_ALBUM=" plus the id needs updating. If so, loadAlbumSongs posts cat_id and a
 * package-derived cat_ext, saves the reply under that key, and starts LoadAlbumSongsTask.
 * Otherwise the task runs at once. The task reads the cached JSON on a worker thread, parses it
 * into songs, and binds a TrackListAdapter or shows a retry message. Tapping that message or
 * swiping down at the list top calls loadAlbumSongs again.
 */
package com.veltevia.lagusamsonsbandfull.activities;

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

import com.veltevia.lagusamsonsbandfull.adapters.TrackListAdapter;
import com.veltevia.lagusamsonsbandfull.api.MusicApi;
import com.veltevia.lagusamsonsbandfull.database.JsonCacheStore;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.json.KeyHelper;
import com.veltevia.lagusamsonsbandfull.json.RemoteJsonParser;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.ui.LoadingStateView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//---------------------------------------------------------------------------------------------------------------
// Show list of songs based album id
// _______________ Menampilkan daftar lagu dari satu album tertentu
//---------------------------------------------------------------------------------------------------------------

public class AlbumShowListActivity extends AppCompatActivity {
    private final String publicKey = "public58GT";

    /**
     * Set in onCreate before the first load. It is both the request's cat_id and part of the cache
     * key.
     */
    private String albumId;
    /**
     * Starts null here and is written by LoadAlbumSongsTask on its worker thread, then read on the
     * UI thread in showSongs.
     */
    private ArrayList<Song> songs;

    private ListView songListView;

    private AdsManager adHelper;
    private LoadingStateView statusView;

    SwipeRefreshLayout swipeRefresh = null;

    //---------------------------------------------------------------------------------------------------------------
    //  load album songs from deep remote
    //--------------------------------------------------------------------------------------------------------------
    private void loadAlbumSongs() {

        // The spinner shown here is later hidden by the response callback or by the cache task.
        statusView.showLoading();

        String PkgName = getPackageName();
        KeyHelper km = new KeyHelper();
        String catExt;
        try {
            byte[] attKey = km.buildKey(PkgName);
            // If key building throws, catExt stays null and is still put into the request.
            catExt = KeyHelper.encodeKey(attKey);
        } catch (Exception ex) {
            catExt = null;
            ex.printStackTrace();
        }


        // With a null album id no request is sent, and the spinner stays shown.
        if (albumId != null) {
            HashMap<String, String> dataReq = new HashMap<>();
            dataReq.put("cat_id", albumId);
            dataReq.put("cat_ext", catExt);

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();
            MusicApi request = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = request.queryApi(dataReq);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideAll();

                    try {
                        // A null body for a non-2xx status throws here. The catch then shows the
                        // reload message without reading the cache.
                        String jsonStr = response.body().string();
                        // store download to cached..

                        JsonCacheStore cacheStore = new JsonCacheStore(AlbumShowListActivity.this);

                        cacheStore.open();

                        // Replies of 25 characters or fewer are not saved, so an older good copy
                        // survives a near-empty reply.
                        if (jsonStr != null && jsonStr.length() > 25) {
                            // This key string must match the one in LoadAlbumSongsTask and in
                            // onCreate's needsUpdate check, or the saved entry is never found.
                            cacheStore.saveJson("SERVER_ALBUM=" + albumId, jsonStr);
                        }

                        cacheStore.close();
                        // Started only after the store is closed, so the task opens its own store
                        // and reads the entry just saved.
                        new LoadAlbumSongsTask().execute("");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();

                    // AsyncTask.execute runs onPreExecute right away. The failure text below then
                    // replaces the spinner until the task's showSongs hides it and shows either
                    // the cached list or its own failure message.
                    new LoadAlbumSongsTask().execute("");
                    statusView.showMessage("Get Album Song Failed..!");
                }
            });
        }

    }

    //---------------------------------------------------------------------------------------------------------------
    //	Load album songs from internal cached
    //---------------------------------------------------------------------------------------------------------------
    private class LoadAlbumSongsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background read.
            statusView.showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        protected String doInBackground(String... params) {
            return loadSongs(params);
        }

        protected String loadSongs(String... substr) {
            JsonCacheStore cacheStore = new JsonCacheStore(AlbumShowListActivity.this);

            cacheStore.open();
            String jsonText = cacheStore.getJsonByUrl("SERVER_ALBUM=" + albumId);
            // The store is closed before parsing, so it stays open only for the read itself.
            cacheStore.close();
            if (jsonText != null) {
                new RemoteJsonParser(AlbumShowListActivity.this);
                // songs changes only when a cached entry exists. Otherwise it keeps its previous
                // value, which is null on first start.
                songs = RemoteJsonParser.parseChannelList(jsonText);
            }

            // The returned text is passed to showSongs, which does not read it.
            return "Executed";
        }

        protected void showSongs(String res) {
            statusView.hideAll();

            // A null or empty list leads to the retry message, which the click listener in
            // onCreate wires to loadAlbumSongs.
            if (songs != null && songs.size() > 0) {
                TrackListAdapter trackListAdapter = new TrackListAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, adHelper);
                songListView.setAdapter(trackListAdapter);

            } else
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        adHelper = new AdsManager(this);

        RelativeLayout customRel = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textView = (TextView) findViewById(R.id.textInfo);

        statusView = new LoadingStateView(this, customRel, loadingView, textView);

        // Tapping the message text fetches from the server again, not just from the cache.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAlbumSongs();
            }
        });


        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(bannerLayout);


        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // swipe layout
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        // setup list view
        songListView = (ListView) findViewById(R.id.lsv_cat_item);


        // get meta data extras
        final String[] extras = getIntent().getStringArrayExtra("key");
        // extras[0] is the toolbar title, and extras[1] becomes albumId below. The array needs at
        // least two elements.
        setTitle(extras[0]);

        // set refresh layout callback
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setRefreshing(false) to disable the loading status
                        swipeRefresh.setRefreshing(false);
                        // Waits 3000 ms, hides the refresh spinner, then refetches from the
                        // server.
                        loadAlbumSongs();
                    }
                }, 3000);
            }
        });

        // set scroll listener..
        songListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                boolean enabled = false;

                // Refresh is enabled only when the first row is visible and its top is exactly at
                // 0, so pulling down in mid-list scrolls instead.
                if (songListView != null && songListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = songListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = songListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enabled = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enabled);
            }
        });


        // Must be assigned before the cache check below, which builds its key from albumId.
        albumId = extras[1];
        // determine loading store or from cache
        JsonCacheStore cacheStore = new JsonCacheStore(this);
        cacheStore.open();

        // The store's answer for this key decides between a server fetch and a cache-only load.
        // The store is closed right after.
        boolean needUpdate = cacheStore.needsUpdate("SERVER_ALBUM=" + albumId);

        cacheStore.close();

        // Both branches end in LoadAlbumSongsTask. The server branch first refreshes the cached
        // entry.
        if (needUpdate) {
            loadAlbumSongs();

        } else new LoadAlbumSongsTask().execute("");
    }


    @Override
    //-------------------------------------------------------------------------------------------
    //  menu callback safe
    //-------------------------------------------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back and marks the event handled.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
