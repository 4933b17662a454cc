/*
 * Shows a list of songs parsed from JSON kept in a local cache store, plus a floating search
 * button that asks for a query and sends it to the search screen. When the view is created, a
 * LoadMp3Task reads the cached entry in the background. It parses that entry into the albums
 * field, and on the UI thread it binds the field to the ListView through FeedAdapter. The lazily
 * created JsonCacheStore uses the context captured in onAttach. The fragment lifecycle runs
 * onAttach before onCreateView, so that context is set before the task starts.
 */
package com.veltevia.lagupadibandfull.fragmen;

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
import com.veltevia.lagupadibandfull.activities.ActivityMp3Search;
import com.veltevia.lagupadibandfull.activities.MainActivity;
import com.veltevia.lagupadibandfull.adapter.FeedAdapter;
import com.veltevia.lagupadibandfull.model.SongDetail;
import com.veltevia.lagupadibandfull.parser.AdManager;
import com.veltevia.lagupadibandfull.parser.ApiResponseParser;
import com.veltevia.lagupadibandfull.parser.TitleFormatter;
import com.veltevia.lagupadibandfull.database.JsonCacheStore;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
    /**
     * Written on the background thread in loadAlbums and read on the UI thread in showAlbums.
     * AsyncTask runs doInBackground to completion before onPostExecute, so the read sees the
     * parsed list.
     */
    private ArrayList<SongDetail> albums;
    private Context context;
    private AdManager mp3Repository;
    ListView listView;
    /**
     * Created on the first load and reused by later tasks. Each read opens it and closes it again.
     */
    private JsonCacheStore database;

    private void setupSearchButton(View rootView) {
        FloatingActionButton myFab = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        myFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(AlbumMp3Fragment.this.getActivity())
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
                                // Copies the typed text and lowercases all of it. For example,
                                // 'Mimpi Indah' becomes key 'mimpi indah'.
                                StringBuilder sb = new StringBuilder(input
                                        .length());
                                sb.append(input);
                                String key = sb.toString().toLowerCase();
                                // The search screen gets both spellings in the 'key' extra. Index
                                // 0 holds the TitleFormatter.toTitleCase form and index 1 holds
                                // the lowercase form.
                                String words[] = new String[2];
                                words[0] = TitleFormatter.toTitleCase(key);
                                words[1] = key;
                                final Intent intent = new Intent(AlbumMp3Fragment.this.getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", words);
                                // The intent is handed to the shared adBanner rather than started
                                // here, so whether the search screen opens depends on
                                // showInterstitial.
                                MainActivity.adBanner.showInterstitial(intent);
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
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        this.mp3Repository = new AdManager(getContext());
        this.listView = (ListView) rootView.findViewById(R.id.list);
        setupSearchButton(rootView);
        new LoadMp3Task().execute(new String[]{""});
        return rootView;
    }

    private class LoadMp3Task extends AsyncTask<String, String, String> {
        private LoadMp3Task() {
        }

        protected String loadAlbums(String... strings) {
            if (AlbumMp3Fragment.this.database == null) {
                AlbumMp3Fragment.this.database = new JsonCacheStore(AlbumMp3Fragment.this.context);
            }
            AlbumMp3Fragment.this.database.open();
            // Reads the JSON stored under the fixed key DataBaseSettingApp. The store is closed
            // before parsing, so parseAlbums works only on the returned string.
            String result = AlbumMp3Fragment.this.database.getData("DataBaseSettingApp");
            AlbumMp3Fragment.this.database.close();
            new ApiResponseParser(AlbumMp3Fragment.this.getActivity());
            AlbumMp3Fragment.this.albums = ApiResponseParser.parseAlbums(result);
            return "Executed";
        }

        protected void showAlbums(String result) {
            // A null or empty parse leaves the list without an adapter, and no message is shown.
            if (AlbumMp3Fragment.this.albums != null && AlbumMp3Fragment.this.albums.size() > 0) {
                FeedAdapter adapter = new FeedAdapter(AlbumMp3Fragment.this.getActivity(), R.layout.lsv_item_model, AlbumMp3Fragment.this.albums, null);
                AlbumMp3Fragment.this.listView.setAdapter(adapter);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return loadAlbums(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            showAlbums(result);
        }
    }
}
