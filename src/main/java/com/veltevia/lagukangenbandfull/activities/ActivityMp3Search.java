/*
 * Searches for songs matching a keyword passed in the launching intent and shows them in a list
 * with a banner ad. onCreate reads the "key" string array and starts searchTracksFromServer. If
 * that search returns 80 songs or fewer, its callback chains into searchSoundcloud, which appends
 * its hits to the same songs list before the adapter is set. Both calls run asynchronously through
 * Retrofit and move the shared LoadingStateController between loading, hidden and message states.
 * Pull-to-refresh repeats the whole search after a delay, and it is enabled only while the list
 * sits at its top.
 */
package com.veltevia.lagukangenbandfull.activities;

import okhttp3.ResponseBody;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagukangenbandfull.adapter.TrackListAdapter;
import com.veltevia.lagukangenbandfull.api.MusicApi;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.veltevia.lagukangenbandfull.ui.LoadingStateController;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagukangenbandfull.util.ConfigParser;
import com.veltevia.lagukangenbandfull.util.Encoder;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity {

    /**
     * Shared result list that the server search fills and the fallback search then extends rather
     * than replaces; it stays null until the first parse assigns it.
     */
    ArrayList<SongItem> songs;
    int offset = 0;
    SwipeRefreshLayout swipeRefresh = null;
    ListView listView;
    private LoadingStateController loadingState;
    private AdManager adManager;
    private String category;

    /**
     * Queries the app's own server for key, sending the package name run through Encoder as
     * cat_ext. With a null key the loader is shown but no request is sent.
     */
    private void searchTracksFromServer(String key){
        loadingState.showLoading();
        String token;
        String appPackageName = getPackageName();
        Encoder encode = new Encoder();
        // If encoding throws, token becomes null and the request still goes out with a null
        // cat_ext value in the map.
        try {
            token = Encoder.asString(encode.encode(appPackageName));
        } catch (Exception e) {
            token = null;
            e.printStackTrace();
        }
        if(key != null){
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cari_lagu", key);
            // Always asks for results from the start; no later page is requested here.
            params.put("offset","0");
            params.put("cat_ext", token);
            new Retrofit.Builder().baseUrl(getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MusicApi.class)
                    .searchTracks(params)
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            loadingState.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                        }

                        @Override
                        public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                            // The loader is hidden before parsing; if the fallback search runs, it
                            // shows the loader again.
                            loadingState.hide();
                            try {
                                String jsonResponse = response.body().string();
                                if(jsonResponse != null){
                                    // Bodies of 25 characters or fewer are treated as empty and
                                    // not parsed, so songs keeps whatever it held before.
                                    if(jsonResponse.length() > 25){
                                        ConfigParser parser = new ConfigParser(ActivityMp3Search.this);
                                        songs = parser.parseSongs(jsonResponse);
                                    }
                                }
                                // The server list is shown only when it holds more than 80 songs.
                                // With 50 songs, or none, the fallback search runs and adds its
                                // tracks after these same 50.
                                if(songs != null && songs.size() > 80){
                                    TrackListAdapter adapter = new TrackListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adManager);
                                    listView.setAdapter(adapter);
                                }else{
                                    searchSoundcloud(key);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fallback search against the SoundCloud tracks API, asking for up to 80 public tracks with
     * the client id stored in AppPrefs. Results are appended to songs, so any server hits found
     * earlier stay at the top of the list.
     */
    private void searchSoundcloud(String key){
        loadingState.showLoading();
        if(key != null){
            HashMap<String, String> params = new HashMap<String, String>();
            // Spaces become plus signs, so "old love" is sent as "old+love".
            params.put("q", key.replace(" ", "+"));
            params.put("linked_partitioning", "1");
            params.put("offset", "0");
            params.put("limit", "80");
            params.put("filter", "public");
            params.put("client_id", AppPrefs.getClientId(this));
            new Retrofit.Builder().baseUrl("https://api.soundcloud.com/").addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MusicApi.class)
                    .getTracks(params)
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            loadingState.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                        }

                        @Override
                        public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                            loadingState.hide();
                            try {
                                String jsonResponse = response.body().string();
                                if(jsonResponse != null){
                                    if(jsonResponse.length() > 25){
                                        ConfigParser parser = new ConfigParser(ActivityMp3Search.this);
                                        ArrayList<SongItem> readSongItems = parser.parseSoundcloudTracks(jsonResponse);
                                        if(readSongItems != null && readSongItems.size() > 0){
                                            if(songs == null){
                                                songs = new ArrayList<SongItem>();
                                            }
                                            // Appending keeps the server results: with 50 songs
                                            // from the server and 80 here, the list holds 130.
                                            songs.addAll(readSongItems);
                                        }
                                    }
                                }
                                // Unlike the server branch, any non-empty list is shown here; only
                                // a completely empty result gives the not-found message.
                                if(songs != null && songs.size() > 0){
                                    TrackListAdapter adapter = new TrackListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adManager);
                                    listView.setAdapter(adapter);
                                }else{
                                    loadingState.showMessage("Song not found..!!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Cuts the title at the first dash and also drops the character just before it, which is the
     * space in titles like "Band - Song": indexOf gives 5, so substring(0, 4) returns "Band".
     * Titles without a dash are returned unchanged.
     */
    private static String trimTitle(String title){
        if(title.contains("-")){
            return title.substring(0, title.indexOf("-") - 1);
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        adManager = new AdManager(this);
        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        loadingState = new LoadingStateController(this, rel_custom, loadingBar, textInfo);

        RelativeLayout relativeLayoutBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(relativeLayoutBanner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh
                .setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // The launching intent must supply a "key" string array with at least two entries: the
        // display title at index 0 and the search term at index 1.
        final String[] args = getIntent().getStringArrayExtra("key");
        category = trimTitle(args[0]);
        setTitle(args[0]);
        Log.e("ttt", args[1]);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 3000 ms delay the spinner is stopped and the full search runs again from
                // the server, with the same fallback chain as on first load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        searchTracksFromServer(args[1]);
                    }
                }, 3000);
            }
        });
        // allow pull-to-refresh only while the list is scrolled to its very top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // While the list has no child views, enable stays false, so refresh is off until
                // content appears.
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);
            }
        });
        // Initial load; the list view and loading controller it uses are assigned above, so this
        // call has to come after them.
        searchTracksFromServer(args[1]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
