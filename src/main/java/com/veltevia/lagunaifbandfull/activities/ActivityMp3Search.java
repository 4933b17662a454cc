/*
 * Searches for songs matching a term from the launching intent and lists them. It asks the app's
 * own server first, and when that answer holds 80 songs or fewer or cannot be parsed, it tops the
 * list up from SoundCloud. The shared tracks field carries results between the two steps:
 * searchServer resets and fills it, searchSoundCloud appends to it, and showTracks binds whatever
 * it holds to the list view. Both requests run asynchronously through Retrofit, so the callbacks
 * drive the whole chain. Pull-to-refresh reruns the chain, and it is enabled only while the list
 * is scrolled to its very top.
 */
package com.veltevia.lagunaifbandfull.activities;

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

import com.veltevia.lagunaifbandfull.adapters.LauncherTrackAdapter;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagunaifbandfull.util2.PackageSigner;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.network.MusicApi;
import com.veltevia.lagunaifbandfull.ui.LoadingStateView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity {
    int offset = 0;
    /**
     * Results of the current search. It is null until a server response arrives, is set back to
     * null at the start of each server response, and is then appended to by the SoundCloud step.
     */
    ArrayList<Song> tracks;
    ListView listView;
    SwipeRefreshLayout refreshLayout = null;
    private AdManager adsManager;
    private LoadingStateView statusView;
    /**
     * Title from the intent, cut off at its first dash by trimTitle.
     */
    private String category;


    /**
     * First search stage, sent to the endpoint in the server_url resource with the term as
     * cari_lagu, offset 0 and a package-derived value as cat_ext. A null term does nothing after
     * showing the loading state.
     */
    private void searchServer(final String cat_key) {
        statusView.showLoading();
        String packageName = getPackageName();
        PackageSigner signer = new PackageSigner();
        String sig = null;
        // cat_ext is the hash of the package name's signature. If either step throws, sig stays
        // null and the request is still built.
        try {
            String signature = signer.signatureOf(packageName); //sign the package name
            String finalSignature = PackageSigner.hashOf(signature);
            sig = finalSignature;
        } catch (Exception e) {
            e.printStackTrace(); //catch signature error
        }
        if (cat_key != null) {
            HashMap<String, String> params;
            params = new HashMap<>();
            params.put("cari_lagu", cat_key);
            params.put("offset", "0");
            params.put("cat_ext", sig);
            Retrofit.Builder b = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit r = b.build();
            MusicApi mu = r.create(MusicApi.class);
            Call<ResponseBody> call = mu.searchTracks(params);
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    throwable.printStackTrace();
                    // A transport failure shows the message and does not fall back to SoundCloud;
                    // only a response that actually arrives can lead there.
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hide();
                    String jsonData;
                    try {
                        // Cleared first so a refresh does not keep songs from the previous run;
                        // the SoundCloud step appends to the list built here.
                        tracks = null;
                        // A null body throws here and is caught below, which falls back to
                        // SoundCloud like any other parse error.
                        jsonData = response.body().string();
                        // Bodies of 25 characters or fewer count as empty and are not parsed,
                        // leaving tracks null.
                        if (jsonData != null && jsonData.length() > 25) {
                            tracks = new JsonParser(ActivityMp3Search.this).parseChannelList(jsonData);
                        }
                        // Only more than 80 server songs are shown straight away. For example, 50
                        // songs, an empty body or a null parse result all go to searchSoundCloud,
                        // which adds its results after those 50 before showing the list.
                        if (tracks != null && tracks.size() > 80) {
                            LauncherTrackAdapter adapter = new LauncherTrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, tracks, adsManager);
                            listView.setAdapter(adapter);
                        }
                        else searchSoundCloud(cat_key);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        searchSoundCloud(cat_key);
                    }


                }
            });
        }

    }


    /**
     * Second search stage, started only from searchServer's response handling. It asks the
     * SoundCloud API for up to 80 public tracks at offset 0, using the client id stored in
     * AppPrefs. Results are appended to tracks, so server songs found earlier survive even if this
     * call fails.
     */
    private void searchSoundCloud(final String cat_key) {
        statusView.showLoading();
        if (cat_key != null) {
            HashMap<String, String> params;
            // Spaces become plus signs, so "love song" is sent as "love+song".
            final String toSearch = cat_key.replace(" ", "+");
            params = new HashMap<>();
            params.put("q", toSearch);
            params.put("linked_partitioning", "1");
            params.put("offset", "0");
            params.put("limit", "80");
            params.put("filter", "public");
            params.put("client_id", AppPrefs.getSoundcloudApi(this));
            Retrofit.Builder b = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/")
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit r = b.build();
            MusicApi mu = r.create(MusicApi.class);
            Call<ResponseBody> call = mu.listTracks(params);
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    throwable.printStackTrace();
                    // Even when this call fails, any server songs from the first stage are still
                    // listed; the message appears only when tracks is null or empty.
                    if (!showTracks())
                        statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hide();
                    String jsonData;
                    try {
                        jsonData = response.body().string();
                        if (jsonData != null && jsonData.length() > 25) {
                            ArrayList<Song> colList = new JsonParser(ActivityMp3Search.this).parseCollection(jsonData);
                            // A null or empty collection leaves tracks untouched, so a server list
                            // of 80 or fewer songs is then shown on its own.
                            if (colList != null && colList.size() > 0) {
                                // tracks may still be null when the server body was short or
                                // failed to parse, so the list is created here on demand.
                                if (tracks == null) tracks = new ArrayList<>();
                                tracks.addAll(colList);
                            }
                        }
                        // "Song not found" appears only when neither source produced a single
                        // song.
                        if (!showTracks())
                            statusView.showMessage("Song not found..!!");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!showTracks())
                            statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }


                }
            });
        }

    }

    // Lists the server's songs, with SoundCloud's added when it answered, or returns false if none.
    private boolean showTracks() {
        // Null and empty both count as nothing to show, and the status view is hidden only when
        // there is something to list.
        if (tracks == null || tracks.size() == 0)
            return false;
        statusView.hide();
        listView.setAdapter(new LauncherTrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, tracks, adsManager));
        return true;
    }

    /**
     * Returns the text before the first dash, dropping one space directly before it; rawTitle must
     * not be null. For example, "Artist - Song" has its dash at index 7 and a space at 6, giving
     * "Artist". "A-B" gives "A", a leading dash gives an empty string, and a title without a dash
     * comes back unchanged.
     */
    private static String trimTitle(String rawTitle) {
        String toReturn = rawTitle;
        if (rawTitle.contains("-")) {
            int dash = rawTitle.indexOf("-");
            toReturn = rawTitle.substring(0, dash > 0 && rawTitle.charAt(dash - 1) == ' ' ? dash - 1 : dash);
        }
        return toReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        adsManager = new AdManager(this);

        RelativeLayout customLayout = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView infoText = (TextView) findViewById(R.id.textInfo);

        statusView = new LoadingStateView(this, customLayout, loadingBar, infoText);
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adsManager.showSmartBanner(bannerLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        listView = (ListView) findViewById(R.id.lsv_cat_item);

        // The intent must carry a string array under "key" with at least two entries: index 0 is
        // the title shown in the toolbar and index 1 is the search term.
        final String[] keys = getIntent().getStringArrayExtra("key");
        category = trimTitle(keys[0]);
        setTitle(keys[0]);

        Log.e("ttt", keys[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rerun starts three seconds after the swipe. The spinner stops at that moment
                // rather than when the search ends, and searchServer then shows its own loading
                // state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        searchServer(keys[1]);
                    }
                }, 3000);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows laid out, for example before results arrive, refresh stays
                // disabled.
                boolean enable = false;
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
        // The first search starts only after statusView, listView and adsManager are set, because
        // its callbacks use them.
        searchServer(keys[1]);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn = true;

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }


}
