/*
 * Shows the songs of one album, whose id is the second element of the intent's "key" extra. The
 * server's JSON is stored in JsonCacheDao under "SERVER_ALBUM=" plus the id, and the list is
 * always built from that cache by LoadSongsTask, so a network refresh writes the cache first and
 * then reloads from it. onCreate asks the cache whether an update is needed and either fetches or
 * reads straight from the cache. Tapping the info text or swiping to refresh fetches again.
 */
package com.veltevia.laguwayangfull.activities;

import playerService.ResponseBody;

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
import com.veltevia.laguwayangfull.adapter.TrackAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.ads.JsonParser;
import com.veltevia.laguwayangfull.ads.PackageHasher;
import com.veltevia.laguwayangfull.api.ApiService;
import com.veltevia.laguwayangfull.database.JsonCacheDao;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.ui.LoadingStateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AlbumShowListActivity extends AppCompatActivity {

    /**
     * Written by LoadSongsTask on its background thread and read in onPostExecute on the main
     * thread.
     */
    private ArrayList<Song> songs;
    private ListView listView;
    private AdsManager bannerAds;
    private LoadingStateView statusView;
    private String albumId;
    private final String clientToken = "public58GT";
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Fetches the album JSON with the album id and the package-derived cat_ext value, saves it to
     * the cache, then reloads the list from the cache in every outcome.
     */
    private void loadAlbumSongs(){
        statusView.showLoading();
        // If hashing throws, key stays null and is still sent as cat_ext.
        String key=null;
        String packageName = getPackageName();
        PackageHasher hasher = new PackageHasher();
        try {
            byte[] digest = hasher.digest(packageName);
            key=PackageHasher.encode(digest);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // With no album id nothing is fetched, and the loading state stays visible.
        if(this.albumId!=null){
            HashMap<String,String> options = new HashMap();
            options.put("cat_id",this.albumId);
            options.put("cat_ext",key);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService apiService = retrofit.create(ApiService.class);
            apiService.getCatalog(options).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideAll();
                    try {

                        // A null body from an unsuccessful HTTP status throws here; the catch only
                        // logs, so the list is not reloaded on that path.
                        String json = response.body().string();
                        JsonCacheDao dao = new JsonCacheDao(AlbumShowListActivity.this);
                        dao.open();
                        if(json!=null){
                            // Replies of 25 characters or fewer are not saved, so the previously
                            // cached copy stays in place.
                            if(json.length()>25){
                                dao.save("SERVER_ALBUM="+albumId,json);
                            }
                        }
                        dao.close();
                        // Reloads from the cache even when nothing new was saved, which shows the
                        // last cached list if one exists.
                        new LoadSongsTask().execute("");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // execute runs onPreExecute right away, so the error set on the next line
                    // shows until onPostExecute replaces it with the cached list or its own error.
                    new LoadSongsTask().execute("");
                    statusView.showError("Get Album Song Failed..!");

                }


            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        bannerAds = new AdsManager(this);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
        TextView textView = (TextView)findViewById(R.id.textInfo);
        statusView = new LoadingStateView(this,layout,loadingView,textView);
        // Tapping the error or info text retries the fetch.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlbumSongs();
            }
        });

        RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(mRelativeLayout);

        setSupportActionBar((Toolbar)findViewById(com.google.android.gms.R.id.toolbar));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshLayout = (android.support.v4.widget.SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView)findViewById(R.id.lsv_cat_item);

        // Index 0 is the title and index 1 the album id; a missing extra throws here.
        String[] keys = getIntent().getStringArrayExtra("key");
        setTitle(keys[0]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 3000 ms on the main thread, then stops the spinner and fetches the album
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stop animation (This will be after 3 seconds)
                        refreshLayout.setRefreshing(false);
                        loadAlbumSongs();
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
                // Refresh is allowed only while the first row is fully at the top of the list.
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


        // albumId has to be set before the cache check below and before any fetch, since both
        // build the cache key from it.
        albumId = keys[1];
        boolean update = false;
        JsonCacheDao dao = new JsonCacheDao(this);
        dao.open();
        // The DAO decides from the stored entry whether the cached copy is stale; a fresh copy
        // skips the network entirely.
        update = dao.isUpdateNeeded("SERVER_ALBUM="+albumId);
        dao.close();
        if(update){
            loadAlbumSongs();
        }else{
            new LoadSongsTask().execute("");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the cached JSON for the current album off the main thread and shows it, or an error
     * when it yields no songs.
     */
    private class LoadSongsTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {

            JsonCacheDao dao = new JsonCacheDao(AlbumShowListActivity.this);
            dao.open();
            // The key has to match the one used in dao.save, otherwise nothing is found.
            String json = dao.getDataByUrl("SERVER_ALBUM="+albumId);
            dao.close();
            if(json!=null){
                // With no cached entry, songs keeps its previous value.
                songs = new JsonParser(AlbumShowListActivity.this).parseChannelList(json);
            }


            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            statusView.hideAll();
            // A null or empty result shows the reload error, and tapping it calls loadAlbumSongs.
            if(songs!=null&&songs.size()>0) {
                TrackAdapter trk = new TrackAdapter(AlbumShowListActivity.this, R.layout.lsv_item_model, songs, bannerAds);
                listView.setAdapter(trk);
            }else{
                statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }
}
