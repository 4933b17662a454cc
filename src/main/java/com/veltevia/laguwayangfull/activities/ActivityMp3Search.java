/*
 * Lists songs for a search term from the launching intent, asking the server at the server_url
 * resource first and falling back to the SoundCloud tracks API when the server returns 80 songs or
 * fewer. onCreate wires the views, reads the two-element "key" extra (title, query) and calls
 * searchSongs; swipe-to-refresh calls it again after a delay. Both Retrofit callbacks share the
 * songs field: the SoundCloud step appends to whatever the server step left there, and showSongs
 * redisplays that list when the SoundCloud step fails. statusView switches between loading, hidden
 * and error states along the way.
 */
package com.veltevia.laguwayangfull.activities;

import playerService.ResponseBody;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.adapter.TrackAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.ads.JsonParser;
import com.veltevia.laguwayangfull.ads.PackageHasher;
import com.veltevia.laguwayangfull.api.ApiService;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.ui.LoadingStateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity {


    private LoadingStateView statusView;
    private AdsManager bannerAds;
    /**
     * Shared result list: it stays null until a parse succeeds, is replaced by the server parse
     * and is appended to by the SoundCloud parse.
     */
    ArrayList<Song> songs;
    ListView listView;
    private String category;

    /**
     * Builds the server query (search term, offset 0, and the package-derived cat_ext value) and
     * hands control to searchSoundCloud when the result is missing or has 80 songs or fewer.
     */
    private void searchSongs(String s){
        statusView.showLoading();
        // If hashing throws, key stays null and is still put under cat_ext below.
        String key=null;
        String packageName = getPackageName();
        PackageHasher hasher = new PackageHasher();
        try {
            byte[] digest = hasher.digest(packageName);
            key=PackageHasher.encode(digest);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // A null term sends no request, so the loading state shown above stays on screen.
        if(s!=null) {
            HashMap<String, String> options = new HashMap();
            options.put("cari_lagu", s);
            options.put("offset", "0");
            options.put("cat_ext", key);

            // A new Retrofit instance is built for every search, using the base URL from
            // resources.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService apiService = retrofit.create(ApiService.class);
            apiService.searchSongs(options).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideAll();
                    try {

                        // Retrofit gives a null body for an unsuccessful HTTP status, so that case
                        // ends in the catch below, which only logs while the views stay hidden by
                        // hideAll.
                        String json = response.body().string();
                        if(json!=null){
                            // Replies of 25 characters or fewer count as empty and leave songs as
                            // it was.
                            if(json.length()>25){

                                songs = new JsonParser(ActivityMp3Search.this).parseChannelList(json);
                            }
                        }


                            if (songs != null) {
                                // Only more than 80 server songs are shown directly; with 30, for
                                // example, SoundCloud is queried and up to 80 of its tracks are
                                // added to those 30.
                                if(songs.size()>80) {

                                    TrackAdapter adapter = new TrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model,
                                            songs, bannerAds);
                                    listView.setAdapter(adapter);
                                }else{
                                    searchSoundCloud(s);
                                }
                            } else {
                                searchSoundCloud(s);
                            }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Queries SoundCloud for the same term, appends any tracks to songs and shows the combined
     * list, or "Song not found" when there is still nothing.
     */
    private void searchSoundCloud(String s){
        statusView.showLoading();
        if(s !=null) {
            HashMap<String, String> options = new HashMap();
            // Spaces become '+', so "a b" is sent as "a+b".
            options.put("q", s.replace(" ","+"));

            options.put("linked_partitioning","1");
            options.put("offset", "0");
            // Asks for at most 80 tracks, matching the threshold searchSongs uses before falling
            // back.
            options.put("limit","80");

            options.put("filter", "public");
            // The client id comes from AppPrefs rather than a constant.
            options.put("client_id", AppPrefs.getSoundcloudApi(this));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService soundCloud = retrofit.create(ApiService.class);
            soundCloud.getTracks(options).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A network failure still shows the server's songs if there are any; the error
                    // appears only when the list is null or empty.
                    if (!showSongs()) {
                        statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideAll();
                    try {

                        String json = response.body().string();


                        if (json != null) {
                            if(json.length()>25){

                                JsonParser parser = new JsonParser(ActivityMp3Search.this);
                                ArrayList<Song> songList = parser.parseCollection(json);
                                if (songList != null) {

                                    if (songList.size() > 0) {
                                        // songs is null here when the server reply was short or
                                        // unparsable, so a fresh list is created before appending.
                                        if (songs == null) {
                                            songs = new ArrayList<>();
                                        }
                                        songs.addAll(songList);
                                    }
                                }
                            }
                        }
                        if (songs != null) {
                            if(songs.size()>0) {
                                TrackAdapter adapter = new TrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model,
                                        songs, bannerAds);
                                listView.setAdapter(adapter);
                            }else{
                                statusView.showError("Song not found..!!");
                            }
                        } else {
                            statusView.showError("Song not found..!!");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A parse or body failure falls back to whatever songs already holds; if
                        // that is empty nothing more is shown.
                        showSongs();
                    }

                }

            });
        }
    }

    /**
     * Returns false without touching the views when there is nothing to show, letting the caller
     * pick the error message.
     */
    private boolean showSongs(){
        if (songs == null || songs.size() == 0) return false;
        statusView.hideAll();
        listView.setAdapter(new TrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model,
                songs, bannerAds));
        return true;
    }

    /**
     * Cuts the text before the character in front of the first '-', so "Artist - Song" (dash at
     * index 7) becomes "Artist"; a string starting with '-' gives an end index of -1 and throws.
     */
    private static String trimTitle(String cat){
        if(cat.contains("-")) return cat.substring(0,cat.indexOf("-")-1);
        return cat;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        // Created before any adapter, because each TrackAdapter receives bannerAds.
        bannerAds = new AdsManager(this);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
        TextView textView = (TextView)findViewById(R.id.textInfo);
        // statusView has to exist before searchSongs runs, since every branch there calls it.
        statusView = new LoadingStateView(this,layout,loadingView,textView);

        RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(mRelativeLayout);

        setSupportActionBar((Toolbar)findViewById(com.google.android.gms.R.id.toolbar));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //swipeRefreshLayout
        refreshLayout = (android.support.v4.widget.SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);


        listView = (ListView)findViewById(R.id.lsv_cat_item);

        // Expects at least two elements: index 0 is the title and index 1 is the search term; a
        // missing extra throws here.
        String[] keys = getIntent().getStringArrayExtra("key");
        category = trimTitle(keys[0]);
        setTitle(keys[0]);

        Log.e("ttt",keys[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 3000 ms on the main thread, then stops the spinner and repeats the search
                // with the same term.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stop animation (This will be after 3 seconds)
                        refreshLayout.setRefreshing(false);
                        searchSongs(keys[1]);
                    }
                }, 3000); // Delay in millis
            }
        });




        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                boolean enable = false;
                // Refresh is enabled only when the first row sits exactly at the top, so a
                // downward swipe inside a scrolled list scrolls instead of refreshing.
                if(listView != null && listView.getChildCount() > 0){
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


        // Initial search, started only after the listeners and views above are ready.
        searchSongs(keys[1]);
    }
    /**
     * Declared after onCreate but assigned there; the refresh and scroll listeners read it later.
     */
    android.support.v4.widget.SwipeRefreshLayout refreshLayout;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
