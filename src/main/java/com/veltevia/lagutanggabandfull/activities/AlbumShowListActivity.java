/*
 * Shows the songs of one album and builds the list from a local JSON cache, which the server's
 * reply is written into first. onCreate reads the title and album id from the intent's "key" array
 * and calls the cache's isUpdated for the album entry. When that returns true, loadAlbumSongs
 * fetches the album, stores the reply under "SERVER_ALBUM=<id>" and then runs CachedSongsTask;
 * otherwise CachedSongsTask runs straight away. CachedSongsTask reads and parses the cached JSON
 * off the main thread into the songs field and binds it to the list. Pull-to-refresh and tapping
 * the message text both start a new fetch.
 */
package com.veltevia.lagutanggabandfull.activities;

import okhttp3.ResponseBody;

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
import com.veltevia.lagutanggabandfull.adapter.SimpleTrackAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.ads.JsonParser;
import com.veltevia.lagutanggabandfull.ads.PackageHelper;
import com.veltevia.lagutanggabandfull.api.MusicApi;
import com.veltevia.lagutanggabandfull.database.JsonCacheStore;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.ui.LoadingStateView;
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
    private AdsManager adManager;
    private final String apiKey = "public58GT";
    private ArrayList<Song> songs;
    private String albumId;
    private LoadingStateView loadingView;
    private ListView listView;

    SwipeRefreshLayout refreshLayout = null;

    /**
     * Loads the album from the cache. onPreExecute shows loading, doInBackground reads and parses
     * the cached entry off the UI thread, and onPostExecute binds the list; the "Executed" result
     * carries no data.
     */
    private class CachedSongsTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... param)
        {
            JsonCacheStore cache = new JsonCacheStore(AlbumShowListActivity.this);
            cache.open();
            // The key must match the one used when saving in loadAlbumSongs, or fetched replies
            // are never read back.
            String dataJSON = cache.getDataJson("SERVER_ALBUM=" + albumId);
            cache.close();
            // With no cached entry, songs keeps its previous value, possibly null, and showSongs
            // then reports a failure.
            if (dataJSON != null)
            {
                songs = (new JsonParser(AlbumShowListActivity.this)).parseChannelSongs(dataJSON);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            showSongs(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingView.showLoading();
        }

        private void showSongs(String result)
        {
            loadingView.hide();
            // A null or empty list shows the reload prompt instead of an adapter.
            if (songs != null && songs.size() > 0)
            {
                SimpleTrackAdapter adapter = new SimpleTrackAdapter(AlbumShowListActivity.this,R.layout.lsv_item_model, songs,adManager);
                listView.setAdapter(adapter);
            }
            else
            {
                loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    /**
     * Requests the album by cat_id from the app's server. The reply is not shown directly: it is
     * cached and then read back through CachedSongsTask.
     */
    private void loadAlbumSongs()
    {
        this.loadingView.showLoading();
        String packageName = getPackageName();
        String catExt = null;
        PackageHelper PHelper = new PackageHelper();
        try
        {
            // The package name is encoded for cat_ext; on error it is only logged and catExt stays
            // null.
            catExt = PackageHelper.toText(PHelper.encode(packageName));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // No request is made when albumId is null.
        if(albumId!=null){
            HashMap<String, String> options = new HashMap<>();
            options.put("cat_id",albumId);
            options.put("cat_ext",catExt);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ResponseBody> listCall = service.fetchApi(options);
            listCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable ex)
                {
                    ex.printStackTrace();
                    // Falls back to whatever is cached. execute runs onPreExecute at once on this
                    // main-thread callback, so the failure message set next shows first. When the
                    // task finishes, it hides that message and binds the cached songs or shows its
                    // own message.
                    new CachedSongsTask().execute("");
                    loadingView.showMessage("Get Album Song Failed..!");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    ResponseBody body = response.body();
                    loadingView.hide();
                    try
                    {
                        String json =body.string();
                        JsonCacheStore cache = new JsonCacheStore(AlbumShowListActivity.this);
                        cache.open();
                        // Only replies longer than 25 characters overwrite the cache; a shorter
                        // reply leaves the old entry in place, and the task below shows that
                        // entry.
                        if(json!=null && json.length()>25){
                            cache.save("SERVER_ALBUM=" + albumId, json);
                        }
                        cache.close();


                        // Reads the just-saved entry back so network and cache loads share one
                        // display path.
                        new CachedSongsTask().execute("");
                    }
                    catch (Exception ex)
                    {
                        // Errors here, such as the null body Retrofit gives for a non-success
                        // status, are only logged.
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adManager = new AdsManager(this);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        this.loadingView = new LoadingStateView(this, container, loadingBar, textInfo);
        // Tapping the message text retries the network fetch, matching the "Click for Reload"
        // prompt.
        textInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadAlbumSongs();
            }
        });

        RelativeLayout relativeadBanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(relativeadBanner);

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue,R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);
        String[] keys = getIntent().getStringArrayExtra("key");
        setTitle(keys[0]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // After a pull, this waits 3000 ms, stops the spinner and fetches the album from
                // the server again.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshLayout.setRefreshing(false);
                        loadAlbumSongs();
                    }
                }, 3000);
            }
        });

        // Refresh is enabled only while the list sits exactly at its top; an empty list keeps it
        // disabled.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                boolean enable = false;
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
        // albumId is set before any load runs, because both the cache key and the request depend
        // on it.
        this.albumId = keys[1];
        JsonCacheStore mCache = new JsonCacheStore(this);
        mCache.open();
        // The cache's answer picks the path: true fetches from the server, false reads the stored
        // copy.
        boolean isUpdateNeeded = mCache.isUpdated("SERVER_ALBUM=" + albumId);
        mCache.close();
        if (isUpdateNeeded)
        {
            loadAlbumSongs();
        }
        else
        {
            new CachedSongsTask().execute("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue = true;
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
}
