/*
 * Shows the track list of one archive.org item. The activity builds a metadata URL from the second
 * intent key, then either fetches it over the network or goes straight to the cached copy,
 * depending on what JsonCacheStore reports for that URL. Every path ends in LoadSongsTask, which
 * reads the cached JSON off the UI thread, parses it with the trimmed title and binds a
 * LauncherTrackAdapter to the list. Network results are written to the cache before parsing, so a
 * failed fetch still shows the last cached list. Pull-to-refresh and tapping the info text both
 * rerun the fetch.
 */
package com.veltevia.lagunaifbandfull.activities;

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

import com.veltevia.lagunaifbandfull.adapters.LauncherTrackAdapter;
import com.veltevia.lagunaifbandfull.adapters.PlayerTrackAdapter;
import com.veltevia.lagunaifbandfull.network.MusicApi;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.ui.LoadingStateView;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

    int position = 0;
    /**
     * Filled by LoadSongsTask on a background thread and read in onPostExecute on the UI thread;
     * it starts as an empty list, so a missing cache entry leads to the failure message.
     */
    ArrayList<Song> tracks;
    PlayerTrackAdapter adapter;
    ListView listView;
    SwipeRefreshLayout refreshLayout = null;
    /**
     * Full archive.org metadata URL; it is both the request URL and the key under which
     * JsonCacheStore saves and reads the JSON.
     */
    String metadataUrl;
    /**
     * The title cut at its first dash by trimTitle, handed to JsonParser.parseFileList together
     * with the cached JSON.
     */
    private String channelKey;
    private AdManager bannerHelper;
    private LoadingStateView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        bannerHelper = new AdManager(this);
        RelativeLayout customLayout = findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingIndicatorView = findViewById(R.id.loading_bar);
        TextView textView = findViewById(R.id.textInfo);
        loadingView = new LoadingStateView(this, customLayout, loadingIndicatorView, textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the info text retries the network fetch, which is how the user recovers
                // after the failure message.
                loadMetadata();
            }
        });

        RelativeLayout bannerLayout = findViewById(R.id.rel_banner);
        bannerHelper.showSmartBanner(bannerLayout);

        tracks = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(
            R.color.orange,
            R.color.green,
            R.color.blue,
            R.color.red
        );

        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // The "key" extra must hold at least two strings: index 0 is the display title and index 1
        // the item identifier; a shorter or missing array throws here.
        String[] keyValues = getIntent().getStringArrayExtra("key");
        channelKey = trimTitle(keyValues[0]);
        setTitle(keyValues[0]);
        Log.e("ttt", keyValues[1]);

        // The identifier is URI-encoded by JsonParser.encodeUri before it is appended to the
        // metadata path.
        metadataUrl = "https://archive.org/metadata/" + JsonParser.encodeUri(keyValues[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        if (adapter != null) {
                            adapter.clear();
                        }
                        loadMetadata();
                    }
                }, 3000L);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // only allow pull-to-refresh when the list is scrolled to the very top
                boolean enable = false;

                if (listView != null && listView.getChildCount() > 0) {

                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;

                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;

                    // Equivalent to firstItemVisible && topOfFirstItemVisible: with position 0
                    // first but its top at -12 px, refresh stays disabled and a downward swipe
                    // scrolls the list instead.
                    enable = !(!firstItemVisible || !topOfFirstItemVisible);
                }

                // With no rows the flag stays false, so refresh is off until the list has
                // children.
                refreshLayout.setEnabled(enable);
            }
        });

        // The store is opened only for this check and closed before loading starts; when it
        // reports the URL as updated the data is fetched again, otherwise the cached copy is
        // parsed directly.
        JsonCacheStore cacheStore = new JsonCacheStore(this);
        cacheStore.open();
        boolean updated = cacheStore.isUpdated(metadataUrl);
        cacheStore.close();

        if(updated) {
            loadMetadata();
        } else {
            new LoadSongsTask().execute("");
        }

    }

    private static String trimTitle(String title) {
        // Cuts before the first dash and drops a space in front of it too; "Band - Live"
        // gives "Band". A dash at index 0 gives an empty string.
        if (title.contains("-")) {
            int dash = title.indexOf("-");
            return title.substring(0, dash > 0 && title.charAt(dash - 1) == ' ' ? dash - 1 : dash);
        } else {
            return title;
        }
    }

    private void loadMetadata()
    {
        // onResponse hides this state, and LoadSongsTask shows it again in onPreExecute.
        loadingView.showLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://archive.org/metadata/")
                .build();

        MusicApi apiInterface = retrofit.create(MusicApi.class);
        Call<ResponseBody> call = apiInterface.downloadUrl(metadataUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loadingView.hide();

                try {
                    // A response without a body throws here; the catch logs it and execution still
                    // reaches LoadSongsTask.
                    String data = response.body().string();

                    JsonCacheStore cacheStore = new JsonCacheStore(ActivityMp3Channel.this);
                    cacheStore.open();
                    // Bodies of 25 characters or fewer are not saved, so any earlier cached copy
                    // stays in place.
                    if (null != data && data.length() > 25) {
                        cacheStore.saveData(metadataUrl, data);
                    }
                    cacheStore.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parsing always goes through the cache, so the list reflects what was just saved
                // or, if nothing was saved, the older entry.
                new LoadSongsTask().execute("");

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On network failure the cached copy, if any, is still loaded.
                new LoadSongsTask().execute("");
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        switch (itemId) {

            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class LoadSongsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {

            JsonCacheStore cacheStore = new JsonCacheStore(ActivityMp3Channel.this);
            cacheStore.open();
            // If the cache has no entry for the URL, tracks keeps its previous value, such as the
            // empty list from onCreate, and the failure message appears.
            String data = cacheStore.getData(metadataUrl);
            if(null != data) {
                tracks = JsonParser.parseFileList(data, channelKey);
            }
            cacheStore.close();

            return "kpap";
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            loadingView.hide();


            // A null or empty parse result shows a retry message; the info text made clickable in
            // onCreate reruns loadMetadata.
            if (tracks == null || tracks.size() == 0) {
                loadingView.showMessage("Failed get Songs..!\r\nClick for reload..!");
            } else {
                if (tracks.size() != 0) {
                    // A new LauncherTrackAdapter over the parsed list replaces whatever the
                    // ListView held, with bannerHelper handed on to it.
                    LauncherTrackAdapter adapter = new LauncherTrackAdapter(
                        ActivityMp3Channel.this,
                        R.layout.lsv_item_model,
                        tracks,
                        bannerHelper
                    );
                    listView.setAdapter(adapter);
                }
            }
        }
    }
}
