/*
 * Shows a list of songs taken from a local JSON cache, refilling that cache from a server when
 * needed. On view creation, a freshness check on the cache chooses between fetching from the
 * network first and parsing the cache at once. A fetch sends a keyword parsed from the stored
 * settings together with a hash derived from the package, and saves any response longer than 25
 * characters to the cache. It then runs LoadSongsTask, which reads and parses the cache off the
 * main thread and binds the result to the list. Every failure shows a message on the status text,
 * and tapping that text starts the fetch again. A floating button opens a search dialog that hands
 * the typed title to ActivityMp3Search.
 */
package com.veltevia.lagutanggabandfull.fragmen;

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
import com.veltevia.lagutanggabandfull.activities.ActivityMp3Search;
import com.veltevia.lagutanggabandfull.activities.MainActivity;
import com.veltevia.lagutanggabandfull.ads.JsonParser;
import com.veltevia.lagutanggabandfull.ads.PackageHelper;
import com.veltevia.lagutanggabandfull.ads.TitleFormatter;
import com.veltevia.lagutanggabandfull.adapter.TrackListAdapter;
import com.veltevia.lagutanggabandfull.api.MusicApi;
import com.veltevia.lagutanggabandfull.config.AppPreferences;
import com.veltevia.lagutanggabandfull.database.JsonCacheStore;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.ui.LoadingStateView;
import com.veltevia.lagutanggabandfull.util.PackageVerifier;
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
	 * Set in onAttach and used as the Context for the cache, the parser and the adapter; it is
	 * null before attach.
	 */
	private FragmentActivity activity;
	/**
	 * Assigned only when PackageVerifier accepts the package; otherwise the field stays null.
	 */
	ListView listView;
	/**
	 * Written by LoadSongsTask on its background thread and read in onPostExecute on the main
	 * thread.
	 */
	ArrayList<Song> songs;
	private LoadingStateView loadingStatus;
	/**
	 * Created lazily by whichever of fetchSongs or LoadSongsTask runs first, then opened and
	 * closed around each single read or write.
	 */
	private JsonCacheStore database;
	RelativeLayout footer;


	@Override
	public void onAttach(Activity activity) {
		// The cast requires a FragmentActivity host; attaching to a plain Activity throws
		// ClassCastException.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Keep the soft keyboard hidden
		if (activity != null) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		final View view = inflater.inflate(R.layout.listview_container_main_mp3, container,
				false);

		// only bind the list when the package is valid
		PackageVerifier val = new PackageVerifier(activity);
		if (val.isValidPackage()) {
			listView = (ListView) view.findViewById(R.id.list);
		}

		// set loading
		RelativeLayout relCustom = (RelativeLayout) view
				.findViewById(R.id.rel_custom);

		AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) view
				.findViewById(R.id.loading_bar);

		TextView textInfo = (TextView) view.findViewById(R.id.textInfo);
		// Tapping the status text reruns the network fetch; this is what makes the "Click for
		// Reload" messages act as a retry.
		textInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchSongs();
			}
		});

		// Must be built before fetchSongs or LoadSongsTask runs, because both call it straight
		// away.
		loadingStatus = new LoadingStateView(getActivity(), relCustom,
				loadingBar, textInfo);
		
		
		footer=(RelativeLayout)view.findViewById(R.id.footer);
		footer.setVisibility(View.GONE);

		setupSearchButton(view);

		// A separate local store instance is used for the freshness check and is closed before
		// either load path starts.
		JsonCacheStore mydb = new JsonCacheStore(getActivity());
		mydb.open();
		boolean upToDate = mydb.isUpdated("ListMainMp3Fragment");
		mydb.close();

		// When isUpdated returns true for this key, the list is fetched from the server again;
		// otherwise the cached JSON is parsed directly.
		if (upToDate)
			fetchSongs();
		else {
			// The single empty string is passed on to loadSongsFromCache, which ignores it.
			String result[] = { "" };
			new LoadSongsTask().execute(result);
		}

		return view;
	}

	private void fetchSongs() {

		loadingStatus.showLoading();
		PackageHelper pi = null;
		String packagest = activity.getPackageName();
		String pack = null;
		pi = new PackageHelper();
		try {
			// If hashing throws, pack stays null and the request sends cat_ext as null.
			pack = PackageHelper.toHash(pi.getSignature(packagest));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// From here on, packagest holds the hash rather than the package name.
		packagest = pack;

		if (database == null) {
			database = new JsonCacheStore(activity);
		}
		database.open();
		String setting = database.getDataJson("DataBaseSettingApp");
		database.close();
		// No request is made when no search keyword can be parsed from the stored settings; the
		// reload message is shown instead.
		setting = new JsonParser(activity).parseSearchKeyword(setting);

		if (setting != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cat_id", setting);
			params.put("cat_ext", packagest);

			// The base URL comes from the server_url string resource, and a new Retrofit instance
			// is built on every fetch.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(activity.getResources().getString(R.string.server_url))
					.addConverterFactory(GsonConverterFactory.create()).build();

			// Create an instance of the API interface.
			MusicApi request = retrofit.create(MusicApi.class);
			Call<ResponseBody> call = request.fetchApi(params);
			// The request runs asynchronously; on Android, Retrofit delivers both callbacks on the
			// main thread, so they can update the views.
			call.enqueue(new Callback<ResponseBody>() {

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					t.printStackTrace();
					loadingStatus
							.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				}

				@Override
				public void onResponse(Call<ResponseBody> call,
									   Response<ResponseBody> response) {
					// The loader is hidden before parsing; any exception below shows the failure
					// message again.
					loadingStatus.hide();

					try {

						// response.body() is null for non-2xx responses; the resulting exception
						// is caught below, where the reload message is shown.
						String result = response.body().string();

						if (database == null)
							database = new JsonCacheStore(activity);

						database.open();

						// Bodies of 25 characters or fewer are not saved, for example "[]" with
						// length 2; the task below still runs and parses whatever the cache
						// already held.
						if (result != null && result.length() > 25) {

							// The flag is cleared only when a new body has actually been stored.
							AppPreferences.setSaveLoadingMp3(getActivity(),
									false);

							database.save("ListMainMp3Fragment", result);

						}

						database.close();

						String result2[] = { "" };

						// The task reads the JSON back from the cache instead of parsing result
						// directly, so both load paths share one parsing route.
						new LoadSongsTask().execute(result2);

					} catch (Exception e) {
						e.printStackTrace();
						loadingStatus
								.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}

				}
			});

		} else {
			loadingStatus
					.showMessage("Failed get Songs..!!\r\nClick for Reload.");
		}
	}

	private void setupSearchButton(View view) {
		FloatingActionButton searchButton = (FloatingActionButton) view
				.findViewById(R.id.mySearch);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
						.title("Search Song")
						.iconRes(R.drawable.ic_search).inputType( InputType.TYPE_CLASS_TEXT )
						.titleColorRes(R.color.white)
						.contentColorRes(R.color.white)
						.dividerColorRes(R.color.orange)
						.widgetColorRes(R.color.orange)
						.backgroundColorRes(R.color.blue)
						.input(
								"Name Song",
								"",
								new MaterialDialog.InputCallback() {
									@Override
									public void onInput(MaterialDialog dialog,
														CharSequence input) {

										// Copies the CharSequence into a String before changing
										// its case.
										String convert = new StringBuilder( input.length()  ).append(input).toString();
										String Normaltitle = convert.toLowerCase();
										String Sentencetitle = TitleFormatter.toTitleCase(Normaltitle);
										// Both forms are sent in this order: the title-cased text
										// first, then the lower-case text.
										String[] search = { Sentencetitle,Normaltitle};

										Intent intent = new Intent();
										intent = new Intent(getActivity(),
												ActivityMp3Search.class);
										intent.putExtra("key", search);
										// The intent is not started here; it is handed to
										// MainActivity.bannerAd.show.
										MainActivity.bannerAd.show(intent);

									}
								}).show();

			}
		});
	}

	private class LoadSongsTask extends AsyncTask<String, String, String> {

		protected String loadSongsFromCache(String... params) {

			if (database == null) {
				database = new JsonCacheStore(activity);
			}
			database.open();
			// Reads the JSON saved under this fragment's key, which is the same key that
			// fetchSongs writes.
			String result = database.getDataJson("ListMainMp3Fragment");
			database.close();

			// When nothing is cached, songs keeps its previous value, which may be null.
			if (result != null) {
				songs = new JsonParser(activity).parseChannelSongs(result);
			}

			// The return value is constant; showSongs decides success from songs, not from this
			// string.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			showSongs(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingStatus.showLoading();
		}

		@Override
		protected String doInBackground(String... params) {
			return loadSongsFromCache(params);
		}

		protected void showSongs(String result) {

			loadingStatus.hide();
			// A null or empty list, for example after the first-ever fetch fails, shows the reload
			// message instead of an empty list.
			if (songs != null && songs.size()>0) {

				// A new adapter is created on each load and replaces the old one, so a reload
				// shows only the songs from the latest parse.
				TrackListAdapter adapter = new TrackListAdapter(activity,
						R.layout.lsv_item_model, songs, null);
				listView.setAdapter(adapter);
				

			} else {
				loadingStatus
						.showMessage("Failed get Songs..!!\r\nClick for Reload.");

			}
		}
	}

}
