/*
 * Shows a list of albums parsed from a cached JSON record, plus a floating search button that asks
 * for a song name and hands it to a search activity. onAttach stores the host as the context, and
 * onCreateView binds the list and starts LoadSongsTask. That task reads the "DataBaseSettingApp"
 * record from JsonCacheStore on a background thread, parses it into the songs field, and binds a
 * RadioListAdapter back on the UI thread. The task depends on onAttach having run first, since the
 * store is built from the saved context.
 */
package com.veltevia.lagunoahbandfull.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunoahbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunoahbandfull.activities.MainActivity;
import com.veltevia.lagunoahbandfull.adapters.RadioListAdapter;
import com.veltevia.lagunoahbandfull.model.SongDetail;
import com.veltevia.lagunoahbandfull.parsing.AdsManager;
import com.veltevia.lagunoahbandfull.parsing.JsonParser;
import com.veltevia.lagunoahbandfull.parsing.TitleFormatter;
import com.veltevia.lagunoahbandfull.storage.JsonCacheStore;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    private Context context;
    /**
     * Created lazily by the first LoadSongsTask run and then reused by later runs.
     */
    private JsonCacheStore settingsDatabase;
    private AdsManager songDatabase;
    private ArrayList<SongDetail> songs;
    ListView songList;

    /**
     * Runs the store read and JSON parsing on a background thread, then publishes the result to
     * the list on the UI thread.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {
        private LoadSongsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The store is built only once; later runs reopen the same instance.
            if (AlbumMp3Fragment.this.settingsDatabase == null) {
                AlbumMp3Fragment.this.settingsDatabase = new JsonCacheStore(AlbumMp3Fragment.this.context);
            }
            // The store is opened just for this single read and closed right after, so no
            // connection stays open between loads.
            AlbumMp3Fragment.this.settingsDatabase.open();
            String resultJson = AlbumMp3Fragment.this.settingsDatabase.getDataJson("DataBaseSettingApp");
            AlbumMp3Fragment.this.settingsDatabase.close();
            new JsonParser(AlbumMp3Fragment.this.getActivity());
            // The parsed list replaces the songs field, which onPostExecute reads back on the UI
            // thread.
            AlbumMp3Fragment.this.songs = JsonParser.parseAlbumList(resultJson);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        protected void showSongs(String result) {
            // A null or empty result leaves the list without a new adapter, and no message is
            // shown.
            if (AlbumMp3Fragment.this.songs != null && AlbumMp3Fragment.this.songs.size() > 0) {
                AlbumMp3Fragment.this.songList.setAdapter(new RadioListAdapter(AlbumMp3Fragment.this.getActivity(), R.layout.lsv_item_model, AlbumMp3Fragment.this.songs, null));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        this.songDatabase = new AdsManager(getContext());
        this.songList = (ListView) v.findViewById(R.id.list);
        setupSearchButton(v);
        new LoadSongsTask().execute(new String[]{""});
        return v;
    }

    private void setupSearchButton(View v) {
        ((FloatingActionButton) v.findViewById(R.id.mySearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputType(1) is InputType.TYPE_CLASS_TEXT, which gives a plain text field with
                // an empty prefill.
                new MaterialDialog.Builder(AlbumMp3Fragment.this.getActivity()).title("Search Song").iconRes(R.drawable.ic_search).inputType(1).titleColorRes(R.color.white).contentColorRes(R.color.white).dividerColorRes(R.color.orange).widgetColorRes(R.color.orange).backgroundColorRes(R.color.blue).input("Name Song", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder result = new StringBuilder(input.length());
                        result.append(input);
                        // The first key is the lowercased input passed through
                        // TitleFormatter.capitalizeWords, and the second stays lowercased, so
                        // "hELLo" becomes "hello" before the capitalization step and "hello" as
                        // the second key.
                        String str = result.toString().toLowerCase();
                        str = TitleFormatter.capitalizeWords(str);
                        String keys = result.toString().toLowerCase();
                        // The search activity receives both forms together as a single String[]
                        // extra under "key", with the formatted form at index 0.
                        String[] key = new String[]{str, keys};
                        Intent intent = new Intent(AlbumMp3Fragment.this.getActivity(), ActivityMp3Search.class);
                        intent.putExtra("key", key);
                        // The launch goes through the static MainActivity.instance, so that
                        // instance must be set before the search button is tapped.
                        MainActivity.instance.showInterstitialThenLaunch(intent);
                    }
                }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved here so that LoadSongsTask can build JsonCacheStore from it.
        this.context = activity;
    }
}
