/*
 * Shows songs matching a search term from the launching intent, asking the app's server first and
 * falling back to the SoundCloud tracks API when the server returns 80 songs or fewer. onCreate
 * sets up the status view, banner, toolbar, list and swipe-to-refresh, then starts searchSongs
 * with the query from the intent. Both searches run asynchronously through Retrofit and meet in
 * the shared songs field: the server reply replaces it and the SoundCloud reply appends to it.
 * Each successful reply sets a fresh CallbackTrackAdapter on the list. The status view shows
 * loading before each request and is hidden or switched to a message when the reply arrives.
 */
package com.veltevia.lagutriadbandfull.activities;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutriadbandfull.adapters.CallbackTrackAdapter;
import com.veltevia.lagutriadbandfull.helper.AdManager;
import com.veltevia.lagutriadbandfull.helper.CatExtBuilder;
import com.veltevia.lagutriadbandfull.helper.ResponseParser;
import com.veltevia.lagutriadbandfull.d.StatusView;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.h.MusicApi;
import com.veltevia.lagutriadbandfull.preferences.AppPreferences;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity
{
    ListView listView;
    private StatusView loader;
    /**
     * Shared by both search callbacks: the server reply replaces this list and the SoundCloud
     * reply appends to it, so a fallback search shows the server's songs first and its own after
     * them.
     */
    ArrayList<Song> songs;
    /**
     * Holds the intent title cut before its first dash, set once in onCreate.
     */
    private String category;
    private AdManager adHelper;
    int offset = 0;

    SwipeRefreshLayout refreshLayout = null;

    /**
     * Requests matches for the query from the app server, then either shows them or hands the same
     * query to searchSoundcloud. The cat_ext value is the package name encrypted by CatExtBuilder
     * and written as hex; if that throws, the error is only printed and catExt stays null in the
     * request.
     */
    private void searchSongs(final String getQueryName)
    {
        loader.showLoading();
        String packageName = this.getPackageName();
        String catExt = null;
        CatExtBuilder ext = new CatExtBuilder();
        try {
            catExt = CatExtBuilder.bytesToHex(ext.encrypt(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a null query no request is made, so the loading indicator shown above stays up.
        if (getQueryName!=null) {
            Map<String, String> options = new HashMap<>();
            options.put("cari_lagu", getQueryName);
            // The offset is always zero, so only the first page of results is asked for.
            options.put("offset", "0");
            options.put("cat_ext", catExt);

            // A new Retrofit client is built for every search, pointed at the server_url string
            // resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(this.getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build();

            MusicApi musicApi = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = musicApi.searchApi(options);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit delivers this callback on the main thread, so the views can be
                    // touched directly.
                    loader.hide();
                    try {
                        // For an unsuccessful HTTP status body() is null; the exception that
                        // follows is caught below and only printed.
                        String html = response.body().string();
                        // Bodies of 25 characters or fewer count as empty and leave songs as it
                        // was.
                        if (html != null && html.length() > 25) {
                            songs = new ResponseParser(ActivityMp3Search.this).parseChannels(html);
                        }
                        // The list is shown only when the server sends more than 80 songs; for
                        // example 30 songs lead to a SoundCloud search with limit 80, whose tracks
                        // are added after those 30 for up to 110 rows.
                        if (songs!=null && songs.size()>80) {
                            CallbackTrackAdapter adapter = new CallbackTrackAdapter(
                                    ActivityMp3Search.this, R.layout.lsv_item_model, songs, adHelper);
                            listView.setAdapter(adapter);
                        }
                        else {
                            searchSoundcloud(getQueryName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network or conversion failure the status view shows the reload text
                    // instead of a list.
                    t.printStackTrace();
                    loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }
    /**
     * Queries the SoundCloud tracks endpoint with the keyword and shows the combined list, or
     * "Song not found" when neither search produced a song. The client id comes from
     * AppPreferences; limit 80 and offset 0 ask for one page of at most 80 public tracks.
     */
    private void searchSoundcloud(String keyword) {
        loader.showLoading();
        if (keyword != null) {
            Map<String, String> options = new HashMap<>();

            // Spaces become plus signs before the map is built, so "blue sky" is stored as
            // "blue+sky".
            options.put("q", keyword.replace(" ", "+"));
            options.put("linked_partitioning", "1");
            options.put("offset", "0");
            options.put("limit", "80");
            options.put("filter", "public");
            options.put("client_id", AppPreferences.getSoundcloudApi(this));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/").addConverterFactory(GsonConverterFactory.create()).build();

            MusicApi musicApi = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = musicApi.fetchTracks(options);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loader.hide();
                    try {
                        String html = response.body().string();
                        if (html != null && html.length() > 25) {
                            ResponseParser parser = new ResponseParser(ActivityMp3Search.this);
                            ArrayList<Song> songArrayList = parser.parseSoundcloudTracks(html);
                            // A null or empty parse leaves songs untouched, so a short server list
                            // can still be shown below.
                            if (songArrayList != null && songArrayList.size() > 0) {
                                // the server search may have produced no list at all
                                if (songs == null) songs = new ArrayList<>();
                                songs.addAll(songArrayList);
                            }
                        }
                        // Shows whatever either search gathered; the not-found message appears
                        // only when both gave nothing.
                        if (songs!=null && songs.size()>0) {
                            CallbackTrackAdapter adapter = new CallbackTrackAdapter(
                                    ActivityMp3Search.this, R.layout.lsv_item_model, songs, adHelper);
                            listView.setAdapter(adapter);
                        }
                        else loader.showMessage("Song not found..!!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }
    /**
     * Keeps the text before the first dash and drops one more character, the space in front of it:
     * "Artist - Song" has the dash at index 7, so substring(0, 6) gives "Artist". Titles without a
     * dash come back unchanged.
     */
    private static String trimTitle(String title) {
        if (title.contains("-"))
            return title.substring(0, title.indexOf("-") - 1);
        else return title;
    }
    /**
     * Expects a String array extra "key" holding the display title at index 0 and the search query
     * at index 1; without it, or with a shorter array, the reads below throw. The StatusView must
     * exist before searchSongs runs because both callbacks use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);

        adHelper = new AdManager(this);
        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        loader = new StatusView(this, rel_custom, loadingBar, textInfo);
        RelativeLayout banner = (RelativeLayout)findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(banner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView)findViewById(R.id.lsv_cat_item);

        final String[] keys = getIntent().getStringArrayExtra("key");
        category = trimTitle(keys[0]);
        setTitle(keys[0]);
        Log.e("ttt", keys[1]);

        // A swipe waits 3000 ms on a Handler created on the main thread, stops the spinner, then
        // searches again with the same query.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        searchSongs(keys[1]);
                    }
                }, 3000);
            }
        });

        // Pull-to-refresh is enabled only while the first row sits flush at the top, so swiping
        // down elsewhere scrolls the list; with no rows laid out it stays disabled.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    boolean enable = false;
                    if(listView != null && listView.getChildCount() > 0) {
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
        // The first search starts once every listener is in place.
        searchSongs(keys[1]);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
