/*
 * Shows a list of songs that is fetched from a server and cached in a SettingsDatabase under the
 * key "ListMainMp3Fragment". onCreateView builds the views and then either calls loadSongs, which
 * posts a category id and an encoded package name through Retrofit, or starts LoadSongsTask
 * directly. After a response, loadSongs stores the body and runs LoadSongsTask. LoadSongsTask
 * parses the cached JSON off the UI thread into the shared songs field and binds it to the list
 * with a TrackListAdapter. Failures show a reload message, and tapping that message calls
 * loadSongs again. A floating button builds an ActivityMp3Search intent from a typed query.
 */
package com.veltevia.lagupasbandfull.fragmen;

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
import com.veltevia.lagupasbandfull.activities.ActivityMp3Search;
import com.veltevia.lagupasbandfull.activities.MainActivity;
import com.veltevia.lagupasbandfull.adapter.TrackListAdapter;
import com.veltevia.lagupasbandfull.api.SongApiService;
import com.veltevia.lagupasbandfull.database.SettingsDatabase;
import com.veltevia.lagupasbandfull.helper.DataParser;
import com.veltevia.lagupasbandfull.helper.PackageEncoder;
import com.veltevia.lagupasbandfull.helper.SearchKeyUtils;
import com.veltevia.lagupasbandfull.model.Song;
import com.veltevia.lagupasbandfull.preferences.AppPreferences;
import com.veltevia.lagupasbandfull.ui.LoadingStateView;
import com.veltevia.lagupasbandfull.validation.AppValidator;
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
    ListView listView;
    private LoadingStateView loadingStateView;
    RelativeLayout footerLayout;
    /**
     * Set in onAttach and used as the context for the database, the parser and the adapter; the
     * cast means attaching to an Activity that is not a FragmentActivity throws
     * ClassCastException.
     */
    private FragmentActivity activity;
    /**
     * Created lazily by whichever of loadSongs, its callback or LoadSongsTask needs it first, then
     * reused, with open and close around each access.
     */
    private SettingsDatabase settingsDatabase;
    /**
     * Written in doInBackground and read in onPostExecute; it is replaced only when cached JSON
     * exists, so a missing cache leaves any earlier list in place.
     */
    ArrayList<Song> songs;

    @Override
    public void onAttach(Activity act) {
        activity = (FragmentActivity) act;
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the list appears; skipped when onAttach has not
        // stored an activity.
        if (activity != null)
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // The list view is bound only when AppValidator(activity).isValid() returns true.
        if (new AppValidator(activity).isValid()) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }

        RelativeLayout layContainer = (RelativeLayout) rootView.findViewById(R.id.rel_custom);

        AVLoadingIndicatorView avi_loading_bar = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView txt_msg = (TextView) rootView.findViewById(R.id.textInfo);

        // Tapping the message text retries through the network, not just from the cache.
        txt_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });

        loadingStateView = new LoadingStateView(getActivity(), layContainer, avi_loading_bar, txt_msg);

        footerLayout = (RelativeLayout) rootView.findViewById(R.id.footer);
        // The footer starts hidden, and nothing in this class shows it again.
        footerLayout.setVisibility(View.GONE);

        setupSearchButton(rootView);

        // A local handle is used for this check, so the shared settingsDatabase field is not
        // touched; it is closed before either loading path starts.
        SettingsDatabase db = new SettingsDatabase(getActivity());
        db.open();
        boolean isDBExists = db.needsUpdate("ListMainMp3Fragment");
        db.close();

        // Fetch the list from the server when needed, otherwise show the stored one
        if (isDBExists) {
            loadSongs();
        } else {
            // The argument is ignored by doInBackground.
            new LoadSongsTask().execute("");
        }
        return rootView;
    }

    private class LoadSongsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingStateView.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {

            if (settingsDatabase == null)
                settingsDatabase = new SettingsDatabase(activity);

            // Opened and closed around a single read, so the handle is not held while parsing.
            settingsDatabase.open();
            String json = settingsDatabase.get("ListMainMp3Fragment");
            settingsDatabase.close();

            // If nothing is cached, songs keeps its previous value, which is null on first load.
            if (json != null)
                songs = new DataParser(activity).parseSongs(json);

            // onPostExecute ignores this result string and checks songs instead.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            loadingStateView.hideLoading();

            // Both a null list and an empty parsed list end in the reload message.
            if (songs != null && songs.size() > 0) {

                TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            } else {
                loadingStateView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    /**
     * Shows loading, then sends the request asynchronously; with Retrofit on Android the callbacks
     * run on the main thread, so they can update the views directly.
     */
    private void loadSongs() {

        loadingStateView.showLoading();

        String ext = null;
        String app_package = activity.getPackageName();

        PackageEncoder ec = new PackageEncoder();
        // If encoding throws, the error is only logged and ext stays null, so cat_ext is put into
        // the request as null.
        try {
            ext = ec.encodeToString(ec.encrypt(app_package));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (settingsDatabase == null)
            settingsDatabase = new SettingsDatabase(activity);

        settingsDatabase.open();
        // The category id comes from the app-wide settings JSON stored under "DataBaseSettingApp".
        String data = settingsDatabase.get("DataBaseSettingApp");

        settingsDatabase.close();

        String catId = new DataParser(activity).parseCategoryId(data);


        // With no category id no request is sent, and the loading state shown above is left as it
        // is.
        if (catId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", catId);
            params.put("cat_ext", ext);

            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            SongApiService sa = restAdapter.create(SongApiService.class);
            Call<ResponseBody> resultCall = sa.getSongs(params);

            resultCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loadingStateView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Loading is hidden before the body is read. A failed read shows the reload
                    // message.
                    loadingStateView.hideLoading();
                    try {
                        // For a non-success response body() returns null, so this throws and the
                        // catch shows the reload message.
                        String jsonData = response.body().string();

                        if (settingsDatabase == null)
                            settingsDatabase = new SettingsDatabase(activity);

                        settingsDatabase.open();

                        // Only bodies longer than 25 characters are cached; a 20-character reply
                        // leaves the previous cache in place, and LoadSongsTask below still shows
                        // that older list.
                        if (jsonData != null && jsonData.length() > 25) {
                            // The saved-loading flag is cleared before the new list is written.
                            AppPreferences.setLoadingMp3Saved(getActivity(), false);
                            settingsDatabase.save("ListMainMp3Fragment", jsonData);
                        }

                        settingsDatabase.close();

                        // Runs whether or not anything was saved, so the list always shows the
                        // cached data.
                        new LoadSongsTask().execute("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingStateView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        }
    }

    /**
     * Wires the floating search button to a text dialog; on confirm, the query is turned into a
     * two-element key array for ActivityMp3Search.
     */
    private void setupSearchButton(View rootView) {
        FloatingActionButton mySearch = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        mySearch.setOnClickListener(new View.OnClickListener() {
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
                        .input("Name Song",
                                "",
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog,
                                                        CharSequence input) {
                                        String toSearch = new StringBuilder(input.length()).append(input).toString();
                                        // toLowerCase() uses the default locale, so the same input
                                        // can lower-case differently on devices with other
                                        // locales.
                                        toSearch = toSearch.toLowerCase();

                                        String md5Search = SearchKeyUtils.toKey(toSearch);

                                        // The order matters to the receiver: the derived key comes
                                        // first and the lower-cased text second.
                                        String[] keys = {md5Search, toSearch};

                                        Intent remstarter_intent = new Intent(getActivity(), ActivityMp3Search.class);
                                        remstarter_intent.putExtra("key", keys);

                                        // The intent is passed to MainActivity.playerService.start
                                        // rather than started from this fragment.
                                        MainActivity.playerService.start(remstarter_intent);
                                    }
                                }).show();
            }
        });
    }
}
