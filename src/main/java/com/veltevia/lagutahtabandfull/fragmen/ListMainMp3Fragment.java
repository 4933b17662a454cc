/*
 * Shows a list of songs fetched from the server and cached locally. onCreateView asks JsonCache
 * whether the "ListMainMp3Fragment" entry needs updating: if so, fetchSongs sends a Retrofit
 * request and saves the reply body under that key; otherwise the cached entry is used as is. In
 * both paths LoadSongsTask reads the entry off the main thread, parses it into Song objects and
 * binds them with PlayerTrackAdapter. LoadingView switches between spinner and error text, and
 * tapping the error text calls fetchSongs again. The activity field set in onAttach, the lazily
 * created database and the songs list are shared by all these steps, so onAttach must run before
 * any of them.
 */
package com.veltevia.lagutahtabandfull.fragmen;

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
import com.veltevia.lagutahtabandfull.adapter.PlayerTrackAdapter;
import com.veltevia.lagutahtabandfull.activities.ActivityMp3Search;
import com.veltevia.lagutahtabandfull.activities.MainActivity;
import com.veltevia.lagutahtabandfull.database.JsonCache;
import com.veltevia.lagutahtabandfull.preferences.PreferenceStore;
import com.veltevia.lagutahtabandfull.model.Song;
import com.veltevia.lagutahtabandfull.network.MusicApi;
import com.veltevia.lagutahtabandfull.parser.DataParser;
import com.veltevia.lagutahtabandfull.parser.ExtensionHelper;
import com.veltevia.lagutahtabandfull.parser.TextCapitalizer;
import com.veltevia.lagutahtabandfull.ui2.LoadingView;
import com.veltevia.lagutahtabandfull.util.LicenseChecker;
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
	private JsonCache database;
	RelativeLayout footer;
	private LoadingView loadingView;

	/**
	 * Builds two request parameters: cat_id is the search keyword parsed from the stored
	 * "DataBaseSettingApp" config, and cat_ext is the encoded package name. When no keyword is
	 * parsed, no request is sent.
	 */
	private void fetchSongs() {
		loadingView.showLoading();
		String pack = activity.getPackageName();
		String realExt = null;
		ExtensionHelper ex = new ExtensionHelper();
		// If encoding throws, realExt stays null and is still put into the map as cat_ext.
		try {
			realExt = ExtensionHelper.toText(ex.encode(pack));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The database is created once, on first use, by whichever of fetchSongs, the callback or
		// LoadSongsTask runs first. Each use opens it and closes it again.
		if (database == null) {
			database = new JsonCache(activity);
		}
		database.open();
		String config = database.getData("DataBaseSettingApp");
		database.close();
		String nameChannel = null;
		DataParser dataParser = new DataParser(activity);
		nameChannel = dataParser.parseSearchKeyword(config);

		if (nameChannel != null) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("cat_id", nameChannel);
			hash.put("cat_ext", realExt);
			Retrofit retrofit = new Retrofit.Builder().baseUrl(activity.getResources()
										.getString(R.string.server_url))
										.addConverterFactory(GsonConverterFactory.create())
										.build();
			MusicApi userClient = retrofit.create(MusicApi.class);
			Call<ResponseBody> call = userClient.fetchApi(hash);
			// enqueue returns at once; Retrofit on Android delivers onFailure and onResponse on
			// the main thread, so they can touch the views.
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onFailure(Call<ResponseBody> call,
						Throwable throwable) {
					throwable.printStackTrace();
					loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
				}
				@Override
				public void onResponse(Call<ResponseBody> call,
						Response<ResponseBody> response) {
					// Hiding happens before the body is read. A failure below shows the reload
					// message.
					loadingView.hideLoading();
					try {
						String s = response.body().string();
						if (database == null) {
							database = new JsonCache(activity);
						}
						database.open();
						// Bodies of 25 characters or fewer are not saved. For example, a
						// 10-character reply leaves the previous cache entry in place, and the
						// task below shows that entry, or the error if there is none.
						if (s != null && s.length() > 25) {
							PreferenceStore.setSaveLoadingMp3(getActivity(), false); 
							database.saveData(
									"ListMainMp3Fragment", s);
						}
						database.close();
						// The list is always rebuilt from the cache rather than from s, so a reply
						// that was not saved never reaches the screen.
						new LoadSongsTask().execute("");
					} catch (Exception e) {
						e.printStackTrace();
						loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
					}
				}
			});
		}

	}
	
	/**
	 * Opens a text-input dialog. Its callback builds two forms of the query and starts
	 * ActivityMp3Search through MainActivity.bannerAds.
	 */
	private void setupSearchButton(View v){
		FloatingActionButton fb = (FloatingActionButton)v.findViewById(R.id.mySearch);
		fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
				.title("Search Song")
				.iconRes(R.drawable.ic_search)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.titleColorRes(R.color.white).contentColorRes(R.color.white)
				.dividerColorRes(R.color.orange)
				.widgetColorRes(R.color.orange)
				.backgroundColorRes(R.color.blue)
				.input("Name Song","",new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog,
							CharSequence input) {
								StringBuilder builder = new StringBuilder(input.length());
								builder.append(input);
								// For input "hello world", q is "hello world" and key is what
								// capitalizeWords returns for it. The extra "key" carries the
								// array {key, q}, with key first.
								String q  = builder.toString().toLowerCase();
								String key = TextCapitalizer.capitalizeWords(q);
								Intent songsearch = new Intent(getActivity(),
								ActivityMp3Search.class);
								String[] o = new String[] { key,q};
								songsearch.putExtra("key", o);
								MainActivity.bannerAds.startIntent(songsearch);
							}
					}).show();
			}
		});
	}

	private FragmentActivity activity;
	ArrayList<Song> songs;
	/**
	 * Keeps the host activity, which fetchSongs and LoadSongsTask use as their Context after
	 * attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstance) {
		if (activity != null) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		final View view = inflate.inflate(R.layout.listview_container_main_mp3,
				container, false);
		// The list is only bound when the package check passes
		LicenseChecker licenseChecker = new LicenseChecker(activity);
		// listView is assigned only in this branch.
		if (licenseChecker.isPackageValid()) {
			listView = (ListView) view.findViewById(R.id.list);
		};

		
		RelativeLayout rel_custom = (RelativeLayout) view.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
		TextView textInfo = (TextView)view.findViewById(R.id.textInfo);
		
		// Tapping the info text, which also shows the error message, runs a new fetch.
		textInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fetchSongs();
			}
		});
		
		loadingView = new LoadingView(getActivity(), rel_custom, loading_bar, textInfo);
		footer = (RelativeLayout) view.findViewById(R.id.footer);
    	footer.setVisibility(View.GONE);
    	setupSearchButton(view);
		// needsUpdate decides between a network fetch and reading the existing cache entry
		// directly.
		JsonCache cache = new JsonCache(getActivity());
		cache.open();
		boolean update = cache
				.needsUpdate("ListMainMp3Fragment");
		cache.close();
		if (update){
			fetchSongs();
    	}else{
    		new LoadSongsTask().execute("");
    	}
		return view;
	}

	/**
	 * Loads the cached JSON and parses it in doInBackground, then shows the result on the main
	 * thread in onPostExecute.
	 */
	private class LoadSongsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			if (database == null) {
				database = new JsonCache(activity);
			}
			database.open();
			String data = database
					.getData("ListMainMp3Fragment");

			database.close();
			if (data != null) {
				DataParser dataParser = new DataParser(activity);
				// songs is written on the background thread and read in showSongs after the task
				// finishes. When the entry is null, songs keeps its earlier value.
				songs = dataParser.parseChannels(data);
			}
			return "Executed";
		}
		protected void showSongs(String result) {
			loadingView.hideLoading();
			// A null or empty list shows the reload message instead of an adapter.
			if(songs != null && songs.size() > 0){
				PlayerTrackAdapter st = new PlayerTrackAdapter(activity, R.layout.lsv_item_model, songs, null);
				listView.setAdapter(st);
			}else{
				loadingView.showError("Failed get Songs..!!\r\nClick for Reload.");
			}
			
		}
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			loadingView.showLoading();
	    }
		@Override
		protected void onPostExecute(String result) {
			showSongs(result);
		}

	}
}
