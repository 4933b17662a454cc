/*
 * Shows a list of tracks that are fetched from a server and cached locally as JSON, and offers a
 * search dialog that opens a separate search screen. onCreateView builds the views and then asks
 * the cache whether the "ListMainMp3Fragment" entry is flagged as updated. If it is, loadSongs
 * requests fresh data: it reads a keyword from the cached settings JSON, posts it along with a
 * digest of the package name, stores the reply and then starts LoadSongsTask. Otherwise
 * LoadSongsTask runs directly on whatever is already cached. The task parses the JSON off the main
 * thread into the shared songs field and binds an adapter on the main thread, while mviews
 * switches between spinner, list and retry message.
 */
package com.veltevia.lagusheilaon7bandfull.fragmen;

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
import com.veltevia.lagusheilaon7bandfull.activities.ActivityMp3Search;
import com.veltevia.lagusheilaon7bandfull.activities.MainActivity;
import com.veltevia.lagusheilaon7bandfull.ads.PackageDigester;
import com.veltevia.lagusheilaon7bandfull.ads.ApiResponseParser;
import com.veltevia.lagusheilaon7bandfull.ads.TextFormatter;
import com.veltevia.lagusheilaon7bandfull.adapters.TrackListAdapter;
import com.veltevia.lagusheilaon7bandfull.api.MusicApi;
import com.veltevia.lagusheilaon7bandfull.db.JsonCacheDao;
import com.veltevia.lagusheilaon7bandfull.prefs.AppPrefs;
import com.veltevia.lagusheilaon7bandfull.model.Track;
import com.veltevia.lagusheilaon7bandfull.ui.LoadingView;
import com.veltevia.lagusheilaon7bandfull.util.PackageVerifier;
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
    RelativeLayout footerView;
    /**
     * Set in onAttach, which runs before onCreateView, so every later use in this class sees the
     * host activity.
     */
    private FragmentActivity activity;

    /**
     * Written only by LoadSongsTask.doInBackground and read in its onPostExecute; AsyncTask makes
     * the background write visible to the main-thread read.
     */
    ArrayList<Track> songs;
    /**
     * Created lazily by whichever of loadSongs or LoadSongsTask needs it first, and opened and
     * closed around each single access.
     */
    private JsonCacheDao dbHelper;
    private LoadingView mviews;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other host throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        if (activity != null) {
            // Keeps the soft keyboard hidden when the list first appears.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // The list is only bound when the package check passes
        PackageVerifier mPackageVerifier=new PackageVerifier(activity);
        if(mPackageVerifier.matchesPackageName()) {
            listView = (ListView) rootView.findViewById(R.id.list);

        }

        RelativeLayout main_rel_layout = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView textInfo = (TextView) rootView.findViewById(R.id.textInfo);
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message area retries the full network load, not just the cached
                // read.
                loadSongs();
            }
        });
        // LoadingView gets the container, the spinner and the message text, so showLoading,
        // hideLoading and showMessage can switch between them.
        mviews = new LoadingView(getActivity(), main_rel_layout, avi, textInfo);

        footerView = (RelativeLayout) rootView.findViewById(R.id.footer);
        footerView.setVisibility(View.GONE);
        FloatingActionButton searchButton = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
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
                                // Lowercasing first means the search screen gets one normalised
                                // base form regardless of how the user typed it.
                                String _key = builder.toString().toLowerCase();
                                // Index 0 holds the capitalised form and index 1 the lowercase
                                // form; for input "Hello" this is
                                // {TextFormatter.capitalizeWords("hello"), "hello"}.
                                String key[] = {TextFormatter.capitalizeWords(_key), _key};
                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", key);
                                // The search screen is started through MainActivity.bannerAds
                                // rather than by a direct startActivity call.
                                MainActivity.bannerAds.openActivity(i);
                            }
                        }).show();
            }
        });

        // This local variable shadows the field, so the field is still null afterwards and is
        // created later on demand.
        JsonCacheDao dbHelper = new JsonCacheDao(getActivity());
        dbHelper.open();
        boolean isUpdated = dbHelper.isUpdatedByUrl("ListMainMp3Fragment");
        dbHelper.close();

        // An updated flag triggers a network fetch; otherwise the list is filled from the cache
        // without any request.
        if(isUpdated){
            loadSongs();
        }else {
            new LoadSongsTask().execute("");
        }
        return rootView;
    }

    ListView listView;

    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mviews.showLoading();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a worker thread and shares the lazily created helper with loadSongs and its
            // callback.
            if (dbHelper == null) {
                dbHelper = new JsonCacheDao(activity);
            }
            dbHelper.open();
            String jsonResponse = dbHelper.getDataByUrl("ListMainMp3Fragment");
            dbHelper.close();

            // With no cached entry, songs keeps its previous value, which is null on a first run,
            // so onPostExecute shows the retry message.
            if (jsonResponse != null) {
                ApiResponseParser apiParser = new ApiResponseParser(activity);
                songs = apiParser.parseSongChannels(jsonResponse);
            }

            // onPostExecute ignores this value; the result travels through the songs field.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            mviews.hideLoading();
            // A null list and an empty list both fall through to the retry message.
            if (songs != null && songs.size() > 0) {

                TrackListAdapter sAdapter=new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(sAdapter);

            } else {
                mviews.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

    }

    private void loadSongs() {
        mviews.showLoading();

        // Stays null if digesting or encoding throws, and is then sent as a null "cat_ext" value.
        String catExt=null;
        String packageName = activity.getPackageName();
        PackageDigester cat = new PackageDigester();
        try {
            byte[] arrayByte = cat.digest(packageName);
            String pathName = PackageDigester.encode(arrayByte);
            catExt=pathName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        if (dbHelper == null) {
            dbHelper = new JsonCacheDao(activity);
        }
        dbHelper.open();
        // The keyword for the request comes from the settings JSON cached under
        // "DataBaseSettingApp", not from this fragment's own cache entry.
        String jsonSettings = dbHelper.getDataByUrl("DataBaseSettingApp");
        dbHelper.close();

        ApiResponseParser apiParser = new ApiResponseParser(activity);
        String catId = apiParser.parseSoundPageKeyword(jsonSettings);
        // When catId is null, no request is made and the retry message is shown instead.
        if (catId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", catId);
            params.put("cat_ext", catExt);
            // A new Retrofit instance is built on every call, with its base URL taken from the
            // server_url string resource.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create()).build();
            MusicApi api = retrofit.create(MusicApi.class);
            Call<ResponseBody> musicInfoCall = api.fetchMusicInfo(params);

            // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so they can update mviews directly.
            musicInfoCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    mviews.hideLoading();
                    try {
                        // response.body() is null for non-2xx responses; the resulting exception
                        // is caught below, where the retry message is shown.
                        String jsonResponse = response.body().string();
                        if (dbHelper == null) {
                            dbHelper = new JsonCacheDao(activity);
                        }
                        dbHelper.open();
                        // Replies of 25 characters or fewer are not saved; a 20-character reply,
                        // for example, leaves the previous cache in place.
                        if (jsonResponse != null && jsonResponse.length() > 25) {
                            // The saved-loading preference is cleared only when a reply long
                            // enough to store has arrived.
                            AppPrefs.setLoadingMp3Saved(getActivity(), false);
                            dbHelper.saveData("ListMainMp3Fragment", jsonResponse);
                        }
                        dbHelper.close();
                        // The task re-reads the cache rather than parsing jsonResponse, so a reply
                        // too short to save still shows the list cached earlier, if there is one.
                        new LoadSongsTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mviews.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    mviews.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        } else {
            mviews.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }

    }

}
