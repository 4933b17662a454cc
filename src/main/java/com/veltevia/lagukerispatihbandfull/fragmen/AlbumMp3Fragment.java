/*
 * Shows a list of albums parsed from a locally cached JSON string, with a search dialog that hands
 * the query to the MP3 search screen. On view creation a background task reads the JSON stored
 * under "DataBaseSettingApp", parses it into DownloadItem entries, and then binds them on the UI
 * thread through ChannelListAdapter. The search dialog turns the typed text into a lowercase form
 * and a word-capitalized form. It passes both as a string-array extra to ActivityMp3Search, which
 * is started through MainActivity's shared ad helper.
 */
package com.veltevia.lagukerispatihbandfull.fragmen;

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
import com.veltevia.lagukerispatihbandfull.activities.ActivityMp3Search;
import com.veltevia.lagukerispatihbandfull.activities.MainActivity;
import com.veltevia.lagukerispatihbandfull.adapter.ChannelListAdapter;
import com.veltevia.lagukerispatihbandfull.database.JsonCacheDatabase;
import com.veltevia.lagukerispatihbandfull.model.DownloadItem;
import com.veltevia.lagukerispatihbandfull.json.AdManager;
import com.veltevia.lagukerispatihbandfull.json.JsonParser;
import com.veltevia.lagukerispatihbandfull.json.TitleCaser;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    /**
     * Written on the background thread by loadSongs and read on the UI thread by showSongs;
     * AsyncTask runs onPostExecute after doInBackground, which keeps the two accesses in sequence.
     */
    private ArrayList<DownloadItem> songs  ;
    /**
     * Set in onAttach; loadSongs needs it to build the database helper, so loading must start
     * after attachment, as onCreateView does.
     */
    private Context context;
    private AdManager songDatabase ;
    ListView songList;
    /**
     * Created on the first load and reused after that; it is opened and closed around each read.
     */
    private JsonCacheDatabase settingsStore;

    /**
     * Runs off the UI thread and ignores its params; the fixed string it returns reaches
     * showSongs, which does not inspect it.
     */
    protected String loadSongs(String... params)
    {
        if (settingsStore == null) settingsStore = new JsonCacheDatabase(context);
        settingsStore.open();

        String rep = settingsStore.getDataJson("DataBaseSettingApp");
        // The store is closed right after the single read, so the connection is released before
        // the JSON parse.
        settingsStore.close();

        JsonParser jsonParser = new JsonParser(getActivity());
        songs = jsonParser.parseAlbums(rep);
        return "Executed";
    }

    protected void showSongs(String result)
    {
        // A null or empty parse result leaves the list without an adapter, so an empty cache
        // simply shows no rows.
        if(songs != null && songs.size() > 0)
        {
            //create and set adapter
            ChannelListAdapter songAdt = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs,null);
            songList.setAdapter(songAdt);
        }
    }

    /**
     * Raw AsyncTask: the String[] given to execute arrives as Object[] and is cast back, and the
     * String result is cast again in onPostExecute.
     */
    private class LoadSongsTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSongs((String)result);
        }
    }


    private void setupSearchButton(View root) {
        FloatingActionButton floatingActionButton = (FloatingActionButton)root.findViewById(R.id.mySearch);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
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
                            public void onInput(MaterialDialog materialDialog, CharSequence input) {
                                // Copies the typed text, e.g. "HeLLo" gives query "hello"; title1
                                // is whatever TitleCaser.capitalizeWords makes of that lowercase
                                // text.
                                StringBuilder playlistName = new StringBuilder(input.length());
                                playlistName.append(input);

                                String query = playlistName.toString().toLowerCase();
                                String title1 =  TitleCaser.capitalizeWords(query);
                                String title2 =  query;
                                // Index 0 holds the capitalized form and index 1 the lowercase
                                // form; both travel under the extra name "key".
                                String[] words = new String[]{title1, title2};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key",words);
                                // The intent goes to the static ad helper rather than to
                                // startActivity, so MainActivity.bannerAd must already be set when
                                // the user confirms the dialog.
                                MainActivity.bannerAd.showInterstitial(intent);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,ViewGroup paramViewGroup, Bundle paramBundle) {


        // Inflated against the container without attaching, so the layout params apply and the
        // fragment manager adds the view itself.
        View mainView = paramLayoutInflater.inflate(R.layout.listview_container_main_mp3, paramViewGroup, false);
        songDatabase = new AdManager(getContext());

        songList = (ListView) mainView.findViewById(R.id.list);

        setupSearchButton(mainView);

        // The load starts only after songList is bound, because onPostExecute sets its adapter.
        new AlbumMp3Fragment.LoadSongsTask().execute(new String[]{""});
        return mainView;
    }

}
