/*
 * Shows a list of songs read from a JSON cache, downloads that list from the server when the cache
 * needs a refresh, and offers a song search dialog. onCreateView checks the cache: fresh data goes
 * straight to SongLoadTask, which parses the cached JSON off the main thread and fills the list;
 * stale data first goes through fetchSongs, whose Retrofit callback saves the response and then
 * starts SongLoadTask. The loading view, the songs field and the lazily created dbHelper are
 * shared by these steps, and every database access opens and closes the store around one read or
 * write.
 */
package com.veltevia.lagusupermanisdeadbandfull.fragmen;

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
import com.veltevia.lagusupermanisdeadbandfull.activities.ActivityMp3Search;
import com.veltevia.lagusupermanisdeadbandfull.activities.MainActivity;
import com.veltevia.lagusupermanisdeadbandfull.adapter.SongAdapter;
import com.veltevia.lagusupermanisdeadbandfull.api.MusicApi;
import com.veltevia.lagusupermanisdeadbandfull.config.AppPreferences;
import com.veltevia.lagusupermanisdeadbandfull.model.Track;
import com.veltevia.lagusupermanisdeadbandfull.parser.Encoder;
import com.veltevia.lagusupermanisdeadbandfull.parser.JsonParser;
import com.veltevia.lagusupermanisdeadbandfull.parser.TextCapitalizer;
import com.veltevia.lagusupermanisdeadbandfull.database.JsonCacheStore;
import com.veltevia.lagusupermanisdeadbandfull.ui.LoadingStateView;
import com.veltevia.lagusupermanisdeadbandfull.util.AppValidator;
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
     * One key serves the freshness check in onCreateView and the saving and reading of the song
     * JSON, so all three uses must stay the same.
     */
    private static final String SONGS_CACHE_KEY = "ListMainMp3Fragment";
    /**
     * Cache key of the settings JSON that holds the category id; fetchSongs only reads it.
     */
    private static final String DATABASE_SETTING_APP = "DataBaseSettingApp";
    private static final String KEY = "key";

    RelativeLayout footerLayout;
    ListView songListView;


    /**
     * Written by SongLoadTask on a background thread and read in onPostExecute; stays null if no
     * cached JSON exists, and keeps the previous list when a later load finds none.
     */
    ArrayList<Track> songs;

    private FragmentActivity activity;
    private LoadingStateView statusView;
    private JsonCacheStore dbHelper;


    @Override
    public void onAttach(Activity mainActivity) {
        // Kept as a FragmentActivity for fetchSongs, the adapter and the database helpers; a host
        // that is not a FragmentActivity throws ClassCastException here.
        activity = (FragmentActivity) mainActivity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View layoutView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        AppValidator validator = new AppValidator(activity);
        // The list view is looked up only when the validator passes; otherwise songListView stays
        // null.
        if (validator.isValid())

        {
            songListView = (ListView) layoutView.findViewById(R.id.list);
        }

        RelativeLayout relContainer = (RelativeLayout) layoutView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) layoutView.findViewById(R.id.loading_bar);
        TextView textView = (TextView) layoutView.findViewById(R.id.textInfo);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the message text repeats the download, which is why every failure
                // message asks the user to click to reload.
                fetchSongs();
            }
        });

        statusView = new LoadingStateView(getActivity(), relContainer, loadingIndicator, textView);
        footerLayout = (RelativeLayout) layoutView.findViewById(R.id.footer);
        footerLayout.setVisibility(View.GONE);

        setupSearchButton(layoutView);


        JsonCacheStore myHelper = new JsonCacheStore(getActivity());
        myHelper.open();
        // Uses its own helper, opened and closed just for this check, separate from dbHelper.
        boolean hasKeyUpdatedJson = myHelper.needsRefresh(SONGS_CACHE_KEY);

        myHelper.close();

        // When needsRefresh is false the cached JSON is shown directly; when true, the download
        // runs first and starts SongLoadTask itself.
        if (!hasKeyUpdatedJson) {
            new SongLoadTask().execute("");
        } else {
            fetchSongs();
        }
        return layoutView;
    }


    private void fetchSongs() {
        MusicApi musicApi;

        statusView.showLoading();
        String packageName = activity.getPackageName();

        String catExt = null;
        Encoder base64 = new Encoder();
        try {
            // The package name is encoded in two steps, first by the Encoder instance and then by
            // encodeToString; if either throws, catExt stays null and is still put into the
            // request.
            catExt = Encoder.encodeToString(base64.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (dbHelper == null) {
            dbHelper = new JsonCacheStore(activity);
        }
        dbHelper.open();
        // The category id comes from the cached settings JSON, not from this fragment.
        String jsonCatData = dbHelper.getJson(DATABASE_SETTING_APP);
        dbHelper.close();
        JsonParser jsonPerser = new JsonParser(activity);
        String catId = jsonPerser.parseCategoryId(jsonCatData);
        // Without a category id no request is sent, and the loading state shown above stays on
        // screen.
        if (catId != null) {

            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", catId);
            params.put("cat_ext", catExt);


            // A new Retrofit client is built on every call, with the server URL taken from string
            // resources.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            musicApi = retrofit.create(MusicApi.class);


            Call<ResponseBody> call = musicApi.getSongs(params);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A network error ends with the reload message; no cached list is shown in
                    // this case.
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    statusView.hideLoading();

                    try {
                        // For an unsuccessful HTTP response body() is null, so this line throws
                        // and the catch shows the reload message.
                        String jsonData = response.body().string();

                        if (dbHelper == null) {
                            dbHelper = new JsonCacheStore(activity);
                        }
                        dbHelper.open();
                        // Responses of 25 characters or fewer are not cached, but SongLoadTask
                        // still runs and shows whatever list was cached before, or the failure
                        // message if there is none.
                        if (jsonData != null && jsonData.length() > 25) {
                            AppPreferences.setSaveLoadingMp3(getActivity(), false);
                            dbHelper.saveJson(SONGS_CACHE_KEY, jsonData);
                        }
                        dbHelper.close();

                        // Started after the store is closed, so the task reads the JSON that was
                        // just saved.
                        new SongLoadTask().execute("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        }
    }

    private void setupSearchButton(View layoutView) {
        FloatingActionButton floatingActionButton = (FloatingActionButton) layoutView.findViewById(R.id.mySearch);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                                StringBuilder capitalized = new StringBuilder(input.length());

                                capitalized.append(input);
                                // The input is lowercased and sent together with a
                                // word-capitalized copy; the extra holds both forms, capitalized
                                // first, under "key".
                                String searchKey = capitalized.toString().toLowerCase();
                                String[] keyList = new String[]{TextCapitalizer.capitalizeWords(searchKey), searchKey};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra(KEY, keyList);

                                // The search screen is opened through MainActivity.bannerAds
                                // rather than by calling startActivity here.
                                MainActivity.bannerAds.openActivity(intent);
                            }
                        }).show();
            }
        });

    }

    /**
     * Reads the cache and parses the JSON on a worker thread; onPreExecute and onPostExecute run
     * on the main thread, so only they touch views.
     */
    private class SongLoadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        @Override
        protected String doInBackground(String... lists) {
            loadSongsFromDb(lists);
            // The returned string is only passed on to showSongs, which does not use it.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        private void showSongs(String result) {
            statusView.hideLoading();

            // A null or empty list gives the reload message instead of an empty adapter.
            if (songs != null && songs.size() > 0) {
                SongAdapter songAdt = new SongAdapter(activity, R.layout.lsv_item_model, songs, null);
                songListView.setAdapter(songAdt);
            } else {
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        /**
         * The params are not used; the cache key is fixed.
         */
        private void loadSongsFromDb(String... params) {
            if (dbHelper == null) {
                dbHelper = new JsonCacheStore(activity);
            }
            dbHelper.open();
            String jsonData = dbHelper.getJson(SONGS_CACHE_KEY);
            dbHelper.close();

            if (jsonData != null) {
                JsonParser jsonPerser = new JsonParser(activity);
                // Replaces the shared songs field, which showSongs reads after this method
                // returns.
                songs = jsonPerser.parseTracks(jsonData);
            }
        }
    }
}
