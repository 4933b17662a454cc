/*
 * Shows song search results for a query handed over in the launching intent. onCreate reads a
 * two-element string array extra, using the first entry as the title and the second as the query,
 * sets up pull-to-refresh and calls searchSongs. searchSongs sends the query and an encoded
 * package name to the server named in the string resources. If more than 80 songs come back they
 * are shown directly; otherwise searchSoundCloud appends SoundCloud tracks to the same songs field
 * and shows the combined list. Both requests are asynchronous Retrofit calls, and their callbacks
 * switch the shared StatusViewController between loading, hidden and message states.
 */
package com.veltevia.lagunetralbandfull.activities;

import okhttp3.ResponseBody;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunetralbandfull.adapters.TrackListenerAdapter;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagunetralbandfull.parser.PackageCodec;
import com.veltevia.lagunetralbandfull.parser.ResponseParser;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.ui.StatusViewController;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagunetralbandfull.api.ApiService;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity
{
    /**
     * Shared by both search steps: the server result is stored here first and the SoundCloud
     * result is appended to it, so the list built in searchSoundCloud includes the server songs.
     */
    ArrayList<Song> songs;
    ListView songList;
    int pageOffset = 0;
    private String category;
    SwipeRefreshLayout refreshLayout = null;
    private StatusViewController loadingView;
    private AdManager adManager;
    /**
     * First step of a search. It only decides whether to show the server list or fall through to
     * searchSoundCloud; the list is shown by one of the two callbacks.
     */
    private void searchSongs(String query){
        this.loadingView.showLoading();
        String pname = this.getPackageName();
        PackageCodec codec = new PackageCodec();
        // Stays null if encryption or encoding throws, and is then put into the query map as null.
        String cat_ext = null;
        try
        {
            // The app's own package name is encrypted with PackageCodec and encoded to a string,
            // then sent as cat_ext with every server search.
            cat_ext = PackageCodec.encodeToString(codec.encrypt(pname));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // With a null query no request is made, and the loading state set above is never cleared.
        if(query!= null) {
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("cari_lagu", query);
            // The offset is fixed at 0, so only the first page of results is ever requested.
            queryMap.put("offset", "0");
            queryMap.put("cat_ext" , cat_ext);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // enqueue returns at once; the result arrives later in one of the two callbacks below.
            retrofit.create(ApiService.class).searchApi(queryMap).enqueue(new Callback<ResponseBody>(){
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    t.printStackTrace();
                    ActivityMp3Search.this.loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    // Hidden before parsing; the catch block below shows the error message again
                    // if parsing or display fails.
                    ActivityMp3Search.this.loadingView.hideAll();
                    try
                    {
                        // For an unsuccessful HTTP status Retrofit's body() is null, so this line
                        // throws and control goes to the catch block.
                        String parsingJsonData = response.body().string();
                        // Bodies of 25 characters or fewer are treated as empty and not parsed, so
                        // songs keeps whatever value it had.
                        if(parsingJsonData != null && parsingJsonData.length() > 25)
                            ActivityMp3Search.this.songs = (new ResponseParser(ActivityMp3Search.this)).parseChannelList(parsingJsonData);
                        // Only more than 80 results skip SoundCloud. For example, 80 server songs
                        // still trigger searchSoundCloud, and up to 80 more tracks (its limit) can
                        // be appended, giving up to 160.
                        if(ActivityMp3Search.this.songs != null && ActivityMp3Search.this.songs.size() > 80){
                            TrackListenerAdapter trackAdapter = new TrackListenerAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, ActivityMp3Search.this.songs, adManager);
                            songList.setAdapter(trackAdapter);
                        }else {
                            // Too few results from the server: add SoundCloud tracks
                            searchSoundCloud(query);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        ActivityMp3Search.this.loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });

        }
    }

    /**
     * Second step of a search. It queries the SoundCloud API directly and merges any tracks found
     * into songs before showing the list.
     */
    private void searchSoundCloud(String query){
        loadingView.showLoading();
        if(query != null){
            HashMap<String, String> queryMap = new HashMap<>();
            // Spaces in the query become '+' before the value is placed in the map.
            queryMap.put("q", query.replace(" ", "+"));
            queryMap.put("linked_partitioning", "1");
            queryMap.put("offset" , "0");
            // Caps the SoundCloud result at 80 tracks, starting from offset 0.
            queryMap.put("limit" , "80");
            queryMap.put("filter", "public");
            // The client id is read from AppPreferences on every call, not fixed in code.
            queryMap.put("client_id", AppPreferences.getApiPlayerSoundcloud(this));
            Retrofit retrofitInstance = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitInstance.create(ApiService.class).fetchTracks(queryMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    ActivityMp3Search.this.loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared before parsing; if an exception is caught below, nothing is shown in
                    // its place.
                    loadingView.hideAll();
                    try
                    {
                        String parsingJsonData = response.body().string();
                        if(parsingJsonData != null && parsingJsonData.length() > 25)
                        {
                            ArrayList<Song> soundSong = (new ResponseParser(ActivityMp3Search.this)).parseSoundcloudTracks(parsingJsonData);
                            // Appended only when at least one track was parsed, so an empty
                            // SoundCloud result leaves songs unchanged.
                            if(soundSong != null && soundSong.size() > 0)
                            {
                                // songs can still be null here if the server response was too
                                // short to parse.
                                if(ActivityMp3Search.this.songs == null)
                                    ActivityMp3Search.this.songs = new ArrayList<>();
                                ActivityMp3Search.this.songs.addAll(soundSong);
                            }
                        }
                        // Shows the server and SoundCloud songs together, or "Song not found" when
                        // neither step produced any.
                        if(ActivityMp3Search.this.songs != null && ActivityMp3Search.this.songs.size() > 0){
                            TrackListenerAdapter trackAdapter = new TrackListenerAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, ActivityMp3Search.this.songs , adManager);
                            songList.setAdapter(trackAdapter);
                        }else {
                            loadingView.showMessage("Song not found..!!");
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the text before the first hyphen and drops the character just before it. For
     * example, "Artist - Song" has its hyphen at index 7, so substring(0, 6) gives "Artist". A
     * title with no hyphen is returned unchanged.
     */
    private static String cleanTitle(String title){
        if(title.contains("-"))
            return title.substring(0, title.indexOf("-") - 1);
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adManager = new AdManager(this);
        RelativeLayout overlayBar = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingIcon = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
        TextView loadingInfo = (TextView)findViewById(R.id.textInfo);
        loadingView = new StatusViewController(this, overlayBar, loadingIcon, loadingInfo);
        RelativeLayout adBanner = (RelativeLayout)findViewById(R.id.rel_banner);
        adManager.showSmartBanner(adBanner);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar)this.findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if(this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout=(SwipeRefreshLayout)this.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green ,R.color.blue, R.color.red);
        songList = (ListView)this.findViewById(R.id.lsv_cat_item);

        // keys[0] is the display title and keys[1] the search query, so the extra must hold at
        // least two strings.
        final String []keys = getIntent().getStringArrayExtra("key");
        category = cleanTitle(keys[0]);
        setTitle(keys[0]);
        Log.e("ttt" , keys[1]);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {

                // The refresh spinner stays up for 3000 ms, is then hidden, and the same query is
                // searched again.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshLayout.setRefreshing(false);
                        searchSongs(keys[1]);
                    }
                }, 3000);
            }

        });
        songList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh only while the list is scrolled to the very top
                boolean enabled = false;
                // getChildAt(0) is the first visible row. A top of 0 means that row is not partly
                // scrolled off, and an empty list leaves refresh disabled.
                if(songList != null && songList.getChildCount() > 0)
                {
                    boolean firstItemVisible = (songList.getFirstVisiblePosition() == 0);
                    boolean topOfFirstItemVisible = (songList.getChildAt(0).getTop() == 0);
                    enabled = (firstItemVisible && topOfFirstItemVisible);
                }
                refreshLayout.setEnabled(enabled);
            }
        });
        // Initial search. It runs after the scroll and refresh listeners are attached and songList
        // is assigned, because the callbacks set its adapter.
        searchSongs(keys[1]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow (android.R.id.home) acts like Back; every other item goes to the
        // superclass.
        int itemId = item.getItemId();
        boolean result;
        switch(itemId)
        {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
