/*
 * Shows a list of albums parsed from cached JSON and offers a song search dialog. onAttach stores
 * the context, and onCreateView inflates the list and starts LoadSongsTask. In the background,
 * that task reads the cached "DataBaseSettingApp" entry from JsonCacheStore and parses it with
 * JsonParser into the songs field; on the UI thread it then binds the result to the ListView. The
 * search dialog turns the typed text into two keys and passes the search activity intent to the
 * shared interstitial manager on MainActivity.
 */
package com.veltevia.lagust12bandfull.fragmen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagust12bandfull.activities.ActivityMp3Search;
import com.veltevia.lagust12bandfull.activities.MainActivity;
import com.veltevia.lagust12bandfull.adapters.ChannelListAdapter;
import com.veltevia.lagust12bandfull.ads.AdManager;
import com.veltevia.lagust12bandfull.ads.JsonParser;
import com.veltevia.lagust12bandfull.ads.TitleFormatter;
import com.veltevia.lagust12bandfull.model.DownloadItem;
import com.veltevia.lagust12bandfull.storage.JsonCacheStore;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment{

	/**
	 * Written by the background task and read on the UI thread after it finishes; it is null until
	 * the first load completes.
	 */
	private ArrayList<DownloadItem> songs;
	ListView songList;
	private AdManager databaseHelper;
    /**
     * Set in onAttach and used by the background task to create the cache store, so the task
     * depends on the fragment being attached first.
     */
    private Context context;
    /**
     * Created lazily on the first load and then reused, and opened and closed around each read.
     */
    private JsonCacheStore settingsDatabase;


    private class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadSongs(params);
        }
        @Override
        protected void onPostExecute(String result) {
            showSongs(result);
        }

        /**
         * Runs off the UI thread, so it touches only the cache and the parser and leaves all view
         * work to showSongs.
         */
        protected String loadSongs(String... params){
            if (settingsDatabase == null)
                settingsDatabase = new JsonCacheStore(context);
            settingsDatabase.open();
            String data = settingsDatabase.getCachedData("DataBaseSettingApp");
            settingsDatabase.close();
            new JsonParser(getActivity());
            songs = JsonParser.parseAlbums(data);
            // showSongs does not look at this marker; it checks the songs field directly.
            return "Executed";
        }//end executed

        protected void showSongs(String result){
            // A null or empty parse sets no adapter, so the list keeps whatever it showed before.
            if(songs != null && songs.size() > 0) {
                ChannelListAdapter songAdt = new ChannelListAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
                songList.setAdapter(songAdt);
            }
		}//end show data
	}


    private void setupSearchButton(View rootView) {
        FloatingActionButton search = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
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
                                // For input "Hello WORLD", lowerCaseInput is "hello world" and
                                // formattedInput is what TitleFormatter.capitalizeWords returns
                                // for it; both go into the "key" extra, formatted form first.
                                StringBuilder name = new StringBuilder(input.length());
                                name.append(input);
                                String lowerCaseInput = name.toString().toLowerCase();
                                String formattedInput = TitleFormatter.capitalizeWords(lowerCaseInput);
                                String[] keyChoose = {formattedInput, lowerCaseInput};
                                Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                                i.putExtra("key", keyChoose);
                                // The intent is not started here but handed to MainActivity's
                                // shared ad manager together with the interstitial request.
                                MainActivity.bannerAdManager.showInterstitial(i);
                            }
                        }).show();
            }
        });
    }

	@Override
    public void onAttach(Activity v){
        super.onAttach(v);
        this.context = v;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
		databaseHelper = new AdManager(getContext());
		songList = (ListView)myFragmentView.findViewById(R.id.list);
		setupSearchButton(myFragmentView);
		// Started only after songList is assigned, so showSongs has a list to bind to.
		new LoadSongsTask().execute("");
		return myFragmentView;
	}
}
