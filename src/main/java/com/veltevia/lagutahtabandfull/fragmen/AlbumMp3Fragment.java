/*
 * Shows the MP3 album list with a floating search button. On view creation a background task reads
 * the cached JSON string stored under DataBaseSettingApp and parses it into Album objects. On the
 * UI thread those albums are bound to the ListView through ChannelAdapter. The search dialog
 * lower-cases the typed text, derives a capitalised title from it, and hands both to
 * ActivityMp3Search through MainActivity's shared bannerAds object. The activity captured in
 * onAttach is the context the task uses to open the cache.
 */
package com.veltevia.lagutahtabandfull.fragmen;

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
import com.veltevia.lagutahtabandfull.activities.ActivityMp3Search;
import com.veltevia.lagutahtabandfull.activities.MainActivity;
import com.veltevia.lagutahtabandfull.adapter.ChannelAdapter;
import com.veltevia.lagutahtabandfull.database.JsonCache;
import com.veltevia.lagutahtabandfull.model.Album;
import com.veltevia.lagutahtabandfull.parser.AdManager;
import com.veltevia.lagutahtabandfull.parser.DataParser;
import com.veltevia.lagutahtabandfull.parser.TextCapitalizer;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment  {
    ListView songList;

    /**
     * Set in onAttach and used by the background task to build the JSON cache; it is null until
     * the fragment is attached.
     */
    private Context context;

    private ArrayList<Album> songs;
    private AdManager database;
    private JsonCache settings;

    private void setupSearchButton(View view) {
        FloatingActionButton mySearch = (FloatingActionButton) view.findViewById(R.id.mySearch);
        mySearch.setOnClickListener(new View.OnClickListener() {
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
                                // Copies the input and lower-cases it, so typing "Hello World"
                                // gives q = "hello world", and capitalizeWords derives the display
                                // title from q; the array carries the title at index 0 and the
                                // lower-case query at index 1 under the extra "key".
                                String q = new StringBuilder(input.length()).append(input).toString().toLowerCase();
                                String title = TextCapitalizer.capitalizeWords(q);
                                String[] dataArray = new String[]{title, q};

                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", dataArray);
                                // The intent goes to showInterstitial on the static bannerAds
                                // object rather than to startActivity here.
                                MainActivity.bannerAds.showInterstitial(i);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.listview_container_main_mp3, container, false);

        database = new AdManager(getContext());

        songList = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);


        // A load starts on every view creation, so coming back from the back stack re-reads and
        // re-parses the cache.
        new LoadSongsTask().execute("");

        return rootView;
    }

    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The cache helper is created once and reused by later tasks; it is opened and closed
            // around this single read, so it stays open only for the read.
            if(settings == null)
                settings = new JsonCache(context);
            settings.open();
            String dataSettingApp = settings.getData("DataBaseSettingApp");
            settings.close();

            new DataParser(getActivity());
            // The parsed list goes into the fragment field instead of the return value, and
            // onPostExecute reads it from there; the returned string is only a marker.
            songs = DataParser.parseAlbums(dataSettingApp);
            return "Executed"; // this value will be returned to onPostExecute()
        }

        @Override
        protected void onPostExecute(String result) {
            //Update the UI
            if (songs != null) {
                // A null or empty result leaves the ListView without an adapter, so the screen
                // shows no rows and no message.
                if (songs.size() > 0) {
                    ChannelAdapter songsListAdapter = new ChannelAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                    songList.setAdapter(songsListAdapter);
                }
            }
        }
    }


}
