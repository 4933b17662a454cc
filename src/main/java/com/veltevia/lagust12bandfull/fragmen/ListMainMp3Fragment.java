/*
 * Shows a list of songs, loaded either from a local JSON cache or from a server. onCreateView asks
 * the cache store whether the "ListMainMp3Fragment" entry needs an update. If it does, fetchSongs
 * requests fresh JSON with Retrofit, stores it, then starts SongLoaderTask; otherwise the task
 * runs at once on the cached copy. The task parses the cached JSON into the shared songs field off
 * the main thread and binds it to the list on the main thread. StatusView switches between
 * progress, hidden and a reload message whose tap calls fetchSongs again, and a floating button
 * opens a search dialog.
 */
package com.veltevia.lagust12bandfull.fragmen;

import a.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagust12bandfull.activities.ActivityMp3Search;
import com.veltevia.lagust12bandfull.activities.MainActivity;
import com.veltevia.lagust12bandfull.ads.AppSignature;
import com.veltevia.lagust12bandfull.ads.JsonParser;
import com.veltevia.lagust12bandfull.ads.TitleFormatter;
import com.veltevia.lagust12bandfull.adapters.SongAdapter;
import com.veltevia.lagust12bandfull.api.MusicApi;
import com.veltevia.lagust12bandfull.utils.LicenseChecker;
import com.veltevia.lagust12bandfull.model.Song;
import com.veltevia.lagust12bandfull.preferences.AppPreferences;
import com.veltevia.lagust12bandfull.storage.JsonCacheStore;
import com.veltevia.lagust12bandfull.ui.StatusView;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    ListView listView;
    /**
     * Filled by SongLoaderTask on a worker thread and read in showSongs afterwards; stays null
     * until a cached entry has been parsed.
     */
    ArrayList<Song> songs;
    RelativeLayout footer;
    /**
     * Created lazily wherever it is found null; every use is bracketed by open and close.
     */
    private JsonCacheStore settings;
    /**
     * Assigned in onCreateView, so fetchSongs and SongLoaderTask depend on onCreateView having run
     * first.
     */
    private StatusView status;
    /**
     * Host captured in onAttach and used as the Context for the cache store, the parser and the
     * adapter.
     */
    private FragmentActivity activity;

	/**
	 * Builds the request from two inputs: an encoded value computed from the package name, and a
	 * search keyword parsed from the cached app settings JSON. If the encoding throws, the trace
	 * is printed and "cat_ext" is sent as null. Without a keyword no request is made and the
	 * reload message appears.
	 */
	private void fetchSongs(){
        status.showProgress();
        String classPath = activity.getPackageName();
        String generatedString = null;
        AppSignature sms = new AppSignature();
        try {
            generatedString = AppSignature.encode(sms.compute(classPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache is opened just for this single read and closed again before the network call
        // starts.
        if (settings == null)
            settings = new JsonCacheStore(activity);
        settings.open();
        String jsonData = settings.getCachedData("DataBaseSettingApp");
        settings.close();
        new JsonParser(activity);
        String searchKeyword = null;
        searchKeyword = JsonParser.parseSearchKeyword(jsonData);

        if (searchKeyword != null) {
            HashMap<String, String> parms = new HashMap<>();
            parms.put("cat_id", searchKeyword);
            parms.put("cat_ext", generatedString);

            // A new Retrofit client is built on every fetch, taking its base URL from the
            // server_url string resource and using Gson for conversion.
            Retrofit retro = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MusicApi musicApi = retro.create(MusicApi.class);
            Call<ad> list = musicApi.getSongs(parms);

            // enqueue runs the request asynchronously, and on Android Retrofit delivers these
            // callbacks on the main thread, so they update status directly.
            list.enqueue(new Callback<ad>() {
                @Override
                public void onFailure(Call<ad> call, Throwable t) {
                    t.printStackTrace();
                    status.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ad> call, Response<ad> response) {
                    status.hide();
                    try {
                        // The body is read as raw text; if it is null the call throws here and the
                        // catch shows the reload message.
                        String jsonResponse = response.body().string();
                        if (settings == null)
                            settings = new JsonCacheStore(activity);
                        settings.open();
                        // Only a response longer than 25 characters replaces the cached entry and
                        // clears the saved loading flag. A shorter one is dropped, yet the loader
                        // below still runs and shows whatever the cache already held, or the
                        // reload message if nothing parses.
                        if(jsonResponse != null && jsonResponse.length() > 25) {
                            AppPreferences.setSaveLoadingMp3(getActivity(), false);
                            settings.saveData("ListMainMp3Fragment", jsonResponse);
                        }
                        settings.close();
                        new SongLoaderTask().execute(new String[]{""});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        status.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        } else {
            status.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }
     }

    /**
     * The typed text is lowercased and passed as a two-element "key" array: the capitalizeWords
     * form first, then the plain lowercase form. For example, input "Hello World" gives the
     * lowercase "hello world" as the second element.
     */
    private void setupSearchButton(View v){
        FloatingActionButton fab=(FloatingActionButton)v.findViewById(R.id.mySearch);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence values) {
                                String keyword = new StringBuilder(values.length()).append(values).toString().toLowerCase();
                                String[] key = {TitleFormatter.capitalizeWords(keyword), keyword};
                                Intent senIntent = new Intent(getActivity(),ActivityMp3Search.class);
                                senIntent.putExtra("key",key);
                                // The search activity is not started with startActivity; the
                                // intent is handed to MainActivity's static bannerAdManager to
                                // launch.
                                MainActivity.bannerAdManager.launch(senIntent);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute only cast and delegate to the typed methods
     * loadSongs and showSongs.
     */
    private class SongLoaderTask extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            status.showProgress();
        }

        /**
         * Runs on a worker thread and returns a fixed marker string that showSongs ignores. With
         * no cached entry, songs keeps its previous value.
         */
        protected String loadSongs(String ... params){
            if (settings == null)
                settings = new JsonCacheStore(activity);
            settings.open();
            String jsonData =  settings.getCachedData("ListMainMp3Fragment");
            settings.close();
            if(jsonData!=null) {
                new JsonParser(activity);
                songs = JsonParser.parseSoundcloudTracks(jsonData);
            }
            return "Executed";
        }

        /**
         * Runs on the main thread. A null or empty list shows the reload message instead of
         * setting an adapter.
         */
        protected void showSongs(String s){
            status.hide();
            if(songs !=null && songs.size()>0){
                SongAdapter songAdapter = new SongAdapter(activity,R.layout.lsv_item_model, songs,null );
                listView.setAdapter(songAdapter);
            }else {
                status.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongs((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSongs((String)o);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // The host is stored before super so that onCreateView can use it.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden whenever this view is built.
        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View v = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        LicenseChecker c = new LicenseChecker(activity);
        // The list view is looked up only when LicenseChecker reports the package as valid.
        if (c.isPackageValid()) {
            listView = (ListView) v.findViewById(R.id.list);
        }

        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) v.findViewById(R.id.loading_bar);
        TextView textView = (TextView) v.findViewById(R.id.textInfo);
        // Tapping the status text retries the network fetch.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSongs();
            }
        });
        status = new StatusView(getActivity(), relativeLayout, progressBar, textView);
        footer = (RelativeLayout) v.findViewById(R.id.footer);
        // The footer is hidden here and is not shown again anywhere in this class.
        footer.setVisibility(View.GONE);
        setupSearchButton(v);
        JsonCacheStore cacheStore = new JsonCacheStore(getActivity());
        cacheStore.open();
        // Picks between a network fetch and a cache-only load.
        boolean needsUpdate = cacheStore.needsUpdate("ListMainMp3Fragment");
        cacheStore.close();
        if (needsUpdate) {
            fetchSongs();
        } else {
            new SongLoaderTask().execute(new String[]{""});
        }
        return v;
    }
}
