/*
 * Lists album tracks read from a locally cached JSON document and offers a search dialog that
 * leads to a search activity. onCreateView creates the ads helper, finds the list, wires the
 * search button and starts LoadSongsTask. On a background thread the task reads the cached entry
 * stored under the key DataBaseSettingApp through JsonCacheDao and parses it with ResponseParser
 * into the songs field. onPostExecute then binds a ChannelListAdapter on the UI thread. The
 * context captured in onAttach is the one the task uses to create the DAO.
 */
package com.veltevia.laguyovieandnunobandfull.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.adapters.ChannelListAdapter;
import com.veltevia.laguyovieandnunobandfull.activities.ActivityMp3Search;
import com.veltevia.laguyovieandnunobandfull.activities.MainActivity;
import com.veltevia.laguyovieandnunobandfull.util.AdsManager;
import com.veltevia.laguyovieandnunobandfull.util.ResponseParser;
import com.veltevia.laguyovieandnunobandfull.util.TextFormatter;
import com.veltevia.laguyovieandnunobandfull.database.JsonCacheDao;
import com.veltevia.laguyovieandnunobandfull.model.TrackMeta;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    private ArrayList<TrackMeta> songs;

    private Context context;

    private AdsManager songDatabase;


    /**
     * Created lazily by the first LoadSongsTask and reused afterwards; each task opens it, reads
     * one entry and closes it again.
     */
    private JsonCacheDao settingsStore;

    ListView songList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for LoadSongsTask, which builds JsonCacheDao from this field rather than from
        // getContext.
        this.context = activity;
    }

    private  void setupSearchButton(View rootView) {
        final FloatingActionButton searchButton = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        //add listener to button
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                StringBuilder val = new StringBuilder(input.length()).append(input);
                                // The query is lowercased first, e.g. typing Love SONG makes
                                // searchedText love song.
                                String searchedText = val.toString().toLowerCase();
                                // The extra carries a two-element array: the
                                // TextFormatter.capitalizeWords form in slot 0 and the plain
                                // lowercase text in slot 1.
                                String[] param = {TextFormatter.capitalizeWords(searchedText), searchedText};
                                Intent searchActivity = new Intent(getActivity(), ActivityMp3Search.class);
                                searchActivity.putExtra("key", param);
                                // The intent is not started here; it is handed to the static
                                // MainActivity.bannerAd together with the interstitial call, so
                                // the launch goes through that helper.
                                MainActivity.bannerAd.showInterstitial(searchActivity);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View listView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        this.songDatabase = new AdsManager(this.getContext());

        this.songList = (ListView) listView.findViewById(R.id.list);

        setupSearchButton(listView);

        // The empty string is only a placeholder argument; doInBackground never reads its
        // parameters.
        new LoadSongsTask().execute("");

        return listView;
    }

    /**
     * Background load of the track list. The returned string is always Executed, so onPostExecute
     * decides from the songs field alone.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            if (settingsStore ==null) {
                settingsStore = new JsonCacheDao(context);
            }

            // The read is done as one open, lookup, close sequence, so the database handle is
            // released before parsing starts.
            settingsStore.open();
            String json_id = settingsStore.getDataByUrl("DataBaseSettingApp");
            settingsStore.close();

            ResponseParser parser = new ResponseParser(getActivity());
            // songs is replaced by whatever the parser returns for the cached JSON, including
            // null.
            songs = parser.parseAlbumSounds(json_id);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty parse leaves the ListView without a new adapter, so the list simply
            // stays as it was.
            if (songs != null && songs.size()>0) {
                ChannelListAdapter adapter = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                songList.setAdapter(adapter);
            }
        }
    }

}
