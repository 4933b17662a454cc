/*
 * Shows the songs of one album from the app's own server, with the album identified by the second
 * entry of the intent extra "key". onCreate stores that id in categoryId, then asks JsonCacheStore
 * whether the key "SERVER_ALBUM=" plus the id needs an update. It then either downloads with
 * loadAlbumSongs or reads the cache with LoadAlbumTask. loadAlbumSongs saves a usable reply under
 * that key and then runs LoadAlbumTask, which parses the cached JSON off the main thread into
 * songs and binds it to the ListView. Swipe-to-refresh and a tap on the error text both rerun the
 * download.
 */
package com.veltevia.lagugeishabandfull.activities;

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

import com.veltevia.lagugeishabandfull.adapters.SongAdapter;
import com.veltevia.lagugeishabandfull.database.JsonCacheStore;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.api.ApiService;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagugeishabandfull.parsing.PackageIdEncoder;
import com.veltevia.lagugeishabandfull.parsing.ResponseParser;
import com.veltevia.lagugeishabandfull.ui.LoadingViewController;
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

    /**
     * Written by LoadAlbumTask on a background thread and read in showAlbumSongs. It is null until
     * the first cache hit.
     */
    private ArrayList<Song> songs;
    private ListView listView;

    private final String apiKey = "API_KEY_PLACEHOLDER";
    private LoadingViewController loader;

    private AdsManager bannerAds;
    /**
     * Album id from the intent and part of the cache key. loadAlbumSongs sends nothing while it is
     * null.
     */
    private String categoryId;
    SwipeRefreshLayout refreshLayout = null;

    /**
     * onPreExecute runs synchronously inside execute on the calling thread, so the loading view
     * appears before the cache read starts.
     */
    private class LoadAlbumTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            return readCachedAlbum(params);
        }

        /**
         * The store is closed before parsing, so it is held open only for the read. For example,
         * categoryId "12" reads "SERVER_ALBUM=12". With no entry, songs keeps its prior value,
         * which is null on first load and leads to the error view.
         */
        protected String readCachedAlbum(String[] params) {

            JsonCacheStore store = new JsonCacheStore(AlbumShowListActivity.this);
            store.open();

            String cachedData = store.getData("SERVER_ALBUM="+categoryId);

            store.close();

            if(null != cachedData) {
                songs = new ResponseParser(AlbumShowListActivity.this).parseSoundChannels(cachedData);
            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            showAlbumSongs(s);
        }


        /**
         * A tap on the error text calls loadAlbumSongs again through the listener set in onCreate.
         */
        protected void showAlbumSongs(String result) {
            loader.hideAll();
            //show the result
            if(null != songs && songs.size() > 0) {
                SongAdapter adapter = new SongAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, bannerAds);
                listView.setAdapter(adapter);
            } else {
                loader.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }


    /**
     * Requests the album from the server named by the server_url resource, sending cat_id and, in
     * cat_ext, a code derived from the package name. The reply is cached, not shown directly.
     */
    private void loadAlbumSongs() {
        loader.showLoading();

        String pkg = getPackageName();
        PackageIdEncoder encoder = new PackageIdEncoder();
        // Remains null if encoding the package name throws.
        String md5str = null;
        try {
            String encodeMd5 = encoder.encodePackage(pkg);
            md5str = PackageIdEncoder.encode(encodeMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(null != this.categoryId) {

            HashMap<String, String> map = new HashMap<>();
            map.put("cat_id", this.categoryId);
            map.put("cat_ext", md5str);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService serviceInterface = retrofit.create(ApiService.class);
            Call<ResponseBody> call = serviceInterface.searchApi(map);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loader.hideAll();
                    try {
                        // A null body gives null, so nothing is saved and the task reads whatever
                        // was cached before.
                        String jstring = null != response.body() ? response.body().string() : null;
                        JsonCacheStore store = new JsonCacheStore(AlbumShowListActivity.this);
                        store.open();
                        // Replies of 25 characters or fewer are not stored, so the earlier cache
                        // entry is kept.
                        if(null != jstring && jstring.length() > 25)
                            store.save("SERVER_ALBUM="+categoryId, jstring);
                        store.close();
                        // Started inside the try, so it runs only when reading and saving the
                        // reply did not throw.
                        new LoadAlbumTask().execute("");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // Because execute runs onPreExecute first, the error below replaces the
                    // loading view. It stays until the cache read finishes and showAlbumSongs sets
                    // the final state.
                    new LoadAlbumTask().execute("");
                    loader.showError("Get Album Song Failed..!");
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        this.bannerAds = new AdsManager(this);

        RelativeLayout loadingView = (RelativeLayout)findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
        TextView textInfo = (TextView)findViewById(R.id.textInfo);
        this.loader = new LoadingViewController(this, loadingView, loadingBar, textInfo);
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAlbumSongs();
            }
        });

        RelativeLayout bannerContainerLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(bannerContainerLayout);


        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);


        this.listView = (ListView) findViewById(R.id.lsv_cat_item);

        String[] keyExtras = getIntent().getStringArrayExtra("key");
        setTitle(keyExtras[0]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 3000 ms later the spinner stops and the album is downloaded again.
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
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // pull-to-refresh only when the list is scrolled to the very top
                boolean enable = false;
                // No children means an empty list, so refresh stays off.
                if(listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = (firstItemVisible && topOfFirstItemVisible);
                }

                refreshLayout.setEnabled(enable);
            }
        });

        // Assigned before the cache check below, which builds its key from it and may call
        // loadAlbumSongs.
        this.categoryId = keyExtras[1];

        JsonCacheStore store = new JsonCacheStore(this);
        store.open();
        // Uses the same key format as the save and the read, so all three refer to one cache
        // entry.
        boolean needUpdate = store.needsUpdate("SERVER_ALBUM="+this.categoryId);
        store.close();

        if(needUpdate) {
            loadAlbumSongs();
        } else {
            new LoadAlbumTask().execute("");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // Home goes back. Any other item is passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

}
