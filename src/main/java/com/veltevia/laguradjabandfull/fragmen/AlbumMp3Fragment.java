/*
 * Shows album songs parsed from locally cached JSON, and offers a search dialog that passes the
 * query on to a search activity. onAttach keeps the activity as the context. onCreateView finds
 * the list, wires the floating search button and starts SongLoadTask. That task reads the cached
 * settings JSON on a background thread, parses it into DownloadItem entries and, back on the main
 * thread, attaches a ChannelAdapter when any were found. A search builds an intent for
 * ActivityMp3Search and hands it to MainActivity's shared bannerAd.
 */
package com.veltevia.laguradjabandfull.fragmen;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.laguradjabandfull.activities.ActivityMp3Search;
import com.veltevia.laguradjabandfull.activities.MainActivity;
import com.veltevia.laguradjabandfull.adapter.ChannelAdapter;
import com.veltevia.laguradjabandfull.model.DownloadItem;
import com.veltevia.laguradjabandfull.parsing.SongJsonParser;
import com.veltevia.laguradjabandfull.parsing.TitleFormatter;
import com.veltevia.laguradjabandfull.storage.JsonCacheDao;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    ListView songList;

    /**
     * Set in onAttach and used by SongLoadTask to open the cache store, so it is null until the
     * fragment is attached.
     */
    private Context context;
    /**
     * Written by SongLoadTask in the background and read in onPostExecute; it stays null if the
     * parser returns null.
     */
    private ArrayList<DownloadItem> songs;
    /**
     * Created lazily on the first SongLoadTask run and reused by later runs for this fragment
     * instance.
     */
    private JsonCacheDao settingsStore;
    private com.veltevia.laguradjabandfull.parsing.AdsManager database;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3,
                container, false);

        database = new com.veltevia.laguradjabandfull.parsing.AdsManager(getContext());

        // show songs
        songList = (ListView) rootView.findViewById(R.id.list);


        // The button is wired before the load starts, so searching works even while the list is
        // still empty.
        setupSearchButton(rootView);

        // init task
        new SongLoadTask().execute("");

        return rootView;
    }

    private void setupSearchButton(View rootView)
    {
        FloatingActionButton searchButton=(FloatingActionButton)rootView.findViewById(R.id.mySearch);
        searchButton.setOnClickListener(new OnClickListener() {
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
                                // The input is copied and lower-cased, then sent in two forms,
                                // e.g. typing "hELLo World" gives the array
                                // {TitleFormatter.toTitleCase("hello world"), "hello world"}.
                                String inputItem = new StringBuilder(input.length()).append(input)
                                        .toString();
                                inputItem = inputItem.toLowerCase();
                                String[] album = new String[]{TitleFormatter.toTitleCase(inputItem), inputItem};
                                Intent i = new Intent(getActivity(),ActivityMp3Search.class);
                                // The array travels under the extra name "key", so the receiving
                                // activity has to read that same name as a String array.
                                i.putExtra("key", album);
                                // The intent goes to the banner ad helper's showInterstitial
                                // instead of startActivity, so opening the search screen depends
                                // on MainActivity.bannerAd having been set.
                                MainActivity.bannerAd.showInterstitial(i);
                            }
                        }).show();
            }
        });
    }

    /**
     * The store read and the JSON parsing happen in doInBackground, and only onPostExecute touches
     * the ListView, which keeps view access on the main thread.
     */
    private class SongLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            //create store if null
            if(settingsStore==null){
                settingsStore = new JsonCacheDao(context);
            }

            // The store is opened for this single read and closed straight after, so no handle is
            // held between runs.
            settingsStore.open();
            String jsonData = settingsStore.getData("DataBaseSettingApp");
            settingsStore.close();

            //get songs from json
            SongJsonParser songParser = new SongJsonParser(getActivity());
            // Each run replaces the songs list wholesale with the freshly parsed result.
            songs = songParser.parseAlbumSongs(jsonData);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result){
            // A null or empty result leaves the list with no adapter, so nothing is shown and no
            // message appears.
            if(songs!=null && songs.size()>0) {
                //we have data
                ChannelAdapter songAdt = new ChannelAdapter(getActivity(), R.layout.lsv_item_model, songs,
                        null);
                songList.setAdapter(songAdt);
            }
        }

    }

}
