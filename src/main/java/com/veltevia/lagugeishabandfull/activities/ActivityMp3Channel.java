/*
 * Shows the song list for one channel whose title and identifier arrive as a two-entry string
 * array under the intent extra "key". onCreate builds an archive.org metadata URL from the
 * identifier, asks JsonCacheStore whether that URL needs an update, and then either downloads it
 * with loadSongs or reads the cache directly. loadSongs saves a usable reply under the URL and
 * then starts LoadChannelTask on both success and failure, so the list is always filled from the
 * cache. LoadChannelTask parses the cached JSON off the main thread into the shared songs field
 * and binds it to the ListView. Swipe-to-refresh and a tap on the error text both rerun loadSongs.
 */
package com.veltevia.lagugeishabandfull.activities;

import okhttp3.ResponseBody;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagugeishabandfull.adapters.ResultBuffer;
import com.veltevia.lagugeishabandfull.adapters.SongAdapter;
import com.veltevia.lagugeishabandfull.database.JsonCacheStore;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.api.ApiService;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagugeishabandfull.parsing.ResponseParser;
import com.veltevia.lagugeishabandfull.ui.LoadingViewController;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

    /**
     * Filled by LoadChannelTask from cached JSON. onCreate sets it to an empty list, so the task
     * shows the error view when nothing is cached.
     */
    ArrayList<Song> songs;
    ListView listView;

    /**
     * Built in onCreate from the loading layout, progress bar and info text. Each load calls
     * showLoading first and then hideAll or showError when it finishes.
     */
    private LoadingViewController loader;
    private AdsManager bannerAds;

    /**
     * Title with any hyphen suffix removed by trimTitle. It is passed with the cached JSON to
     * ResponseParser.parseTracks.
     */
    private String categoryName;
    ResultBuffer cache;
    /**
     * Full metadata URL built in onCreate. It is both the request target and the cache key.
     */
    String url;
    int pageIndex = 0;
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Cuts the title before the first hyphen and drops one more character, which covers a space
     * before the hyphen. In "Intro - Live" the hyphen is at index 6, so substring(0, 5) gives
     * "Intro". A title with no hyphen comes back unchanged.
     */
    private static String trimTitle(String title) {
        if(title.contains("-")) {
            return title.substring(0, title.indexOf("-")-1);
        }
        return title;
    }

    /**
     * Reads the channel's JSON from the cache on a background thread and shows it on the main
     * thread. onPreExecute runs inside execute, so the loading view appears before the read
     * starts.
     */
    private class LoadChannelTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            return readCachedSongs(params);
        }

        /**
         * Opens the store, reads by url and closes it before returning. songs is replaced only
         * when an entry exists, so a missing entry leaves the previous list in place. The returned
         * string is only passed on to onPostExecute.
         */
        protected String readCachedSongs(String[] params) {

            JsonCacheStore store = new JsonCacheStore(ActivityMp3Channel.this);
            store.open();

            String cachedData = store.getData(url);
            if(cachedData != null) {
                songs = ResponseParser.parseTracks(cachedData, categoryName);
            }

            store.close();

            return "kpap";
        }

        @Override
        protected void onPostExecute(String s) {
            showSongs(s);
        }


        /**
         * A null or empty list shows the error text. Its click listener from onCreate retries the
         * download.
         */
        protected void showSongs(String result) {
            super.onPostExecute(result);
            loader.hideAll();
            //show the result
            if(songs != null && songs.size() != 0) {
                SongAdapter adapter = new SongAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model, songs, bannerAds);
                listView.setAdapter(adapter);
            } else {
                loader.showError("Failed get Songs..!\r\nClick for reload..!");
            }
        }

    }


    /**
     * Downloads the channel metadata for url asynchronously. Retrofit delivers both callbacks on
     * the main thread, so they can touch views and start the AsyncTask.
     */
    private void loadSongs() {
        loader.showLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://archive.org/metadata/")
                .build();

        ApiService serviceInterface = retrofit.create(ApiService.class);
        Call<ResponseBody> call = serviceInterface.fetchRawUrl(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.hideAll();
                try {
                    // A missing body, or a failing read or save, is caught here, so the cache read
                    // below still runs.
                    String jstring = response.body().string();
                    JsonCacheStore store = new JsonCacheStore(ActivityMp3Channel.this);
                    store.open();
                    // Bodies of 25 characters or fewer are not saved, so an earlier cached copy
                    // stays in use.
                    if(null != jstring && jstring.length() > 25)
                        store.save(url, jstring);
                    store.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new LoadChannelTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On network failure the cache is still read, so an older saved copy can still be
                // shown.
                new LoadChannelTask().execute("");
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
                loadSongs();
            }
        });

        RelativeLayout bannerContainerLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(bannerContainerLayout);

        // Starts with an empty list so LoadChannelTask has something to check when the cache is
        // empty.
        songs = new ArrayList<Song>();

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);


        this.listView = (ListView) findViewById(R.id.lsv_cat_item);

        // Index 0 is the display title and index 1 the channel identifier. The array must hold at
        // least two entries.
        String[] keyExtras = getIntent().getStringArrayExtra("key");

        categoryName = trimTitle(keyExtras[0]);
        setTitle(keyExtras[0]);

        Log.e("ttt", keyExtras[1]);
        // The identifier is encoded before it is appended. The resulting string serves as both the
        // request URL and the cache key.
        this.url = "https://archive.org/metadata/"+ ResponseParser.encodeUrl(keyExtras[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 3000 ms on the main thread, then stops the spinner and reloads from the
                // network.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        if(cache != null) {
                            cache.clear();
                        }
                        loadSongs();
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
                // With no child views the list is empty or not yet laid out, so refresh stays
                // disabled.
                if(listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = (firstItemVisible && topOfFirstItemVisible);
                }

                refreshLayout.setEnabled(enable);
            }
        });


        JsonCacheStore store = new JsonCacheStore(this);
        store.open();
        // The store is opened and closed around this single query. Its answer decides between a
        // network load and a plain cache read.
        boolean needsUpdate = store.needsUpdate(url);
        store.close();

        if(needsUpdate) {
            loadSongs();
        } else {
            new LoadChannelTask().execute("");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean ret;

        // The toolbar's up arrow acts as back. Other items go to the default handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(menuItem);
        }

        return ret;
    }

}
