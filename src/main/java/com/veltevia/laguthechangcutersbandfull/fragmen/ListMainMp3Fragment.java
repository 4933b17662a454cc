/*
 * Shows a list of songs, filled from a local JSON cache. When the cache reports an update for the
 * "ListMainMp3Fragment" key, the list is first fetched from a server. onCreateView either calls
 * loadSongs or starts LoadSongsTask directly. loadSongs posts a request, saves a long-enough reply
 * under that key and then starts LoadSongsTask too, so the list is only ever bound from cached
 * data. LoadSongsTask parses the cache into the shared songs field off the main thread and binds
 * it afterwards. A floating search button asks for a keyword and opens the search screen with it.
 */
package com.veltevia.laguthechangcutersbandfull.fragmen;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.activities.ActivityMp3Search;
import com.veltevia.laguthechangcutersbandfull.activities.MainActivity;
import com.veltevia.laguthechangcutersbandfull.adapters.TrackListAdapter;
import com.veltevia.laguthechangcutersbandfull.api.ApiService;
import com.veltevia.laguthechangcutersbandfull.database.JsonCacheStorage;
import com.veltevia.laguthechangcutersbandfull.model.Song;
import com.veltevia.laguthechangcutersbandfull.parser.JsonParser;
import com.veltevia.laguthechangcutersbandfull.parser.PackageIdEncoder;
import com.veltevia.laguthechangcutersbandfull.parser.TitleFormatter;
import com.veltevia.laguthechangcutersbandfull.ui.StatusOverlay;
import com.veltevia.laguthechangcutersbandfull.util.PackageVerifier;
import com.veltevia.laguthechangcutersbandfull.preferences.AppPreferences;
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
     * Set in onAttach before the view is built. onCreateView, loadSongs and the task all use it,
     * so it must be attached first.
     */
    private FragmentActivity activity;
    ListView listView;
    /**
     * Written on the background thread and read in onPostExecute on the main thread. Keeps its
     * previous value when the cache holds nothing.
     */
    ArrayList<Song> songs;
    RelativeLayout footer;
    /**
     * Created lazily by the task or loadSongs. The instance in onCreateView is a separate local,
     * so this field stays null until one of those runs.
     */
    private JsonCacheStorage database;
    /**
     * Switches between loading, hidden and message states. Its text view doubles as the retry
     * button.
     */
    private StatusOverlay loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (activity != null)
            //  hide keyboard
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // listView is assigned only when isPackageValid returns true, and showResults later calls
        // setAdapter on it.
        if ((new PackageVerifier(activity)).isPackageValid())
            listView = (ListView) view.findViewById(R.id.list);

        // create view object for support loading after start the activity
        RelativeLayout statusView = (RelativeLayout) view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView statusIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
        TextView statusTextView = (TextView) view.findViewById(R.id.textInfo);
        // After a failure the overlay shows "Click for Reload", so tapping the text retries the
        // network load rather than just the cache read.
        statusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
        loadingView = new StatusOverlay(getActivity(), statusView, statusIndicator, statusTextView);
        footer = (RelativeLayout) view.findViewById(R.id.footer);
        // Hidden at start, and nothing in this class shows it again.
        footer.setVisibility(View.GONE);

        setupSearchButton(view);

        // get data database
        JsonCacheStorage database = new JsonCacheStorage(getActivity());
        database.open();
        // True means the server has newer data, so it is fetched first. False means the cached
        // copy is read as is.
        boolean checkUpdate = database.isUpdated("ListMainMp3Fragment");
        database.close();

        if(checkUpdate){
            loadSongs();
        }else{
            new LoadSongsTask().execute("");
        }

        return view;
    }

    /**
     * Each run needs a fresh instance, because an AsyncTask executes only once. onPreExecute shows
     * the spinner, doInBackground reads and parses the cache, and onPostExecute binds the result.
     */
    private class LoadSongsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //  set status info
            loadingView.showLoading();
        }

        protected String loadSongsInBackground(String... arg) {

            if (database == null)
                database = new JsonCacheStorage(activity);

            database.open();
            String data = database.getDataByUrl("ListMainMp3Fragment");
            database.close();

            // A missing cache entry leaves songs unchanged, so an earlier list or null reaches
            // showResults.
            if (data != null) {
                //  parse data list
                songs = (new JsonParser(activity)).parseSongChannels(data);
            }

            // The returned marker carries no data; showResults reads songs instead.
            return "Executed";
        }

        protected void showResults(String result) {

            // Hide status view
            loadingView.hide();
            // A null list and an empty list both end in the retry message.
            if (songs != null && songs.size() > 0) {
                TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            } else {
                loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }

        @Override // This is run in a background thread
        protected String doInBackground(String... arg) {
            return loadSongsInBackground(arg);
        }

        @Override
        protected void onPostExecute(String result) {
            // this is executed on the main thread after the process is over
            showResults(result);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so the cast activity is ready when onCreateView runs.
        this.activity = (FragmentActivity) activity;

        super.onAttach(activity);
    }

    /**
     * Fetches the song list from the server and saves it to the cache, then hands off to
     * LoadSongsTask. Every failure path ends on the retry message.
     */
    private void loadSongs() {
        loadingView.showLoading();

        // create scan code
        PackageIdEncoder packageIdEncoder = new PackageIdEncoder();
        String packageName = activity.getPackageName();
        // If encoding throws, scanKey stays null and is still put into the request map as cat_ext.
        String scanKey = null;
        try {
            scanKey = PackageIdEncoder.asString(packageIdEncoder.encode(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (database == null)
            database = new JsonCacheStorage(activity);
        database.open();
        String jsonDataSearch = database.getDataByUrl("DataBaseSettingApp");
        database.close();
        JsonParser jsonParser = new JsonParser(activity);
        // The category id comes from the settings JSON cached under "DataBaseSettingApp". Without
        // it no request is made.
        String cat_id = jsonParser.parseSearchKeyword(jsonDataSearch);
        if (cat_id != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cat_id", cat_id);
            map.put("cat_ext", scanKey);
            // Built anew on each call, using the server_url string resource as the base URL.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ApiService apiService = retrofit.create(ApiService.class);

            Call<ResponseBody> call = apiService.getApiData(map);
            // Retrofit on Android delivers these callbacks on the main thread, so the overlay can
            // be updated directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // here my data is response.body()
                    loadingView.hide();

                    try {
                        // body() is null for a non-success response. The resulting exception lands
                        // in the catch below and shows the retry message.
                        String jsonreturn = response.body().string();
                        if (database == null)
                            database = new JsonCacheStorage(activity);
                        database.open();
                        // Replies of 25 characters or fewer are not saved. For example, a
                        // 2-character "[]" is dropped, and the task then shows whatever was cached
                        // before.
                        if (jsonreturn != null && jsonreturn.length() > 25) {
                            // The flag is cleared only when a reply is actually saved.
                            AppPreferences.setSaveLoadingMp3(getActivity(), false);
                            database.saveData("ListMainMp3Fragment", jsonreturn);
                        }
                        database.close();
                        // load songs
                        new LoadSongsTask().execute("");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                }
            });
        } else {
            loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    /***
     * setup Search button
     */
    private void setupSearchButton(final View viewC) {

        // Search Button on Click
        FloatingActionButton mySearchButton = (FloatingActionButton) viewC.findViewById(R.id.mySearch);
        mySearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonSearchView) {

                // The dialog takes one line of text. Its callback fires only on confirm, with the
                // typed input.
                new MaterialDialog.Builder(ListMainMp3Fragment.this.getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)// notice the 'res' suffix on this method
                        .dividerColorRes(R.color.orange) // notice the 'res' suffix on this method
                        .widgetColorRes(R.color.orange)  // notice the 'res' suffix on this method
                        .backgroundColorRes(R.color.blue)  // notice the 'res' suffix on this method
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Copying through a StringBuilder turns the CharSequence into a
                                // String before lowercasing.
                                String keyword = (new StringBuilder(input.length())).append(input).toString().toLowerCase();
                                // Two variants are sent to the search screen: the capitalized form
                                // first, then the plain lowercase one.
                                String[] keywords = new String[]{
                                        TitleFormatter.capitalizeWords(keyword),
                                        keyword
                                };
                                Intent intent = new Intent(ListMainMp3Fragment.this.getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", keywords);
                                // The search screen is started through the shared bannerAd helper,
                                // not through startActivity.
                                MainActivity.bannerAd.openActivity(intent);
                            }
                        }).show();
            }
        });
    }
}
