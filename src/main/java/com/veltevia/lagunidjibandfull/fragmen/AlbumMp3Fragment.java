/*
 * Shows a list of albums parsed from JSON cached in a local store, and offers a search dialog that
 * opens a search activity. onCreateView inflates the layout, binds the list, wires the search
 * button and starts LoadSongsTask. The task reads the JSON stored under "DataBaseSettingApp",
 * parses it with ApiJsonParser.parseAlbums off the main thread, and onPostExecute sets a
 * ChannelAdapter on the list. The context field captured in onAttach is what the task uses to open
 * the cache store, so onAttach must run before the task starts.
 */
package com.veltevia.lagunidjibandfull.fragmen;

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
import com.veltevia.lagunidjibandfull.activities.ActivityMp3Search;
import com.veltevia.lagunidjibandfull.activities.MainActivity;
import com.veltevia.lagunidjibandfull.adapter.ChannelAdapter;
import com.veltevia.lagunidjibandfull.database.JsonCacheStore;
import com.veltevia.lagunidjibandfull.model.SongInfo;
import com.veltevia.lagunidjibandfull.parsing.AdsManager;
import com.veltevia.lagunidjibandfull.parsing.ApiJsonParser;
import com.veltevia.lagunidjibandfull.parsing.TextFormatter;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment{

    /**
     * Set in onAttach; the background task uses it to build JsonCacheStore.
     */
    private Context  context;
    //song list variables
    private ArrayList<SongInfo> songs;
    ListView songList;
    private AdsManager songCache;
    /**
     * Created on the first task run and reused by later runs; it is opened and closed around each
     * read.
     */
    private JsonCacheStore dbHelper;
    public AlbumMp3Fragment(){

    }

    /**
     * Attaches a text-input dialog to the floating search button; the entered text is turned into
     * search keys and handed to ActivityMp3Search.
     */
    private void setupSearchButton(View to){
        FloatingActionButton fab = (FloatingActionButton) to.findViewById(R.id.mySearch);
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
                            public void onInput(MaterialDialog dialog, CharSequence words) {
                                StringBuilder keywordsString = new StringBuilder(words.length());
                                keywordsString.append(words);
                                // The input is lowercased first, so the two keys are the
                                // capitalizeWords form of the lowercase text and the lowercase
                                // text itself, passed together as the "key" extra.
                                String lower = keywordsString.toString().toLowerCase();
                                String [] key = {TextFormatter.capitalizeWords(lower),lower};

                                Intent mainIntent = new Intent(getActivity(), ActivityMp3Search.class);
                                mainIntent.putExtra("key", key);
                                // The intent is launched through the shared MainActivity.bannerAd
                                // object rather than by calling startActivity directly.
                                MainActivity.bannerAd.launch(mainIntent);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.listview_container_main_mp3,container, false);
        songCache = new AdsManager(getContext());

        songList = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);
        // The "" argument is ignored by doInBackground; it only satisfies the String... signature.
        new LoadSongsTask().execute("");

        return rootView;
    }

    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Lazy creation keeps one store instance for the fragment's lifetime.
            if(dbHelper == null) {
                dbHelper = new JsonCacheStore(context);
            }
            dbHelper.open();
            String jsonStr = dbHelper.getDataJson("DataBaseSettingApp");
            dbHelper.close();

            ApiJsonParser apiJsonParser = new ApiJsonParser(getActivity());
            // songs is written on the worker thread and read in onPostExecute; AsyncTask makes
            // writes in doInBackground visible to onPostExecute on the main thread.
            songs = apiJsonParser.parseAlbums(jsonStr);

            // The "Executed" result is passed to showSongs, which does not use it.
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result){
            showSongs(result);
        }
        private void showSongs(String result){
            // A null or empty result leaves the list without an adapter, so nothing is shown and
            // no message appears.
            if(songs != null && songs.size() > 0){
                ChannelAdapter songAdt = new ChannelAdapter(getActivity(), R.layout.lsv_item_model, songs,null);
                songList.setAdapter(songAdt);

            }
        }
    }
}
