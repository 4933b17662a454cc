/*
 * Shows the tracks of one archive.org item whose display title and identifier arrive in the "key"
 * string-array extra. On start it asks JsonCacheStore whether the cached metadata for the item's
 * URL needs updating. If so, fetchMetadata downloads it with Retrofit and stores it. Either way,
 * ChannelLoadTask then parses the cached JSON on a background thread and binds a
 * CallbackTrackAdapter. The cache is the only link between the download and the list, so a failed
 * download still runs ChannelLoadTask, which shows whatever was cached before, and pull-to-refresh
 * and tapping the status message both rerun fetchMetadata.
 */
package com.veltevia.lagutriadbandfull.activities;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.adapters.CallbackTrackAdapter;
import com.veltevia.lagutriadbandfull.adapters.TrackListAdapter;
import com.veltevia.lagutriadbandfull.h.MusicApi;
import com.veltevia.lagutriadbandfull.c.JsonCacheStore;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.helper.ResponseParser;
import com.veltevia.lagutriadbandfull.d.StatusView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

    /**
     * Filled by ChannelLoadTask off the UI thread and read in its onPostExecute; onCreate sets it
     * to an empty list, so an item with no cached JSON ends with the failure message.
     */
    ArrayList<Song> tracks = null;

    TrackListAdapter adapter;
    ListView trackListView;

    int pageOffset = 0;
    SwipeRefreshLayout refreshLayout = null;
    private String channelTitle;
    String metadataUrl;
    private AdManager adManager;
    private StatusView loadingStatus;

    /**
     * Keeps the text before the first dash and also drops the character just before it: in "Artist
     * - Song" the dash is at index 7, so substring(0, 6) gives "Artist". Titles without a dash
     * come back unchanged.
     */
    private static String stripTitleSuffix(String title) {
        if (title.contains("-")) {
            return title.substring(0, title.indexOf("-") - 1);
        }

        return title;
    }

    /**
     * Shows the loading state, then downloads metadataUrl asynchronously; both callbacks end by
     * starting ChannelLoadTask, so the list is always rebuilt from the cache and not from the
     * response itself.
     */
    private void fetchMetadata() {
        loadingStatus.showLoading();
        //making the API call through Retrofit instance
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://archive.org/metadata/").build();
        MusicApi apiService = retrofit.create(MusicApi.class);
        Call<ResponseBody> call = apiService.fetchPlainUrl(metadataUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                // Falls back to whatever metadata was cached earlier, if any.
                new ChannelLoadTask().execute("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingStatus.hide();
                try {
                    String responseString = response.body().string();
                    //cache the response
                    final JsonCacheStore db = new JsonCacheStore(ActivityMp3Channel.this);
                    db.open();
                    // Bodies of 25 characters or fewer are not cached, so a short or empty reply
                    // leaves the previously cached copy in place.
                    if (responseString != null && responseString.length() > 25) {
                        db.saveJson(metadataUrl, responseString);
                    }
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                new ChannelLoadTask().execute("");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        adManager = new AdManager(this);

        RelativeLayout layoutRoot = (RelativeLayout) findViewById(R.id.rel_custom);

        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textView = (TextView) findViewById(R.id.textInfo);

        loadingStatus = new StatusView(this, layoutRoot, loadingView, textView);

        // The status text doubles as a retry button once the failure message is shown.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMetadata();

            }
        });

        RelativeLayout layoutBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showBanner(layoutBanner);

        tracks = new ArrayList<Song>();

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        trackListView = (ListView) findViewById(R.id.lsv_cat_item);
        // Index 0 is the display title and index 1 the archive.org identifier; both must be
        // present.
        String[] channel = getIntent().getStringArrayExtra("key");
        channelTitle = stripTitleSuffix(channel[0]);

        setTitle(channel[0]);
        Log.e("ttt", channel[1]);
        // This string is both the request URL and the cache key, so the fetch, the save and the
        // load must all use it unchanged.
        metadataUrl = "https://archive.org/metadata/" +
                ResponseParser.encodeUrl(channel[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh items
                Handler handler = new Handler();
                // Waits 3000 ms before stopping the spinner and refetching.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stop refresh animation
                        refreshLayout.setRefreshing(false);

                        if (adapter != null) {
                            adapter.clear();
                        }
                        fetchMetadata();
                    }
                }, 3000);


            }

        });

        trackListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only when the list is scrolled fully to the top, with
                // the first item at position 0 and its top edge at 0, so swiping down mid-list
                // scrolls instead of refreshing; an empty list leaves it disabled.
                boolean enable = false;
                if (trackListView != null && trackListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = trackListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = trackListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);

            }
        });

        // The cache is opened only long enough to choose between a network fetch and a direct
        // cache load.
        JsonCacheStore db = new JsonCacheStore(this);
        db.open();
        boolean needsUpdate = db.needsUpdate(metadataUrl);
        db.close();

        if (needsUpdate) {
            fetchMetadata();
        } else {
            new ChannelLoadTask().execute("");
        }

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

    /**
     * Reads the cached JSON for metadataUrl in the background and parses it with channelTitle into
     * the shared tracks field; onPostExecute then runs on the UI thread and shows either the list
     * or the retry message.
     */
    private class ChannelLoadTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingStatus.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {

            //loads cached tracks
            final JsonCacheStore db = new JsonCacheStore(ActivityMp3Channel.this);
            db.open();
            String responseString = db.getJsonByUrl(metadataUrl);
            // With no cached entry, tracks keeps its previous value.
            if (responseString != null) {
                tracks = ResponseParser.parseFileTracks(responseString, channelTitle);
            }
            db.close();

            return "kpap";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingStatus.hide();

            // A null or empty list switches the status view to the clickable retry message.
            if (tracks != null && tracks.size() != 0) {
                CallbackTrackAdapter adapters = new CallbackTrackAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model, tracks, adManager);
                trackListView.setAdapter(adapters);
            } else {
                loadingStatus.showMessage("Failed get Songs..!\r\nClick for reload..!");
            }

        }

    }

}
