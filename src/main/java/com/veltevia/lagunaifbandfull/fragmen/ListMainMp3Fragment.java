/*
 * Shows a list of songs backed by a local JSON cache. When the view is created,
 * JsonCacheStore.isUpdated for the "ListMainMp3Fragment" key decides between two paths: fetch from
 * the server first, or go straight to the cache. Both paths end in SongLoadTask, which reads and
 * parses the cached JSON in the background, then binds the result to the list on the UI thread.
 * LoadingStateView switches between loading, hidden and message states, and tapping the message
 * retries the fetch. A floating search button sends dialog input on to ActivityMp3Search.
 */
package com.veltevia.lagunaifbandfull.fragmen;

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
import com.veltevia.lagunaifbandfull.activities.ActivityMp3Search;
import com.veltevia.lagunaifbandfull.activities.MainActivity;
import com.veltevia.lagunaifbandfull.adapters.PlayerTrackAdapter;
import com.veltevia.lagunaifbandfull.util2.JsonParser;
import com.veltevia.lagunaifbandfull.util2.PackageSigner;
import com.veltevia.lagunaifbandfull.util2.TextFormatter;
import com.veltevia.lagunaifbandfull.database.JsonCacheStore;
import com.veltevia.lagunaifbandfull.model.Song;
import com.veltevia.lagunaifbandfull.network.MusicApi;
import com.veltevia.lagunaifbandfull.prefs.AppPrefs;
import com.veltevia.lagunaifbandfull.ui.LoadingStateView;
import com.veltevia.lagunaifbandfull.util.PackageVerifier;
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
     * Written in SongLoadTask.doInBackground and read in onPostExecute. It is only reassigned when
     * cached data exists, so an empty cache leaves the previous list (or null) in place.
     */
    ArrayList<Song> songs;
    ListView listView;
    RelativeLayout footer;
    /**
     * Set in onAttach and used as the Context for the cache, parser, Retrofit and adapter, so it
     * is null before the fragment is attached.
     */
    private FragmentActivity activity;
    /**
     * Built in onCreateView, so fetchSongs and SongLoadTask must not run before that.
     */
    private LoadingStateView loader;
    /**
     * Created lazily by fetchSongs or SongLoadTask, and opened and closed around each single read
     * or write.
     */
    private JsonCacheStore dbHelper;

    public ListMainMp3Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check covers an unattached fragment; when attached, the soft keyboard is kept
        // hidden while this list shows.
        if (activity != null){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
        // listView is assigned only when isValidPackage returns true, and
        // SongLoadTask.onPostExecute sets its adapter.
        if (new PackageVerifier(activity).isValidPackage()) {
            listView = view.findViewById(R.id.list);
        }


        RelativeLayout rel_custom = view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loading_bar = view.findViewById(R.id.loading_bar);
        TextView textInfo = view.findViewById(R.id.textInfo);
        // textInfo is also the loader's message view, so tapping the "Click for Reload" text runs
        // fetchSongs again.
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSongs();
            }
        });
        loader = new LoadingStateView(getActivity(), rel_custom, loading_bar, textInfo);

        footer = view.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        setupSearchButton(view);

        // This local instance is separate from the dbHelper field, which stays null until
        // fetchSongs or SongLoadTask creates it.
        JsonCacheStore dbHelper = new JsonCacheStore(getActivity());
        dbHelper.open();
        boolean isSave = dbHelper.isUpdated("ListMainMp3Fragment");
        dbHelper.close();
        // True means a network fetch, which stores the response and then runs SongLoadTask; false
        // reads the existing cache directly.
        if (isSave) {
            fetchSongs();
        } else {
            new SongLoadTask().execute("");
        }
        return view;
    }

    /**
     * Fetches the song list with the keyword from the cached app settings, stores the raw
     * response, then rebuilds the list from the cache. If no keyword is found no request is sent
     * and the reload message is shown.
     */
    private void fetchSongs() {
        loader.showLoading();

        String pkgName = activity.getPackageName();
        // Stays null if signature hashing throws, in which case the null is still put as cat_ext.
        String SHA1 = null;
        PackageSigner mSigner = new PackageSigner();

        try {
            // hash of this package's signature, sent along with the request
            SHA1 = PackageSigner.hashOf(mSigner.signatureOf(pkgName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dbHelper == null) {
            dbHelper = new JsonCacheStore(activity);
        }
        dbHelper.open();
        String settingsJson = dbHelper.getData("DataBaseSettingApp");
        dbHelper.close();

        JsonParser jsonParser = new JsonParser(activity);
        // When no keyword comes back, the else branch shows the reload message and sends no
        // request.
        String keyWord = jsonParser.getSearchKeyword(settingsJson);
        if (keyWord != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("cat_id", keyWord);
            data.put("cat_ext", SHA1);

            // Retrofit is rebuilt on every fetch with the base URL from resources. The reply is
            // read as a raw ResponseBody, so the Gson converter is not used to parse it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MusicApi service = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = service.queryApi(data);
            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden here, then shown again by SongLoadTask.onPreExecute while the cache
                    // is reread.
                    loader.hide();
                    try {
                        // body() is null for non-2xx responses, so the NullPointerException falls
                        // into the catch, which rebuilds the list from the cache.
                        String responseBodyData = response.body().string();
                        if (dbHelper == null) {
                            dbHelper = new JsonCacheStore(activity);
                        }
                        dbHelper.open();

                        if (responseBodyData != null) {
                            // Only bodies longer than 25 characters replace the cache and reset
                            // the save_LoadingMp3 flag. A shorter reply such as "[]" keeps the
                            // older cached list, which the task below then shows.
                            if (responseBodyData.length() > 25) {
                                AppPrefs.setSavingLoading(getActivity(), false);
                                dbHelper.saveData("ListMainMp3Fragment", responseBodyData);
                            }
                        }
                        dbHelper.close();
                        new SongLoadTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new SongLoadTask().execute("");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    e.printStackTrace();
                    // A network failure shows only the message, with no cache fallback; the user
                    // retries by tapping it.
                    loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        } else {
            loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    /**
     * A non-static inner class that reads and writes the fragment's fields. Its String parameter
     * and "Executed" result carry no data.
     */
    private class SongLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            String dataResponse;
            if (dbHelper == null) {
                dbHelper = new JsonCacheStore(activity);
            }
            dbHelper.open();
            dataResponse = dbHelper.getData("ListMainMp3Fragment");
            dbHelper.close();
            if (dataResponse != null) {
                songs = new JsonParser(activity).parseChannelList(dataResponse);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            loader.hide();
            // Both null and an empty parsed list end in the reload message instead of an empty
            // adapter.
            if (songs != null && songs.size() > 0) {
                PlayerTrackAdapter adapter = new PlayerTrackAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            } else {
                loader.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    /**
     * Wires the floating search button to a text-input dialog; rootView must be the inflated
     * layout containing R.id.mySearch.
     */
    private void setupSearchButton(final View rootView) {
        FloatingActionButton mySearch = rootView.findViewById(R.id.mySearch);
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
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // keyword is the lowercased input. songName is the same text
                                // passed through capitalizeWords. For example "HELLO world"
                                // becomes "hello world" and then the capitalized form.
                                StringBuilder sb = new StringBuilder(input.length()).append(input);
                                // toLowerCase() uses the default locale, so letter mapping can
                                // differ between device languages.
                                String keyword = sb.toString().toLowerCase();
                                final String songName = TextFormatter.capitalizeWords(keyword);
                                // ActivityMp3Search receives both forms under "key", with the
                                // capitalized name at index 0 and the lowercase keyword at index
                                // 1.
                                String[] searchKeys = new String[]{songName, keyword};
                                final Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", searchKeys);
                                // The intent is not started here; it is handed to
                                // MainActivity.adBanner.showInterstitial.
                                MainActivity.adBanner.showInterstitial(intent);

                            }
                        }).show();

            }
        });
    }
}
