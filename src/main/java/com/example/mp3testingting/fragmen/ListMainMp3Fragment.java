/*
 * Shows a song list fetched from a server and cached locally, and opens a search screen from a
 * floating button. On the first load, fetchSongsFromServer reads a category flag from cached app
 * settings and sends it with the package's encoded signature through Retrofit. A long enough
 * response is stored in JsonCacheTable under "ListMainMp3Fragment". Display always goes through
 * LoadSongsTask, which parses that cached JSON into the list, so later opens skip the network. The
 * shared LoadingView shows progress, hides, or shows a retry message whose tap repeats the fetch.
 */
package com.example.mp3testingting.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.mp3testingting.activities.ActivityMp3Search;
import com.example.mp3testingting.activities.MainActivity;
import com.example.mp3testingting.adapter.TrackListAdapter;
import com.example.mp3testingting.api.MusicApi;
import com.example.mp3testingting.helper.PackageSigner;
import com.example.mp3testingting.helper.ResponseParser;
import com.example.mp3testingting.helper.TextFormatter;
import com.example.mp3testingting.database.JsonCacheTable;
import com.example.mp3testingting.ui.LoadingView;
import com.example.mp3testingting.model.Song;
import com.example.mp3testingting.settings.PreferenceHelper;
import com.example.mp3testingting.util.PackageVerifier;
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
    private FragmentActivity activity;
    /**
     * Created lazily by whichever path needs it first, and opened and closed around each access.
     * The fetch callback and LoadSongsTask share it.
     */
    private JsonCacheTable settingsStore;

    ListView listView;
    RelativeLayout footerLayout;
    /**
     * Built in onCreateView; fetchSongsFromServer and LoadSongsTask both use it without a null
     * check.
     */
    private LoadingView loadingView;

    /**
     * Filled by LoadSongsTask on the background thread and read in showSongs.
     */
    ArrayList<Song> songs;


    /**
     * If the stored settings yield no flag, no request is sent and the loading state shown at the
     * start is left in place.
     */
    private void  fetchSongsFromServer() {
        // show loading
        loadingView.showLoading();

        // package name and its signature
        String packageName = activity.getPackageName();
        // If fingerprinting throws, the trace is printed and encodedsignature stays null, and the
        // request still goes out with that null as cat_ext.
        String encodedsignature = null;
        PackageSigner signer = new PackageSigner();
        try {
            encodedsignature = PackageSigner.encode(signer.fingerprint(packageName));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // 카테고리 id 을 사용하여 요청한다(flag)
        if(settingsStore == null) {
            settingsStore = new JsonCacheTable(activity);
        }
        settingsStore.open();
        // The settings JSON is read from the cache under "DataBaseSettingApp"; this method only
        // reads that key.
        String settings = settingsStore.get("DataBaseSettingApp");
        settingsStore.close();

        ResponseParser parser = new ResponseParser(activity);
        String flag = parser.parseSearchKeyword(settings);
        // 있으면
        if(flag != null) {
            // Base Url 에 요청한다.
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", flag);
            params.put("cat_ext", encodedsignature);
            // The base URL comes from the server_url string resource. The Gson converter is
            // configured, but the call returns a raw ResponseBody that is read as text below.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            MusicApi webService = retrofit.create(MusicApi.class);
            Call<ResponseBody> connection = webService.getPlayerData(params);
            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can touch views directly.
            connection.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> connection, Throwable t) {
                    t.printStackTrace();
                    // A network failure leaves the cache untouched, and tapping the info text
                    // retries the fetch.
                    loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> connection, Response<ResponseBody> response) {
                    // The loading view is hidden for every HTTP status. An error body leaves
                    // body() null, and the catch below then shows the retry prompt.
                    loadingView.hide();
                    try {
                        String jsonResponse = response.body().string();
                        if(settingsStore == null) {
                            settingsStore = new JsonCacheTable(activity);
                        }
                        settingsStore.open();
                        // 응답이 존재하면 캐시 게에 저장한다.
                        if(jsonResponse != null &&  jsonResponse.length() > 25) {
                            // Only responses longer than 25 characters are cached and clear the
                            // loading flag. For example, a 10-character body is dropped, and the
                            // task then shows whatever list was cached before, or the error if
                            // nothing was.
                            PreferenceHelper.setSaveLoadingMp3(getActivity(), false);
                            settingsStore.put("ListMainMp3Fragment", jsonResponse);
                        }
                        // The table is closed before LoadSongsTask reopens it, so the task reads
                        // the value just stored.
                        settingsStore.close();
                        // 로딩 하다
                        new LoadSongsTask().execute("");
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });

        }
    }

    /**
     * The search button opens a text dialog and sends the entered name to ActivityMp3Search as two
     * keys.
     */
    private void setupSearchButton(View rootView) {
        // fab
        FloatingActionButton mySearch = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        mySearch.setOnClickListener(new View.OnClickListener() {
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
                                StringBuilder builder = new StringBuilder(input.length());
                                builder.append(input);
                                // For example, "Hello World" becomes "hello world" as the second
                                // key, and the first key is TextFormatter.toTitleCase of that
                                // lower-cased text.
                                String songQuery = builder.toString().toLowerCase();
                                String titleCaseQuery = TextFormatter.toTitleCase(songQuery);
                                String[] queryKeys = new String[] { titleCaseQuery, songQuery};

                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                // key for search
                                intent.putExtra("key", queryKeys);
                                // Starts the activity through the static
                                // MainActivity.playerService, which must be set by the time the
                                // dialog is confirmed.
                                MainActivity.playerService.launch(intent);

                            }
                        }).show();
            }
        });

    }
    /**
     * The cast throws ClassCastException if the host activity is not a FragmentActivity.
     */
    public void onAttach(Activity activity) {
        this.activity = ((FragmentActivity) activity);
        super.onAttach(activity);
    }




    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(activity != null) {
            activity.getWindow().setSoftInputMode(3);
        }
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // listView is bound only when isPackageValid returns true; otherwise the field stays null.
        PackageVerifier verifier = new PackageVerifier(activity);
        if (verifier.isPackageValid()) {
            listView = rootView.findViewById(R.id.list);
        }

        RelativeLayout customLayout = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView loadingInfoText = (TextView) rootView.findViewById(R.id.textInfo);
        // Tapping the info text repeats the full network fetch, whichever error put the message
        // there.
        loadingInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSongsFromServer();
            }
        });;

        // Wraps the container, the indicator and the info text, so the fetch and task code switch
        // states through one object.
        this.loadingView = new LoadingView(getActivity(), customLayout, loadingView, loadingInfoText);

        footerLayout = (RelativeLayout) rootView.findViewById(R.id.footer);
        footerLayout.setVisibility(View.GONE);

        setupSearchButton(rootView);

        // id : First Load Flag
        JsonCacheTable table = new JsonCacheTable(getActivity());
        table.open();
        // The first-load flag decides between fetching from the network and reading the cache.
        boolean isFirst = table.isFirstLoad("ListMainMp3Fragment");
        table.close();
        if(isFirst) {
            fetchSongsFromServer();
        }
        else {
            // reload
            new LoadSongsTask().execute("");
        }
        return rootView;
    }

    // Reload Task
    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the background thread. If nothing is cached, songs keeps its earlier value (null
         * on a first run) and showSongs reports an error. It always returns "Executed", and
         * showSongs does not read that value.
         */
        protected String loadCachedSongs(String... paramVarArgs) {
            if(settingsStore == null) {
                settingsStore = new JsonCacheTable(activity);
            }
            settingsStore.open();
            String cachedSongs = settingsStore.get("ListMainMp3Fragment");
            settingsStore.close();
            if(cachedSongs != null) {
                ResponseParser parser = new ResponseParser(activity);
                songs = parser.parseSoundcloudChannels(cachedSongs);
            }
            return "Executed";
        }

        protected void showSongs(String result) {
            loadingView.hide();
            // A null list and an empty list both end in the retry message.
            if(songs != null && songs.size() > 0) {
                TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            }
            else {
                loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        @Override
        protected String doInBackground(String[] paramVarArgs) {
            return  loadCachedSongs((String[]) paramVarArgs);
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows before the background read starts, and showSongs hides it first
            // thing.
            loadingView.showLoading();
        }

    }
}
