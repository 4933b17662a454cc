/*
 * Lists song albums parsed from a JSON settings document cached under the key
 * "DataBaseSettingApp", and offers a search button that opens a song search screen. onCreateView
 * inflates the layout, creates the ad manager and wires the search button. It then starts
 * LoadMp3Task, which reads and parses the cached JSON on a worker thread and fills the list on the
 * main thread. The task and the fragment share the songs and settingsDatabase fields. onAttach
 * must run first so the stored context is set before the task opens the cache.
 */
package com.veltevia.laguthechangcutersbandfull.fragmen;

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
import com.veltevia.laguthechangcutersbandfull.activities.ActivityMp3Search;
import com.veltevia.laguthechangcutersbandfull.activities.MainActivity;
import com.veltevia.laguthechangcutersbandfull.adapters.MainListAdapter;
import com.veltevia.laguthechangcutersbandfull.database.JsonCacheStorage;
import com.veltevia.laguthechangcutersbandfull.model.SongLink;
import com.veltevia.laguthechangcutersbandfull.parser.AdManager;
import com.veltevia.laguthechangcutersbandfull.parser.JsonParser;
import com.veltevia.laguthechangcutersbandfull.parser.TitleFormatter;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    /**
     * Written by the background task and read afterwards by showSongs on the main thread; null
     * until the first load finishes.
     */
    private ArrayList<SongLink> songs;
    ListView songList;
    /**
     * Created by the first load and reused by later ones; it is opened and closed around each
     * read.
     */
    private JsonCacheStorage settingsDatabase;
    private AdManager mp3Database;
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here and used by the background task to build the cache storage.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        mp3Database = new AdManager(getContext());

        songList = (ListView)rootView.findViewById(R.id.list);

        setupSearchButton(rootView);

        // The empty argument is never read by loadSongs; it only fills execute's varargs.
        new LoadMp3Task().execute("");

        return rootView;
    }

    /**
     * doInBackground runs loadSongs on a worker thread, and onPostExecute passes its fixed result
     * to showSongs on the main thread, so the adapter is attached to the list view only from the
     * main thread.
     */
    private class LoadMp3Task extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            return loadSongs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        protected String loadSongs(String[] params) {
            if (settingsDatabase == null){
                settingsDatabase = new JsonCacheStorage(context);
            }

            settingsDatabase.open();

            // Reads the JSON cached under "DataBaseSettingApp"; the store is closed straight
            // after, before parsing starts.
            String appSettingJson = settingsDatabase.getDataByUrl("DataBaseSettingApp");

            settingsDatabase.close();

            JsonParser musicAlbumParser = new JsonParser(getActivity());

            songs = musicAlbumParser.parseAlbums(appSettingJson);


            // The returned string is constant, and showSongs does not use it.
            return "Executed";
        }

        protected void showSongs(String result){
            // When parsing yields null or no albums, the list keeps whatever adapter it had, which
            // on the first load means it stays empty.
            if(songs != null && songs.size() > 0) {
                MainListAdapter songAdapter = new MainListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                songList.setAdapter(songAdapter);
            }
        }
    }

    private void setupSearchButton(View rootView) {
        FloatingActionButton fabSearch = (FloatingActionButton) rootView.findViewById(R.id.mySearch);

        fabSearch.setOnClickListener(new View.OnClickListener() {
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

                                // The typed text is lower-cased and sent as two keywords: first
                                // the TitleFormatter.capitalizeWords form, then the lower-case
                                // form, e.g. input "Hello World" gives albumName "hello world" in
                                // the second slot.
                                String albumName = new StringBuilder(input.length()).
                                        append(input).
                                        toString().
                                        toLowerCase();
                                String[] keywords = {TitleFormatter.capitalizeWords(albumName), albumName};

                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);

                                // The keyword array travels under the extra name "key".
                                intent.putExtra("key", keywords);

                                // Instead of calling startActivity, the intent is handed to
                                // MainActivity.bannerAd.showInterstitial, so whether and when the
                                // search screen opens depends on that call.
                                MainActivity.bannerAd.showInterstitial(intent);
                            }
                        }).show();
            }
        });
    }
}
