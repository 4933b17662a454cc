/*
 * Shows a list of songs, taken from a locally cached JSON response or fetched fresh from the
 * server first. When the view is created, the cache's isUpdated flag for "ListMainMp3Fragment"
 * decides between fetchSongs (request, save to cache, then LoadSongsTask) and running
 * LoadSongsTask straight away, so the list is always built from what the cache holds. statusView
 * is shared by every path to show loading, hide everything, or show a tap-to-reload message whose
 * TextView calls fetchSongs again. A floating search button asks for a query and opens the search
 * screen with two forms of it.
 */
package com.veltevia.lagukerispatihbandfull.fragmen;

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
import com.veltevia.lagukerispatihbandfull.activities.ActivityMp3Search;
import com.veltevia.lagukerispatihbandfull.activities.MainActivity;
import com.veltevia.lagukerispatihbandfull.adapter.TrackFragmentAdapter;
import com.veltevia.lagukerispatihbandfull.api.ApiService;
import com.veltevia.lagukerispatihbandfull.json.CatExtGenerator;
import com.veltevia.lagukerispatihbandfull.json.JsonParser;
import com.veltevia.lagukerispatihbandfull.json.TitleCaser;
import com.veltevia.lagukerispatihbandfull.database.JsonCacheDatabase;
import com.veltevia.lagukerispatihbandfull.model.Song;
import com.veltevia.lagukerispatihbandfull.preferences.AppPreferences;
import com.veltevia.lagukerispatihbandfull.utils.PackageVerifier;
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

    ListView songList;
    RelativeLayout footer;
    /**
     * Written by LoadSongsTask on its background thread and read in showResult on the main thread;
     * stays null until cached JSON has been parsed.
     */
    ArrayList<Song> songs;
    private com.veltevia.lagukerispatihbandfull.ui.LoadingViewController statusView;
    private FragmentActivity activity;
    /**
     * Created lazily and shared by fetchSongs, its response callback and LoadSongsTask, each of
     * which opens it and closes it around a single read or write.
     */
    private JsonCacheDatabase dbHelper;


    /**
     * The request takes cat_id from the search keyword parsed out of the settings JSON cached
     * under "DataBaseSettingApp", and cat_ext from the encoded package name; if no keyword is
     * found, no request is sent and the loading state shown first stays on screen.
     */
    private void fetchSongs() {
        statusView.showLoading();
        CatExtGenerator cge = new CatExtGenerator();
        String pckName = activity.getPackageName();
        // Stays null if getCatExt or encode throws, and that null is then put in the map under
        // cat_ext.
        String encryptedPackage = null;
        try {
            String key = cge.getCatExt(pckName);
            encryptedPackage = CatExtGenerator.encode(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (dbHelper == null) {
            dbHelper = new JsonCacheDatabase(activity);
        }
        dbHelper.open();
        String setting = dbHelper.getDataJson("DataBaseSettingApp");
        dbHelper.close();
        String searchKeyword = new JsonParser(activity).parseSearchKeyword(setting);
        if (searchKeyword != null) {
            HashMap<String, String> getSearchMap = new HashMap<String, String>();
            getSearchMap.put("cat_id", searchKeyword);
            getSearchMap.put("cat_ext", encryptedPackage);

            // A new Retrofit instance is built on each call; the Gson converter is registered, but
            // the callback reads the raw ResponseBody as a string itself.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getApi(getSearchMap);
            // enqueue returns at once, and on Android Retrofit delivers onResponse and onFailure
            // on the main thread, which is why they can touch statusView directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // hideAll runs before the body is read, so a missing or unreadable body falls
                    // through to the catch below, which shows the tap-to-reload message.
                    statusView.hideAll();
                    try {
                        String resp = response.body().string();
                        if (dbHelper == null) {
                            dbHelper = new JsonCacheDatabase(activity);
                        }
                        dbHelper.open();
                        // Bodies of 25 characters or fewer are not cached and leave the flag
                        // unchanged, so the task that follows shows whatever was cached earlier.
                        if (resp!=null && resp.length()>25) {
                            AppPreferences.setSaveLoadingMp3(getActivity(),false);
                            dbHelper.saveData("ListMainMp3Fragment", resp);
                        }
                        dbHelper.close();
                        // Runs even when nothing was saved, so the list always comes from the
                        // cache and never straight from this response.
                        ListMainMp3Fragment.LoadSongsTask task = new LoadSongsTask();
                        task.execute("");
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

    private void setupSearchButton(View rootView) {
        FloatingActionButton fabSearch = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        fabSearch.setOnClickListener(new View.OnClickListener() {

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

                                // The input is lowercased once; k1 is TitleCaser's result on that
                                // lowercased text and k2 is the lowercased text itself, passed in
                                // that order as a String array under "key".
                                StringBuilder searchKeyword = new StringBuilder(input.length());
                                searchKeyword.append(input);
                                String lowerCaseKey = searchKeyword.toString().toLowerCase();
                                String k1 = TitleCaser.capitalizeWords(lowerCaseKey);
                                String k2 = lowerCaseKey;
                                String[] keyword = new String[]{k1, k2};
                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", keyword);
                                // The search screen is opened through the static
                                // MainActivity.instance, not through this fragment's own
                                // startActivity.
                                MainActivity.instance.showActivity(i);
                            }
                        }).show();

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity; the stored
        // reference is used by every later database, parser and adapter call.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        // songList is looked up only when verifyPackageName returns true.
        PackageVerifier pv = new PackageVerifier(activity);
        boolean isVf = pv.verifyPackageName();
        if (isVf) {
            songList = (ListView) rootView.findViewById(R.id.list);
        }
        RelativeLayout relCustom = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) rootView.findViewById(R.id.textInfo);
        // This listener is what makes the "Click for Reload" message work: tapping the info text
        // runs the whole network fetch again.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSongs();
            }
        });
        statusView = new com.veltevia.lagukerispatihbandfull.ui.LoadingViewController(getActivity(), relCustom, loadingBar, textInfo);
        footer = (RelativeLayout) rootView.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        setupSearchButton(rootView);
        // A separate local instance, used only to read the update flag before choosing a path.
        JsonCacheDatabase db = new JsonCacheDatabase(getActivity());
        db.open();
        boolean isUpdated = db.isUpdated("ListMainMp3Fragment");
        db.close();
        // true means refetch from the server; false means show the cached list without a request.
        if (isUpdated) {
            fetchSongs();
        } else {
            LoadSongsTask lst = new LoadSongsTask();
            lst.execute("");
        }
        return rootView;
    }

    /**
     * The String argument and the "Executed" result are not used; parsing runs off the main thread
     * and the adapter is set in onPostExecute.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return loadFromDb(arg0);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        private String loadFromDb(String... arg0) {
            if (dbHelper == null) {
                dbHelper = new JsonCacheDatabase(activity);
            }
            dbHelper.open();
            String json = dbHelper.getDataJson("ListMainMp3Fragment");
            dbHelper.close();

            // When no JSON is cached, songs keeps its previous value rather than being cleared.
            if (json != null) {
                songs = new JsonParser(activity).parseChannels(json);

            }
            return "Executed";
        }

        protected void showResult(String result) {
            statusView.hideAll();
            // A null or empty list gives the reload message instead of an adapter.
            if (songs != null && songs.size() > 0) {
                TrackFragmentAdapter adapter = new TrackFragmentAdapter(activity, R.layout.lsv_item_model,songs,null);
                songList.setAdapter(adapter);
            } else {
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }

        }
    }

}
