/*
 * Shows a list of albums parsed from a JSON string cached under the key DataBaseSettingApp, and
 * offers a floating search button whose dialog launches ActivityMp3Search. On view creation a
 * background task reads the cached string from JsonCacheStore and parses it with
 * ApiJsonParser.parseAlbums into the songs field. Then, on the UI thread, it binds a
 * ChannelListAdapter when that list is non-empty. Search input is passed on as two keys, and the
 * launch goes through MainActivity.bannerAd rather than startActivity directly.
 */
package com.veltevia.lagustinkybandfull.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.adapter.ChannelListAdapter;
import com.veltevia.lagustinkybandfull.activities.ActivityMp3Search;
import com.veltevia.lagustinkybandfull.activities.MainActivity;
import com.veltevia.lagustinkybandfull.util.AdManager;
import com.veltevia.lagustinkybandfull.util.ApiJsonParser;
import com.veltevia.lagustinkybandfull.util.TitleFormatter;
import com.veltevia.lagustinkybandfull.db.JsonCacheStore;
import com.veltevia.lagustinkybandfull.model.DownloadInfo;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    ListView songList;
    private ArrayList<DownloadInfo> songs;
    private AdManager database;
    private JsonCacheStore settingDatabase;
    /**
     * Captured in onAttach so the background task has a Context; onAttach runs before
     * onCreateView, which is where the task starts.
     */
    private Context context;

    private void setupSearchButton(View rootView) {
        FloatingActionButton mySearch = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        mySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType((InputType.TYPE_CLASS_TEXT))
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Lower-cases the typed text, then derives a second form with
                                // TitleFormatter.toTitleCase. Both go into one String array extra
                                // under key, with the title-cased form at index 0 and the
                                // lower-case form at index 1.
                                StringBuilder builder = new StringBuilder(input.length());
                                String formatted = builder.append(input).toString().toLowerCase();
                                String capitalized = TitleFormatter.toTitleCase(formatted);
                                String[] searchKeys = {capitalized, formatted};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", searchKeys);
                                // The intent is handed to bannerAd.showInterstitialThenLaunch
                                // instead of startActivity, so the static MainActivity.bannerAd
                                // must already be set when the user submits a search.
                                MainActivity.bannerAd.showInterstitialThenLaunch(intent);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        database = new AdManager(getContext());

        songList = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);

        // Starts loading as soon as the view exists; songList is assigned above, so showSongs can
        // bind to it when the task finishes.
        new LoadSongsTask().execute(new String[]{""});
        return rootView;
    }

    /**
     * A raw AsyncTask: doInBackground and onPostExecute take Object and cast to String[] and
     * String before passing through to loadSongs and showSongs.
     */
    private class LoadSongsTask extends AsyncTask {
        protected String loadSongs(String... params) {
            // Created lazily and kept on the fragment, so later tasks reuse the same store,
            // opening and closing it around each read.
            if (settingDatabase == null)
                settingDatabase = new JsonCacheStore(context);

            settingDatabase.open();
            String value = settingDatabase.getDataByUrl("DataBaseSettingApp");
            settingDatabase.close();

            // ApiJsonParser is constructed with the activity before the static parseAlbums call
            // below.
            new ApiJsonParser(getActivity());
            // Writes the shared songs field from the background thread; showSongs reads it
            // afterwards on the UI thread via onPostExecute.
            songs = ApiJsonParser.parseAlbums(value);

            // The returned marker reaches showSongs, which decides only from the songs field.
            return "Executed";
        }

        protected void showSongs(String result) {

            // A null or empty parse leaves the list without an adapter, so nothing is shown and no
            // message appears.
            if (songs != null && songs.size() > 0) {
                ChannelListAdapter arrayAdapter = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                songList.setAdapter(arrayAdapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showSongs((String) obj);
        }


    }
}
