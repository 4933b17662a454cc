/*
 * Shows the songs of one album, always building the list from a local JSON cache that the server
 * reply feeds. onCreate takes the album id from the intent and asks JsonCacheStore whether the
 * entry "SERVER_ALBUM=<id>" needs updating. If so, loadAlbumSongs fetches the album and saves the
 * reply; otherwise LoadAlbumTask reads the cached copy straight away. LoadAlbumTask parses the
 * cache off the main thread into the songs field, then sets a CallbackTrackAdapter on the list or
 * shows a failure message. Tapping the status text or swiping down at the top of the list fetches
 * from the server again.
 */
package com.veltevia.lagutriadbandfull.activities;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.adapters.CallbackTrackAdapter;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.helper.CatExtBuilder;
import com.veltevia.lagutriadbandfull.helper.ResponseParser;
import com.veltevia.lagutriadbandfull.c.JsonCacheStore;
import com.veltevia.lagutriadbandfull.d.StatusView;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.h.MusicApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumShowListActivity extends AppCompatActivity
{
    private StatusView loader;
    /**
     * Written by LoadAlbumTask on its worker thread and read in onPostExecute on the main thread;
     * AsyncTask makes that write visible to the later read.
     */
    private ArrayList<Song> songs;
    private ListView listView;
    private AdManager adHelper;
    /**
     * Stays null until onCreate reads it from the intent; it names the cache entry and is the
     * cat_id sent to the server, and loadAlbumSongs sends nothing while it is null.
     */
    private String albumId = null;
    private final String publicKey = "public58GT";
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Runs the cache read in doInBackground and the list update in onPostExecute, so parsing never
     * blocks the main thread.
     */
    private class LoadAlbumTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.showLoading();
        }
        @Override
        protected String doInBackground(String... strings) {
            return readCachedSongs(strings);
        }
        @Override
        protected void onPostExecute(String s) {
            showSongs(s);
        }
        /**
         * Opens the store, reads the album entry and closes the store before parsing; a missing
         * entry leaves songs as it was, so an earlier list can still be shown.
         */
        protected String readCachedSongs(String... params) {
            JsonCacheStore jsonStore = new JsonCacheStore(AlbumShowListActivity.this);
            jsonStore.open();
            String json = jsonStore.getJsonByUrl("SERVER_ALBUM=" + albumId);
            jsonStore.close();
            if (json != null) {
                songs = new ResponseParser(AlbumShowListActivity.this).parseChannels(json);
            }
            return "Executed";
        }

        /**
         * Runs on the main thread; a null or empty list leaves the reload prompt, which a tap on
         * the status text answers.
         */
        protected void showSongs(String result) {
            loader.hide();
            if (songs!=null && songs.size()>0) {
                CallbackTrackAdapter adapter = new CallbackTrackAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, adHelper);
                listView.setAdapter(adapter);
            } else loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    /**
     * Fetches the album from the server and stores the reply in the cache; the list itself is
     * always filled by a following LoadAlbumTask. cat_ext is the package name encrypted by
     * CatExtBuilder and written as hex, left null if that throws.
     */
    private void loadAlbumSongs() {
        loader.showLoading();
        String packageName = getPackageName();
        String catExt = null;
        CatExtBuilder ext = new CatExtBuilder();
        try {
            catExt = CatExtBuilder.bytesToHex(ext.encrypt(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (albumId!=null) {
            Map<String, String> options = new HashMap<>();
            options.put("cat_id", albumId);
            options.put("cat_ext", catExt);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(this.getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build();
            MusicApi musicApi = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = musicApi.fetchUrl(options);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loader.hide();
                    try {
                        String html = response.body().string();
                        JsonCacheStore jsonStore = new JsonCacheStore(AlbumShowListActivity.this);
                        jsonStore.open();
                        // Replies of 25 characters or fewer are not saved, so the previous cached
                        // copy stays and is what the task shows.
                        if (html != null && html.length() > 25) {
                            jsonStore.saveJson("SERVER_ALBUM=" + albumId, html);
                        }
                        jsonStore.close();
                        // The task runs whether or not anything was saved, so the list always
                        // reflects the cache rather than this reply.
                        new LoadAlbumTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Even on a network failure the cached copy is loaded. execute() runs onPreExecute
                // at once on this thread, so showLoading comes before this failure message, and
                // showSongs later hides the loader when the cache read ends.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    new LoadAlbumTask().execute("");
                    loader.showMessage("Get Album Song Failed..!");
                }
            });
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        adHelper = new AdManager(this);
        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);

        loader = new StatusView(this, rel_custom, loadingBar, textInfo);
        // Tapping the status text retries the server request, which the reload prompt asks for.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            loadAlbumSongs();
            }
        });

        RelativeLayout banner = (RelativeLayout)findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(banner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView)findViewById(R.id.lsv_cat_item);
        final String[] keys = getIntent().getStringArrayExtra("key");
        setTitle(keys[0]);
        // A swipe waits 3000 ms, stops the spinner and refetches from the server rather than only
        // re-reading the cache.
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

        // Refresh is allowed only while the first row is flush with the top of the list, and not
        // at all when no rows are laid out.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if(listView != null && listView.getChildCount() > 0) {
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
        // albumId has to be set before the cache check and either load below, since both build
        // their key from it.
        albumId = keys[1];
        boolean update = false;

        JsonCacheStore jsonStore = new JsonCacheStore(this);
        jsonStore.open();
        // The store decides freshness for this key; the check runs on the main thread and the
        // store is closed right after.
        update = jsonStore.needsUpdate("SERVER_ALBUM=" + albumId);
        jsonStore.close();

        // When the store asks for an update the server is contacted first; otherwise only the
        // cache is read.
        if (update)loadAlbumSongs();
        else new AlbumShowListActivity.LoadAlbumTask().execute("");

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
