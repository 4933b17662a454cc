/*
 * Shows a song list taken from cached JSON settings and offers a search dialog that passes
 * keywords to a separate search screen. onCreateView starts SongSearchTask in the background. The
 * task opens JsonCacheStore, reads the "DataBaseSettingApp" entry and parses it into DownloadItem
 * objects held in the songs field. onPostExecute then binds those items to the ListView through
 * ChannelAdapter. The floating button's dialog turns the typed text into a lowercase keyword plus
 * a capitalized form, and hands an intent for the search activity to the shared interstitial
 * helper.
 */
package com.veltevia.lagunaifbandfull.fragmen;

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
import com.veltevia.lagunaifbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.adapters.ChannelAdapter;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.model.DownloadItem;
import com.veltevia.lagunaifbandfull.util2.AdManager;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagunaifbandfull.util2.TextFormatter;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    ListView songList;
    /**
     * Created lazily on the first load and reused by later loads of the same fragment instance.
     */
    private JsonCacheStore settingsDatabase;
    private ArrayList<DownloadItem> songs;
    private Context context;
    private AdManager adManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept here because the background task builds the cache store from this context, not from
        // getActivity().
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        this.adManager = new AdManager(getContext());
        this.songList = (ListView) view.findViewById(R.id.list);

        this.setupSearchButton(view);

        new SongSearchTask().execute(new String[]{""});
        return view;
    }

    private void setupSearchButton(View view) {
        final FloatingActionButton searchButton = (FloatingActionButton) view.findViewById(R.id.mySearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity()).title("Search Song").iconRes(R.drawable.ic_search).inputType(InputType.TYPE_CLASS_TEXT).titleColorRes(R.color.white).contentColorRes(R.color.white).dividerColorRes(R.color.orange).widgetColorRes(R.color.orange).backgroundColorRes(R.color.blue).input("Name Song", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The typed text is copied into a String and lowercased before
                        // capitalizing, so the formatter always gets lowercase input whatever
                        // casing the user typed.
                        StringBuilder chars = new StringBuilder(input.length());
                        chars.append(input);
                        String keyword = chars.toString().toLowerCase();
                        String capitalized = TextFormatter.capitalizeWords(keyword);
                        // The search screen receives both the formatted and the lowercase keyword
                        String[] sParams = new String[]{
                                capitalized,
                                keyword
                        };
                        Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                        // The "key" extra is a String[] in a fixed order: the formatted keyword
                        // first, then the lowercase one. The receiving screen must read it as a
                        // string array in that order.
                        intent.putExtra("key", sParams);
                        // The intent is not started here. It is handed to the shared banner
                        // helper's showInterstitial.
                        MainActivity.adBanner.showInterstitial(intent);
                    }
                }).show();
            }
        });
    }

    /**
     * Raw AsyncTask: execute(new String[]{""}) passes that array itself as the Object[] varargs,
     * which is why doInBackground can cast it back to String[] and onPostExecute can cast the
     * result to String.
     */
    private class SongSearchTask extends AsyncTask {

        protected String loadSongs(String... keywords) {
            if (settingsDatabase == null) {
                settingsDatabase = new JsonCacheStore(context);
            }
            // The store is opened, read once and closed on the worker thread, so it is not held
            // open between loads.
            settingsDatabase.open();
            String jsonString = settingsDatabase.getData("DataBaseSettingApp");
            settingsDatabase.close();
            JsonParser parser=new JsonParser(getActivity());
            // songs is written on the worker thread and read in onPostExecute on the main thread;
            // AsyncTask makes the background write visible there.
            songs = parser.parseAlbumSounds(jsonString);
            return "Executed";
        }

        protected void showSongs(String result) {
            // A null or empty parse result leaves the list without an adapter, so the screen keeps
            // whatever the layout shows by default.
            if (songs != null && songs.size() > 0) {
                ChannelAdapter adapter = new ChannelAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                songList.setAdapter(adapter);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSongs((String) o);
        }
    }

}
