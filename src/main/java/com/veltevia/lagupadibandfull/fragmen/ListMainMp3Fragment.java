/*
 * Shows a list of songs that are fetched from a server and kept in a local JSON cache, plus a
 * search button. On view creation the cache store's update flag for this fragment decides the
 * path. If the flag is set, loadSongs requests fresh data with Retrofit, saves a usable response
 * under the key "ListMainMp3Fragment", and then starts SongLoadTask. Otherwise SongLoadTask reads
 * that cache directly. SongLoadTask parses the cached JSON into songs and binds a TrackAdapter.
 * onAttach must run before onCreateView, because the activity field it sets is used throughout,
 * including by the shared database field.
 */
package com.veltevia.lagupadibandfull.fragmen;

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
import com.veltevia.lagupadibandfull.activities.ActivityMp3Search;
import com.veltevia.lagupadibandfull.activities.MainActivity;
import com.veltevia.lagupadibandfull.adapter.TrackAdapter;
import com.veltevia.lagupadibandfull.database.JsonCacheStore;
import com.veltevia.lagupadibandfull.prefs.AppPrefs;
import com.veltevia.lagupadibandfull.h.MusicApi;
import com.veltevia.lagupadibandfull.i.PackageVerifier;
import com.veltevia.lagupadibandfull.model.Song;
import com.veltevia.lagupadibandfull.parser.ApiResponseParser;
import com.veltevia.lagupadibandfull.parser.AppCodeEncoder;
import com.veltevia.lagupadibandfull.parser.TitleFormatter;
import com.veltevia.lagupadibandfull.ui.LoadingView;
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
	 * Written by SongLoadTask on a background thread and read in onPostExecute. It keeps its
	 * previous value when the cache holds nothing to parse.
	 */
	ArrayList<Song> songs;
	ListView songList;

	private LoadingView loadingView;

	/**
	 * Set in onAttach, which runs before onCreateView. Supplies the package name, resources and
	 * adapter context.
	 */
	private FragmentActivity activity;

	/**
	 * Created lazily and shared by loadSongs, its response callback and SongLoadTask. Each user
	 * opens it, does one read or write, and closes it again.
	 */
	private JsonCacheStore database;

	RelativeLayout footer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (activity != null) {
			activity.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		View view = inflater.inflate(R.layout.listview_container_main_mp3,
				container, false);

		PackageVerifier packageVerifier = new PackageVerifier(activity);

		// The list view is only bound when the package check passes
		if (packageVerifier.isValidPackage()) {
			songList = (ListView) view.findViewById(R.id.list);
		}

		RelativeLayout rel_custom = (RelativeLayout) view
				.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loading_bar = (AVLoadingIndicatorView) view
				.findViewById(R.id.loading_bar);
		TextView textInfo = (TextView) view.findViewById(R.id.textInfo);
		// Failure messages appear in this text view, so a tap on it retries the whole network
		// load.
		textInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSongs();
			}
		});

		loadingView = new LoadingView(getActivity(), rel_custom, loading_bar,
				textInfo);

		footer = (RelativeLayout) view.findViewById(R.id.footer);
		footer.setVisibility(View.GONE);

		setupSearch(view);

		// A separate local store is used for this check and is closed right away. The field is
		// left untouched until loadSongs or the task needs it.
		boolean isUpdated = false;

		JsonCacheStore database = new JsonCacheStore(getActivity());

		database.open();

		isUpdated = database.isUpdated("ListMainMp3Fragment");

		database.close();

		// Updated data is refreshed from the server, which itself ends by running SongLoadTask.
		// Otherwise the cached copy is shown without a request.
		if (isUpdated) {
			loadSongs();
		} else {
			SongLoadTask songLoadTask = new SongLoadTask();
			songLoadTask.execute("");
		}

		return view;
	}

	private void loadSongs() {
		loadingView.showLoading();

		String packageName = activity.getPackageName();

		AppCodeEncoder appCodeEncoder = new AppCodeEncoder();
		byte[] bytes;
		String code = null;

		// If encoding throws, code stays null and is still sent as cat_ext.
		try {
			bytes = appCodeEncoder.encode(packageName);
			code = AppCodeEncoder.bytesToString(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (database == null) {
			database = new JsonCacheStore(activity);
		}

		database.open();
		String appSettings = database.getData("DataBaseSettingApp");
		database.close();

		ApiResponseParser apiResponseParser = new ApiResponseParser(activity);
		// The category keyword comes from the stored app settings. When there is none, no request
		// is made and the reload message is shown.
		String searchQuery = ApiResponseParser.getSearchKeyword(appSettings);

		if (searchQuery != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("cat_id", searchQuery);
			params.put("cat_ext", code);

			// The base URL comes from the server_url string resource, and the client is rebuilt on
			// every load.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(activity.getResources().getString(
									R.string.server_url))
					.addConverterFactory(GsonConverterFactory.create()).build();

			MusicApi api = retrofit.create(MusicApi.class);

			Call<ResponseBody> call = api.getApiData(params);
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call,
						Response<ResponseBody> response) {
					// The spinner is cleared first, so that either the list or a failure message
					// takes its place.
					loadingView.hideAll();
					try {
						String result = response.body().string();

						// android save database
						if (database == null) {
							database = new JsonCacheStore(activity);
						}

						database.open();

						// Bodies of 25 characters or fewer are not stored, and the loading flag is
						// not cleared. For example, a 10-character reply leaves the old cache in
						// place, which the task then shows, or it reports failure if the cache is
						// empty.
						if (result != null && result.length() > 25) {

							AppPrefs.setSavedLoadingMp3(getActivity(), false);

							database.saveData("ListMainMp3Fragment", result);
						}

						database.close();

						SongLoadTask songLoadTask = new SongLoadTask();
						songLoadTask.execute("");

					} catch (Exception e) {
						e.printStackTrace();
						loadingView
								.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					t.printStackTrace();
					loadingView
							.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				}
			});
		} else {
			loadingView
					.showMessage("Failed get Songs..!!\r\nClick for Reload.");
		}
	}

	private void setupSearch(View view) {
		FloatingActionButton mySearch = (FloatingActionButton) view
				.findViewById(R.id.mySearch);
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
						.input("Name Song", "",
								new MaterialDialog.InputCallback() {
									@Override
									public void onInput(MaterialDialog dialog,
											CharSequence input) {
										// Typing "Hello" gives bKey "hello". The keys array holds
										// the title-cased form first and the lowercase form
										// second.
										StringBuilder aKey = new StringBuilder(
												input.length()).append(input);

										String bKey = aKey.toString()
												.toLowerCase();

										final String[] keys = {
												TitleFormatter.toTitleCase(bKey),
												bKey };

										Intent intent = new Intent(
												getActivity(),
												ActivityMp3Search.class);

										intent.putExtra("key", keys);

										// The search screen is opened through
										// MainActivity.adBanner instead of startActivity.
										MainActivity.adBanner.launch(intent);

									}
								}).show();

			}
		});
	}

	/**
	 * Reads and parses the cached JSON off the main thread, then fills the list on the main
	 * thread.
	 */
	private class SongLoadTask extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadingView.showLoading();

		}

		@Override
		protected String doInBackground(String... params) {
			if (database == null) {
				database = new JsonCacheStore(activity);
			}
			database.open();
			String apiData = database.getData("ListMainMp3Fragment");
			database.close();

			if (apiData != null) {
				ApiResponseParser apiResponseParser = new ApiResponseParser(
						activity);
				songs = ApiResponseParser.parseChannels((apiData));
			}

			return "Executed";
		}

		protected void onPostExecute(String res) {
			loadingView.hideAll();
			// A null or empty parse result shows the tappable reload message instead of an empty
			// list.
			if (songs != null && songs.size() > 0) {
				TrackAdapter adapter = new TrackAdapter(activity,
						R.layout.lsv_item_model, songs, null);
				songList.setAdapter(adapter);
			} else {
				loadingView
						.showMessage("Failed get Songs..!!\r\nClick for Reload.");
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

}
