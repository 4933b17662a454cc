/*
 * Shows the track list of one archive.org item. It builds the item's metadata URL from the launch
 * intent and asks the JSON cache whether a download is needed. fetchArchiveMetadata downloads the
 * JSON with Retrofit and stores it in JsonCacheDao when the body is longer than 25 characters.
 * Then, on success or failure alike, it starts MetadataLoadTask. That task reads the cached JSON
 * off the main thread and parses it into the shared tracks field, then on the main thread either
 * binds a PlaylistTrackAdapter or shows an error. metadataUrl and category must be set in onCreate
 * before any of this runs.
 */
package com.veltevia.laguwayangfull.activities;

import okhttp3.ResponseBody;

import android.content.Intent;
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
import com.veltevia.laguwayangfull.adapter.PlaylistTrackAdapter;
import com.veltevia.laguwayangfull.adapter.TrackAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.api.ApiService;
import com.veltevia.laguwayangfull.database.JsonCacheDao;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.ui.LoadingStateView;
import com.veltevia.laguwayangfull.ads.JsonParser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity 
{
    ListView trackList;
    ArrayList<Song> tracks;
    TrackAdapter adapter;
    int selectedPosition = 0;
    SwipeRefreshLayout refreshLayout = null;
	private String category;
	private AdsManager bannerHelper;
	private LoadingStateView loadingIndicator;
	
    @Override
    protected void onCreate(Bundle state) 
    {
        super.onCreate(state);
        setContentView(R.layout.activity_mp3_channel);

        //AD Init
        bannerHelper = new AdsManager(ActivityMp3Channel.this);

		//Loading View Init
		RelativeLayout rel_custom = (RelativeLayout)findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
		TextView info_text = (TextView)findViewById(R.id.textInfo);
		loadingIndicator = new LoadingStateView(ActivityMp3Channel.this, rel_custom,loading_bar, info_text);
        info_text.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View v)
           {
               // A tap on the info text, which is handed to LoadingStateView above, re-runs the
               // download followed by the cache load, so it works as a manual reload from the
               // error state.
               fetchArchiveMetadata();
           }
        });
        //Banner
        RelativeLayout linearLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerHelper.showSmartBanner(linearLayout);
        
        tracks = new ArrayList<Song>();
        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);    
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange,R.color.green,R.color.blue,R.color.red);
        trackList = (ListView) findViewById(R.id.lsv_cat_item);
        Intent activityIntent = getIntent();
        
        //Data set
        String[] intentData = activityIntent.getStringArrayExtra("key");
        category = extractCategory(intentData[0]);
        setTitle(intentData[0]);
        Log.e("ttt", intentData[1]);
        // metadataUrl serves both as the request URL and as the cache key in JsonCacheDao, so it
        // has to be set before the isUpdateNeeded check and before any fetch or load task.
        metadataUrl = "https://archive.org/metadata/" + JsonParser.encodeUrl(intentData[1]);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() 
            {
                // The reload starts after a fixed 3000 ms delay. The spinner stops at that moment,
                // before the network call begins, and a non-null adapter is emptied so old rows
                // disappear while new data loads.
                new Handler().postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                        refreshLayout.setRefreshing(false);
                        if (adapter != null)
                            adapter.clear();
                        fetchArchiveMetadata();
                    }
                }, 3000);
            }
        });

        trackList.setOnScrollListener(new AbsListView.OnScrollListener() 
        {
            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {}

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
            {
                // Pull-to-refresh is enabled only when the list sits exactly at the top: position
                // 0 is visible and its view's top edge is at 0. With no child views, as for an
                // empty list, enable stays false.
                boolean enable = false;
                if (trackList != null && trackList.getChildCount() > 0) 
                {
                    boolean firstItemVisible = trackList.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = trackList.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        // When the DAO reports that this URL needs an update, the JSON is downloaded first.
        // Otherwise the stored JSON is rendered straight away with no network call.
        boolean isUpdateNeeded = false;
        JsonCacheDao dao = new JsonCacheDao(ActivityMp3Channel.this);
        dao.open();
        isUpdateNeeded = dao.isUpdateNeeded(metadataUrl);
        dao.close();

        if (isUpdateNeeded) {
            fetchArchiveMetadata();
        } else {
            new MetadataLoadTask().execute("");
        }
    }

    private void fetchArchiveMetadata() {
        loadingIndicator.showLoading();

        // A new Retrofit instance and ApiService are built on every call. The reply is read as a
        // raw ResponseBody, which Retrofit supports without a converter factory.
        Retrofit request = new Retrofit.Builder()
                .baseUrl("https://archive.org/metadata/")
                .build();

        ApiService service = request.create(ApiService.class);
        Call<ResponseBody> call = service.fetchRawUrl(metadataUrl);

        //asynchronous call
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit on Android delivers this callback on the main thread. Error statuses
                // also arrive here with a null body(), and the resulting exception is caught
                // below, leaving the cache unchanged.
                loadingIndicator.hideAll();
                try {
                    String responseString = response.body().string();
                    JsonCacheDao dao = new JsonCacheDao(ActivityMp3Channel.this);
                    dao.open();
                    if (responseString != null ) {
                        // Bodies of 25 characters or fewer are not saved, so such a short reply
                        // does not overwrite what the cache already holds.
                        if (responseString.length() > 25)
                            dao.save(metadataUrl, responseString);
                    }
                    dao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Whether or not the save worked, the list is built from whatever the cache now
                // holds, so earlier cached data is still shown.
                new MetadataLoadTask().execute("");
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On network failure the cached copy, if there is one, is shown. With nothing
                // cached, the task ends in the reload error.
                new MetadataLoadTask().execute("");
            }
        });
    }

    /**
     * Returns the text before the first hyphen, minus one more character. For example, "Artist -
     * Album" has indexOf 7, so substring(0, 6) gives "Artist". Without a hyphen, the whole string
     * is returned.
     */
    private static String extractCategory(String data) 
    {
    	if (data.contains("-"))
    		return data.substring(0, data.indexOf("-") - 1);
        return data;    
    }
    /**
     * The toolbar's Up arrow acts like the Back button; every other item goes to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean retval = true;
        switch (menuItem.getItemId()) 
        {
          case android.R.id.home:
             onBackPressed();
             break;
          default:
             retval = super.onOptionsItemSelected(menuItem);
             break;
        }
        return retval;
    }
    String metadataUrl;
    private class MetadataLoadTask extends AsyncTask<String,Void,String> 
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingIndicator.showLoading();
        }
        @Override
        protected String doInBackground(String... params) 
        {
            return loadTracksInBackground(params);
        }
        @Override
        protected void onPostExecute(String result) {
            showTracks(result);
        }
        /**
         * Runs on a background thread and replaces the shared tracks field only when cached JSON
         * exists. Otherwise tracks keeps its previous value, which is the empty list from onCreate
         * on a first load. The returned string carries no data; the result travels through tracks.
         */
        protected String loadTracksInBackground(String... aurl)
        {
            JsonCacheDao dao = new JsonCacheDao(ActivityMp3Channel.this);
            dao.open();
            String rawJson = dao.getDataByUrl(metadataUrl);
            if (rawJson != null) {
                tracks = JsonParser.parseSongList(rawJson,category);
            }
            dao.close();
            return "kpap";
        }
        protected void showTracks(String result) 
        {
            // Runs on the main thread. A null or empty parse result shows the tap-to-reload
            // message instead of a list.
            super.onPostExecute(result);
            loadingIndicator.hideAll();
            if(tracks!= null && tracks.size()!=0) 
            {
                PlaylistTrackAdapter trackAdapter = new PlaylistTrackAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model, tracks, bannerHelper);
                trackList.setAdapter(trackAdapter);
            }

            else
            {
                loadingIndicator.showError("Failed get Songs..!\r\nClick for reload..!");
            }
        }
    }
}
