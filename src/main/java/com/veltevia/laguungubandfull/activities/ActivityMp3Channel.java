/*
 * Shows the track list of one archive.org item. The launching intent supplies a display title and
 * an identifier, and these become a metadata URL. On create, a cache check chooses one of two
 * paths: a Retrofit fetch that stores the response body in the local cache, or a direct cache
 * read. Both paths end in LoadTask, which parses the cached JSON into the tracks list off the main
 * thread, then binds it to the list or shows a tap-to-reload message. Swipe-to-refresh and that
 * message both restart the fetch.
 */
package com.veltevia.laguungubandfull.activities;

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
import com.veltevia.laguungubandfull.adapters.CallbackTrackAdapter;
import com.veltevia.laguungubandfull.adapters.PlayerTrackAdapter;
import com.veltevia.laguungubandfull.database.UpdateCacheDao;
import com.veltevia.laguungubandfull.ui.LoadingStateView;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.api.SongApi;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.json.JsonResponseParser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

    private AdsManager bannerAds;
    private LoadingStateView loadingState;

    ListView listView;
    ArrayList<Song> tracks;

    PlayerTrackAdapter adapter;

    String url;
    int index = 0;
    SwipeRefreshLayout refreshLayout = null;

    private String channelName;


    /**
     * Cuts the title before the first dash and also drops the character in front of the dash. For
     * example, "Album - Live" has its dash at index 6 and becomes "Album". Titles without a dash
     * are returned unchanged. The result is passed to the JSON parser as the channel name.
     */
    private static String trimTitle(String title) {
        if (title.contains("-")) {
            title = title.substring(0, title.indexOf("-") - 1);
        }

        return title;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        bannerAds = new AdsManager(this);


        RelativeLayout rl = findViewById(R.id.rel_custom);
        AVLoadingIndicatorView av = findViewById(R.id.loading_bar);
        TextView msg = findViewById(R.id.textInfo);
        loadingState = new LoadingStateView(this, rl, av, msg);

        // Tapping the status text retries the fetch. This is what the "Click for reload" message
        // relies on when no tracks load.
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMetadata();
            }
        });

        RelativeLayout rlb = findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(rlb);

        tracks = new ArrayList<>();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // Element 0 is the shown title. Element 1 is the item identifier, which is URL-encoded
        // into the metadata address; that address is used both as the request and as the cache
        // key.
        String[] param = getIntent().getStringArrayExtra("key");

        channelName = trimTitle(param[0]);
        setTitle(param[0]);
        Log.e("ttt", param[1]);

        url = "https://archive.org/metadata/" + JsonResponseParser.encodeUrl(param[1]);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and refetched only after a fixed three-second delay. The
                // spinner stops at that moment, not when the fetch finishes.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Stop animation (This will be after 3 seconds)

                                refreshLayout.setRefreshing(false);
                                if (adapter != null) {
                                    adapter.clear();
                                }

                                fetchMetadata();
                            }
                        },
                        3 * 1000);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Swipe-to-refresh is allowed only when row 0 is the first visible row and its top
                // edge is at 0. An empty list keeps it disabled, so a downward drag anywhere else
                // scrolls the list instead of refreshing.
                if (listView != null && listView.getChildCount() > 0) {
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


        // needsUpdate decides whether the stored copy for this URL must come from the network.
        // Otherwise the cached JSON is parsed without any request.
        UpdateCacheDao cache = new UpdateCacheDao(this);
        cache.open();
        boolean isUpdate = cache.needsUpdate(url);
        cache.close();
        if (isUpdate) {
            fetchMetadata();
        } else {
            new LoadTask().execute("");
        }

    }

    private void fetchMetadata() {

        loadingState.showLoading();
        String baseUrl = "https://archive.org/metadata/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
        // create an instance of the retrofit interface class
        SongApi api = retrofit.create(SongApi.class);

        // The call is enqueued, so the result arrives later in one of the two callbacks below.
        Call<ResponseBody> call = api.getUrlPlain(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A body of 25 characters or fewer is not stored, which leaves any earlier cached
                // copy in place. Any exception while reading is only logged, such as the null body
                // of an unsuccessful response.
                loadingState.hideAll();
                try {
                    String result = response.body().string();
                    UpdateCacheDao cache = new UpdateCacheDao(ActivityMp3Channel.this);
                    cache.open();

                    if (result != null) {
                        if (result.length() > 25)
                            cache.saveData(url, result);
                    }

                    cache.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // LoadTask runs after success and failure alike. A failed request therefore still
                // shows whatever the cache already held, or the reload message if nothing is
                // cached.
                new LoadTask().execute("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                new LoadTask().execute("");
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button. Other items get the default
            // handling.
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


    /**
     * Reading and parsing the cache happen in doInBackground. The loading view and the result
     * binding happen on the main thread, in onPreExecute and onPostExecute.
     */
    private class LoadTask extends AsyncTask {


        /**
         * The activity's tracks list is replaced only when the cache has data for the URL;
         * otherwise the previous list stays. The argument array is not read. The returned string
         * is only a marker handed to showResult.
         */
        protected String loadFromCache(String... urls) {
            UpdateCacheDao ucache =
                    new UpdateCacheDao(ActivityMp3Channel.this);
            ucache.open();
            String result = ucache.getDataJson(url);
            if (result != null) {
                tracks = JsonResponseParser.parseFileList(result, channelName);
            }
            ucache.close();

            return "kpap";
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            loadingState.hideAll();
            // A null or empty list shows the message whose tap calls fetchMetadata. Otherwise a
            // new adapter is built over tracks each time, sharing the activity's ad manager.
            if (tracks == null || tracks.size() == 0) {
                loadingState.showMessage("Failed get Songs..!\r\nClick for reload..!");
            } else {
                CallbackTrackAdapter adapter =
                        new CallbackTrackAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model,
                                tracks, bannerAds);
                listView.setAdapter(adapter);
            }
        }

        protected Object doInBackground(Object... objects) {

            String[] urls = new String[objects.length];
            for (int a = 0; a < objects.length; a++) {
                urls[a] = (String) objects[a];
            }

            return loadFromCache(urls);
        }

        protected void onPostExecute(Object data) {

            showResult((String) data);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingState.showLoading();
        }


    }
}
