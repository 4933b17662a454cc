/*
 * Searches for songs by a keyword from the launching intent and lists the results. onCreate sets
 * up the toolbar, banner, pull-to-refresh and scroll listener, then calls searchServer with the
 * keyword. searchServer queries the app's own server, and when that returns 80 songs or fewer it
 * hands off to searchSoundCloud, which appends SoundCloud tracks to the same songs field before
 * showing them. Both requests run asynchronously through Retrofit and report progress and errors
 * through the shared LoadingView.
 */
package com.veltevia.lagutahtabandfull.activities;

import a.ad;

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
import com.veltevia.lagutahtabandfull.adapter.TrackListAdapter;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.network.MusicApi;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.parser.DataParser;
import com.veltevia.lagutahtabandfull.parser.ExtensionHelper;
import com.veltevia.lagutahtabandfull.ui2.LoadingView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity {

    ListView listView;
    /**
     * Reassigned only when a server reply is long enough to parse; otherwise the earlier contents
     * stay and the SoundCloud step appends to them.
     */
    ArrayList<Song> songs;
    private String category;
    private AdManager adsHelper;
    private LoadingView statusView;
    int offset = 0;
    /**
     * Read by both the refresh callback and the scroll listener, so it must be assigned before
     * either listener is attached.
     */
    SwipeRefreshLayout refreshLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        // Created first because the banner and every TrackListAdapter built later take this
        // helper.
        adsHelper = new AdManager(this);

        RelativeLayout rel_custom = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);

        // Each request shows and hides this view, and it also carries the error messages.
        statusView = new LoadingView(this, rel_custom, indicatorView, textInfo);

        RelativeLayout rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
        adsHelper.loadSmartBanner(rel_banner);

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // Expects at least two strings under "key": index 0 is the title and index 1 is the search
        // keyword. A missing array or a shorter one fails right here.
        final String[] extras = getIntent().getStringArrayExtra("key");
        // For example, "Pop - Hits" gives "Pop".
        category = trimAfterDash(extras[0]);
        setTitle(extras[0]);
        Log.e("ttt", extras[1]);
        // A pull waits 3000 ms, stops the spinner, and then reruns the search with the same
        // keyword.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        searchServer(extras[1]);
                    }
                }, 3000);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only when the list sits fully at its top, with row 0 first
                // and its top edge at 0. On an empty list it stays disabled, so a downward drag
                // scrolls the list instead of refreshing.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });


        searchServer(extras[1]);
    }

    /**
     * Queries the app server for the first page of results, then either shows them or falls
     * through to searchSoundCloud.
     */
    private void searchServer(final String searchKey) {

        statusView.showLoading();
        String packageName = getPackageName();
        ExtensionHelper extensionHelper = new ExtensionHelper();

        String cat_ext = null;
        try {
            // The package name, passed through encode and toText, is sent as cat_ext. If that
            // throws, cat_ext stays null.
            cat_ext = ExtensionHelper.toText(extensionHelper.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null key no request is made and the loading view stays shown.
        if (searchKey != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cari_lagu", searchKey);
            // Only the first page is ever requested, because the offset is fixed at 0.
            params.put("offset", "0");
            params.put("cat_ext", cat_ext);

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ad> call = service.searchApi(params);

            call.enqueue(new Callback<ad>() {
                @Override
                public void onResponse(Call<ad> call, Response<ad> response) {

                    // Hidden before parsing; the SoundCloud fallback shows it again if it runs.
                    statusView.hideLoading();
                    try {
                        // A null body makes this throw, and the catch below shows the reload
                        // message.
                        String jsonLine = response.body().string();

                        // Replies of 25 characters or fewer are treated as empty and not parsed.
                        if (jsonLine != null && jsonLine.length() > 25) {
                            songs = new DataParser(ActivityMp3Search.this).parseChannels(jsonLine);
                        }


                        // More than 80 songs counts as enough. With 80 or fewer, SoundCloud
                        // results are added, so 50 server songs plus 80 tracks give a list of 130.
                        if (songs != null && songs.size() > 80) {
                            //load adapter
                            TrackListAdapter listAdapter = new TrackListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adsHelper);
                            listView.setAdapter(listAdapter);
                        } else {
                            searchSoundCloud(searchKey);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ad> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }

    /**
     * Asks the SoundCloud tracks API for up to 80 public tracks matching the key, merges them into
     * songs, and shows whatever the two searches found together.
     */
    private void searchSoundCloud(String key) {
        statusView.showLoading();

        if (key != null) {
            HashMap<String, String> params = new HashMap<>();
            // Spaces become "+", so "love song" is sent as "love+song".
            params.put("q", key.replace(" ", "+"));
            params.put("linked_partitioning", "1");
            params.put("offset", "0");
            params.put("limit", "80");
            params.put("filter", "public");
            // The client id comes from PreferenceStore rather than being fixed in code.
            params.put("client_id", PreferenceStore.getClientId(this));

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/")
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ad> call = service.listTracks(params);

            call.enqueue(new Callback<ad>() {
                @Override
                public void onResponse(Call<ad> call, Response<ad> response) {

                    statusView.hideLoading();
                    try {
                        String jsonLine = response.body().string();

                        // Uses the same 25-character threshold as the server step.
                        if (jsonLine != null && jsonLine.length() > 25) {
                            ArrayList<Song> sooundCloudSongs = new DataParser(ActivityMp3Search.this).parseSoundcloudTracks(jsonLine);
                            if (sooundCloudSongs != null && sooundCloudSongs.size() > 0) {
                                // Creates the list when the server step parsed nothing.
                                if (songs == null)
                                    songs = new ArrayList<>();
                                songs.addAll(sooundCloudSongs);
                            }
                        }


                        // Any song from either source is enough here. Only when both are empty
                        // does "Song not found" appear.
                        if (songs != null && songs.size() > 0) {
                            //load adapter
                            TrackListAdapter listAdapter = new TrackListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adsHelper);
                            listView.setAdapter(listAdapter);
                        } else {
                            statusView.showError("Song not found..!!");
                        }
                    } catch (Exception ex) {
                        // Failures in this handler are only logged.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ad> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }

    /**
     * Keeps the text before the first dash and also drops the one character just before it. "Rock
     * - Live" gives "Rock"; text without a dash is returned unchanged.
     */
    private static String trimAfterDash(String data) {
        if (data.contains("-")) {
            return data.substring(0, data.indexOf("-") - 1);
        } else {
            return data;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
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
