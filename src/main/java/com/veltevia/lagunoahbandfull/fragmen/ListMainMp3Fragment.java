/*
 * Shows a song list read from a local JSON cache and refreshes that cache from a server when the
 * cache says it is stale. onCreateView asks JsonCacheStore.needsUpdate about the
 * "ListMainMp3Fragment" key. It then either calls fetchSongs, which posts a request through
 * Retrofit and stores the reply under that key, or goes straight to LoadSongsTask. LoadSongsTask
 * reads the same key back, parses it into songs and sets the adapter. Tapping the failure message
 * restarts fetchSongs, and a floating search button opens a dialog whose input starts
 * ActivityMp3Search.
 */
package com.veltevia.lagunoahbandfull.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagunoahbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunoahbandfull.activities.MainActivity;
import com.veltevia.lagunoahbandfull.adapters.TrackListAdapter;
import com.veltevia.lagunoahbandfull.api.MusicApi;
import com.veltevia.lagunoahbandfull.model.Song;
import com.veltevia.lagunoahbandfull.parsing.JsonParser;
import com.veltevia.lagunoahbandfull.parsing.PackageCodec;
import com.veltevia.lagunoahbandfull.parsing.TitleFormatter;
import com.veltevia.lagunoahbandfull.preferences.AppPreferences;
import com.veltevia.lagunoahbandfull.storage.JsonCacheStore;
import com.veltevia.lagunoahbandfull.ui.LoadingController;
import com.veltevia.lagunoahbandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    /**
     * Set in onAttach before any view is built, and used as the Context for the cache store, the
     * parser, the package name and the adapter.
     */
    private FragmentActivity activity;
    /**
     * Filled by LoadSongsTask from the cached JSON and stays null when nothing is cached, which
     * onPostExecute treats the same as an empty list.
     */
    ArrayList<Song> songs;
    /**
     * Created lazily by whichever path needs it first and shared by fetchSongs, its callback and
     * LoadSongsTask, with each use wrapped in its own open/close pair.
     */
    private JsonCacheStore dbHelper;
    ListView listView;
    /**
     * Built in onCreateView, so fetchSongs and LoadSongsTask must not run before the view exists.
     */
    private LoadingController loadingView;
    RelativeLayout footer;


    /**
     * Reads the cached song JSON off the main thread and binds it to the list; the String
     * parameter and result carry no data, and only the songs field does.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        protected String doInBackground(String... strs) {
            if (dbHelper == null) {
                dbHelper = new JsonCacheStore(activity);
            }
            dbHelper.open();
            // Uses the same key that fetchSongs writes to and needsUpdate checks; a null result
            // leaves songs unchanged.
            String dbResult = dbHelper.readData("ListMainMp3Fragment");
            dbHelper.close();
            if (dbResult != null) {
                JsonParser parser = new JsonParser(activity);
                songs = JsonParser.parseChannelList(dbResult);
            }
            return "Executed";
        }

        protected void onPostExecute(String result) {
            loadingView.hideLoading();
            // Covers both a field that was never filled and a parse that produced no items; the
            // message text is clickable and retries through fetchSongs.
            if (songs == null || songs.size() <= 0) {
                loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                return;
            }
            TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
            listView.setAdapter(adapter);
        }
    }


    /**
     * Posts cat_id and cat_ext to the server, caches a long enough reply, then hands off to
     * LoadSongsTask to read it back. Nothing is requested when the settings cache yields no
     * keyword.
     */
    private void fetchSongs() {
        loadingView.showLoading();
        String packgeName = activity.getPackageName();
        String back = null;
        PackageCodec codec = new PackageCodec();
        try {
            // cat_ext is the package name passed through PackageCodec; if encoding throws, back
            // stays null and is still put into the request map.
            back = PackageCodec.encodeToString(codec.encode(packgeName));
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (dbHelper == null) {
            dbHelper = new JsonCacheStore(activity);
        }
        dbHelper.open();
        String dbSettingJson = dbHelper.readData("DataBaseSettingApp");
        dbHelper.close();
        JsonParser parser = new JsonParser(activity);
        // The category id comes from the settings JSON cached under its own key.
        String catid = JsonParser.parseSearchKeyword(dbSettingJson);
        if (catid != null) {
            Map<String, String> params = new HashMap();
            params.put("cat_id", catid);
            params.put("cat_ext", back);
            // A new Retrofit client is built on each call, using the server_url string resource
            // and Gson conversion.
            MusicApi api = (MusicApi) new Retrofit.Builder().baseUrl(activity.getResources().getString(R.string.server_url)).addConverterFactory(GsonConverterFactory.create()).build().create(MusicApi.class);
            final Map<String, String> map = params;
            api.fetchApi(map).enqueue(new Callback<ResponseBody>() {



                public void onFailure(Call<ResponseBody> arg0, Throwable throwable) {
                    throwable.printStackTrace();
                    loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                public void onResponse(Call<ResponseBody> arg0, Response<ResponseBody> response) {
                    loadingView.hideLoading();
                    try {
                        // body() is null on an error status, and the resulting exception lands in
                        // the catch, which shows the retry message.
                        String result = response.body().string();
                        if (dbHelper == null) {
                            dbHelper = new JsonCacheStore(activity);
                        }
                        dbHelper.open();
                        // Replies of 25 characters or fewer are not cached. A 20-character body is
                        // skipped, yet LoadSongsTask below still runs and shows whatever earlier
                        // copy the cache held.
                        if (result != null && result.length() > 25) {
                            AppPreferences.setSaveLoadingMp3(getActivity(), false);
                            dbHelper.saveData("ListMainMp3Fragment", result);
                        }
                        dbHelper.close();
                        new LoadSongsTask().execute(new String[]{""});
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        }
    }

    private void setupSearchButton(View v) {
        ((FloatingActionButton) v.findViewById(R.id.mySearch)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity()).title("Search Song").iconRes(R.drawable.ic_search).inputType(1).titleColorRes(R.color.white).contentColorRes(R.color.white).dividerColorRes(R.color.orange).widgetColorRes(R.color.orange).backgroundColorRes(R.color.blue).input("Name Song", "", new MaterialDialog.InputCallback() {
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The query is lowercased first, then TitleFormatter makes a capitalized
                        // copy, so the extra holds the capitalized form first and the lowercase
                        // form second.
                        String query = new StringBuilder(input.length()).append(input).toString().toLowerCase();
                        String data = TitleFormatter.capitalizeWords(query);
                        String[] chain = new String[]{data, query};
                        Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                        intent.putExtra("key", chain);
                        MainActivity.bannerAds.startIntent(intent);
                    }
                }).show();
            }
        });
    }

    public void onAttach(Activity _activity) {
        // Stored before super.onAttach so that activity is set by the time onCreateView runs.
        activity = (FragmentActivity) _activity;
        super.onAttach(_activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(3);
        }
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        if (new PackageVerifier(activity).verifyPackageName()) {
            listView = (ListView) view.findViewById(R.id.list);
        }
        RelativeLayout errorBox = (RelativeLayout) view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView progress = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView errorText = (TextView) view.findViewById(R.id.textInfo);
        // Tapping the failure message retries the whole network fetch, not just the cache read.
        errorText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                fetchSongs();
            }
        });
        loadingView = new LoadingController(getActivity(), errorBox, progress, errorText);
        footer = (RelativeLayout) view.findViewById(R.id.footer);
        footer.setVisibility(8);
        setupSearchButton(view);
        boolean shouldRefresh;
        // A separate store instance is used only for the staleness check, which chooses between a
        // network refetch and reading the cache as it is.
        JsonCacheStore getTodayDb = new JsonCacheStore(getActivity());
        getTodayDb.open();
        shouldRefresh = getTodayDb.needsUpdate("ListMainMp3Fragment");
        getTodayDb.close();
        if (shouldRefresh) {
            fetchSongs();
        } else {
            new LoadSongsTask().execute(new String[]{""});
        }
        return view;
    }
}
