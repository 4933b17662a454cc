/*
 * Shows the songs of one album and keeps the server's JSON in a local cache keyed "SERVER_ALBUM="
 * plus the album id. onCreate takes the title and album id from the two-element "key" string
 * extra, then asks UpdateCacheDao whether that key needs an update. If it does, loadAlbumSongs
 * fetches from the server; otherwise LoadAlbumSongsTask reads the cache at once. loadAlbumSongs
 * stores a usable response and then always hands off to LoadAlbumSongsTask, so the list is built
 * only from cached JSON, never directly from a network body. Swipe refresh and taps on the message
 * text both rerun loadAlbumSongs.
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.laguungubandfull.adapters.CallbackTrackAdapter;
import com.veltevia.laguungubandfull.api.SongApi;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.json.JsonResponseParser;
import com.veltevia.laguungubandfull.json.PackageEncoder;
import com.veltevia.laguungubandfull.database.UpdateCacheDao;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.ui.LoadingStateView;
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
    private ListView songList;
    /**
     * Filled on the task's background thread by loadSongsFromCache and read in showResult. A
     * missing cache entry leaves its previous value in place.
     */
    private ArrayList<Song> albumSongs;
    private AdsManager adHelper;
    private LoadingStateView loadingView;
    /**
     * Second element of the intent extra, used in the cache key and sent as cat_id.
     */
    private String albumId;
    SwipeRefreshLayout refreshLayout=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        this.adHelper = new AdsManager(this);
        RelativeLayout rootView = findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingWidget = findViewById(R.id.loading_bar);
        TextView infoWidget = findViewById(R.id.textInfo);
        loadingView = new LoadingStateView(this,rootView,loadingWidget,infoWidget);
        // The info text shows failure messages that say "Click for Reload", so a tap refetches
        // from the server.
        infoWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAlbumSongs();
            }
        });
        RelativeLayout frameLayout ;
        frameLayout = findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(frameLayout);
        Toolbar toolbar = findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() !=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange,
                R.color.green,
                R.color.blue,
                R.color.red);

        songList = findViewById(R.id.lsv_cat_item);
        final String extras1[] = getIntent().getStringArrayExtra("key");
        setTitle(extras1[0]);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Handler handler = new Handler();
                // The spinner stays for 3000 ms before it is cleared and the album is refetched
                // from the server.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reload the list after a short delay
                        refreshLayout.setRefreshing(false);
                        loadAlbumSongs();
                    }
                }, 3000);
            }
        });
        songList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItemCount) {
                // set enable set/disable on refresh on scroll
                boolean enable = false;
                if(songList != null && songList.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItempos = songList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topItempos = songList.getChildAt(0).getTop() == 0;

                    // enabling or disabling the refresh layout
                    enable = firstItempos && topItempos;
                }
                refreshLayout.setEnabled(enable);
            }
        });
        albumId = extras1[1];
        // The cache is opened only around the check and closed right after, as in the other cache
        // uses in this class.
        UpdateCacheDao cacheDao = new UpdateCacheDao(this);
        cacheDao.open();
        boolean needUpdate = cacheDao.needsUpdate("SERVER_ALBUM=" + albumId);
        cacheDao.close();
        if(needUpdate) {
            loadAlbumSongs();
        }else{
            // The String[] argument becomes the varargs array itself, so the (String[]) cast in
            // doInBackground succeeds; its single empty element is never read.
            new LoadAlbumSongsTask().execute(new String[]{""});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                val = true;
                break;
            default:
                val = super.onOptionsItemSelected(item);
        }
        return val;
    }
    /**
     * Fetches the album by cat_id, with the encoded package name as cat_ext; a null albumId sends
     * nothing and leaves the loading state shown.
     */
    private void loadAlbumSongs() {
        loadingView.showLoading();
        String packageN;
        packageN = getPackageName();
        String encodedPackage = null;
        PackageEncoder packageEncoder = new PackageEncoder();
        try {

            encodedPackage = PackageEncoder.encode(packageEncoder.sign(packageN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (albumId != null) {
            HashMap<String, String> map;
            map = new HashMap<>();
            map.put("cat_id", albumId);
            map.put("cat_ext", encodedPackage);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SongApi ap = retrofit.create(SongApi.class);
            Call<ResponseBody> call = ap.getCategorySongs(map);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // On network failure the cached copy, if any, is still shown. execute runs
                    // onPreExecute at once, the failure message appears next, and showResult later
                    // replaces it with the list or its own message.
                    new LoadAlbumSongsTask().execute(new String[]{""});
                    loadingView.showMessage("Get Album Song Failed..!");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingView.hideAll();
                        try {
                            String p = response.body().string();
                            UpdateCacheDao cacheDao = new UpdateCacheDao(AlbumShowListActivity.this);
                            cacheDao.open();
                            // Bodies of 25 characters or fewer are not stored, so the earlier
                            // cached copy survives and is what the task shows.
                            if (p!= null && p.length()>25) {

                                cacheDao.saveData("SERVER_ALBUM="+albumId,p);
                            }
                            cacheDao.close();
                            // Runs even when nothing was saved, because display always goes
                            // through the cache.
                            new LoadAlbumSongsTask().execute(new String[]{""});
                        } catch (Exception exception) {
                            // A non-2xx response has a null body, so string() throws and lands
                            // here; no cache read follows in that case.
                            exception.printStackTrace();
                            loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                        }
                    }
            });
        }
    }

    /**
     * onPreExecute shows the loading state on the UI thread, doInBackground reads and parses the
     * cached JSON off it, and onPostExecute builds the adapter back on the UI thread.
     */
    private class LoadAlbumSongsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {

            return loadSongsFromCache((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        /**
         * The parameters are not read. The result is the fixed string "Executed", and the parsed
         * songs are handed over through albumSongs.
         */
        protected String loadSongsFromCache(String... params) {
            UpdateCacheDao cacheDao = new UpdateCacheDao(AlbumShowListActivity.this);
            cacheDao.open();
            String p = cacheDao.getDataJson("SERVER_ALBUM=" + albumId);
            cacheDao.close();
            if (p != null ) {
                new JsonResponseParser(AlbumShowListActivity.this);
                albumSongs = JsonResponseParser.parseChannelList(p);
            }
            return "Executed";
        }

        protected void showResult(String result) {
            loadingView.hideAll();
            // An empty or missing list shows the reload message, which the info text's click
            // listener acts on.
            if (albumSongs != null && albumSongs.size() > 0) {
                CallbackTrackAdapter adapter = new CallbackTrackAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, albumSongs, adHelper);
                songList.setAdapter(adapter);
            }else{
                loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }
}
