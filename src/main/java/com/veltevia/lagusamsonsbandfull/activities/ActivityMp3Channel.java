/*
 * Shows the songs of one archive.org item. onCreate reads a two-element string array extra: the
 * first element is the screen title and the second becomes the metadata URL. A cache check then
 * picks the start path. If JsonCacheStore says the URL needs an update, loadMetadata fetches the
 * JSON with Retrofit, saves it, and then runs LoadSongsTask. Otherwise LoadSongsTask runs at once.
 * LoadSongsTask reads the cached JSON on a worker thread, parses it into songs, and either binds a
 * TrackListAdapter or shows a tappable retry message. The list is always filled from the cache,
 * never straight from a network response.
 */
package com.veltevia.lagusamsonsbandfull.activities;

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

import com.veltevia.lagusamsonsbandfull.adapters.Mp3TrackAdapter;
import com.veltevia.lagusamsonsbandfull.adapters.TrackListAdapter;
import com.veltevia.lagusamsonsbandfull.api.MusicApi;
import com.veltevia.lagusamsonsbandfull.database.JsonCacheStore;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.json.RemoteJsonParser;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.ui.LoadingStateView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

    /**
     * Trimmed form of the title, passed to parseSongFiles together with the cached JSON.
     */
    private String channelName;

    /**
     * Written by LoadSongsTask on its worker thread and read on the UI thread in showSongs. It is
     * replaced only when the cache holds an entry, so otherwise it keeps its earlier content.
     */
    ArrayList<Song> songs;
    ListView songListView;
    /**
     * Cleared, when not null, before each swipe-triggered reload.
     */
    Mp3TrackAdapter itemCache;

    /**
     * Full archive.org metadata URL, also used as the JsonCacheStore key for this item's JSON.
     */
    String metadataUrl;

    private AdsManager adHelper;
    private LoadingStateView statusView;

    int pageIndex = 0;

    SwipeRefreshLayout swipeRefresh = null;

    // trimTitle from hyphen
    private static String trimTitle(String channelTitle) {
        String trim;
        if (channelTitle.contains("-")) {
            int hyhpenPos = channelTitle.indexOf("-");
            // Keeps the text before the first hyphen and drops one more character, which assumes a
            // space before the hyphen. For example, "Band - Live" has its hyphen at index 5, so
            // substring(0, 4) gives "Band".
            trim = channelTitle.substring(0, hyhpenPos - 1);
        } else {
            trim = channelTitle;
        }

        return trim;
    }
    // load songs from channel
    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the spinner shows before the background read
            // starts.
            statusView.showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, which is why the adapter and status views are
            // only touched in showSongs.
            showSongs(result);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread, so the database read and the JSON parse stay off the UI
            // thread. The "" argument is ignored.
            return loadSongs(params);
        }

        // load songs from cached
        protected String loadSongs(String... substr) {
            // A new store is opened for each run and closed before returning, so no connection
            // outlives the task.
            JsonCacheStore cacheStore = new JsonCacheStore(ActivityMp3Channel.this);

            cacheStore.open();

            String jsonText = cacheStore.getJsonByUrl(metadataUrl);
            if (jsonText != null) {
                // songs is replaced only when a cached entry exists. With no entry it keeps its
                // previous value, which on first start is the empty list made in onCreate.
                songs = RemoteJsonParser.parseSongFiles(jsonText, channelName);
            }

            cacheStore.close();

            // The returned text is only handed to showSongs, which decides from songs alone.
            return "kpap";
        }


        protected void showSongs(String res) {
            super.onPostExecute(res);

            statusView.hideAll();

            // A null or empty list leads to the message text, whose click listener in onCreate
            // calls loadMetadata again.
            if (songs != null && songs.size() != 0) {
                // A new adapter is built on every load and replaces the old one.
                TrackListAdapter trackListAdapter = new TrackListAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model, songs, adHelper);
                songListView.setAdapter(trackListAdapter);

            } else
                statusView.showMessage("Failed get Songs..!\r\nClick for reload..!");
        }

    }

    // load metadata from ArchiveOrg
    private void loadMetadata() {
        statusView.showLoading();
        // No converter factory is added, so the call yields a raw ResponseBody that is read and
        // cached as text.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://archive.org/metadata/");
        Retrofit retrofit = builder.build();

        MusicApi
                musicApi = retrofit.create(MusicApi.class);
        Call<ResponseBody> jsonCall = musicApi.fetchStreamUrl(metadataUrl);
        // enqueue is asynchronous. On Android, Retrofit delivers these callbacks on the main
        // thread, so they may touch views and start an AsyncTask.
        jsonCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On a network failure the list still loads from whatever JSON was cached earlier.
                new LoadSongsTask().execute("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                statusView.hideAll();
                try {
                    // For a non-2xx status, body() is null. The exception this causes is caught
                    // below, and the list then loads from the old cache.
                    String jsonStr = response.body().string();
                    JsonCacheStore cacheStore = new JsonCacheStore(ActivityMp3Channel.this);
                    cacheStore.open();
                    // Replies of 25 characters or fewer are not saved, so a near-empty reply
                    // cannot overwrite a good cached copy.
                    if (jsonStr != null && jsonStr.length() > 25) {
                        cacheStore.saveJson(metadataUrl, jsonStr);
                    }
                    cacheStore.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This runs whether or not the save succeeded, so the list shows the new JSON if
                // it was stored and the older copy otherwise.
                new LoadSongsTask().execute("");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        //----------------------------------------------------------------------------
        //  setup Ads
        //----------------------------------------------------------------------------
        adHelper = new AdsManager(this);

        RelativeLayout customRel = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textView = (TextView) findViewById(R.id.textInfo);

        // Wraps the container, spinner and info text. Every load path in this class calls its
        // showLoading, hideAll and showMessage.
        statusView = new LoadingStateView(this, customRel, loadingView, textView);

        // The info text is where failure messages appear, so tapping it retries the network fetch.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMetadata();
            }
        });


        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(bannerLayout);

        // Starts non-null and empty, so showSongs shows the failure message instead of an empty
        // list when the cache has nothing.
        songs = new ArrayList<>();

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
        String[] extras = getIntent().getStringArrayExtra("key");
        // The extra must be a string array with at least two elements: [0] is the display title
        // and [1] is the item path used below.
        channelName = trimTitle(extras[0]);

        setTitle(extras[0]);
        Log.e("ttt",extras[1]);
        // Must be set before the cache check and any load, since both use metadataUrl as their key
        // and URL.
        metadataUrl = "https://archive.org/metadata/" + RemoteJsonParser.encodeUrl(extras[1]);
        // set refresh layout callback
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 3000 ms, hides the refresh spinner, then refetches. loadMetadata shows its
                // own loading state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setRefreshing(false) to disable the loading status
                        swipeRefresh.setRefreshing(false);
                        if (itemCache != null) {
                            itemCache.clear();
                        }
                        loadMetadata();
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
                // Swipe refresh is allowed only when the list sits exactly at its top. An empty
                // list (no children) keeps it disabled, so a pull-down in mid-list scrolls instead
                // of reloading.
                boolean enabled = false;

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

        //----------------------------------------------------------------------------------------
        //  prepare metadata
        //----------------------------------------------------------------------------------------
        JsonCacheStore cacheStore = new JsonCacheStore(this);

        cacheStore.open();
        // The store's answer for this URL decides between a network fetch and a cache-only load.
        // The store is closed right after the query.
        boolean needUpdate = cacheStore.needsUpdate(metadataUrl);

        cacheStore.close();

        // Both branches end in LoadSongsTask. The network branch first refreshes the cached entry.
        if (needUpdate) {
            loadMetadata();

        } else new LoadSongsTask().execute("");

    }


    @Override
    //-------------------------------------------------------------------------------------------
    //  menu callback safe
    //-------------------------------------------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button and reports the event as
            // handled.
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
