/*
 * Shows the tracks of one album, taking its title and id from the launching intent and caching the
 * server's JSON per album under the key "SERVER_ALBUM=" plus the id. onCreate asks
 * JsonCacheStore.isUpdated about that key; if it returns true, loadAlbumSongs fetches from the
 * server, otherwise the cached copy is parsed directly. loadAlbumSongs saves a response longer
 * than 25 characters under the key and then runs AlbumSongsTask, whether the request succeeded or
 * failed. AlbumSongsTask reads the key back, parses it in the background into songs and shows the
 * list or a reload message. The list on screen therefore always comes from the cache, not straight
 * from the network response.
 */
package com.veltevia.lagunetralbandfull.activities;

import okhttp3.ResponseBody;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagunetralbandfull.adapters.TrackListenerAdapter;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagunetralbandfull.parser.PackageCodec;
import com.veltevia.lagunetralbandfull.parser.ResponseParser;
import com.veltevia.lagunetralbandfull.database.JsonCacheStore;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.ui.StatusViewController;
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

public class AlbumShowListActivity extends AppCompatActivity
{
    private final String publicToken ="public58GT";

    SwipeRefreshLayout refreshLayout = null;
    /**
     * Written by AlbumSongsTask in the background and read in showResult after the task finishes.
     */
    private ArrayList<Song> songs;
    private ListView songList;
    private String albumId;
    private AdManager adManager;

    private StatusViewController loadingView;

    /**
     * Fetches the album from the server, stores it in the cache and always hands off to
     * AlbumSongsTask to display it. It is also run by a tap on the info text and by
     * pull-to-refresh.
     */
    private void loadAlbumSongs(){
        loadingView.showLoading();
        String pname = this.getPackageName();
        PackageCodec codec = new PackageCodec();
        String cat_ext = null;
        try
        {
            cat_ext = PackageCodec.encodeToString(codec.encrypt(pname));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // A null albumId sends nothing and leaves the loading state on screen.
        if(this.albumId!= null) {
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("cat_id", this.albumId);
            queryMap.put("cat_ext" , cat_ext);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofit.create(ApiService.class).fetchApi(queryMap).enqueue(new Callback<ResponseBody>(){
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    t.printStackTrace();
                    // execute runs the task's onPreExecute at once, so the failure message set on
                    // the next line replaces that loading state. The message is replaced again
                    // when the task shows the cached list or its own message.
                    new AlbumSongsTask().execute(new String[] {""});
                    AlbumShowListActivity.this.loadingView.showMessage("Get Album Song Failed..!");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    AlbumShowListActivity.this.loadingView.hideAll();
                    try
                    {
                        String parsingJsonData = response.body().string();
                        // The cache is opened, written and closed within this callback; each user
                        // of JsonCacheStore in this class opens and closes its own instance.
                        JsonCacheStore jsonCacheStore = new JsonCacheStore(AlbumShowListActivity.this);
                        jsonCacheStore.open();
                        if(parsingJsonData != null && parsingJsonData.length() > 25)
                        {
                            // Only responses longer than 25 characters are stored, so a short or
                            // empty reply keeps any earlier cached copy.
                            jsonCacheStore.saveData("SERVER_ALBUM=" + AlbumShowListActivity.this.albumId, parsingJsonData);
                        }
                        jsonCacheStore.close();
                        // The task reads back the entry just saved, or an older one if this
                        // response was not stored.
                        new AlbumSongsTask().execute(new String[] {""});
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        new AlbumSongsTask().execute(new String[] {""});
                    }
                }
            });
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mp3_channel);
        adManager = new AdManager(this);

        RelativeLayout overlayBar = (RelativeLayout)this.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingIcon = (AVLoadingIndicatorView)this.findViewById(R.id.loading_bar);
        TextView loadingInfo = (TextView)this.findViewById(R.id.textInfo);
        this.loadingView = new StatusViewController(this, overlayBar, loadingIcon, loadingInfo);
        // Tapping the status text (which shows the reload message) runs the whole server fetch
        // again.
        loadingInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                loadAlbumSongs();
            }
        });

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
        this.songList = (ListView)this.findViewById(R.id.lsv_cat_item);

        String []keys = getIntent().getStringArrayExtra("key");
        setTitle(keys[0]);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {

                // The refresh spinner stays for 3000 ms before it is hidden and the album is
                // fetched again.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        refreshLayout.setRefreshing(false);
                        loadAlbumSongs();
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
                if(songList != null && songList.getChildCount() > 0)
                {
                    boolean firstItemVisible = (songList.getFirstVisiblePosition() == 0);
                    boolean topOfFirstItemVisible = (songList.getChildAt(0).getTop() == 0);
                    enabled = (firstItemVisible && topOfFirstItemVisible);
                }
                refreshLayout.setEnabled(enabled);
            }

        });
        // albumId must be set before the cache check and the first loadAlbumSongs call, because
        // both build the cache key and query from it.
        this.albumId = keys[1];

        JsonCacheStore jsonCacheStore = new JsonCacheStore(AlbumShowListActivity.this);
        jsonCacheStore.open();
        // The fetch-or-cache decision rests only on what isUpdated returns for this album's key.
        boolean isUpdated = jsonCacheStore.isUpdated("SERVER_ALBUM=" + this.albumId);
        jsonCacheStore.close();
        if(isUpdated){
            loadAlbumSongs();
        }else{
            new AlbumSongsTask().execute(new String[] {""});
        }


    }

    /**
     * Reads the cached album JSON off the main thread and shows the result. The String parameters
     * and return value do not affect what is displayed.
     */
    private class AlbumSongsTask extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPostExecute(String result)
        {
            showResult(result);
        }

        /**
         * If nothing is cached for the key, songs keeps its previous value, which is null on a
         * first load, and showResult then shows the reload message.
         */
        private String parseCachedAlbum(String... params){

            JsonCacheStore jsonCacheStore = new JsonCacheStore(AlbumShowListActivity.this);
            jsonCacheStore.open();
            String parsingJsonData = jsonCacheStore.getData("SERVER_ALBUM=" + AlbumShowListActivity.this.albumId);
            jsonCacheStore.close();
            if(parsingJsonData != null)
                songs = (new ResponseParser(AlbumShowListActivity.this)).parseChannelList(parsingJsonData);

            return "Executed";
        }
        @Override
        protected String doInBackground(String... params)
        {
            return parseCachedAlbum(params);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the calling thread before doInBackground, so the loading indicator appears
            // as soon as the task is started.
            loadingView.showLoading();
        }

        protected void showResult(String result)
        {
            AlbumShowListActivity.this.loadingView.hideAll();
            // An empty or null song list shows the reload message. Because loadingInfo has a click
            // listener in this activity, tapping the message retries.
            if(songs != null && songs.size() > 0){
                TrackListenerAdapter trackAdapter = new TrackListenerAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, adManager);
                songList.setAdapter(trackAdapter);
            }else {
                loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow acts like Back; other items go to the superclass.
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
