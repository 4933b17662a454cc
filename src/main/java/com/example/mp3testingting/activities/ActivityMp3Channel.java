/*
 * Loads and shows the songs of one category that the caller passes in the intent extra "key". The
 * first entry becomes the title and, cut at its dash, the filter handed to the parser. The second
 * entry is encoded into metadataUrl, which serves as both the request URL and the cache key. If
 * the cache reports that key as updated, fetchSongs downloads the JSON, stores it and then runs
 * LoadSongsTask; otherwise LoadSongsTask runs at once. LoadSongsTask parses the cached JSON in the
 * background and then fills the list or shows a tappable retry message. Swipe-to-refresh repeats
 * the fetch and works only while the list sits at its top.
 */
package com.example.mp3testingting.activities;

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

import com.example.mp3testingting.adapter.TrackCallbackAdapter;
import com.example.mp3testingting.adapter.TrackListAdapter;
import com.example.mp3testingting.api.MusicApi;
import com.example.mp3testingting.database.JsonCacheTable;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.helper.AdManager;
import com.example.mp3testingting.helper.ResponseParser;
import com.example.mp3testingting.ui.LoadingView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel  extends AppCompatActivity {

    /**
     * The background task replaces this list with the parse result; when no cached JSON exists it
     * keeps its previous value, which starts as the empty list from onCreate.
     */
    ArrayList<Song> tracks;
    private AdManager adManager;
    TrackListAdapter adapter;
    int pageIndex = 0;
    SwipeRefreshLayout refreshLayout = null;
    /**
     * The fetch writes the cache under this string and the task reads it back under the same
     * string, so both must see the same value.
     */
    String metadataUrl;
    private String categoryQuery;
    private LoadingView loadingState;

    ListView songList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adManager=new AdManager(this);
        RelativeLayout layoutLoading = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView pbLoading = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView tvMessage = (TextView) findViewById(R.id.textInfo);
        // The message view doubles as a retry button: tapping it calls fetchSongs again.
        loadingState = new LoadingView(this, layoutLoading, pbLoading, tvMessage);
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchSongs();
            }
        });
        RelativeLayout layoutbanner = (RelativeLayout) findViewById(R.id.rel_banner);
        adManager.showSmartBanner(layoutbanner);
        tracks = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange,R.color.green,R.color.blue,R.color.red);
         songList = (ListView)findViewById(R.id.lsv_cat_item);

        // The extra must hold at least two entries; a missing extra or a one-entry array throws
        // here.
        String[]queries=getIntent().getStringArrayExtra("key");
        categoryQuery=trimAfterDash(queries[0]);
        setTitle(queries[0]);
        Log.e("ttt",queries[1]);
        // The second entry goes through ResponseParser.encodeUrl before it is appended to the
        // metadata base path.
        metadataUrl = new StringBuilder()
                .append("https://archive.org/metadata/")
                .append(ResponseParser.encodeUrl(queries[1]))
                .toString();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the pull, and the swipe spinner stops at that
                // moment; from then on LoadingView shows progress.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        if (adapter != null) {
                            adapter.clear();
                        }
                        fetchSongs();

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
                // Refresh is enabled only when row 0 is visible with its top at 0, so a downward
                // pull in mid-list scrolls the list instead of reloading.
                boolean enable = false;
                if(songList != null && songList.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = songList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = songList.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);

            }
        });

        // The cache is opened only for this one check and is closed before any loading starts.
        JsonCacheTable mCacheTable = new JsonCacheTable(this);
        mCacheTable.open();

        // A missing entry, or one flagged for refresh, counts as updated and is fetched from the
        // network; otherwise only the cached JSON is parsed.
        boolean isCached = mCacheTable.isUpdated(metadataUrl);

        mCacheTable.close();

        if (isCached) {
            fetchSongs();
        } else {
            new LoadSongsTask().execute("");
        }
    }


    /**
     * Reads and parses the cached JSON off the main thread, and each run opens and closes its own
     * cache connection. Every caller creates a new instance because an AsyncTask can execute only
     * once.
     */
    private class LoadSongsTask extends AsyncTask<String, String, String> {
        protected String loadTracks(String... args) {
            JsonCacheTable mDatabaseTable = new JsonCacheTable(ActivityMp3Channel.this);
            mDatabaseTable.open();
            String jsonResponse = mDatabaseTable.getDataJson(metadataUrl);

            if (jsonResponse != null) {
                tracks = ResponseParser.parseFileSongs(jsonResponse, categoryQuery);

            }
            mDatabaseTable.close();
            // Only the fact that the method finished matters; onLoadFinished never reads this
            // string.
            return "kpap";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingState.showLoading();
        }

        @Override
        protected void onPostExecute(String all) {
           // Runs on the UI thread, so the views can be touched from here.
           onLoadFinished(all);
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadTracks(strings);
        }

        protected void onLoadFinished(String all) {
            super.onPostExecute(all);

            loadingState.hideLoading();

            // Null and empty both end in the retry message. For example, with no cached entry
            // tracks stays the empty list from onCreate, its size is 0, and the message appears.
            if (tracks != null && tracks.size() != 0) {
                TrackCallbackAdapter adAdapterTrack = new TrackCallbackAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model, tracks, adManager);
                songList.setAdapter(adAdapterTrack);
            } else {
                loadingState.showMessage("Failed get Songs..!\r\nClick for reload..!");
            }


        }
    }

    /**
     * The network path shows loading and requests metadataUrl through MusicApi. Success and
     * failure both end by running LoadSongsTask, so the list is always built from the cache.
     */
    private void fetchSongs() {
            loadingState.showLoading();

            Retrofit adapter = new Retrofit.Builder().baseUrl("https://archive.org/metadata/").build();

            MusicApi api = adapter.create(MusicApi.class);

            Call<ResponseBody> call = api.fetchRawFromUrl(metadataUrl);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // When the request fails, the task still runs and shows the last cached copy
                    // if there is one; otherwise it shows the retry message.
                    t.printStackTrace();
                    new LoadSongsTask().execute("");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loadingState.hideLoading();

                    try {
                        // For an unsuccessful Retrofit response body() is null and this line
                        // throws. The catch below absorbs it, and the task then reads the older
                        // cache.
                        String rawJsonContent = response.body().string();

                        JsonCacheTable mCacheTable = new JsonCacheTable(ActivityMp3Channel.this);
                        mCacheTable.open();

                        // Bodies of 25 characters or fewer are not stored, so a tiny or empty
                        // reply does not overwrite an earlier entry.
                        if (rawJsonContent != null && rawJsonContent.length() > 25) {
                            mCacheTable.saveDataJson(metadataUrl, rawJsonContent);
                        }

                        mCacheTable.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after the save has finished, so the task reads what was just stored.
                    new LoadSongsTask().execute("");

                }
            });
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts the same as the back button.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Only the first dash counts. For example, "A - B - C" has its first dash at index 2 with a
     * space before it, so substring(0, 1) gives "A".
     */
    private static String trimAfterDash(String str) {
        if (str.contains("-")) {
            // Cuts before the dash and drops a space in front of it too, so "Name - Album" becomes
            // "Name". A dash at index 0 gives an empty string.
            int dash = str.indexOf("-");
            return str.substring(0, dash > 0 && str.charAt(dash - 1) == ' ' ? dash - 1 : dash);
        } else {
            return str;
        }
    }

}
