/*
 * Shows a list of songs fetched from a remote service and caches the raw JSON locally so later
 * opens can skip the network. onCreateView asks the cache store whether the entry keyed
 * "ListMainMp3Fragment" needs updating. If it does, loadSongs sends cat_id and cat_ext through
 * Retrofit, saves the reply under that key and then starts SongLoader; otherwise SongLoader runs
 * at once. SongLoader parses the cached JSON into the shared songs field on a background thread
 * and binds it to songList on the UI thread. Tapping the status text reruns loadSongs, and the
 * search button opens a dialog that launches the search activity.
 */
package com.veltevia.lagutriadbandfull.fragmen;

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
import com.veltevia.lagutriadbandfull.adapters.TrackListAdapter;
import com.veltevia.lagutriadbandfull.activities.ActivityMp3Search;
import com.veltevia.lagutriadbandfull.activities.MainActivity;
import com.veltevia.lagutriadbandfull.helper.CatExtBuilder;
import com.veltevia.lagutriadbandfull.helper.ResponseParser;
import com.veltevia.lagutriadbandfull.helper.TitleFormatter;
import com.veltevia.lagutriadbandfull.c.JsonCacheStore;
import com.veltevia.lagutriadbandfull.d.StatusView;
import com.veltevia.lagutriadbandfull.f.Song;
import com.veltevia.lagutriadbandfull.h.MusicApi;
import com.veltevia.lagutriadbandfull.i.LicenseChecker;
import com.veltevia.lagutriadbandfull.preferences.AppPreferences;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

	ListView songList;
	/**
	 * Filled by SongLoader on its background thread and read back in showSongs on the UI thread;
	 * stays null until a cached JSON string has been parsed.
	 */
	ArrayList<Song> songs;
	RelativeLayout footer;
	/**
	 * Set in onAttach before onCreateView runs; it is the context for the cache store, the parser
	 * and the Retrofit base URL.
	 */
	private FragmentActivity activity;
	private StatusView loadingView;
	/**
	 * Created lazily by whichever of loadSongs, the network callback or SongLoader reaches it
	 * first, then reused; each use opens and closes it around a single read or write.
	 */
	private JsonCacheStore databaseHelper;


	/**
	 * Fetches the song list JSON from the server and hands off to SongLoader on success. The
	 * category id comes from the cached app settings, and if parseSearchKeyword returns null no
	 * request is made and the loading indicator stays visible.
	 */
	private void loadSongs() {
		// Show the loading indicator while the request runs
		loadingView.showLoading();
		String catExt = null;
		String packageName = activity.getPackageName();
		// Build the cat_ext value from the package name.
		CatExtBuilder catExtBuilder = new CatExtBuilder();
		try {
			// If building or encoding throws, catExt stays null and is still put into the request
			// parameters below.
			catExt = CatExtBuilder.encode(catExtBuilder.build(packageName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Read the JSON app setting from the cache
		if (databaseHelper == null) {
			databaseHelper = new JsonCacheStore(activity);
		}
		databaseHelper.open();
		// The category id is read from settings JSON that the store keeps under the key
		// "DataBaseSettingApp", not from the network.
		String appSetting = databaseHelper.getJsonByUrl("DataBaseSettingApp");
		databaseHelper.close();

		// Parsing the JSON data using Parser
		ResponseParser parser = new ResponseParser(activity);
		String catId = parser.parseSearchKeyword(appSetting);
		if (catId != null) {
			// Create the request parameters
			HashMap<String, String> parameters = new HashMap<>();
			parameters.put("cat_id", catId);
			parameters.put("cat_ext", catExt);

			// Initialize the http client interface to call the service.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(activity.getResources().getString(R.string.server_url))
					.addConverterFactory(GsonConverterFactory.create())
					.build();

			MusicApi service = retrofit.create(MusicApi.class);
			// Builds the call from the parameter map; nothing is sent until enqueue.
			Call<ResponseBody> call = service.fetchApi(parameters);

			//asynchronously get the response list
			// whether it executes success or fails.
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					t.printStackTrace();
					// The message asks the user to tap; the listener set on txtInfo in
					// onCreateView then calls loadSongs again.
					loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				}

				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					loadingView.hide();
					try {
						// For an unsuccessful response body() is null, so this line throws, lands
						// in the catch and shows the reload message.
						String jsonData = response.body().string();
						if (databaseHelper == null) {
							databaseHelper = new JsonCacheStore(activity);
						}
						databaseHelper.open();
						// Replies of 25 characters or fewer are not cached. For example, a
						// 2-character "{}" leaves the earlier cached list in place, and the
						// preference is only cleared when a reply is saved.
						if (jsonData != null && jsonData.length() > 25) {
							AppPreferences.setSaveLoadingMp3(getActivity(), false);
							databaseHelper.saveJson("ListMainMp3Fragment", jsonData);
						}
						databaseHelper.close();
						// Runs even when nothing was saved, so a short reply falls back to the
						// previous cache or, if none exists, to the reload message.
						new SongLoader().execute("");
					} catch (Exception e) {
						e.printStackTrace();
						loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}
				}
			});
		}
	}

	/**
	 * Wires the floating search button to a text-input dialog whose entry opens ActivityMp3Search.
	 */
	private void setupSearchButton(View v) {
		FloatingActionButton button = (FloatingActionButton) v.findViewById(R.id.mySearch);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
                                final String inputTxt = new StringBuilder(input.length()).append(input).toString();
								final String temp_input2 = inputTxt.toLowerCase();
								final String temp_input = TitleFormatter.toTitleCase(temp_input2);
								// The extra "key" carries two forms of the query: index 0 is
								// TitleFormatter's form and index 1 the lowercase form. For
								// example, typing "Rock SONG" gives data[1] = "rock song".
								final String [] data = {temp_input, temp_input2};
								Intent ii = new Intent(getActivity(), ActivityMp3Search.class);
                                ii.putExtra("key", data);
                                // The intent is launched through MainActivity's static adsHelper
                                // instead of a direct startActivity call.
                                MainActivity.adsHelper.launch(ii);
                            }
                        })
                        .show();
			}
		});
	}

	@Override	
	public void onAttach(Activity activity) {
		// Kept as a FragmentActivity; the cast throws ClassCastException if the host is any other
		// Activity type.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (activity != null) {
			// Keeps the soft keyboard hidden while this list is shown.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		View view = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
		LicenseChecker checker = new LicenseChecker(activity);
		// songList is assigned only when the license check passes.
		if (checker.isLicensed()) {
			songList = (ListView) view.findViewById(R.id.list);
		}
		RelativeLayout customLoading = (RelativeLayout) view.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView avLoadingView = (AVLoadingIndicatorView) view.findViewById(R.id.loading_bar);
		TextView txtInfo = (TextView) view.findViewById(R.id.textInfo);
		txtInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadSongs();
                    }
                }
        );

		// StatusView groups the loading layout, the spinner and the message text; every show, hide
		// and message call in this class goes through it.
		loadingView = new StatusView(getActivity(), customLoading, avLoadingView, txtInfo);
		footer = (RelativeLayout) view.findViewById(R.id.footer);
		footer.setVisibility(View.GONE);
		setupSearchButton(view);
		JsonCacheStore dbHelper = new JsonCacheStore(getActivity());
		dbHelper.open();
		// Decides between a network refresh and reading the existing cache for this fragment's
		// key.
		boolean shouldUpdate = dbHelper.needsUpdate("ListMainMp3Fragment");
		dbHelper.close();
		if (shouldUpdate) {
			loadSongs();
		} else {
			new SongLoader().execute("");
		}
		return view;
	}

	/**
	 * Reads the cached song JSON off the UI thread and shows the result; it always works from the
	 * store, never from the network.
	 */
	private class SongLoader extends AsyncTask<String, String, String> {
		protected String loadSongsFromDatabase(String... params) {
			if (databaseHelper == null) {
				databaseHelper = new JsonCacheStore(activity);
			}
			databaseHelper.open();
			String jsonString = databaseHelper.getJsonByUrl("ListMainMp3Fragment");
			databaseHelper.close();
			if (jsonString != null) {
				ResponseParser parser = new ResponseParser(activity);
				// Replaces songs only when a cached string exists; otherwise a list from an
				// earlier run is kept.
				songs = parser.parseChannels(jsonString);
			}
			// The returned string reaches showSongs, which ignores it.
			return "Executed";
		}

		@Override
		protected String doInBackground(String... params) {
			return loadSongsFromDatabase(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showSongs(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the spinner also shows when loading
			// from the cache.
			loadingView.showLoading();
		}

		protected void showSongs(String result) {
			loadingView.hide();
			// A null or empty list counts as failure and shows the tap-to-reload message instead
			// of an empty adapter.
			if (songs != null && songs.size() > 0) {
				TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
				songList.setAdapter(adapter);
			} else {
				loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
			}
		}
	}
}
