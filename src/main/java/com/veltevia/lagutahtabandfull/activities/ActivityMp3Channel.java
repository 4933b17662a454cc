/*
 * Shows the song list for one archive.org item. onCreate reads a title and an identifier from the
 * "key" string-array extra, builds the item's metadata URL, and asks JsonCache whether that URL
 * needs an update. If it does, loadMetadata fetches the JSON with Retrofit and stores it, then
 * starts LoadTracksTask whether the request succeeded or failed; otherwise LoadTracksTask starts
 * at once. The task reads the JSON back from the cache, parses it into tracks with DataParser and
 * binds a TrackListAdapter, so the cache is the handoff between network and display.
 */
package com.veltevia.lagutahtabandfull.activities;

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
import com.veltevia.lagutahtabandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagutahtabandfull.adapter.TrackListAdapter;
import com.veltevia.lagutahtabandfull.network.MusicApi;
import com.veltevia.lagutahtabandfull.database.JsonCache;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.ui2.LoadingView;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.parser.DataParser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity{

    /**
     * Filled by LoadTracksTask on a background thread and read in onPostExecute; null or empty
     * there shows the reload error.
     */
    ArrayList<Song> tracks;
    PlayerTrackAdapter adapter;
    ListView listView;
    String metadataUrl;
    int pageIndex = 0;
    SwipeRefreshLayout refreshLayout = null;
    /**
     * The title up to its first dash, passed with the JSON to DataParser.parseSongFiles.
     */
    private String channelKey;
    private AdManager adManager;

    /**
     * Shared by the network call and the parse task; each shows it before its work and hides it
     * after.
     */
    private LoadingView loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        adManager = new AdManager(this);

        RelativeLayout rel_loading = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView bar_loading = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);

        loadingView = new LoadingView(this, rel_loading, bar_loading, textInfo);
        // Tapping the info text downloads again, which is how the error shown by onPostExecute
        // turns into a reload.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMetadata();
            }
        });

        RelativeLayout adBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.loadSmartBanner(adBanner);


        tracks = new ArrayList<Song>();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // data[0] is the display title and data[1] the item identifier; both entries must be
        // present or the indexing throws.
        String[] data = getIntent().getStringArrayExtra("key");
        channelKey = cleanTitle(data[0]);
        setTitle(data[0]);
        Log.e("ttt", data[1]);
        // The identifier is URL-encoded before it is appended, and this full string is the key in
        // every JsonCache call.
        metadataUrl = "https://archive.org/metadata/" +
                DataParser.encodeUrl(data[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Waits 3000 ms, then stops the spinner, clears any adapter and reloads from the
                // network, skipping the needsUpdate check.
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

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stays false while the list has no child views, so an empty list cannot be pulled
                // to refresh.
                boolean enabled = false;
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enabled = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enabled);
            }
        });
        JsonCache cache = new JsonCache(this);
        cache.open();
        boolean needsUpdate = cache.needsUpdate(metadataUrl);
        cache.close();
        // Only a cache that needs an update triggers the network call; otherwise the stored JSON
        // is parsed directly.
        if(needsUpdate){
            loadMetadata();
        }else{
            new LoadTracksTask().execute("");
        }


    }

    /**
     * Cuts the text one character before the first dash, dropping the space in front of it: in
     * "Band - Live" the dash is at index 5, so substring(0, 4) gives "Band". Text without a dash
     * is returned whole.
     */
    private static String cleanTitle(String data) {
        if(data.contains("-")) {
            return data.substring(0, data.indexOf("-") - 1);

        }
        return data;
    }

    private void loadMetadata() {
        loadingView.showLoading();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://archive.org/metadata/");
        MusicApi musicApi = builder.build().create(MusicApi.class);
        Call<ResponseBody> call = musicApi.fetchRawUrl(metadataUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingView.hideLoading();
                try {
                    String jsonData = response.body().string();
                    JsonCache cache = new JsonCache(ActivityMp3Channel.this);
                    cache.open();
                    // Bodies of 25 characters or fewer are not saved, so any copy stored earlier
                    // stays in place for the parse task.
                    if(jsonData != null && jsonData.length() > 25){
                        cache.saveData(metadataUrl, jsonData);
                    }
                    cache.close();

                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Runs even when reading or saving the body threw, so the list is built from
                // whatever the cache holds.
                new LoadTracksTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

                // A failed request still starts the parse, so JSON cached on an earlier visit can
                // still be shown.
                new LoadTracksTask().execute("");
            }
        });
    }

    private class LoadTracksTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            JsonCache cache = new JsonCache(ActivityMp3Channel.this);
            cache.open();
            // Reads the JSON stored under metadataUrl; when nothing is stored, tracks keeps its
            // previous value.
            String jsonData = cache.getData(metadataUrl);
            if(jsonData != null){
                tracks = DataParser.parseSongFiles(jsonData, channelKey);

            }
            cache.close();
            // The returned string is not read; onPostExecute works from the tracks field.
            return "kpap";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            loadingView.hideLoading();
            if(tracks == null || tracks.size() == 0){
                loadingView.showError("Failed get Songs..!\r\nClick for reload..!");
            }else {
                // The adapter gets the same AdManager instance that loads this screen's banner.
                TrackListAdapter adapter = new TrackListAdapter(ActivityMp3Channel.this,
                        R.layout.lsv_item_model, tracks, adManager);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
