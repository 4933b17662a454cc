/*
 * Shows a list of albums parsed from a locally cached JSON entry, and offers a search dialog that
 * leads to a search activity. onAttach stores the context. onCreateView inflates the layout, wires
 * the search button and starts LoadSongsTask. That task reads the cached entry stored under
 * "DataBaseSettingApp" through JsonCacheDao and parses it with JsonParser into the songs field off
 * the main thread. It then fills the ListView with a ChannelAdapter back on the main thread. The
 * search dialog prepares an intent and hands it to MainActivity.banner rather than starting it
 * directly.
 */
package com.veltevia.laguwayangfull.fragmen;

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
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.activities.ActivityMp3Search;
import com.veltevia.laguwayangfull.activities.MainActivity;
import com.veltevia.laguwayangfull.adapter.ChannelAdapter;
import com.veltevia.laguwayangfull.ads.AdsManager;
import com.veltevia.laguwayangfull.ads.JsonParser;
import com.veltevia.laguwayangfull.ads.TextFormatter;
import com.veltevia.laguwayangfull.database.JsonCacheDao;
import com.veltevia.laguwayangfull.model.SongMeta;

import java.util.ArrayList;

public class AlbumMp3Fragment extends Fragment {
	ListView listView;
	private ArrayList<SongMeta> songs;
	private JsonCacheDao settingStore;
	private AdsManager dbHelper;
	private Context context;
	private void setupSearchButton(View view){
		//set search button listener
		FloatingActionButton searchButton = (FloatingActionButton) view
				.findViewById(R.id.mySearch);
		//search Button Listener
		searchButton.setOnClickListener(new View.OnClickListener() {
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
						.input("Name Song", "",
								new MaterialDialog.InputCallback() {
									@Override
									public void onInput(MaterialDialog dialog, CharSequence input) {
										// The query is lowercased first and then a
										// word-capitalized copy is made; for input "LAGU jawa" the
										// extra "key" holds {capitalizeWords("lagu jawa"), "lagu
										// jawa"}, capitalized form at index 0.
										StringBuilder builder = new StringBuilder(input.length());
										String keyWords = builder.append(input).toString().toLowerCase();
										String capitalWords = TextFormatter.capitalizeWords(keyWords);
										String[] params = new String[2];
										params[0] = capitalWords;
										params[1] = keyWords;
										Intent i = new Intent(getActivity(), ActivityMp3Search.class);
										i.putExtra("key", params);
										// The intent is not started here but passed to
										// showInterstitial on the shared banner object.
										MainActivity.banner.showInterstitial(i);
									}
								}).show();
			}
		});

	}
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for LoadSongsTask, which builds its JsonCacheDao from this context on first use.
		this.context = activity;
	}
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
		dbHelper = new AdsManager(getContext());
		listView = (ListView) view.findViewById(R.id.list);
		setupSearchButton(view);
		// The single empty-string argument is never read by loadSongs; it only satisfies the raw
		// AsyncTask call.
		new LoadSongsTask().execute(new String[]{""});
		return view;
	}
	/**
	 * Raw AsyncTask: doInBackground and onPostExecute cast their Object arguments to String[] and
	 * String and delegate to loadSongs and showSongs.
	 */
	private class LoadSongsTask extends AsyncTask {
		protected String loadSongs(String... string) {
			// The DAO is created once per fragment instance and reused across runs, with open and
			// close bracketing each read.
			if(settingStore == null){
				settingStore = new JsonCacheDao(context);
			}
			settingStore.open();
			String json = settingStore.getDataByUrl("DataBaseSettingApp");
			settingStore.close();
			JsonParser createParser = new JsonParser(getActivity());
			// songs is written here on the background thread and read by showSongs only after the
			// task completes.
			songs = createParser.parseAlbumList(json);
			return "Executed";
		}
		protected void showSongs(String result) {
			// A null or empty parse result sets no adapter, so the list keeps whatever it showed
			// before, which on first load is nothing.
			if (songs != null && songs.size() > 0) {
				ChannelAdapter adapter = new ChannelAdapter(getActivity(), R.layout.lsv_item_model, songs, null);
				listView.setAdapter(adapter);
        }
      }
    @Override
        protected Object doInBackground(Object[] params) {
      return loadSongs((String[]) params);
    }
    @Override
        protected void onPostExecute(Object result) {
      showSongs((String) result);
    }
  }
}
