/*
 * Shows the song list for one server category, held in a local cache table and refetched when the
 * cache reports the entry as stale. onCreateView checks the entry keyed "ListMainMp3Fragment". If
 * it is stale, loadSongs fetches the list and stores the raw body under that key. Either way,
 * LoadSongsTask then reads the key, parses it into songs and binds the list. The fields dbHelper,
 * songs and statusView are shared by these steps, and a floating button starts a separate search
 * flow.
 */
package com.veltevia.laguungubandfull.fragmen;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.activities.ActivityMp3Search;
import com.veltevia.laguungubandfull.activities.MainActivity;
import com.veltevia.laguungubandfull.adapters.PlayerTrackAdapter;
import com.veltevia.laguungubandfull.ui.LoadingStateView;
import com.veltevia.laguungubandfull.database.UpdateCacheDao;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.veltevia.laguungubandfull.api.SongApi;
import com.veltevia.laguungubandfull.json.JsonResponseParser;
import com.veltevia.laguungubandfull.json.PackageEncoder;
import com.veltevia.laguungubandfull.json.TitleCaser;
import com.veltevia.laguungubandfull.util.PackageVerifier;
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
     * Set in onAttach, so it is ready by the time onCreateView runs; it is the context used for
     * the cache, parser and adapter.
     */
    private FragmentActivity activity;
    ListView listView;
    RelativeLayout footerLayout;
    /**
     * Written by LoadSongsTask on its background thread and read in onPostExecute; null until a
     * cached body has been parsed.
     */
    ArrayList<Song> songs;
    /**
     * Created lazily by whichever of loadSongs, the response callback or LoadSongsTask runs first,
     * and opened and closed around each single read or write.
     */
    private UpdateCacheDao dbHelper;
    private LoadingStateView statusView;

    /**
     * Looks up the category id in the cached app settings, requests that category's songs, and
     * caches the raw response before handing off to LoadSongsTask. When the settings yield no
     * category id, no request is sent.
     */
    private void loadSongs(){
        statusView.showLoading();
        String pkg = activity.getPackageName();
        String keyApi = null;
        PackageEncoder jniEn = new PackageEncoder();
        try {
            // If encoding throws, the trace is printed and keyApi stays null, and that null is
            // what goes into the query map as cat_ext.
            keyApi = PackageEncoder.finalizeKey(jniEn.encodePackage(pkg));

        } catch (Exception e){
            e.printStackTrace();
        }
        if(dbHelper == null)dbHelper = new UpdateCacheDao(activity);
        dbHelper.open();
        // The category id comes from the settings JSON cached under "DataBaseSettingApp", so this
        // step depends on that entry having been stored earlier.
        String settings = dbHelper.getDataJson("DataBaseSettingApp");
        dbHelper.close();

        String idCategory = null;
        JsonResponseParser jsonParser = new JsonResponseParser(activity);
        idCategory = jsonParser.getSearchKeyword(settings);

        if(idCategory != null){
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", idCategory);
            params.put("cat_ext", keyApi);
            // A new Retrofit instance is built on every call, with its base URL taken from the
            // server_url string resource.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            SongApi api = retrofit.create(SongApi.class);
            Call<ad> call = api.getCategorySongs(params);
            // enqueue sends the request off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure on the main thread, so the views can be updated directly.
            call.enqueue(new Callback<ad>() {
                @Override
                public void onResponse(Call<ad> call, Response<ad> response) {
                    // The loading state is cleared before the body is read. If reading throws, the
                    // exception is printed and the reload message is shown.
                    statusView.hideAll();
                    try {
                        // body() is null for a non-2xx response, so that case lands in the catch
                        // block and shows the reload message; a body can be read only once.
                        String responseString1 = response.body().string();
                        if(dbHelper == null)dbHelper = new UpdateCacheDao(activity);
                        dbHelper.open();
                        // Only cache responses long enough to hold real data
                        if (responseString1 != null && responseString1.length() > 25) {
                            // Clears the save_LoadingMp3 preference each time a new body is
                            // stored.
                            AppPreferences.setLoadingMp3Saved(getActivity(), false);
                            dbHelper.saveData("ListMainMp3Fragment", responseString1);
                        }
                        dbHelper.close();
                        // The task runs even when the body was too short to cache. It then shows
                        // whatever the cache already held, or the reload message if that parses to
                        // nothing.
                        new LoadSongsTask().execute("");
                    } catch (Exception e){
                        e.printStackTrace();
                        statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ad> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }

    /**
     * Wires the search button to a text-input dialog; submitting the dialog builds the search
     * intent.
     */
    private void setupSearchButton(View v){
        FloatingActionButton btn = (FloatingActionButton) v.findViewById(R.id.mySearch);
        btn.setOnClickListener(new View.OnClickListener() {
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
                                // Copies the input and lowercases it, so "Rock Song" gives key1
                                // "rock song". key2 is TitleCaser's form of key1 and goes first in
                                // the array passed as the "key" extra.
                                String key1 = new StringBuilder(input.length()).append(input).toString().toLowerCase();
                                String key2 = TitleCaser.toTitleCase(key1);
                                String[] keyword =  {key2, key1};

                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", keyword);

                                // The intent is not started here; it is passed to the static
                                // MainActivity.adBanner, which must already be set when the dialog
                                // is submitted.
                                MainActivity.adBanner.showAd(i);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity){
        // The cast throws ClassCastException if the host activity is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(activity != null){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // The list view is only bound when the package check passes
        PackageVerifier pk = new PackageVerifier(activity);
        if(pk.verifyPackage()){
            listView = (ListView) view.findViewById(R.id.list);
        }
        RelativeLayout relLoading = (RelativeLayout) view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avLoading = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView tvInfo = (TextView) view.findViewById(R.id.textInfo);
        // Tapping the info message always reruns the network fetch, whatever the state of the
        // cache.
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
        statusView = new LoadingStateView(getActivity(), relLoading, avLoading, tvInfo);
        footerLayout = (RelativeLayout) view.findViewById(R.id.footer);
        footerLayout.setVisibility(View.GONE);

        setupSearchButton(view);
        // A separate short-lived helper checks staleness for the same key that loadSongs writes
        // and LoadSongsTask reads.
        UpdateCacheDao dbHelperCek = new UpdateCacheDao(getActivity());
        dbHelperCek.open();
        boolean updateDB = dbHelperCek.needsUpdate("ListMainMp3Fragment");
        dbHelperCek.close();
        // For a stale entry, fetch first and let the callback start LoadSongsTask. For a fresh
        // entry, display the cache straight away.
        if (updateDB) {
            loadSongs();
        }
        else {
            new LoadSongsTask().execute("");
        }
        return view;
    }

    /**
     * Reads the cached body off the main thread and parses it into songs, then binds the adapter
     * on the main thread. onPreExecute shows the loading view first.
     */
    private class LoadSongsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (dbHelper == null) dbHelper = new UpdateCacheDao(activity);
            dbHelper.open();
            String responseString = dbHelper.getDataJson("ListMainMp3Fragment");
            dbHelper.close();
            if(responseString != null){
                JsonResponseParser jsonParser = new JsonResponseParser(activity);
                // When the cache holds nothing, songs keeps whatever an earlier run parsed.
                songs = jsonParser.parseChannelList(responseString);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            statusView.hideAll();
            // A null or empty list shows the tappable reload message in place of the list.
            if (songs != null && songs.size() > 0) {
                PlayerTrackAdapter adapter = new PlayerTrackAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            } else {
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }
    }

}
