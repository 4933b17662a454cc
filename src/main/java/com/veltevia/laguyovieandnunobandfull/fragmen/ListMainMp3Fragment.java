/*
 * Shows a song list that is loaded from a local JSON cache or, when the cache needs updating,
 * fetched from a server first, and adds a search button. onCreateView asks JsonCacheDao whether
 * the "ListMainMp3Fragment" entry needs an update. If not, SongsLoadTask parses the cached JSON
 * into the ListView. Otherwise fetchSongs reads a keyword from the "DataBaseSettingApp" entry and
 * posts it with a signature hash through Retrofit, caches a long enough reply under
 * "ListMainMp3Fragment", then starts SongsLoadTask. The shared store field is opened and closed
 * around each single read or write, and LoadingStateController shows the spinner or a tappable
 * reload message that calls fetchSongs again.
 */
package com.veltevia.laguyovieandnunobandfull.fragmen;

import a.ad;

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
import com.veltevia.laguyovieandnunobandfull.activities.ActivityMp3Search;
import com.veltevia.laguyovieandnunobandfull.activities.MainActivity;
import com.veltevia.laguyovieandnunobandfull.adapters.TrackListAdapter;
import com.veltevia.laguyovieandnunobandfull.api.MusicApi;
import com.veltevia.laguyovieandnunobandfull.util.AppSigner;
import com.veltevia.laguyovieandnunobandfull.util.ResponseParser;
import com.veltevia.laguyovieandnunobandfull.util.TextFormatter;
import com.veltevia.laguyovieandnunobandfull.ui.LoadingStateController;
import com.veltevia.laguyovieandnunobandfull.database.JsonCacheDao;
import com.veltevia.laguyovieandnunobandfull.model.Song;
import com.veltevia.laguyovieandnunobandfull.prefs.PrefStore;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;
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
	 * Set in onAttach, which runs before onCreateView, and used as the context for the cache, the
	 * parser, the adapter and the package name.
	 */
	private FragmentActivity activity;
	/**
	 * Assigned only when PackageVerifier accepts the package; onPostExecute later sets its
	 * adapter.
	 */
	ListView listView;
	/**
	 * Written by SongsLoadTask on a background thread and read in onPostExecute on the main
	 * thread; if the cache returns null it keeps its earlier value.
	 */
	ArrayList<Song> songs;

	RelativeLayout footer;
	/**
	 * Created in onCreateView, so fetchSongs and SongsLoadTask may only run after that method has
	 * built it.
	 */
	private LoadingStateController statusView;

	/**
	 * Shows the loader and builds the request from a keyword held in the local cache; the call is
	 * asynchronous, so this returns before any reply arrives.
	 */
	private void fetchSongs() {
		statusView.showLoading();

		String appPkg = activity.getPackageName();
		AppSigner sign = new AppSigner();
		String signature = null;
		try {
			// If getting or hashing the signature throws, the trace is printed and signature stays
			// null, and that null is what goes into cat_ext.
			signature = AppSigner.hash(sign.getSignature(appPkg));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// INISIALISASI DATA BASE
		if (store == null) {
			store = new JsonCacheDao(activity);
		}
		// Open, read, close: the store is not left open between uses.
		store.open();
		String dbResult = store.getDataByUrl("DataBaseSettingApp");
		store.close();

		new ResponseParser(activity);
		// The parser object is not kept; the keyword comes from the static call.
		String xyz = ResponseParser.parseSearchKeyword(dbResult);

		// With no keyword in the settings entry, no request is sent and the reload message is
		// shown.
		if (xyz != null) {
			HashMap<String, String> yyy = new HashMap<String, String>();
			// cat_id carries the keyword and cat_ext the signature hash.
			yyy.put("cat_id", xyz);
			yyy.put("cat_ext", signature);

			// The base URL comes from the server_url string resource, and Gson is registered as
			// the converter.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(activity.getResources().getString(R.string.server_url))
					.addConverterFactory(GsonConverterFactory.create())
					.build();

			MusicApi service = retrofit.create(MusicApi.class);  // API caller
			Call<ad> callz = service.fetchApi(yyy);
			// enqueue runs the request off the main thread; on Android, Retrofit delivers
			// onResponse and onFailure on the main thread, so the views can be touched there.
			callz.enqueue(new Callback<ad>() {
				@Override
				public void onResponse(Call<ad> call, Response<ad> response) {
					// The loader is hidden before the body is read; an exception below shows the
					// reload message.
					statusView.hide();
					try {
						// body() is null for a non-2xx reply, and the resulting exception falls
						// into the catch below.
						String result = response.body().string();

						if (store == null) {
							store = new JsonCacheDao(activity);
						}
						store.open();
						// Only replies longer than 25 characters replace the cache. For example, a
						// 20-character reply is not saved, and the SongsLoadTask that follows
						// shows whatever list was cached before.
						if (result != null && result.length() > 25) {
							PrefStore.setSaveLoadingMp3(getActivity(), false);
							store.save("ListMainMp3Fragment", result);
						}
						store.close();

						// PROCESS SONGS PREVIEW
						new SongsLoadTask().execute("");

					} catch (Exception exc) {
						exc.printStackTrace();
						// Reached on a null body, a failed read of the body, or a cache error.
						statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}
				}

				@Override
				public void onFailure(Call<ad> call, Throwable t) {
					t.printStackTrace();
					// Network or conversion errors end here with the same reload message.
					statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				}
			});
		} else {
			statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
		}

	}

	/**
	 * Wires the floating search button to a text input dialog whose entry is handed to
	 * ActivityMp3Search.
	 */
	private void setupSearchButton(View view) {
		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.mySearch);
		fab.setOnClickListener(new View.OnClickListener() {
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
							public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
								// The input is copied and lowercased. For example, "Hello WORLD"
								// becomes "hello world", and capitalizeWords is then applied to
								// that lowercase text.
								StringBuilder luv = new StringBuilder(charSequence.length());
								luv.append(charSequence);
								String luvs = luv.toString().toLowerCase();

								String capitalized = TextFormatter.capitalizeWords(luvs);
								// The "key" extra is a two-element array: index 0 holds the
								// capitalized text and index 1 the lowercase text.
								String[] myString = new String[]{capitalized, luvs};
								Intent inten = new Intent(getActivity(), ActivityMp3Search.class);
								inten.putExtra("key", myString);
								// The launch goes through the static MainActivity.instance, which
								// must be set when the dialog is confirmed.
								MainActivity.instance.launchIntent(inten);
							}
						}).show();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException unless the host is a FragmentActivity.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.activity != null) {
			this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);
		PackageVerifier ok = new PackageVerifier(activity);
		// listView is assigned only inside this branch.
		if (ok.isValidPackage()) {
			listView = (ListView) rootView.findViewById(R.id.list);
		}

		RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView avl = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
		TextView textView = (TextView) rootView.findViewById(R.id.textInfo);
		// Tapping the info text retries the network fetch.
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				fetchSongs();
			}
		});

		statusView = new LoadingStateController(getActivity(), rl, avl, textView);

		footer = (RelativeLayout) rootView.findViewById(R.id.footer);
		footer.setVisibility(View.GONE);

		setupSearchButton(rootView);

		JsonCacheDao store = new JsonCacheDao(getActivity());
		store.open();
		// Decides between showing the cached list and fetching from the server.
		boolean serverNeedsData = store.needsUpdate("ListMainMp3Fragment");
		store.close();

		if (!serverNeedsData) {
			new SongsLoadTask().execute("");

		} else
			fetchSongs();

		return rootView;
	}

	/**
	 * Reads the cached song list and parses it on a background thread, then fills the ListView on
	 * the main thread.
	 */
	private class SongsLoadTask extends AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground starts.
			statusView.showLoading();
		}

		@Override
		protected String doInBackground(String... urls) {
			// load the cached song list
			String result = null;
			if (store == null) {
				store = new JsonCacheDao(activity);
			}

			store.open();
			result = store.getDataByUrl("ListMainMp3Fragment");
			store.close();

			if (result != null) {
				// PROCESS SONGS

				new ResponseParser(activity);
				songs = ResponseParser.parseSongChannels(result);
			}
			// The returned string is constant and onPostExecute does not use it.
			return "Executed";
		}


		@Override
		protected void onPostExecute(String result) {
			statusView.hide();
			// A null or empty list shows the reload message instead of an adapter.
			if (songs != null && songs.size() > 0) {
				TrackListAdapter adapter = new TrackListAdapter(activity, R.layout.lsv_item_model, songs, null);
				listView.setAdapter(adapter);
			} else
				statusView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
		}
	}

	/**
	 * Created lazily by whichever path needs it first: fetchSongs, the Retrofit callback or
	 * SongsLoadTask.
	 */
	private JsonCacheDao store;
}
