/*
 * Shows a list of album tracks parsed from a locally cached JSON blob, and offers a search dialog
 * that passes keywords on to a search screen. onAttach stores the activity as context, and
 * onCreateView inflates the list, wires the search button and starts LoadSongsTask. The task reads
 * the cached JSON on a background thread, parses it into TrackLinks, and then binds them on the UI
 * thread through ServerChannelAdapter. The songs field is written in doInBackground and read in
 * onPostExecute, relying on AsyncTask running the two in that order.
 */
package com.veltevia.lagunetralbandfull.fragmen;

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
import com.veltevia.lagunetralbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunetralbandfull.activities.MainActivity;
import com.veltevia.lagunetralbandfull.adapters.ServerChannelAdapter;
import com.veltevia.lagunetralbandfull.model.TrackLinks;
import com.veltevia.lagunetralbandfull.parser.AdManager;
import com.veltevia.lagunetralbandfull.parser.ResponseParser;
import com.veltevia.lagunetralbandfull.parser.TextFormatter;
import com.veltevia.lagunetralbandfull.database.JsonCacheStore;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    private AdManager songDatabase;
    private JsonCacheStore settingDatabase;
    private ArrayList<TrackLinks> songs;

    ListView listView;
    /**
     * Set in onAttach, which runs before onCreateView starts the task, so the background read can
     * open the cache store with it.
     */
    private Context context;

    private void setupSearchButton(View layout) {
        FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.mySearch);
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
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Copies the input and lowercases it, then sends two variants: for
                                // input "Hello World" search is "hello world", and the array holds
                                // TextFormatter.capitalizeWords of that string followed by the
                                // lowercase string itself.
                                StringBuilder sb = new StringBuilder(input.length());
                                sb.append(input);
                                java.lang.String search = sb.toString().toLowerCase();
                                String[] keywords = new String[]{TextFormatter.capitalizeWords(search), search};
                                Intent searchIntent = new Intent(getActivity(), ActivityMp3Search.class);
                                searchIntent.putExtra("key", keywords);
                                // The search screen is not started directly here; the intent is
                                // handed to the shared bannerAd's showInterstitial.
                                MainActivity.bannerAd.showInterstitial(searchIntent);

                            }
                        }).show();

            }
        });
    }


    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Kept for the background task, which needs a context to build the JsonCacheStore.
        this.context = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        songDatabase = new AdManager(getContext());

        listView = (ListView) view.findViewById(R.id.list);

        setupSearchButton(view);

        // The empty-string argument has no effect, because loadSongs reads the same cache key on
        // every run.
        new LoadSongsTask().execute("");

        return view;
    }

    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... calls) {
            return loadSongs(calls);
        }

        protected void onPostExecute(String success) {
            showSongs(success);
        }

        protected String loadSongs(String... calls) {

            // The store is created lazily on the first run and reused by later runs of the task.
            if (settingDatabase == null) {
                settingDatabase = new JsonCacheStore(context);
            }

            // open must come before getData, and close follows at once, so the store is held only
            // for this single read under the fixed key.
            settingDatabase.open();
            String json = settingDatabase.getData("DataBaseSettingApp");
            settingDatabase.close();

            // The constructed instance is not kept; the tracks come from the static
            // parseAlbumTracks call on the JSON string.
            new ResponseParser(getActivity());
            songs = ResponseParser.parseAlbumTracks(json);
            return "Executed";
        }

        protected void showSongs(String result) {
            // The result string is not consulted. A null or empty track list leaves the list view
            // without a new adapter, so nothing new is shown.
            if (songs != null && songs.size() > 0) {

                ServerChannelAdapter adapter = new ServerChannelAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            }
        }
    }

}
