/*
 * Shows a list of songs built from JSON kept in a local cache store, and refreshes that cache from
 * a server when the store reports that an update is needed. onCreateView builds the views and then
 * either calls loadSongsFromServer or starts LoadSongsTask directly. On success, the server path
 * saves the response under the key "ListMainMp3Fragment" and then starts LoadSongsTask. That task
 * reads the same entry back, parses it into the songs field on a background thread and binds it to
 * the list on the UI thread. A floating button opens a text dialog whose input launches the search
 * activity.
 */
package com.veltevia.lagusamsonsbandfull.fragmen;

import okhttp3.ResponseBody;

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
import com.veltevia.lagusamsonsbandfull.activities.ActivityMp3Search;
import com.veltevia.lagusamsonsbandfull.activities.MainActivity;
import com.veltevia.lagusamsonsbandfull.adapters.Mp3TrackAdapter;
import com.veltevia.lagusamsonsbandfull.database.JsonCacheStore;
import com.veltevia.lagusamsonsbandfull.json.KeyHelper;
import com.veltevia.lagusamsonsbandfull.json.RemoteJsonParser;
import com.veltevia.lagusamsonsbandfull.json.WordCapitalizer;
import com.veltevia.lagusamsonsbandfull.model.Song;
import com.veltevia.lagusamsonsbandfull.settings.SharedPrefs;
import com.veltevia.lagusamsonsbandfull.ui.LoadingStateView;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagusamsonsbandfull.api.MusicApi;
import com.veltevia.lagusamsonsbandfull.util.PackageVerifier;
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
     * Assigned in onCreateView only when PackageVerifier reports the package as valid.
     */
    ListView listView;
    /**
     * Written by LoadSongsTask in the background and read by showSongs; it keeps its previous
     * value when the cache has no entry.
     */
    ArrayList<Song> songs;
    RelativeLayout footer;
    private FragmentActivity activity;
    /**
     * Created lazily by whichever path needs it first; every use opens it, reads or writes, and
     * closes it again.
     */
    private JsonCacheStore dbHelper;
    private LoadingStateView loadingStatus;
    /**
     * Derives an extra key from the package name and reads a keyword from the cached settings
     * entry "DataBaseSettingApp". Both are sent as "cat_id" and "cat_ext" in an asynchronous
     * request. If parseSearchKeyword returns null, no request is sent and the loading state stays
     * on screen.
     */
    private void loadSongsFromServer()
    {
        loadingStatus.showLoading();
        String packageName = activity.getPackageName();
        String extraKey = null;
        KeyHelper kHelper = new KeyHelper();
        // If building or encoding the key throws, the error is logged and extraKey stays null, but
        // it is still put into the params as "cat_ext".
        try {
            extraKey = KeyHelper.encodeKey(kHelper.buildKey(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (dbHelper == null) {
            dbHelper = new JsonCacheStore(activity);
        }
        dbHelper.open();
        String rawSettings = dbHelper.getJsonByUrl("DataBaseSettingApp");
        dbHelper.close();
        new RemoteJsonParser(activity);
        String keyName = RemoteJsonParser.parseSearchKeyword(rawSettings);

        if (keyName != null) {
            HashMap<String, String> _params = new HashMap<>();
            _params.put("cat_id", keyName);
            _params.put("cat_ext", extraKey);


            // A new Retrofit instance is built on each call, with its base URL taken from the
            // server_url string resource; queryApi returns the raw ResponseBody, which is not
            // converted.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            MusicApi api = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = api.queryApi(_params);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Loading is hidden before the body is processed, so either the list or the
                    // retry message replaces it.
                    loadingStatus.hideAll();
                    try {
                        // The body is read fully as a string. Any exception while reading or
                        // caching is logged, and the retry message is shown instead of the list.
                        String jsonResult = response.body().string();
                        if (dbHelper == null) {
                            dbHelper = new JsonCacheStore(activity);
                        }
                        dbHelper.open();
                        // Only bodies longer than 25 characters are cached; a body like "[]"
                        // (length 2) is skipped, leaving the older entry in place. LoadSongsTask
                        // still runs afterwards and shows whatever is stored.
                        if (jsonResult != null && jsonResult.length() > 25) {
                            // The save_LoadingMp3 flag is cleared only when a new response is
                            // actually stored.
                            SharedPrefs.setSaveLoadingMp3(getActivity(), false);
                            dbHelper.saveJson("ListMainMp3Fragment", jsonResult);
                        }
                        dbHelper.close();
                        // An AsyncTask instance can run only once, so each reload creates a new
                        // one.
                        LoadSongsTask loadSongsTask = new LoadSongsTask();
                        loadSongsTask.execute(new String[]{""});
                    } catch (Exception e) {
                        e.printStackTrace();
                        String messageInfo = "Failed get Songs..!!\r\nClick for Reload.";
                        loadingStatus.showMessage(messageInfo);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // Network failure shows the same tappable message, and tapping it calls
                    // loadSongsFromServer again.
                    String messageInfo = "Failed get Songs..!!\r\nClick for Reload.";
                    loadingStatus.showMessage(messageInfo);
                }
            });
        }
    }

    private void setupSearch(View v)
    {
        FloatingActionButton floatingActionButton = (FloatingActionButton) v.findViewById(R.id.mySearch);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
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

                                // The input is copied to a String and lowercased, and a
                                // word-capitalized form is made from it. Both go into the "key"
                                // extra, with the capitalized form first.
                                String keyName = new StringBuilder(input.length()).append(input).toString();
                                keyName = keyName.toLowerCase();
                                String keyName2 = WordCapitalizer.capitalizeWords(keyName);

                                String[] arrayKey = {keyName2, keyName};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", arrayKey);
                                // The search intent is handed to MainActivity.adHelper.openIntent
                                // rather than being started directly here.
                                MainActivity.adHelper.openIntent(intent);

                            }
                        });
                MaterialDialog md = builder.build();
                md.show();
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity, otherwise it throws
        // ClassCastException; the field is set before super.onAttach.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            // Keeps the soft keyboard hidden while this list is shown.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        PackageVerifier packageVerifier = new PackageVerifier(activity);
        if (packageVerifier.isPackageValid()) {
            listView = (ListView) view.findViewById(R.id.list);
        }
        RelativeLayout relCustom = (RelativeLayout) view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView textView = (TextView) view.findViewById(R.id.textInfo);
        // The same text view shows failure messages and acts as the retry button.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSongsFromServer();
            }
        });
        loadingStatus = new LoadingStateView(getActivity(), relCustom, loadingBar, textView);
        footer = (RelativeLayout) view.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        /** Setup Program Search Begin **/
        setupSearch(view);

        // The key checked here is the one the server path saves under, so a fresh cache skips the
        // network and goes straight to LoadSongsTask.
        JsonCacheStore jsonCacheStore = new JsonCacheStore(getActivity());
        jsonCacheStore.open();
        // Check for update
        boolean needsUpdate = jsonCacheStore.needsUpdate("ListMainMp3Fragment");
        jsonCacheStore.close();

        if (needsUpdate)
            loadSongsFromServer();
        else {
            LoadSongsTask loadSongsTask = new LoadSongsTask();
            loadSongsTask.execute(new String[]{""});
        }

        return view;
    }


    /**
     * Fetch medias for this fragment
     **/
    private class LoadSongsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingStatus.showLoading();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Callers pass {""} and loadSongsFromDb ignores its arguments; the cast only needs the
            // array to be a String[].
            return loadSongsFromDb((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always "Executed"; what is displayed comes from the songs field, not
            // from this value.
            showSongs((String) result);
        }

        protected String loadSongsFromDb(String... args) {
            if (dbHelper == null) {
                dbHelper = new JsonCacheStore(activity);
            }
            dbHelper.open();
            String jsonString = dbHelper.getJsonByUrl("ListMainMp3Fragment");

            dbHelper.close();
            // A null entry leaves songs unchanged, so a list parsed earlier is shown again.
            if (jsonString != null) {
                new RemoteJsonParser(activity);
                songs = RemoteJsonParser.parseChannelList(jsonString);
            }
            return "Executed";
        }

        protected void showSongs(String result) {
            loadingStatus.hideAll();
            // Both a null list and an empty list fall through to the retry message.
            if (songs != null && songs.size() > 0) {
                Mp3TrackAdapter mp3TrackAdapter = new Mp3TrackAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(mp3TrackAdapter);
            } else {
                String messageInfo = "Failed get Songs..!!\r\nClick for Reload.";
                loadingStatus.showMessage(messageInfo);
            }
        }
    }

}
