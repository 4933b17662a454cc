/*
 * Lists album tracks parsed from one cached JSON entry, and offers a search dialog that opens
 * ActivityMp3Search. On view creation a background task reads the JSON stored under
 * "DataBaseSettingApp" from JsonCacheTable, parses it with ResponseParser.parseAlbumSounds into
 * songs, and back on the UI thread fills the list through ShowListAdapter. The search dialog
 * passes two forms of the typed text to the search screen and starts it through
 * MainActivity.bannerAd.
 */
package com.example.mp3testingting.fragmen;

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
import com.example.mp3testingting.adapter.ShowListAdapter;
import com.example.mp3testingting.activities.ActivityMp3Search;
import com.example.mp3testingting.activities.MainActivity;
import com.example.mp3testingting.helper.AdManager;
import com.example.mp3testingting.helper.ResponseParser;
import com.example.mp3testingting.helper.TextFormatter;
import com.example.mp3testingting.database.JsonCacheTable;
import com.example.mp3testingting.model.Mp3Track;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment{
    ListView songListView;
    /**
     * Written by the background task and read in onPostExecute, after the parse has finished.
     */
    private ArrayList<Mp3Track> songs;
    /**
     * Set in onAttach, and used by the background task to build JsonCacheTable.
     */
    private Context context;
    /**
     * Created on the first load and reused afterwards, opened and closed around each read.
     */
    private JsonCacheTable settingDao;
    private AdManager musicLoader;

    /**
     * Wires the floating search button to an input dialog. On submit the text is lower-cased, and
     * keys[0] is TextFormatter.toTitleCase of that lower-cased text.
     */
    private void setupSearchButton(View view){
        FloatingActionButton action = (FloatingActionButton) view.findViewById(R.id.mySearch);
        action.setOnClickListener(new View.OnClickListener() {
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
                                // Copies the CharSequence into a String before lower-casing.
                                StringBuilder title= new StringBuilder(input.length()).append(input);
                                String initialKey = title.toString().toLowerCase();

                                String finalKey = TextFormatter.toTitleCase(initialKey);

                                // formatted query first, then the raw lower-case query
                                String[] keys = new String[2];
                                keys[0] = finalKey;
                                keys[1] = initialKey;
                                Intent intent = new Intent(AlbumMp3Fragment.this.getActivity(), ActivityMp3Search.class);
                                // The receiving screen reads the two-element array under the extra
                                // name "key".
                                intent.putExtra("key", keys);
                                // The intent goes to the banner ad object, which starts it through
                                // showAdThenStart instead of a direct startActivity.
                                MainActivity.bannerAd.showAdThenStart(intent);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        musicLoader = new AdManager(getContext());
        songListView = (ListView) v.findViewById(R.id.list);
        this.setupSearchButton(v);
        // loadSongs never reads its arguments, so the one empty string only fills the varargs.
        new LoadSongsTask().execute(new String[]{""});
        return v;
    }

    /**
     * Raw AsyncTask: doInBackground reads and parses off the UI thread, and onPostExecute fills
     * the list on it; the "Executed" string only signals completion.
     */
    private class LoadSongsTask extends AsyncTask {

        protected String loadSongs(String... params) {
            String json;

            if(settingDao == null)
                settingDao = new JsonCacheTable(context);

            settingDao.open();
            json = settingDao.getDataJson("DataBaseSettingApp");

            settingDao.close();
            // The new instance is not kept, and parseAlbumSounds is called statically.
            new ResponseParser(getActivity());
            songs = ResponseParser.parseAlbumSounds(json);

            return "Executed";
        }

        protected void showSongs(String result) {
            // A null or empty parse result leaves the list without an adapter, so nothing is
            // shown.
            if(songs!=null && songs.size() > 0) {
                ShowListAdapter listAdapter = new ShowListAdapter(getActivity(),
                        R.layout.lsv_item_model,
                        songs, null);
                songListView.setAdapter(listAdapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute was given a String array, which arrives here as
            // params itself.
            return loadSongs((String[])params);

        }

        @Override
        protected void onPostExecute(Object result) {
            showSongs((String) result);
        }
    }
}
