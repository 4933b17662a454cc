/*
 * Searches songs by a keyword passed as the second element of the "key" string array extra.
 * searchServer sends the keyword, offset 0 and a value built by KeyHelper from the package name to
 * the server named in R.string.server_url. If more than 80 songs come back they are shown;
 * otherwise searchSoundcloud queries SoundCloud, appends up to 80 tracks to songs, and shows the
 * combined list or a "not found" message. Both steps share the songs field, which each server
 * response first resets to null. Swipe refresh reruns the whole chain after 3 seconds, and nothing
 * is cached.
 */
package com.veltevia.lagusamsonsbandfull.activities;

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

import com.veltevia.lagusamsonsbandfull.adapters.TrackListAdapter;
import com.veltevia.lagusamsonsbandfull.api.MusicApi;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.json.KeyHelper;
import com.veltevia.lagusamsonsbandfull.json.RemoteJsonParser;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.settings.SharedPrefs;
import com.veltevia.lagusamsonsbandfull.ui.LoadingStateView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//-----------------------------------------------------------------------------------------------
//  Show list of songs based search keyword
// _______________ Menampilkan daftar lagu dari hasil pencarian
//-----------------------------------------------------------------------------------------------
public class ActivityMp3Search extends AppCompatActivity {

    private String channelName;

    /**
     * Shared by both search steps. searchServer's response replaces it, and searchSoundcloud
     * appends to it, so it holds one search's combined results.
     */
    ArrayList<Song> songs;
    ListView songListView;

    private AdsManager adHelper;
    private LoadingStateView statusView;

    int pageIndex = 0;

    SwipeRefreshLayout swipeRefresh = null;

    // search to server and store on cache
    private void searchServer(String key) {

        // The spinner stays until one of the callbacks below calls hideAll or showMessage.
        statusView.showLoading();

        String pkg_name = getPackageName();
        KeyHelper km = new KeyHelper();
        String keyString;

        try {
            // If building the key throws, cat_ext is put into the request as null.
            byte[] attKey = km.buildKey(pkg_name);
            keyString = KeyHelper.encodeKey(attKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            keyString = null;
        }

        // With a null keyword no request is made, and the loading indicator shown above stays
        // visible.
        if (key != null) {
            HashMap<String, String> dataReq = new HashMap<>();
            dataReq.put("cari_lagu", key);
            // Always asks for the first page. pageIndex is not used for paging here.
            dataReq.put("offset", "0");
            dataReq.put("cat_ext", keyString);

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();
            MusicApi request = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = request.searchTracks(dataReq);


            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideAll();

                    try {
                        // Cleared first so results from an earlier search or refresh cannot mix
                        // into this one.
                        songs = null;
                        ResponseBody body = response.body();
                        String jsonStr = body != null ? body.string() : null;
                        if (jsonStr != null && jsonStr.length() > 25) {
                            new RemoteJsonParser(ActivityMp3Search.this);
                            // Replaces songs only when the body is long enough; otherwise songs
                            // stays empty for this search.
                            songs = RemoteJsonParser.parseChannelList(jsonStr);
                        }

                        // Only 81 or more server results are shown directly. For example, 50
                        // server songs go to searchSoundcloud, which can append up to 80 more and
                        // then shows up to 130.
                        if (songs != null && songs.size() > 80) {
                            TrackListAdapter trackListAdapter = new TrackListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adHelper);
                            songListView.setAdapter(trackListAdapter);
                        }
                        else {
                            // A null body also reaches this point, so in that case SoundCloud is
                            // tried.
                            searchSoundcloud(key);
                        }

                    } catch (Exception ex) {
                        // An exception here comes after hideAll, so the screen is left with
                        // neither a spinner nor a message.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A network failure ends the chain here, and SoundCloud is not tried.
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }

    }

    private void searchSoundcloud(String key) {

        // Shows the spinner again, since the server step has just hidden it.
        statusView.showLoading();
        String searchUrl = "https://api.soundcloud.com/";

        if (key != null) {
            HashMap<String, String> dataReq = new HashMap<>();
            // Spaces become '+'; for example, "some song" is sent as "some+song".
            dataReq.put("q", key.replace(" ", "+"));
            dataReq.put("linked_partitioning", "1");
            dataReq.put("offset", "0");
            // Caps the SoundCloud part of the combined list at 80 tracks per search.
            dataReq.put("limit", "80");
            dataReq.put("filter", "public");
            // The client id comes from SharedPrefs rather than from this class.
            dataReq.put("client_id", SharedPrefs.getSoundcloudApi(this));

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(searchUrl)
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();
            MusicApi request = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = request.listTracks(dataReq);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideAll();
                    try {
                        // A null body throws here, and the catch below leaves the screen without a
                        // list or a message.
                        String jsonStr = response.body().string();
                        if (jsonStr != null && jsonStr.length() > 25) {
                            new RemoteJsonParser(ActivityMp3Search.this);
                            ArrayList<Song> temps = RemoteJsonParser.parseSoundcloudCollection(jsonStr);
                            if (temps != null && temps.size() > 0) {
                                if (songs == null) {
                                    songs = new ArrayList<>();
                                }
                                // Appends rather than replaces, adding to the server songs of
                                // this search.
                                songs.addAll(temps);
                            }
                        }

                        // Server songs kept from the first step are still shown even when
                        // SoundCloud adds nothing.
                        if (songs != null && songs.size() > 0) {
                            TrackListAdapter trackListAdapter = new TrackListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adHelper);
                            songListView.setAdapter(trackListAdapter);
                        }
                        else {
                            // Reached only when neither step produced a song.
                            statusView.showMessage("Song not found..!!");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });

        }

    }

    // trimming text from hyphen
    private static String trimTitle(String channelTitle) {
        String trim;
        if (channelTitle.contains("-")) {
            int hyhpenPos = channelTitle.indexOf("-");
            // Keeps the text before the first hyphen minus one more character. For example, "Band
            // - Live" gives substring(0, 4), which is "Band".
            trim = channelTitle.substring(0, hyhpenPos -1);
        } else  {
            trim = channelTitle;
        }

        return trim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //----------------------------------------------------------------------------------------
        //  prepare layout
        //----------------------------------------------------------------------------------------
        setContentView(R.layout.activity_mp3_channel);

        // views
        adHelper = new AdsManager(this);

        // Reuses the channel screen's layout, so it needs the same view ids.
        RelativeLayout customRel = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textView = (TextView) findViewById(R.id.textInfo);

        // Same status wrapper as the other list screens. It is used for the spinner, for hiding
        // it, and for failure or "not found" text.
        statusView = new LoadingStateView(this, customRel, loadingView, textView);


        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rel_banner);
        adHelper.showSmartBanner(bannerLayout);

        Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // swipe layout
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        // setup list view
        songListView = (ListView) findViewById(R.id.lsv_cat_item);

        // get meta data extras
        final String[] extras = getIntent().getStringArrayExtra("key");
        // [0] is the display title and [1] is the search keyword. The array is final because the
        // refresh runnable below captures it.
        channelName = trimTitle(extras[0]);

        setTitle(extras[0]);
        Log.e("ttt",extras[1]);

        // set refresh layout callback
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // setRefreshing(false) to disable the loading status
                        swipeRefresh.setRefreshing(false);

                        // Reruns the full server-then-SoundCloud chain with the same keyword. The
                        // server response resets songs first.
                        searchServer(extras[1]);
                    }
                }, 3000);
            }
        });

        // set scroll listener..
        songListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                boolean enabled = false;

                // Swipe refresh is enabled only when the first row is visible and its top is
                // exactly at 0. An empty list keeps it disabled.
                if (songListView != null && songListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = songListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = songListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enabled = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enabled);
            }
        });

        // The first search starts immediately, with no cache check, unlike the channel and album
        // screens.
        searchServer(extras[1]);

    }


    @Override
    //-------------------------------------------------------------------------------------------
    //  menu callback safe
    //-------------------------------------------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back and marks the event handled.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

}
