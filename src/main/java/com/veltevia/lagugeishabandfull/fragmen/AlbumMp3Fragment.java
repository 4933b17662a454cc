/*
 * Lists song entries parsed from JSON held in a local cache store, and offers a floating search
 * button that collects a query and opens a search screen. onCreateView inflates the layout, binds
 * the list, wires the search button and starts LoadSongsTask. That task reads the cached text
 * under the key "DataBaseSettingApp" off the main thread. ResponseParser.parseAlbums then turns
 * the text into DownloadItem objects in the songs field, and onPostExecute hands them to an
 * Mp3Adapter. The search path does not start the activity itself; it passes the intent to
 * MainActivity.adHelper.
 */
package com.veltevia.lagugeishabandfull.fragmen;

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
import com.veltevia.lagugeishabandfull.activities.ActivityMp3Search;
import com.veltevia.lagugeishabandfull.activities.MainActivity;
import com.veltevia.lagugeishabandfull.adapters.Mp3Adapter;
import com.veltevia.lagugeishabandfull.database.JsonCacheStore;
import com.veltevia.lagugeishabandfull.model.DownloadItem;
import com.veltevia.lagugeishabandfull.parsing.AdsManager;
import com.veltevia.lagugeishabandfull.parsing.ResponseParser;
import com.veltevia.lagugeishabandfull.parsing.TitleFormatter;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    private Context context;
    private JsonCacheStore settingDatabase;
    ListView listView;
    private ArrayList<DownloadItem> songs;
    private AdsManager songDatabase;

    /**
     * Each tap builds a new input dialog. On submit, the query is sent to ActivityMp3Search as a
     * two-element string array under the "key" extra.
     */
    private void setupSearchButton(View rootView){
        FloatingActionButton search_btn=(FloatingActionButton) rootView.findViewById(R.id.mySearch);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity()).title("Search Song").iconRes(R.drawable.ic_search).inputType(InputType.TYPE_CLASS_TEXT).titleColorRes(R.color.white).contentColorRes(R.color.white).dividerColorRes(R.color.orange).widgetColorRes(R.color.orange).backgroundColorRes(R.color.blue).input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                StringBuilder queryText00= new StringBuilder(input.length()).append(input);
                                // Both forms of the query are sent. key[1] is the lowercased text
                                // and key[0] is that text run through capitalizeWords, so an input
                                // of "Hello WORLD" gives key[1] = "hello world".
                                String queryText= queryText00.toString().toLowerCase();
                                String queryText1 = TitleFormatter.capitalizeWords(queryText);
                                String[] key=new String[2];
                                key[0]=queryText1;
                                key[1]=queryText;

                                Intent searchIntent = new Intent(getActivity(), ActivityMp3Search.class);
                                searchIntent.putExtra("key",key);
                                MainActivity.adHelper.showInterstitialThenOpen(searchIntent);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The context is kept here because the background task needs it to build the
        // JsonCacheStore, and the task only starts from onCreateView, which runs after attach.
        this.context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        songDatabase= new AdsManager(getContext());

        listView = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);
        new LoadSongsTask().execute("");
        return rootView;
    }

    private class LoadSongsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... input) {
            String listSongs="";

            // The store is created lazily on the first load and reused on later runs. It is opened
            // and closed around the single read, so no connection stays open between loads.
            if(settingDatabase==null){
                settingDatabase=new JsonCacheStore(context);
            }

            settingDatabase.open();
            listSongs=settingDatabase.getData("DataBaseSettingApp");
            settingDatabase.close();

            ResponseParser response=new ResponseParser(getActivity());
            // songs is written on the background thread and read in onPostExecute on the main
            // thread. AsyncTask runs these in order, so the adapter sees the finished list.
            songs=response.parseAlbums(listSongs);

            // The returned marker only reaches showSongs, which does not read it.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        protected void showSongs(String result){
            // A null or empty parse result leaves the list without an adapter, so nothing appears
            // and no message is shown.
            if(songs!=null && songs.size()>0){
                Mp3Adapter adapter=new Mp3Adapter(getActivity(),R.layout.lsv_item_model,songs, null);
                listView.setAdapter(adapter);
            }
        }
    }
}
