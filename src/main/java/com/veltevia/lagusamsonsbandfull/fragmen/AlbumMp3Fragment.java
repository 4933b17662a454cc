/*
 * Shows the album list held in the settings JSON cached in the local database, and offers a
 * floating button to search songs. onCreateView inflates the layout, wires the search button and
 * starts LoadSongsTask. That task reads the cached JSON and parses it into the songs field off the
 * main thread, then puts an adapter on the list on the main thread. The search dialog turns the
 * typed text into two spellings and hands an intent for the search activity to the shared ad
 * helper. onAttach must store the context before the task runs, because the database store is
 * built from it.
 */
package com.veltevia.lagusamsonsbandfull.fragmen;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltevia.lagusamsonsbandfull.activities.ActivityMp3Search;
import com.veltevia.lagusamsonsbandfull.activities.MainActivity;
import com.veltevia.lagusamsonsbandfull.adapters.ServerCategoryAdapter;
import com.veltevia.lagusamsonsbandfull.database.JsonCacheStore;
import com.veltevia.lagusamsonsbandfull.json.AdsManager;
import com.veltevia.lagusamsonsbandfull.json.RemoteJsonParser;
import com.veltevia.lagusamsonsbandfull.json.WordCapitalizer;
import com.veltevia.lagusamsonsbandfull.model.SongDetails;
import com.veltevia.lagustinkybandfull.R;

import java.util.ArrayList;

/*
** Daftar album dari JSON setting yang tersimpan di database
 */

public class AlbumMp3Fragment extends Fragment {


	ListView listView;
	private Context context;
	private ArrayList<SongDetails> songs;
	/**
	 * Created by the first load task that finds it null, then reused by later tasks. Each use
	 * opens the store and closes it again.
	 */
	private JsonCacheStore appSettings;

	private AdsManager songDao;

    /**
     * Reads the floating button from the given inflated view, so it must be called after inflation
     * and before the view is returned.
     */
    private void setupSearchButton(View view) {
        FloatingActionButton myFab = (FloatingActionButton) view.findViewById(R.id.mySearch);
        myFab.setOnClickListener(new OnClickListener() {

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

                                // The input is copied and lowercased, and a word-capitalized copy
                                // is made from that lowercase text. For "Hello World" the
                                // lowercase form is "hello world", and the array carries the
                                // capitalized copy first and "hello world" second.
                                StringBuilder builder = new StringBuilder(input.length());
                                builder.append(input);
                                String  keyword = builder.toString().toLowerCase();
                                    String keywordEx = WordCapitalizer.capitalizeWords(keyword);
                                    String [] key = {keywordEx,keyword};

                                    Intent searchIntent = new Intent(getActivity(), ActivityMp3Search.class);
                                    // The activity reads both spellings as a String array under
                                    // the extra "key".
                                    searchIntent.putExtra("key", key);
                                    // The intent goes to the ad helper instead of startActivity,
                                    // so this fragment never launches the search activity itself.
                                    MainActivity.adHelper.showInterstitial(searchIntent);
                            }
                        }).show();
            }
        });
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the background task builds its database store from this context.
		context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated against the container without attaching, so the container's layout params apply
		// to the root view.
		View v = inflater.inflate(R.layout.listview_container_main_mp3, container,false);
		
		songDao = new AdsManager(getContext());
		listView = (ListView)v.findViewById(R.id.list);

        setupSearchButton(v);

//    Ngisi Arraylist lagu di ambil dari db
        new LoadSongsTask().execute("");

		return v;
	}


    private class LoadSongsTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... p) {
			// The store instance is kept in a field, so a second run of the task reuses it.
			if(appSettings==null) {
				appSettings=new JsonCacheStore(context);
            }
                    appSettings.open();
                    // Reads the JSON cached under the key "DataBaseSettingApp". The store is
                    // closed before parsing, so the database is not held open while the parse
                    // runs.
                    String json_string = appSettings.getJsonByUrl("DataBaseSettingApp");
                    appSettings.close();

                    RemoteJsonParser songParser=new RemoteJsonParser(getActivity());
                    // songs is written here on the worker thread and read in onPostExecute on the
                    // main thread; AsyncTask runs these two in that order.
                    songs = songParser.parseAlbumList(json_string);


            return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A null or empty list leaves the list view without an adapter, so the screen stays
			// blank and no message is shown.
			if(songs!=null && songs.size() > 0)
			{
//        Bikin adapter dengan parameter activity, layout, dan array list
				ServerCategoryAdapter songAdapter = new ServerCategoryAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
				listView.setAdapter(songAdapter);
			}
		}
	}

}
