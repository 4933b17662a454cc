/*
 * Shows a list of albums parsed from a cached settings record, and offers a search dialog that
 * hands off to a search screen. onCreateView inflates the layout, creates an AdsManager, wires the
 * floating search button, then starts SongLoadTask. That task reads the record stored under
 * "DataBaseSettingApp" through JsonCacheDao off the main thread and parses it with
 * ApiResponseParser into the songs field. Its onPostExecute then binds a ChannelListAdapter to the
 * list. The search dialog sends both a lower-cased and a word-capitalized copy of the query under
 * the extra "key", and the launch goes through MainActivity.bannerAds.
 */
package com.veltevia.lagusheilaon7bandfull.fragmen;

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
import com.veltevia.lagusheilaon7bandfull.activities.ActivityMp3Search;
import com.veltevia.lagusheilaon7bandfull.activities.MainActivity;
import com.veltevia.lagusheilaon7bandfull.adapters.ChannelListAdapter;
import com.veltevia.lagusheilaon7bandfull.ads.AdsManager;
import com.veltevia.lagusheilaon7bandfull.ads.ApiResponseParser;
import com.veltevia.lagusheilaon7bandfull.ads.TextFormatter;
import com.veltevia.lagusheilaon7bandfull.db.JsonCacheDao;
import com.veltevia.lagusheilaon7bandfull.model.TrackSummary;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    /**
     * Written by SongLoadTask.doInBackground on a worker thread and read by showSongs on the main
     * thread; AsyncTask runs onPostExecute only after doInBackground has returned.
     */
    private ArrayList<TrackSummary> songs;

    /**
     * Created lazily by the first load and reused by later loads; each read opens and closes it.
     */
    private JsonCacheDao settingsStore;
    /**
     * Set in onAttach so the background task has a context for the DAO.
     */
    private Context context;

    private AdsManager songDatabase;

    ListView listView;

    //floating btn search
    private void setupSearchButton(View rootView) {
        FloatingActionButton flb_search = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        flb_search.setOnClickListener(new View.OnClickListener() {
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
                                // The query is lower-cased first, so "Hello World" becomes "hello
                                // world" before capitalizeWords sees it.
                                String text = new StringBuilder(input.length()).append(input).toString().toLowerCase();
                                String textFormated = TextFormatter.capitalizeWords(text);

                                // Index 0 holds the formatted copy and index 1 the lower-cased
                                // copy; the receiver of the "key" extra must read them in that
                                // order.
                                String[] data = new String[]{textFormated, text};
                                Intent search = new Intent(getActivity(), ActivityMp3Search.class);
                                search.putExtra("key", data);
                                // The intent is handed to the static MainActivity.bannerAds
                                // instead of being started here, so that field must be set before
                                // the search button is tapped.
                                MainActivity.bannerAds.showInterstitialThenLaunch(search);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so that SongLoadTask can build its JsonCacheDao even when the task starts before
        // other fields are ready.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing the container with attachToRoot false keeps its layout params but leaves
        // attaching to the fragment manager.
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        songDatabase = new AdsManager(getContext());

        listView = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);
        SongLoadTask songLoadTask = new SongLoadTask();
        // The single empty-string argument is ignored by doInBackground.
        songLoadTask.execute(new String[]{""});
        return rootView;
    }

    private class SongLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String CSV_loc;

            if (settingsStore == null)
                settingsStore = new JsonCacheDao(context);

            settingsStore.open();
            // The settings record is read and the DAO is closed again before parsing starts, so
            // the database is not held open while parsing.
            CSV_loc = settingsStore.getDataByUrl("DataBaseSettingApp");
            settingsStore.close();

            ApiResponseParser fam = new ApiResponseParser(getActivity());
            // Each load replaces the whole list with a newly parsed one.
            songs = fam.parseAlbums(CSV_loc);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String strings) {
            showSongs(strings);
        }

        protected void showSongs(String strings) {
            ArrayList<TrackSummary> songs = AlbumMp3Fragment.this.songs;

            // A null or empty result binds no adapter, so the list keeps whatever adapter it had
            // before, or shows nothing on the first load.
            if (songs != null && songs.size() > 0) {
                ChannelListAdapter songListAdapter = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                listView.setAdapter(songListAdapter);
            }
        }
    }
}
