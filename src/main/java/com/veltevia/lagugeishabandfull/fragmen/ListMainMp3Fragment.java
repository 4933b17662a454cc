/*
 * Shows the main song list, preferring a cached JSON response and refreshing it from the server
 * when the cache reports it is stale. onCreateView wires the views, builds the shared
 * LoadingViewController and asks JsonCacheStore whether the "ListMainMp3Fragment" entry needs
 * updating. It then either calls fetchSongs or runs LoadSongsTask directly. fetchSongs reads a
 * keyword from the "DataBaseSettingApp" cache entry, posts it with the encoded package name
 * through Retrofit, stores a long enough reply under the list key and then runs LoadSongsTask.
 * LoadSongsTask parses the cache into songs off the UI thread and binds them to the list, while a
 * search button opens a text dialog that starts a search screen.
 */
package com.veltevia.lagugeishabandfull.fragmen;

import a.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagugeishabandfull.activities.ActivityMp3Search;
import com.veltevia.lagugeishabandfull.activities.MainActivity;
import com.veltevia.lagugeishabandfull.adapters.ResultBuffer;
import com.veltevia.lagugeishabandfull.api.ApiService;
import com.veltevia.lagugeishabandfull.database.JsonCacheStore;
import com.veltevia.lagugeishabandfull.model.Song;
import com.veltevia.lagugeishabandfull.parsing.PackageIdEncoder;
import com.veltevia.lagugeishabandfull.parsing.ResponseParser;
import com.veltevia.lagugeishabandfull.parsing.TitleFormatter;
import com.veltevia.lagugeishabandfull.settings.Preferences;
import com.veltevia.lagugeishabandfull.ui.LoadingViewController;
import com.veltevia.lagugeishabandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    /**
     * Set in onAttach and used as the Context for the cache, parser and adapter, so every method
     * below assumes the fragment is already attached.
     */
    private FragmentActivity activity;

    private LoadingViewController statusView;
    /**
     * Created lazily by whichever path needs it first; each use opens it and closes it around a
     * single read or write.
     */
    private JsonCacheStore database;
    RelativeLayout footer;

    /**
     * Written by LoadSongsTask on its worker thread and read in onPostExecute on the UI thread; it
     * stays null, or keeps its earlier content, when the cache entry is missing.
     */
    ArrayList<Song> songs;
    ListView listView;

    /**
     * Raw AsyncTask: the String[] given to execute arrives as Object[] and is cast back, and its
     * contents are not otherwise used.
     */
    private class LoadSongsTask extends AsyncTask {

        /**
         * Runs on the background thread. When nothing is cached, songs is left untouched, so
         * showSongs takes the error branch if the list was never filled; the returned marker
         * string is the same in every case.
         */
        protected String loadSongsFromDb(String... params) {
            if (database == null) {
                database = new JsonCacheStore(activity);
            }

            database.open();
            String responses = database.getData("ListMainMp3Fragment");
            database.close();

            if (responses != null) {
                songs = new ResponseParser(activity).parseSoundChannels(responses);

            }

            return "Executed";
        }

        /**
         * Runs on the UI thread; a null or empty list shows the error text, whose click listener
         * calls fetchSongs to retry.
         */
        protected void showSongs(String result) {
            statusView.hideAll();

            if (songs != null && songs.size() > 0) {
                ResultBuffer flavi = new ResultBuffer(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(flavi);
            } else {
                statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the indicator stays
            // visible for the whole cache read.
            statusView.showLoading();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSongsFromDb((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSongs((String) result);
        }
    }

    /**
     * Requests the song list and refreshes the cache. The request needs a cat_id parsed from the
     * settings cache; when the parser gives null, no call is made and the error text shows at
     * once.
     */
    private void fetchSongs() {
        statusView.showLoading();

        String auth_id = activity.getPackageName();

        PackageIdEncoder addXP = new PackageIdEncoder();
        String out = null;

        try {
            // If encoding throws, out stays null and is still sent as cat_ext.
            out = PackageIdEncoder.toEncodedString(addXP.encode(auth_id));
        } catch (Exception E) {
            E.printStackTrace();
        }

        if (database == null) {
            database = new JsonCacheStore(activity);
        }

        database.open();
        String responses = database.getData("DataBaseSettingApp");
        database.close();

       // responses is null when the settings entry was never stored; the parser's result alone
       // decides whether a request is made.
       String cat_id = new ResponseParser(activity).parseSearchKeyword ( responses);

        if (cat_id != null) {
            HashMap<String, String> input = new HashMap();
            input.put("cat_id", cat_id);
            input.put("cat_ext", out);

            // A new Retrofit instance is built on every call, with its base URL taken from
            // resources.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build();

            ApiService service = retrofit.create(ApiService.class);

            Call<ad> caller = service.searchApi(input);
            // enqueue runs the request asynchronously, and on Android Retrofit delivers these
            // callbacks on the main thread, so the status view can be changed directly.
            caller.enqueue(new Callback<ad>() {

                @Override
                public void onFailure(Call<ad> call, Throwable e) {
                    e.printStackTrace();
                    statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ad> call, Response<ad> resp) {
                    String responseData;

                    // Hidden before parsing; LoadSongsTask's onPreExecute shows the loading
                    // indicator again.
                    statusView.hideAll();

                    try {
                        // A null body throws here and is caught below, which shows the error text.
                        responseData = resp.body().string();

                        if (database == null) {
                            database = new JsonCacheStore(activity);
                        }

                        database.open();

                        // Only a body longer than 25 characters replaces the cache; a 10-character
                        // body, for example, is skipped, and LoadSongsTask then shows the list
                        // cached earlier, or the error if none exists.
                        if (responseData != null && responseData.length() > 25) {

                            // Clears the saved loading flag in Preferences just before the new
                            // response is stored.
                            Preferences.setSaveLoadingMp3(getActivity(),false);
                            database.save("ListMainMp3Fragment", responseData);
                        }

                        database.close();

                        // Runs even when nothing was saved, so the list always reflects whatever
                        // the cache now holds.
                        new LoadSongsTask().execute(new String[]{""});
                    } catch (Exception e) {
                        e.printStackTrace();
                        statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        } else {
            statusView.showError("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    private void setupSearchButton(View rootView) {
        FloatingActionButton searchButton = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The dialog has one text input; its callback lowercases the text and passes both
                // forms to ActivityMp3Search.
                new MaterialDialog.Builder(getActivity()).title("Search Song").iconRes(R.drawable.ic_search).inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white).contentColorRes(R.color.white).dividerColorRes(R.color.orange).widgetColorRes(R.color.orange).backgroundColorRes(R.color.blue).input("Name Song", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        StringBuilder lowerText = new StringBuilder(input.length());
                        lowerText.append(input);
                        // For input "Hello World", mydata is "hello world"; the formatter's result
                        // goes first in the array and mydata second, under the extra "key".
                        String mydata = lowerText.toString().toLowerCase();

                        String CapitalWords = TitleFormatter.capitalizeWords(mydata);

                        String[] xxx = {CapitalWords, mydata};
                        Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                        intent.putExtra("key", xxx);
                        // The search screen is started through MainActivity.adHelper rather than
                        // startActivity.
                        MainActivity.adHelper.openActivity(intent);
                    }
                }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (this.activity != null) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // listView is assigned only when PackageVerifier reports the package as valid.
        if ((new PackageVerifier(activity)).isPackageValid()) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }

        RelativeLayout rel_custom = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView text_info = (TextView) rootView.findViewById(R.id.textInfo);
        text_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicking the info or error text retries the network fetch.
                fetchSongs();
            }
        });

        // Must exist before fetchSongs or LoadSongsTask runs, because both drive this controller.
        statusView = new LoadingViewController(getActivity(), rel_custom, loading_bar, text_info);

        footer = (RelativeLayout) rootView.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        setupSearchButton(rootView);

        // A local that shadows the field, opened and closed only for the staleness check.
        JsonCacheStore database = new JsonCacheStore(getActivity());
        database.open();
        boolean needToUpdate = database.needsUpdate("ListMainMp3Fragment");
        database.close();

        // A stale cache goes through the network and then the cache; otherwise the list loads
        // straight from the cache.
        if (needToUpdate) {
            fetchSongs();
        } else {
            new LoadSongsTask().execute(new String[]{""});
        }

        return rootView;
    }
}
