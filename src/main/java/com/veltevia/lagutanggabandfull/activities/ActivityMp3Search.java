/*
 * Searches for songs by a text passed in the launching intent and lists them, adding SoundCloud
 * results when the app's own server returns too few. onCreate reads a two-element "key" array
 * (title, search text), wires pull-to-refresh and starts searchSongs. searchSongs queries the
 * server, and its callback parses the reply into the shared songs field. It then either shows that
 * list or calls searchSoundCloud, which appends SoundCloud tracks to the same list before showing
 * it. Both requests run asynchronously through Retrofit, and loadingView moves between loading,
 * hidden and message states along the way.
 */
package com.veltevia.lagutanggabandfull.activities;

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
import com.veltevia.lagutanggabandfull.adapter.SimpleTrackAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.ads.JsonParser;
import com.veltevia.lagutanggabandfull.ads.PackageHelper;
import com.veltevia.lagutanggabandfull.api.MusicApi;
import com.veltevia.lagutanggabandfull.config.AppPreferences;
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

public class ActivityMp3Search extends AppCompatActivity
{
    private LoadingStateView loadingView;
    private AdsManager adManager;
    private String category;
    int pageIndex = 0;
    SwipeRefreshLayout refreshLayout = null;
    /**
     * Shared result list: searchSongs resets it on each server reply and searchSoundCloud appends
     * to it, so the final list can mix both sources.
     */
    ArrayList<Song> songs;
    ListView listView;

    /**
     * Queries the app's server for searchText and handles the reply in the callback rather than
     * returning it; nothing is sent when searchText is null.
     */
    private void searchSongs(String searchText)
    {
        this.loadingView.showLoading();
        String packageName = getPackageName();
        String catExt = null;
        PackageHelper PHelper = new PackageHelper();
        try
        {
            // The package name is sent in encoded form as cat_ext; if encoding throws, the error
            // is only logged and catExt stays null.
            catExt = PackageHelper.toText(PHelper.encode(packageName));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        if(searchText!=null){
            HashMap<String, String> options = new HashMap<>();
            options.put("cari_lagu",searchText);
            // Offset is fixed at 0, so only the first page of results is requested.
            options.put("offset","0");
            options.put("cat_ext",catExt);



            // Retrofit is built for each search, with the base URL taken from the server_url
            // string resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ResponseBody> listCall = service.searchTracks(options);
            // enqueue runs the request off the main thread; on Android, Retrofit delivers these
            // callbacks on the main thread, so they can touch the views directly.
            listCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable ex)
                {
                    ex.printStackTrace();
                    loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    // Retrofit gives a null body for a non-success HTTP status; body.string() then
                    // throws, and the catch below shows the failure message.
                    ResponseBody body = response.body();
                    loadingView.hide();
                    try
                    {
                        String json =body.string();

                        // Cleared on every reply so songs from an earlier search are not carried
                        // into the SoundCloud append that may follow.
                        songs = null;
                        // Replies of 25 characters or fewer are treated as empty and not parsed,
                        // leaving songs null.
                        if(json!=null && json.length()>25){
                            songs = (new JsonParser(ActivityMp3Search.this)).parseChannelSongs(json);
                        }

                        // The server list is shown on its own only when it has more than 80 songs.
                        // For example, 50 server songs fall through to searchSoundCloud, which
                        // asks for up to 80 SoundCloud tracks and adds them after those 50.
                        if(songs!=null && songs.size()>80)
                        {
                            SimpleTrackAdapter adapter = new SimpleTrackAdapter(ActivityMp3Search.this,R.layout.lsv_item_model, songs,adManager);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            // too few results from the own server, add SoundCloud results
                            searchSoundCloud(searchText);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        }
    }

    /**
     * Fetches public SoundCloud tracks for searchText and appends them to whatever searchSongs
     * left in songs, then shows the combined list or a not-found message.
     */
    private void searchSoundCloud(String searchText)
    {
        // The loading view is shown again because the searchSongs callback hid it before calling
        // here.
        this.loadingView.showLoading();
        if(searchText!=null){
            HashMap<String, String> options = new HashMap<>();
            // Spaces become plus signs, e.g. "sad love" is sent as "sad+love".
            options.put("q",searchText.replace(" ","+"));
            options.put("linked_partitioning","1");
            options.put("offset","0");
            options.put("limit","80");
            options.put("filter","public");
            // The SoundCloud client id is read from AppPreferences.
            options.put("client_id",AppPreferences.getSoundcloudApi(this));



            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.soundcloud.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ResponseBody> listCall = service.listTracks(options);
            listCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable ex)
                {
                    ex.printStackTrace();
                    loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    ResponseBody body = response.body();
                    loadingView.hide();
                    try
                    {
                        String json =body.string();
                        if(json!=null && json.length()>25){
                            ArrayList<Song> s = (new JsonParser(ActivityMp3Search.this)).parseSoundcloudTracks(json);
                            if(s!=null && s.size()>0){
                                // songs is null when the server reply was too short to parse, so a
                                // fresh list is created to hold the SoundCloud tracks alone.
                                if(songs==null){
                                    songs = new ArrayList<>();
                                }
                                songs.addAll(s);
                            }
                        }

                        // Any non-empty list is shown here, unlike the more-than-80 rule in
                        // searchSongs, because no further source is tried after this one.
                        if(songs!=null && songs.size()>0)
                        {
                            SimpleTrackAdapter adapter = new SimpleTrackAdapter(ActivityMp3Search.this,R.layout.lsv_item_model, songs,adManager);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            loadingView.showMessage("Song not found..!!");
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        }
    }

    /**
     * Cuts the title at its first hyphen and also drops the character just before it: "Artist -
     * Song" has its hyphen at index 7, so substring(0, 6) gives "Artist". Titles without a hyphen
     * come back unchanged.
     */
    private static String trimTitle(String title)
    {
        String shortName = title;
        if (title.contains("-"))
        {
            int index = title.indexOf("-");
            shortName = title.substring(0, index - 1);
        }
        return shortName;
    }

    /**
     * The launching intent must carry a string array under "key", with the display title at index
     * 0 and the search text at index 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_channel);
        this.adManager = new AdsManager(this);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) findViewById(R.id.textInfo);
        // loadingView drives the container, spinner and info text as one loading/message state.
        this.loadingView = new LoadingStateView(this, container, loadingBar, textInfo);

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
        final String[] keys = getIntent().getStringArrayExtra("key");
        // category holds the title as shortened by trimTitle, while the toolbar shows the full
        // title.
        this.category = trimTitle(keys[0]);
        setTitle(keys[0]);

        Log.e("ttt",keys[1]);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // After a pull, this waits 3000 ms on a handler bound to the main thread, stops
                // the refresh spinner, and then reruns the same search from the start.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshLayout.setRefreshing(false);
                        searchSongs(keys[1]);
                    }
                }, 3000);
            }
        });

        // Pull-to-refresh is allowed only when the list is scrolled fully to the top, meaning the
        // first item is visible and its top edge is at 0. An empty list also disables it, so
        // swipe-down gestures scroll the list instead of triggering a refresh.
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

        // Initial search with the text from the intent.
        searchSongs(keys[1]);
    }

    /**
     * Up/Home behaves like Back and returns true to mark the item handled; all other items go to
     * the superclass.
     */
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
