/*
 * Shows the tracks of one archive item in a list, refreshing a local JSON cache from the network
 * first when needed. onCreate reads a two-element string array from the "key" extra: element 0
 * gives the title and channelName, element 1 builds metadataUrl. If JsonCacheStore.needsUpdate
 * reports the entry stale, loadMetadata fetches it with Retrofit and stores it; either way
 * LoadTracksTask then reads the cached JSON off the main thread, parses it into tracks and binds a
 * CallbackTrackAdapter. Pull-to-refresh and tapping the message text both rerun loadMetadata, and
 * the swipe gesture is enabled only while the list sits at its very top.
 */
package com.veltevia.lagunidjibandfull.activities;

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

import com.veltevia.lagunidjibandfull.adapter.CallbackTrackAdapter;
import com.veltevia.lagunidjibandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagunidjibandfull.api.MusicApi;
import com.veltevia.lagunidjibandfull.database.JsonCacheStore;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.parsing.ApiJsonParser;
import com.veltevia.lagunidjibandfull.ui.LoadingPanel;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

    private LoadingPanel loadingView;
    private AdsManager playbackHelper;
    private String channelName;
    String metadataUrl;
    ArrayList<Song> tracks;
    int position = 0;
    PlayerTrackAdapter adapter;
    ListView channelList;
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Cuts the name just before the first dash, dropping the dash and the character in front of
     * it: "Band Name - Live" has its dash at index 10, so substring(0, 9) gives "Band Name". A
     * name without a dash is returned whole.
     */
    private static String extractChannelName(String channel) {
        if (channel.contains("-")) {
            return channel.substring(0, channel.indexOf("-") - 1);
        } else {
            return channel;
        }
    }
    /**
     * Requests metadataUrl asynchronously through MusicApi. The failure path and the success path
     * both end by starting LoadTracksTask, so the list is built from whatever the cache holds,
     * including older data when the request fails.
     */
    private void loadMetadata(){
        loadingView.showLoading();

        // Retrofit's builder needs a base URL; the call itself is passed the full metadataUrl.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://archive.org/metadata/").build();
        MusicApi service = retrofit.create(MusicApi.class);
        service.searchByUrl(metadataUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                new LoadTracksTask().execute("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingView.hide();
                try {
                    // On a non-success status Retrofit's body() returns null, so this line throws;
                    // the catch below logs it and the cached data is still loaded.
                    String meta = response.body().string();
                    JsonCacheStore db = new JsonCacheStore(ActivityMp3Channel.this);
                    db.open();

                    // Bodies of 25 characters or fewer are not saved, so the previous cache entry
                    // stays in place.
                    if(meta!=null && meta.length()>25){
                        db.saveData(metadataUrl, meta);
                    }

                    db.close();

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Runs after the database is closed, because the task opens its own
                // JsonCacheStore.
                new LoadTracksTask().execute("");
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.veltevia.lagustinkybandfull.R.layout.activity_mp3_channel);

        this.playbackHelper = new AdsManager(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView msgTextView = (TextView) findViewById(R.id.textInfo);
        loadingView = new LoadingPanel(this, layout, loadingBar, msgTextView);

        // The message view shows the reload prompt set by LoadTracksTask, so tapping it starts a
        // fresh fetch.
        msgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMetadata();
            }
        });

        RelativeLayout layoutBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        this.playbackHelper.showSmartBanner(layoutBanner);

        tracks = new ArrayList<Song>();
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        channelList = (ListView) findViewById(R.id.lsv_cat_item);
        // The extra must hold at least two strings; a missing array or a shorter one makes the
        // lines below throw.
        String[] items = getIntent().getStringArrayExtra("key");
        channelName = extractChannelName(items[0]);
        this.setTitle(items[0]);
        Log.e("ttt", items[1]);

        // The same string is the request URL and the cache key for needsUpdate, saveData and
        // getDataJson.
        metadataUrl = "https://archive.org/metadata/" + ApiJsonParser.encodeUrl(items[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Refresh items
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            refreshLayout.setRefreshing(false);
                            if (adapter != null) {
                                adapter.clear();
                            }
                            loadMetadata();
                    }
                }, 3000);
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is allowed only when row 0 is the first visible row and its top
                // edge is at 0; an empty list leaves it disabled.
                boolean enable = false;
                if(channelList != null && channelList.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = channelList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = channelList.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        // The store is closed before either branch because loadMetadata and LoadTracksTask each
        // open their own instance.
        JsonCacheStore db = new JsonCacheStore(this);
        db.open();
        if(db.needsUpdate(metadataUrl)){db.close();loadMetadata();}
        else {db.close();new LoadTracksTask().execute(""); }


    }



    /**
     * doInBackground reads the cached JSON for metadataUrl and parses it into tracks;
     * onPostExecute runs on the main thread and either binds the list or shows the reload message.
     * When nothing is cached, tracks keeps its previous value.
     */
    private class LoadTracksTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {

            JsonCacheStore db = new JsonCacheStore(ActivityMp3Channel.this);
            db.open();

            String json = db.getDataJson(metadataUrl);
            if(json!=null){
                tracks = ApiJsonParser.parseSongFiles(json, channelName);
            }

            db.close();

            return "kpap";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingView.hide();
            // A null or empty track list leads to the clickable reload message instead of an
            // adapter.
            if (tracks != null && tracks.size() != 0) {
                final CallbackTrackAdapter adapter = new CallbackTrackAdapter(ActivityMp3Channel.this, com.veltevia.lagustinkybandfull.R.layout.lsv_item_model, tracks, playbackHelper);
                channelList.setAdapter(adapter);
            } else {
                loadingView.showMessage("Failed get Songs..!\r\nClick for reload..!");
            }
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button; every other item goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

}
