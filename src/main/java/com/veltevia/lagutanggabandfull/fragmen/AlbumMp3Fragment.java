/*
 * Shows a list of albums parsed from JSON kept in a local cache store, and offers a floating
 * search button that leads to a search screen. onAttach stores the activity as the context.
 * onCreateView inflates the list, wires the search button and starts LoadSongsTask. That task
 * reads the cached JSON under the key "DataBaseSettingApp" off the main thread, parses it with
 * JsonParser.parseAlbums into the songs field, and binds a ChannelAdapter on the UI thread. The
 * search dialog builds an intent for ActivityMp3Search and passes it to
 * MainActivity.bannerAd.showInterstitial instead of starting it directly.
 */
package com.veltevia.lagutanggabandfull.fragmen;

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
import com.veltevia.lagutanggabandfull.activities.ActivityMp3Search;
import com.veltevia.lagutanggabandfull.activities.MainActivity;
import com.veltevia.lagutanggabandfull.adapter.ChannelAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.ads.JsonParser;
import com.veltevia.lagutanggabandfull.ads.TitleFormatter;
import com.veltevia.lagutanggabandfull.database.JsonCacheStore;
import com.veltevia.lagutanggabandfull.model.DownloadItem;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {

    /**
     * Set in onAttach; the background task uses it to build the cache store.
     */
    private Context context;

    private AdsManager songStorage;

    /**
     * Created lazily by the first LoadSongsTask run and reused on later runs; each run opens it
     * and closes it again.
     */
    private JsonCacheStore settingsDatabase;

    ListView songListView;

    /**
     * Written on the background thread by doInBackground and read on the UI thread in
     * onPostExecute.
     */
    private ArrayList<DownloadItem> songs;

    private void setupSearchButton(View view) {
        FloatingActionButton action = (FloatingActionButton) view.findViewById(R.id.mySearch);
        action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builderInput = new MaterialDialog.Builder(AlbumMp3Fragment.this.getActivity())
                        .title("Search Song").iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white).contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence keyword) {
                                // Copies the dialog's CharSequence into a String of exactly its
                                // length before it is lowercased.
                                String searchKeywordOriginal =
                                        new StringBuilder(keyword.length()).append(keyword).toString();

                                String searchKeyword = searchKeywordOriginal.toLowerCase();
                                // Index 0 is the TitleFormatter.toTitleCase form of the lowercased
                                // keyword and index 1 is the lowercased keyword itself; both
                                // travel as one String array under the extra "key".
                                String[] txtInput = { TitleFormatter.toTitleCase(searchKeyword),searchKeyword };
                                Intent intent = new Intent(getActivity(),
                                        ActivityMp3Search.class);

                                intent.putExtra("key", txtInput);

                                // The intent is not passed to startActivity here, so whether and
                                // when the search screen opens depends on showInterstitial.
                                MainActivity.bannerAd.showInterstitial(intent);
                            }
                        });

                builderInput.show();
            }
        });
    }

    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (settingsDatabase == null) {
                settingsDatabase = new JsonCacheStore(context);
            }
            settingsDatabase.open();

            String jsonString = settingsDatabase.getDataJson("DataBaseSettingApp");

            settingsDatabase.close();

            // A JsonParser is constructed with the activity before the static parseAlbums call;
            // the instance itself is not kept.
            new JsonParser(getActivity());

            songs = JsonParser.parseAlbums(jsonString);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            showSongs(s);
        }

        private void showSongs(String s) {
            // When parsing yields null or an empty list, no adapter is set and the list stays
            // empty.
            if (songs != null && songs.size() > 0) {

                ChannelAdapter songAdapter =
                        new ChannelAdapter(
                                getActivity(),
                                R.layout.lsv_item_model, songs, null);

                songListView.setAdapter(songAdapter);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        songStorage = new AdsManager(getContext());

        songListView = (ListView) view.findViewById(R.id.list);

        setupSearchButton(view);

        // The "" argument is not read by doInBackground; it only satisfies the execute signature.
        new LoadSongsTask().execute("");

        return view;
    }

}
