/*
 * Shows a list of songs fetched from a server and cached locally as raw JSON, with a button that
 * opens a search screen. onCreateView builds the views and a shared LoadingPanel, then asks the
 * cache whether an entry exists under "ListMainMp3Fragment". If one exists, loadSongs posts a
 * request and stores the response body under that key. If not, SongLoadTask runs directly.
 * SongLoadTask parses whatever is cached off the main thread and binds it to the ListView, or
 * shows a reload message; tapping that message calls loadSongs again.
 */
package com.veltevia.lagunidjibandfull.fragmen;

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
import com.veltevia.lagunidjibandfull.activities.ActivityMp3Search;
import com.veltevia.lagunidjibandfull.activities.MainActivity;
import com.veltevia.lagunidjibandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagunidjibandfull.api.MusicApi;
import com.veltevia.lagunidjibandfull.database.JsonCacheStore;
import com.veltevia.lagunidjibandfull.preferences.AppPreferences;
import com.veltevia.lagunidjibandfull.model.Song;
import com.veltevia.lagunidjibandfull.parsing.ApiJsonParser;
import com.veltevia.lagunidjibandfull.parsing.PackageHasher;
import com.veltevia.lagunidjibandfull.parsing.TextFormatter;
import com.veltevia.lagunidjibandfull.ui.LoadingPanel;
import com.veltevia.lagunidjibandfull.util.LicenseChecker;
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
     * Filled by SongLoadTask on its background thread and read in onPostExecute on the main
     * thread; stays null until a cached list has been parsed.
     */
    ArrayList<Song> songs;
    ListView listView;
    /**
     * Created lazily on first use and shared by loadSongs, the response callback and SongLoadTask;
     * every use opens it, does one read or write, and closes it again.
     */
    private JsonCacheStore database;
    private LoadingPanel statusView;
    RelativeLayout footer;
    /**
     * Set in onAttach and used as the Context for hashing, parsing, the cache and the adapter, so
     * it must be attached before any of these run.
     */
    private FragmentActivity activity;

    /**
     * Sends the request, caches the body, and hands off to SongLoadTask to parse and display it;
     * each call builds a new Retrofit client.
     */
    private void loadSongs() {
        statusView.showLoading();

        // Stays null if hashing throws, and the request is still sent with that null under
        // "cat_ext".
        String packageResult = null;
        String pkgname = activity.getPackageName();
        PackageHasher packageHasher = new PackageHasher();
        try {
            int PkgHash = packageHasher.computeHash(pkgname);
            packageResult = PackageHasher.encodeHash(PkgHash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (database == null)
            database = new JsonCacheStore(activity);
        database.open();
        // Reads the stored settings text, which parseCatId reduces to the category id sent to the
        // server.
        String cat_id = database.getData("DataBaseSettingApp");
        database.close();
        ApiJsonParser apiJsonParser = new ApiJsonParser(activity);
        cat_id = apiJsonParser.parseCatId(cat_id);
        // When no category id can be parsed, no request is made and the loading state shown above
        // is left in place.
        if (cat_id!=null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("cat_id", cat_id);
            param.put("cat_ext", packageResult);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MusicApi musicApi = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = musicApi.fetchApi(param);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The panel is hidden before the body is read, so an exception below shows
                    // the reload message instead.
                    statusView.hide();
                    try {
                        // Retrofit gives a null body for unsuccessful HTTP responses; the
                        // resulting exception is caught below and shows the reload message.
                        String val = response.body().string();
                        if (database == null)
                            database = new JsonCacheStore(activity);
                        database.open();
                        // Only bodies longer than 25 characters replace the cache, so a
                        // 20-character reply keeps the previously stored list, which SongLoadTask
                        // still displays.
                        if (val != null && val.length() > 25) {
                            AppPreferences.setSaveLoadingMp3(getActivity(), false);
                            database.saveData("ListMainMp3Fragment", val);
                        }
                        database.close();
                        // Runs after every readable response, even one too short to cache, so the
                        // list always reflects what is stored.
                        new SongLoadTask().execute("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        }
    }

    /**
     * Wires the floating button to an input dialog whose text starts ActivityMp3Search.
     */
    private void setupSearch(View rootView) {
        FloatingActionButton mSerach = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        mSerach.setOnClickListener(new View.OnClickListener() {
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
                            public void onInput(MaterialDialog materialDialog, CharSequence input) {

                                final StringBuilder sb = new StringBuilder(input.length());
                                sb.append(input);
                                // Copies the input and lower-cases it; for "Hello WORLD" this
                                // gives "hello world".
                                String val = sb.toString().toLowerCase();

                                String searchThis = TextFormatter.capitalizeWords(val);
                                String search1 = val;
                                // The search screen gets two forms of the query: the result of
                                // capitalizeWords first, then the plain lower-case text.
                                String[] key = {searchThis, search1};
                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", key);
                                // Started through MainActivity.bannerAd rather than startActivity.
                                MainActivity.bannerAd.openActivity(i);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keep the soft keyboard hidden
        if (activity != null)
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
        // Inflate the Layout of the Fragment
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        LicenseChecker checker = new LicenseChecker(activity);
        // The ListView is looked up only when isLicensed returns true.
        if (checker.isLicensed())
            listView = (ListView) rootView.findViewById(R.id.list);
        RelativeLayout rel_custom = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) rootView.findViewById(R.id.textInfo);
        // textInfo is the panel's message view, so tapping the failure text starts a new fetch.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
        statusView = new LoadingPanel(getActivity(), rel_custom, loading_bar, textInfo);
        footer = (RelativeLayout) rootView.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        setupSearch(rootView);
        // A local store separate from the field, used only for this existence check.
        JsonCacheStore database = new JsonCacheStore(getActivity());
        database.open();
        boolean existData = database.checkData("ListMainMp3Fragment");
        database.close();
        // A cached entry leads to a fresh network fetch; without one, the task reads the cache
        // directly.
        if (existData)
            loadSongs();
        else
            new SongLoadTask().execute("");
        return rootView;
    }

    /**
     * Loads the cached JSON in doInBackground and binds it in onPostExecute; the string passed to
     * execute is ignored.
     */
    @SuppressWarnings("ALL")
    private class SongLoadTask extends AsyncTask<String, Void, String> {

        protected String loadSongsInBackground(String... params) {
            if (database == null)
                database = new JsonCacheStore(activity);
            database.open();
            // Null when nothing has been cached yet, in which case songs keeps its previous value.
            String songListJson = database.getData("ListMainMp3Fragment");
            database.close();
            if (songListJson != null) {
                ApiJsonParser apiJsonParser = new ApiJsonParser(activity);
                songs = apiJsonParser.parseSongs(songListJson);
            }
            // A constant that showSongs does not use.
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        protected void showSongs(String result) {
            statusView.hide();
            // Both null and empty lists fall through to the reload message.
            if (songs != null && songs.size() > 0) {
                PlayerTrackAdapter playerTrackAdapter = new PlayerTrackAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(playerTrackAdapter);
            } else {
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }


        @Override
        protected String doInBackground(String... params) {
            return loadSongsInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showSongs(s);
        }
    }


}
