/*
 * Shows a list of albums parsed from a locally cached JSON string and offers a search dialog that
 * leads to a song search screen. onAttach stores the context. onCreateView inflates the list,
 * creates an AdManager, wires the search button and starts Mp3LoadTask. That task reads the JSON
 * stored under "DataBaseSettingApp" off the main thread, parses it into the shared songs field,
 * and binds a ChannelListAdapter in onPostExecute when the list is non-empty. The search dialog
 * sends the query in two casings to the search activity through the interstitial-ad helper.
 */
package com.veltevia.lagupasbandfull.fragmen;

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
import com.veltevia.lagupasbandfull.activities.ActivityMp3Search;
import com.veltevia.lagupasbandfull.activities.MainActivity;
import com.veltevia.lagupasbandfull.adapter.ChannelListAdapter;
import com.veltevia.lagupasbandfull.model.Album;
import com.veltevia.lagupasbandfull.parser.AdManager;
import com.veltevia.lagupasbandfull.parser.JsonParser;
import com.veltevia.lagupasbandfull.parser.TitleCase;
import com.veltevia.lagupasbandfull.database.JsonCacheDao;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    private Context context;
    /**
     * Written by the background task and read in onPostExecute; this field is the only data passed
     * between the two phases.
     */
    private ArrayList<Album> songs;
    private JsonCacheDao settingsDatabase;
    private AdManager dataSource;

    ListView songListView;

    /**
     * The returned "Executed" string is not used by onPostExecute; what matters is that songs has
     * been set before the UI phase runs.
     */
    private class Mp3LoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... albums) {
            // The DAO is created on the first load and reused afterwards; it is opened and closed
            // around each read, so no connection stays open between loads.
            if(settingsDatabase == null) {
                settingsDatabase = new JsonCacheDao(context);
            }
            settingsDatabase.open();
            String response = settingsDatabase.getDataJson("DataBaseSettingApp");
            settingsDatabase.close();

            new JsonParser(getActivity());
            songs = JsonParser.parseAlbumList(response);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result){
            // A null or empty result leaves the ListView without an adapter, so the screen shows
            // nothing and no message appears.
            if(songs!=null && songs.size()>0){
                ChannelListAdapter adapter = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                songListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // This context is what doInBackground uses to build the DAO. The task starts from
        // onCreateView, which runs after onAttach, so the field is already set.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_container_main_mp3,
                container, false);

        dataSource = new AdManager(getContext());
        songListView = (ListView) v.findViewById(R.id.list);
        setupSearchButton(v);
        new Mp3LoadTask().execute("");

        return v;
    }

    private void setupSearchButton(View v){
        FloatingActionButton fab=(FloatingActionButton)v.findViewById(R.id.mySearch);

        fab.setOnClickListener(new View.OnClickListener() {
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
                                //.... Processing EditText input here
                                StringBuilder sb = new StringBuilder(input.length());
                                sb.append(input);

                                // Lower-casing first means an input of "ROCK" gives the query
                                // "rock" whatever casing was typed.
                                final String query = sb.toString().toLowerCase();
                                // The search screen receives two variants: TitleCase.toTitleCase
                                // of the lower-cased text first, then the lower-cased text itself.
                                String[] key = {TitleCase.toTitleCase(query), query};

                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", key);
                                // The intent is not started here. It is handed to the static
                                // bannerAds on MainActivity, which therefore must already be set
                                // when the dialog is confirmed.
                                MainActivity.bannerAds.showInterstitial(i);
                            }
                        }).show();
            }
        });
    }
}
