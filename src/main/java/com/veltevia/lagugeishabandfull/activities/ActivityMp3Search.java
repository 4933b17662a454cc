/*
 * Searches for songs using a query passed as the second entry of the intent extra "key" and shows
 * the matches in a ListView. searchArchive first queries the app's own server, sending the query
 * and a code derived from the package name, and parses the reply into the shared results field.
 * When that gives 80 songs or fewer, searchSoundCloud asks the SoundCloud track API for up to 80
 * more and appends them to results before binding the list. Nothing is cached, so each opening of
 * the screen and each swipe-to-refresh runs the whole search again.
 */
package com.veltevia.lagugeishabandfull.activities;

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

import com.veltevia.lagugeishabandfull.adapters.SongAdapter;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.api.ApiService;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagugeishabandfull.parsing.PackageIdEncoder;
import com.veltevia.lagugeishabandfull.parsing.ResponseParser;
import com.veltevia.lagugeishabandfull.settings.Preferences;
import com.veltevia.lagugeishabandfull.ui.LoadingViewController;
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

    /**
     * Shared by both searches. The server search replaces it, the SoundCloud search appends to it,
     * and the adapter is built from whatever it holds last.
     */
    ArrayList<Song> results;
    ListView listView;

    private LoadingViewController loader;
    private AdsManager bannerAds;

    private String categoryName;

    int pageIndex = 0;
    SwipeRefreshLayout refreshLayout = null;

    /**
     * Keeps the text before the first hyphen, minus the character just before the hyphen. "Intro -
     * Live" becomes "Intro", and a title with no hyphen is returned unchanged.
     */
    private static String trimTitle(String title) {
        if(title.contains("-")) {
            return title.substring(0, title.indexOf("-")-1);
        }
        return title;
    }

    /**
     * Starts the server search from the main thread. A null query sends no request.
     */
    private void searchArchive(String query) {

        loader.showLoading();

        String pkg = getPackageName();
        PackageIdEncoder encoder = new PackageIdEncoder();
        // Stays null if encoding the package name throws, and is then put into cat_ext as null.
        String md5str = null;
        try {
            String encodeMd5 = encoder.encodePackage(pkg);
            md5str = PackageIdEncoder.encode(encodeMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(null != query) {
            HashMap<String, String> map = new HashMap<>();
            // The server reads the search term from cari_lagu. Offset is fixed at 0, so only the
            // first page is asked for.
            map.put("cari_lagu", query);
            map.put("offset", "0");
            map.put("cat_ext", md5str);

            // The base URL comes from the server_url string resource. The call itself returns a
            // raw ResponseBody.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService serviceInterface = retrofit.create(ApiService.class);
            Call<ResponseBody> call = serviceInterface.searchTracks(map);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loader.hideAll();
                    try {

                        ResponseBody body = response.body();
                        // A response with no body yields null here instead of throwing, and
                        // results is then left untouched.
                        String raw = null != body ? body.string() : null;

                        if(null != raw && raw.length() > 25) {
                            // Only replies longer than 25 characters are parsed. Shorter ones keep
                            // whatever results held before.
                            results = new ResponseParser(ActivityMp3Search.this).parseSoundChannels(raw);
                        }

                        // too few server results: fall back to a SoundCloud search
                        if(null != results && results.size() > 80) {
                            SongAdapter adapter = new SongAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, results, bannerAds);
                            listView.setAdapter(adapter);
                        } else {
                            // A list of 30 server songs also lands here, and searchSoundCloud adds
                            // its tracks after those 30.
                            searchSoundCloud(query);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();

                    // The failure message is shown directly, without trying SoundCloud.
                    loader.showError("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }


    /**
     * Queries the SoundCloud tracks endpoint with the client id from Preferences and merges the
     * hits into results. It is called only as the fallback from searchArchive.
     */
    private void searchSoundCloud(String query) {
        loader.showLoading();

        if(null != query) {
            HashMap<String, String> map = new HashMap<>();
            // Spaces become plus signs, so "live set" becomes "live+set". limit 80 asks for at
            // most 80 tracks in one page.
            map.put("q", query.replace(" ", "+"));
            map.put("linked_partitioning", "1");
            map.put("offset", "0");
            map.put("limit", "80");
            map.put("filter", "public");
            map.put("client_id", Preferences.getSoundcloudApi(this));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService serviceInterface = retrofit.create(ApiService.class);
            Call<ResponseBody> call = serviceInterface.fetchTracks(map);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    loader.hideAll();
                    try {

                        String raw = response.body().string();

                        if(null != raw && raw.length() > 25) {
                            ArrayList<Song> items = new ResponseParser(ActivityMp3Search.this).parseSoundcloudCollection(raw);

                            if(null != items && items.size() > 0) {
                                // results is null when the server search gave nothing usable, so a
                                // new list is made before adding.
                                if(null == results) {
                                    results = new ArrayList<>();
                                }
                                results.addAll(items);
                            }
                        }


                        // Shows whatever was collected from either source. The not-found message
                        // appears only when both gave nothing.
                        if(null != results && results.size() > 0) {
                            SongAdapter adapter = new SongAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, results, bannerAds);
                            listView.setAdapter(adapter);
                        } else {
                            loader.showError("Song not found..!!");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();

                    loader.showError("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the channel layout, so the same view ids are looked up below.
        setContentView(R.layout.activity_mp3_channel);
        this.bannerAds = new AdsManager(this);

        RelativeLayout loadingView = (RelativeLayout)findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
        TextView textInfo = (TextView)findViewById(R.id.textInfo);
        this.loader = new LoadingViewController(this, loadingView, loadingBar, textInfo);

        RelativeLayout bannerContainerLayout = (RelativeLayout)findViewById(R.id.rel_banner);
        bannerAds.showSmartBanner(bannerContainerLayout);

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);


        this.listView = (ListView) findViewById(R.id.lsv_cat_item);

        // Final so the refresh Runnable can read the query. Index 0 is the title and index 1 the
        // search text.
        final String[] keyExtras = getIntent().getStringArrayExtra("key");

        categoryName = trimTitle(keyExtras[0]);
        setTitle(keyExtras[0]);

        Log.e("ttt", keyExtras[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 3000 ms delay the spinner stops and the search repeats from the server
                // step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        searchArchive(keyExtras[1]);
                    }
                }, 3000);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // pull-to-refresh only when the list is scrolled to the very top
                boolean enable = false;
                // An empty list has no children, so refresh stays disabled until results appear.
                if(listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = (firstItemVisible && topOfFirstItemVisible);
                }

                refreshLayout.setEnabled(enable);
            }
        });


        // Each opening of the screen runs a fresh network search, with no cache step.
        searchArchive(keyExtras[1]);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean ret;

        // The up arrow behaves like back. Anything else goes to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(menuItem);
        }

        return ret;
    }

}
