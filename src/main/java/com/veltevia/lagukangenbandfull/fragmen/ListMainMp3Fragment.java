/*
 * Shows the main song list. On creation it checks the local cache and either fetches the list from
 * the server through loadSongs, or goes straight to LoadSongsTask, which reads the cached text off
 * the UI thread, parses it into songItems and binds it to the list view. loadSongs posts cat_id
 * and cat_ext with Retrofit, stores a long enough response under the key "ListMainMp3Fragment",
 * then runs LoadSongsTask, so the displayed list always comes from the cache rather than straight
 * from the response. Both paths share loadingStateController, whose message text also acts as a
 * reload button.
 */
package com.veltevia.lagukangenbandfull.fragmen;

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
import com.veltevia.lagukangenbandfull.activities.ActivityMp3Search;
import com.veltevia.lagukangenbandfull.activities.MainActivity;
import com.veltevia.lagukangenbandfull.adapter.PlaylistTrackAdapter;
import com.veltevia.lagukangenbandfull.api.MusicApi;
import com.veltevia.lagukangenbandfull.cache.AppDatabase;
import com.veltevia.lagukangenbandfull.model.SongItem;
import com.veltevia.lagukangenbandfull.prefs.AppPrefs;
import com.veltevia.lagukangenbandfull.util2.PackageVerifier;
import com.veltevia.lagukangenbandfull.ui.LoadingStateController;
import com.veltevia.lagukangenbandfull.util.ConfigParser;
import com.veltevia.lagukangenbandfull.util.Encoder;
import com.veltevia.lagukangenbandfull.util.QueryEncoder;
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
     * Set in onAttach and used as the Context for the database, parsers, adapter and resources, so
     * it must be set before onCreateView runs.
     */
    private FragmentActivity activity;
    /**
     * Created lazily by whichever step first needs it; each use opens and closes it around a
     * single read or write.
     */
    private AppDatabase db;
    ListView listView;
    RelativeLayout footerLayout;

    /**
     * Written by LoadSongsTask on the background thread and read in showData on the UI thread; it
     * keeps its earlier value when the cache read returns null.
     */
    ArrayList<SongItem> songItems;
    /**
     * Created in onCreateView, so neither loadSongs nor LoadSongsTask may run before that.
     */
    private LoadingStateController loadingStateController;

    public ListMainMp3Fragment() {
    }


    /**
     * Reads the cached song text in doInBackground and binds it in onPostExecute; neither the
     * execute argument nor the returned string affects what is shown.
     */
    private class LoadSongsTask extends AsyncTask<String, String, String> {


        /**
         * Hides the loading state, then binds songItems only if it has at least one entry; a null
         * or empty list shows the reload message instead.
         */
        private void showData(String result) {
            loadingStateController.hide();

            if (songItems != null && songItems.size() > 0) {
                PlaylistTrackAdapter adapter = new PlaylistTrackAdapter(activity, R.layout.lsv_item_model, songItems, null);
                listView.setAdapter(adapter);
            } else
                loadingStateController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }

        @Override
        protected void onPostExecute(String result) {
            showData(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingStateController.showLoading();
        }


        /**
         * Runs on the background thread; a null cache value leaves songItems unchanged, so a list
         * parsed earlier can be shown again.
         */
        private String getDataFromDB(String... args) {

            if (db == null)
                db = new AppDatabase(activity);

            String result = "";

            db.open();
            result = db.getValue("ListMainMp3Fragment");
            db.close();

            if (result != null) {
                songItems = new ConfigParser(activity).parseSongs(result);
            }

            return "Executed";
        }

        @Override
        protected String doInBackground(String... params) {
            return getDataFromDB(params);
        }
    }


    /**
     * Fetches the song list from the server, caches it, then runs LoadSongsTask to display it. If
     * the settings give no category id, no request is sent and the reload message is shown.
     */
    private void loadSongs() {
        loadingStateController.showLoading();

        // cat_ext is the package name passed through encode and then decode; if either throws, it
        // stays null and is still put into the params map as null.
        String packageName = activity.getPackageName();
        String cat_ext = null;
        Encoder encoder = new Encoder();

        try {
            cat_ext = encoder.decode(encoder.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The settings text is read on the UI thread before any request, because the category id
        // sent to the server comes from it.
        if (db == null)
            db = new AppDatabase(activity);
        db.open();
        String config = db.getValue("DataBaseSettingApp");
        db.close();

        ConfigParser configParser;
        configParser = new ConfigParser(activity);

        String cat_id = configParser.getCategoryId(config);

        if (cat_id != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cat_id", cat_id);
            params.put("cat_ext", cat_ext);

            // The base URL comes from the server_url string resource, and a new Retrofit instance
            // is built on every call, including each reload tap.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            MusicApi api = retrofit.create(MusicApi.class);

            Call<ResponseBody> call = api.getInfo(params);


            // Retrofit delivers these callbacks on the Android main thread, which is why they can
            // update the loading views directly.
            call.enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    loadingStateController.hide();
                    try {
                        // The body can be read only once. A null body throws here; the catch then
                        // shows the reload message.
                        String songsFromWebNoRowsAvailable = response.body().string();
                        if (db == null)
                            db = new AppDatabase(activity);
                        db.open();
                        // Only a response longer than 25 characters replaces the cache and clears
                        // save_LoadingMp3; a 20-character reply, for example, leaves the old cache
                        // in place and LoadSongsTask then shows that older list.
                        if (songsFromWebNoRowsAvailable != null && songsFromWebNoRowsAvailable.length() > 25) {
                            AppPrefs.setSaveLoadingMp3(getActivity(), false);
                            db.putValue("ListMainMp3Fragment", songsFromWebNoRowsAvailable);
                        }
                        db.close();

                        // Runs even when nothing new was cached, so the list is rebuilt from
                        // whatever the cache holds.
                        new LoadSongsTask().execute("");


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loadingStateController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    // Network errors and other request failures end here, and the message lets the
                    // user tap to retry.
                    throwable.printStackTrace();

                    loadingStateController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });

        } else
            loadingStateController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
    }

    private void setupSearchButton(View convertView) {
        // Each submitted query in the input dialog starts ActivityMp3Search.
        FloatingActionButton search = (FloatingActionButton) convertView.findViewById(R.id.mySearch);

        search.setOnClickListener(new View.OnClickListener() {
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
                                StringBuilder query = new StringBuilder(input.length())
                                .append(input);
                                // The query is lowercased, and the "key" extra carries two
                                // strings: index 0 is the QueryEncoder form and index 1 the plain
                                // text, so input "Hello" gives [QueryEncoder.encode("hello"),
                                // "hello"].
                                String search = query.toString().toLowerCase();
                                String[] key = new String[]{QueryEncoder.encode(search),search};
                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", key);
                                // The intent is passed to MainActivity.bannerAd instead of being
                                // started here, so that static field must be set before a search
                                // is submitted.
                                MainActivity.bannerAd.openIntent(i);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View convertView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        PackageVerifier verifier = new PackageVerifier(activity);

        // listView is assigned only when the package check passes.
        if (verifier.matchesPackage()) {
            listView = (ListView) convertView.findViewById(R.id.list);
        }

        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) convertView.findViewById(R.id.loading_bar);
        TextView textView = (TextView) convertView.findViewById(R.id.textInfo);

        // The info text is both the status message and the retry control; tapping it runs
        // loadSongs again.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadSongs();
            }
        });

        // Must exist before loadSongs or LoadSongsTask below touch the loading views.
        loadingStateController = new LoadingStateController(getActivity(), layout, indicatorView, textView);
        footerLayout = (RelativeLayout) convertView.findViewById(R.id.footer);
        footerLayout.setVisibility(View.GONE);


        setupSearchButton(convertView);
        // This local db shadows the field and is used only to ask whether the song cache key is
        // empty.
        AppDatabase db = new AppDatabase(getActivity());
        db.open();
        boolean isEmpty_ListMainMp3Fragment = db.isEmpty("ListMainMp3Fragment");
        db.close();

        // An empty cache triggers a server fetch; otherwise the cached list is shown with no
        // network request.
        if(isEmpty_ListMainMp3Fragment)
            loadSongs();
        else
        {
            LoadSongsTask loadData = new LoadSongsTask();
            loadData.execute("");
        }

        return convertView;
    }

}
