/*
 * Shows a list of songs, loaded either from a local JSON cache or from the server. onCreateView
 * asks JsonCacheStore whether the "ListMainMp3Fragment" entry is updated. If it is, fetchSongs
 * reads a category id from the cached "DataBaseSettingApp" entry, posts it with the encoded
 * package name through Retrofit, and caches the reply under "ListMainMp3Fragment". Both paths end
 * in LoadSongsTask, which rereads that entry off the UI thread, parses it into songs and binds a
 * TrackAdapter. LoadingStatusView switches between a spinner and a clickable reload message that
 * calls fetchSongs again, and the search button opens a dialog that launches ActivityMp3Search.
 */
package com.veltevia.lagustinkybandfull.fragmen;

import okhttp3.ResponseBody;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.adapter.TrackAdapter;
import com.veltevia.lagustinkybandfull.activities.ActivityMp3Search;
import com.veltevia.lagustinkybandfull.activities.MainActivity;
import com.veltevia.lagustinkybandfull.util.ApiJsonParser;
import com.veltevia.lagustinkybandfull.util.PackageCodec;
import com.veltevia.lagustinkybandfull.util.TitleFormatter;
import com.veltevia.lagustinkybandfull.db.JsonCacheStore;
import com.veltevia.lagustinkybandfull.model.Song;
import com.veltevia.lagustinkybandfull.prefs.AppPrefs;
import com.veltevia.lagustinkybandfull.api.MusicApi;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;
import com.veltevia.lagustinkybandfull.ui.LoadingStatusView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    /**
     * Created lazily and shared by fetchSongs, its response callback and LoadSongsTask; every use
     * opens it and closes it right after the single read or write.
     */
    private JsonCacheStore settingsDb;
    /**
     * Set in onAttach, which runs before onCreateView, and used as the Context for the store, the
     * parser and the adapter.
     */
    private FragmentActivity activity;
    /**
     * Filled by LoadSongsTask.doInBackground and read in onPostExecute; it stays null when the
     * cache entry is missing.
     */
    ArrayList<Song> songs;
    ListView listView;
    RelativeLayout footer;
    private LoadingStatusView loader;


    /**
     * Shows the spinner, then sends one asynchronous request; the spinner is hidden only by the
     * callbacks, so when no category id is found it stays on screen.
     */
    private void fetchSongs() {
        loader.showLoading();

        String appDB = activity.getPackageName();

        // the package name is passed through the codec and sent as cat_ext
        PackageCodec convert = new PackageCodec();
        // Stays null if encoding or decoding throws, and that null is what gets sent as cat_ext.
        String result = null;
        try {
            result = PackageCodec.decode(convert.encode(appDB));
        } catch (Exception e) {
            e.printStackTrace();
        }



        if (settingsDb == null) {
            settingsDb = new JsonCacheStore(activity);
        }
        settingsDb.open();
        // The cached settings JSON, kept under a fixed key rather than a URL; it is null if
        // nothing has been stored yet.
        String Url = settingsDb.getDataByUrl("DataBaseSettingApp"); //cat_id
        settingsDb.close();


        ApiJsonParser dataBaseSetting = new ApiJsonParser(activity);
        // A null id skips the request entirely.
        String catID = dataBaseSetting.parseSearchKeyword(Url);
        if (catID != null) {
            HashMap<String, String> data1 = new HashMap<>();//request data
            data1.put("cat_id", catID);
            data1.put("cat_ext", result);
            // A new Retrofit instance is built on each fetch, with the base URL taken from the
            // server_url string resource.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build();
            MusicApi service = retrofit.create(MusicApi.class);
            Call<ResponseBody> repos = service.fetchApi(data1);
            // enqueue returns at once; on Android, Retrofit delivers both callbacks on the main
            // thread, so they may touch the loader directly.
            repos.enqueue(new Callback<ResponseBody>() {
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The loader is hidden before the body is read. If reading or caching throws,
                    // the exception is printed and the reload message is shown.
                    loader.hide();
                    try {
                        // For a non-2xx reply body() is null, and the resulting
                        // NullPointerException is caught below, showing the reload message.
                        String json = response.body().string();
                        if (settingsDb == null) {
                            settingsDb = new JsonCacheStore(activity);
                        }
                        settingsDb.open();
                        try {
                            // only cache responses long enough to hold song data
                            if (json != null && json.length() > 25) {
                                // The save_LoadingMp3 flag is cleared only when a reply is
                                // actually cached.
                                AppPrefs.setSaveLoadingMp3(getActivity(), false);
                                settingsDb.saveJson("ListMainMp3Fragment", json);
                            }
                        } finally {
                            settingsDb.close();
                        }
                        // Runs even when the reply was too short to cache, so the list then shows
                        // the older cached data, or the reload message if nothing parses.
                        new LoadSongsTask().execute("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }

                }

                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });


        }


    }

    private void setupSearchButton(View v) {
        FloatingActionButton btn = (FloatingActionButton) v.findViewById(R.id.mySearch);
        btn.setOnClickListener(new View.OnClickListener() {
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
                            public void onInput(MaterialDialog dialog, CharSequence input) {


                                // Copies the input into a String and lowercases it, so "Hello
                                // World" becomes "hello world".
                                String cap = new StringBuilder(input.length()).append(input).toString();
                                cap = cap.toLowerCase();


                                String title = TitleFormatter.toTitleCase(cap);

                                // Both the title-cased and the lowercased forms travel as one
                                // String array under the "key" extra.
                                String[] keyword = {title, cap};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", keyword);
                                // Goes through the static MainActivity.instance, so that activity
                                // must already exist.
                                MainActivity.instance.openActivity(intent);
                            }
                        }).show();
            }

        });

    }

    @Override
    public void onAttach(final Activity activity) {
        // Casting requires a FragmentActivity host; any other Activity throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view = inflater.inflate(R.layout.listview_container_main_mp3,
                container, false);

        // The list view is looked up only when PackageVerifier reports the package as valid.
        if (new PackageVerifier(activity).isPackageValid())
            listView = (ListView) view.findViewById(R.id.list);


        RelativeLayout rel_Custom = (RelativeLayout) view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView tv_text = (TextView) view.findViewById(R.id.textInfo);
        // Tapping the status text retries the network fetch.
        tv_text.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fetchSongs();
            }
        });
        loader = new LoadingStatusView(getActivity(), rel_Custom, loading_bar, tv_text);


        footer = (RelativeLayout) view.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);


        setupSearchButton(view);

        JsonCacheStore settingsDbData = new JsonCacheStore(getActivity());
        settingsDbData.open();
        // The updated flag chooses between a fresh download and the cached list.
        boolean isModified = settingsDbData.isUpdated("ListMainMp3Fragment");
        settingsDbData.close();

        if (isModified) {
            //download data from server
            fetchSongs();

        } else {
            new LoadSongsTask().execute("");
        }


        return view;
    }

    /**
     * Reads the cached JSON and parses it in the background, then binds the adapter in
     * onPostExecute on the UI thread.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            if (settingsDb == null) {
                settingsDb = new JsonCacheStore(activity);
            }
            settingsDb.open();
            String json = settingsDb.getDataByUrl("ListMainMp3Fragment");
            settingsDb.close();

            if (json != null) {
                ApiJsonParser parser = new ApiJsonParser(activity);
                songs = parser.parseChannelSongs(json);

            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {


            loader.hide();

            // A null or empty list falls through to the reload message.
            if (songs != null && songs.size() > 0) {
                TrackAdapter trackAdapter = new TrackAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(trackAdapter);
            } else {
                loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.showLoading();
        }

    }


}
