/*
 * Shows the album songs read from a local JSON cache and offers a search dialog. onCreateView
 * inflates the layout, wires the search button and starts LoadSongsTask. In the background, that
 * task opens JsonCacheStore, reads the JSON stored under the key DataBaseSettingApp and parses it
 * with JsonParser into the songs field; back on the UI thread it binds a SongListAdapter when the
 * list is not empty. A submitted search becomes an ActivityMp3Search intent that is handed to
 * MainActivity.bannerAds.launch.
 */
package com.veltevia.lagusupermanisdeadbandfull.fragmen;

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
import com.veltevia.lagusupermanisdeadbandfull.activities.ActivityMp3Search;
import com.veltevia.lagusupermanisdeadbandfull.activities.MainActivity;
import com.veltevia.lagusupermanisdeadbandfull.adapter.SongListAdapter;
import com.veltevia.lagusupermanisdeadbandfull.model.TrackInfo;
import com.veltevia.lagusupermanisdeadbandfull.parser.AdsManager;
import com.veltevia.lagusupermanisdeadbandfull.parser.JsonParser;
import com.veltevia.lagusupermanisdeadbandfull.parser.TextCapitalizer;
import com.veltevia.lagusupermanisdeadbandfull.database.JsonCacheStore;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    /**
     * Set in onAttach and used by LoadSongsTask to build the JsonCacheStore. onAttach runs before
     * onCreateView starts the task, so the field is set by the time the task reads it.
     */
    private Context context;
    /**
     * Created lazily on the first load and reused by every later load of the same fragment
     * instance.
     */
    private JsonCacheStore databaseHelper;

    ListView listView;

    /**
     * Written on the background thread by doInBackground and read on the UI thread in
     * onPostExecute. AsyncTask orders these two steps, so no locking is used.
     */
    private ArrayList<TrackInfo> songs;

    private AdsManager songDatabase;

    private void setupSearchButton(View rootView) {
        FloatingActionButton searchButton = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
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

                                // Example: input "Hello World" gives words "hello world", and
                                // capital is whatever TextCapitalizer.capitalizeWords returns for
                                // it. Both strings go into the key extra as one String array, with
                                // the capitalized form first.
                                StringBuilder builder = new StringBuilder(input.length());
                                builder.append(input);
                                String words = builder.toString().toLowerCase();
                                String capital = TextCapitalizer.capitalizeWords(words);
                                String[] key = new String[]{capital, words};

                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", key);
                                // The intent is passed to the static MainActivity.bannerAds
                                // instead of startActivity, so MainActivity must have set that
                                // field before a search is submitted.
                                MainActivity.bannerAds.launch(intent);

                            }
                        }).show();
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

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        songDatabase = new AdsManager(getContext());
        listView = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);

        // doInBackground ignores the empty-string argument, and every load reads the same cache
        // key.
        new LoadSongsTask().execute("");

        return rootView;
    }

    private class LoadSongsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg) {

            if (databaseHelper == null) {
                databaseHelper = new JsonCacheStore(context);

            }

            // Open and close bracket the single read, so the store is not held open between loads.
            databaseHelper.open();
            String responseFromDb = databaseHelper.getJsonByUrl("DataBaseSettingApp");
            databaseHelper.close();

            new JsonParser(getActivity());
            // The parse result replaces songs wholesale; a null result reaches showSongs as null.
            songs = JsonParser.parseAlbumSongs(responseFromDb);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            showSongs(result);
        }

        protected void showSongs(String result) {

            // A null or empty result leaves the list without an adapter, so nothing is shown and
            // no message is given.
            if ((songs != null) && (songs.size() > 0)) {
                SongListAdapter adapter = new SongListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            }
        }

    }
}
