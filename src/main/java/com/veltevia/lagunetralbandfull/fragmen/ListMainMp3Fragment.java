/*
 * Shows the main song list, either from a locally cached server reply or after fetching a fresh
 * one. onCreateView asks JsonCacheStore whether the "ListMainMp3Fragment" entry needs updating. If
 * it does, fetchSongs sends a request built from a cached settings entry and the encoded package
 * name, stores a long enough reply, and then runs LoadSongsTask; otherwise LoadSongsTask runs
 * directly. LoadSongsTask parses the cached text into the shared songs field off the main thread
 * and binds it to the list on the main thread. A floating button opens a search dialog that passes
 * the typed text to ActivityMp3Search.
 */
package com.veltevia.lagunetralbandfull.fragmen;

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
import com.veltevia.lagunetralbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunetralbandfull.activities.MainActivity;
import com.veltevia.lagunetralbandfull.adapters.TrackListAdapter;
import com.veltevia.lagunetralbandfull.api.ApiService;
import com.veltevia.lagunetralbandfull.model.Song;
import com.veltevia.lagunetralbandfull.parser.PackageCodec;
import com.veltevia.lagunetralbandfull.parser.ResponseParser;
import com.veltevia.lagunetralbandfull.parser.TextFormatter;
import com.veltevia.lagunetralbandfull.database.JsonCacheStore;
import com.veltevia.lagunetralbandfull.preferences.AppPreferences;
import com.veltevia.lagunetralbandfull.util.PackageVerifier;
import com.veltevia.lagunetralbandfull.ui.StatusViewController;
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
     * Set in onAttach from the host and used as the Context for the cache store, parser and
     * adapter, so every load path needs the fragment attached first.
     */
    private FragmentActivity activity;
    /**
     * Created in onCreateView before any load starts; both loading paths use it to switch between
     * the spinner, the message and the list.
     */
    private StatusViewController statusView;
    /**
     * Created lazily by whichever of fetchSongs or LoadSongsTask runs first, then reused; each use
     * opens and closes it around a single read or write.
     */
    private JsonCacheStore database;
    ListView listView;
    /**
     * The background step reads and parses the cache. The result string is a fixed marker, and the
     * argument passed to execute is never read.
     */
    private class LoadSongsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return loadCachedSongs(strings);
        }
        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statusView.showLoading();
        }

        /**
         * Runs on the worker thread. When no cache entry exists, songs is left unchanged, so
         * showResult sees the earlier list or null.
         */
        protected String loadCachedSongs(String... args) {
            if (database == null)
                database = new JsonCacheStore(activity);
            database.open();
            String myData = database.getData("ListMainMp3Fragment");
            database.close();
            if (myData != null) {
                ResponseParser parse = new ResponseParser(activity);
                songs = parse.parseChannelList(myData);
            }
            return "Executed";
        }

        /**
         * Runs on the main thread after parsing. A null or empty list shows a tappable failure
         * message instead of setting an adapter.
         */
        protected void showResult(String result) {
            statusView.hideAll();
            if (songs == null || songs.size() <= 0) {
                statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            } else {
                TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Shows the spinner, builds the request parameters and enqueues the call; the reply is handled
     * asynchronously in the callback below.
     */
    private void fetchSongs() {
        statusView.showLoading();
        String packageName = activity.getPackageName();
        PackageCodec pcoder = new PackageCodec();
        String backtrackOnClickUrl = null;
        // If encoding throws, the stack trace is printed and cat_ext is sent as null instead of
        // stopping the request.
        try {
            backtrackOnClickUrl = PackageCodec.stringify(pcoder.encode(packageName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (database == null)
            database = new JsonCacheStore(activity);
        database.open();
        String data = database.getData("DataBaseSettingApp");
        database.close();
        ResponseParser parser = new ResponseParser(activity);
        // The category id comes from the cached app settings entry; when it is null no request is
        // made.
        String category_id = parser.parseSearchKeyword(data);
        if(category_id !=null){
        HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("cat_id", category_id);
        paramsMap.put("cat_ext", backtrackOnClickUrl);
        // A new Retrofit instance is built on every call, with the base URL taken from the
        // server_url string resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getResources().getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.fetchApi(paramsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                statusView.hideAll();
                try {
                    // A null body or a failed read throws here; the catch below then shows the
                    // retry message.
                    String data = response.body().string();
                    if (database == null)
                        database = new JsonCacheStore(activity);
                    database.open();
                    // Only cache responses long enough to hold song data
                    if(data != null && data.length() > 25) {
                        // The save_LoadingMp3 flag is cleared only when a reply is actually
                        // stored.
                        AppPreferences.setSaveLoadingMp3(getActivity(),false);
                        database.saveData("ListMainMp3Fragment", data);
                    }
                    database.close();
                    // The list is reloaded from the cache whether or not the reply was saved. For
                    // example, a 20-character reply is not stored, so the previously cached list,
                    // or the failure message, is shown.
                    LoadSongsTask loader = new LoadSongsTask();
                    String credentials = "";
                    loader.execute(credentials);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
               // A network failure leaves the cache untouched and offers a retry through the
               // message view.
               statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        });
        }
    }

    RelativeLayout footer;
    /**
     * Written by LoadSongsTask on a worker thread and read on the main thread in showResult.
     */
    ArrayList<Song> songs;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            // Keeps the soft keyboard hidden while this list is on screen.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        PackageVerifier packageVerifier = new PackageVerifier(activity);
        // The list view is bound only when the package check passes.
        if (packageVerifier.isPackageValid()) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }

        RelativeLayout customLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingImage = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView messageTextView = (TextView) rootView.findViewById(R.id.textInfo);
        // Tapping the status message retries the network fetch.
        messageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    fetchSongs();
            }
        });
        // Must exist before the load branch below, because fetchSongs and LoadSongsTask both call
        // it straight away.
        statusView = new StatusViewController(getActivity(), customLoadingLayout, loadingImage, messageTextView);
        footer = (RelativeLayout) rootView.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        setupSearchButton(rootView);
        JsonCacheStore mDatabase = new JsonCacheStore(getActivity());
        mDatabase.open();
        boolean isUpdated = mDatabase.isUpdated("ListMainMp3Fragment");
        mDatabase.close();
        // Fetch from the server when the cache needs updating, otherwise load the cached list
        if (isUpdated) {
            fetchSongs();
        } else {
            LoadSongsTask loader = new LoadSongsTask();
            String credentials = "";
            loader.execute(credentials);
        }
        return rootView;
    }

    private void setupSearchButton(View rootView) {
        FloatingActionButton myFab = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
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
                                // Copies the input into a String and lowercases it. For example,
                                // "HELLO World" becomes "hello world", and the extra holds the
                                // capitalizeWords form first, then this lowercase form.
                                String typedText = new StringBuilder(input.length()).append(input).toString();
                                typedText = typedText.toLowerCase();
                                String search = TextFormatter.capitalizeWords(typedText);
                                String[] searchKey = new String[]{search, typedText};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", searchKey);
                                // The intent is passed to MainActivity.bannerAd rather than
                                // started directly, so that object decides when the search screen
                                // opens.
                                MainActivity.bannerAd.startWithAd(intent);
                            }
                        })
                        .show();
            }
        });
    }
}
