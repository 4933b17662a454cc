/*
 * Shows a list of songs built from a stored setting and offers a search dialog that opens a search
 * activity. onCreateView inflates the layout and starts LoadSongsTask. On a background thread that
 * task reads the "DataBaseSettingApp" value from AppDatabase and parses it with
 * ConfigParser.parseSongs into the songs field. On the UI thread it then fills the ListView with a
 * ChannelListAdapter. The search button opens a text-input dialog; the lowercased input, in
 * encoded and raw form, goes to ActivityMp3Search through MainActivity.bannerAd.launchWithAd.
 */
package com.veltevia.lagukangenbandfull.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.veltevia.lagukangenbandfull.activities.ActivityMp3Search;
import com.veltevia.lagukangenbandfull.activities.MainActivity;
import com.veltevia.lagukangenbandfull.adapter.ChannelListAdapter;
import com.veltevia.lagukangenbandfull.cache.AppDatabase;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.util.AdManager;
import com.veltevia.lagukangenbandfull.util.ConfigParser;
import com.veltevia.lagukangenbandfull.util.QueryEncoder;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    ListView listView;
    private Context context;
    /**
     * Created lazily inside the background task, then opened and closed around the single read.
     */
    private AppDatabase settingsDb;
    private AdManager dbHelper;
    /**
     * Written in doInBackground and read in showSongs. AsyncTask runs onPostExecute after
     * doInBackground has finished, so the list is complete when it is shown.
     */
    private ArrayList<SongItem> songs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so the background task can build AppDatabase from this context.
        this.context = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        dbHelper = new AdManager(getContext());
        listView = (ListView) v.findViewById(R.id.list);
        setupSearchButton(v);
        // The empty-string argument is not read by doInBackground. A new load runs each time the
        // view is created.
        new LoadSongsTask().execute("");
        return v;
    }

    private void setupSearchButton(View v){
        FloatingActionButton search = (FloatingActionButton) v.findViewById(R.id.mySearch);

        search.setOnClickListener(new View.OnClickListener() {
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
                                // The CharSequence is copied into a String and lowercased before
                                // encoding. For example, input "Hello" gives keys
                                // {QueryEncoder.encode("hello"), "hello"}, with the encoded form
                                // at index 0.
                                StringBuilder builder = new StringBuilder(input.length());
                                builder.append(input);
                                String query = builder.toString().toLowerCase();
                                String[] keys = new String[]{QueryEncoder.encode(query), query};

                                Intent search = new Intent(getActivity() , ActivityMp3Search.class);
                                // Both forms travel as one String array under the extra "key".
                                search.putExtra("key",keys);
                                // The intent is not started here; it is handed to the shared
                                // bannerAd object's launchWithAd.
                                MainActivity.bannerAd.launchWithAd(search);
                            }
                        }).show();
            }
        });
    }

    private class LoadSongsTask extends AsyncTask<String, Bitmap, String> {
        @Override
        protected String doInBackground(String... keys) {
            if (settingsDb == null) {
                settingsDb = new AppDatabase(context);
            }
            settingsDb.open();
            // The setting is read and the database is closed before parsing, so the connection is
            // not held open during the ConfigParser work.
            final String filePathStr = settingsDb.getValue("DataBaseSettingApp");
            settingsDb.close();

            ConfigParser cParser = new ConfigParser(getActivity());
            songs = ConfigParser.parseSongs(filePathStr);
            // This string reaches showSongs as result, but showSongs does not inspect it.
            return "Executed";

        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        protected void showSongs(String result){
            // A null or empty list leaves the ListView as it was, with no adapter set and no
            // message shown.
            if (songs != null && songs.size() > 0) {

                // We got some results, show them.
                ChannelListAdapter adapter = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs , null);
                listView.setAdapter(adapter);

            }
        }
    }
}
