/*
 * Shows a song list parsed from a local JSON cache and refreshes that cache from the server when
 * the cache reports an update is due. onCreateView builds the views, then either calls loadSongs
 * for a network fetch or runs SongLoadTask straight on the cache. loadSongs reads a category id
 * from the cached settings entry and requests the catalog with it and an encoded hash of the
 * package name. It stores a long enough response under this fragment's cache key and then runs
 * SongLoadTask, which parses the cache off the main thread and fills the list or shows the error
 * view.
 */
package com.veltevia.laguwayangfull.fragmen;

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
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;
import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguwayangfull.activities.ActivityMp3Search;
import com.veltevia.laguwayangfull.activities.MainActivity;
import com.veltevia.laguwayangfull.ads.JsonParser;
import com.veltevia.laguwayangfull.ads.PackageHasher;
import com.veltevia.laguwayangfull.ads.TextFormatter;
import com.veltevia.laguwayangfull.adapter.PlaylistTrackAdapter;
import com.veltevia.laguwayangfull.api.ApiService;
import com.veltevia.laguwayangfull.database.JsonCacheDao;
import com.veltevia.laguwayangfull.model.Song;
import com.veltevia.laguwayangfull.prefs.AppPrefs;
import com.veltevia.laguwayangfull.ui.LoadingStateView;
import com.veltevia.laguwayangfull.util.PackageVerifier;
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
	 * Created lazily and shared by SongLoadTask and the network callbacks; each use opens and
	 * closes it around a single read or write.
	 */
	private JsonCacheDao dbHelper;
	private FragmentActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute; it is only reassigned when cached data
	 * exists, so otherwise it keeps its earlier value, which is null on the first load.
	 */
	ArrayList<Song> songs;
	ListView listView;
	private LoadingStateView loadingState;
	RelativeLayout footer;
	
	/**
	 * Parses the cached song JSON on a worker thread; onPreExecute and onPostExecute run on the
	 * main thread and drive the loading and error views.
	 */
	private class SongLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingState.showLoading();
		}

		@Override
		protected String doInBackground(String... params) {
            if (dbHelper == null) {
                dbHelper = new JsonCacheDao(activity);
            }
            dbHelper.open();
            // Same key that loadSongs writes the catalog response under.
            String cachedData = dbHelper.getDataByUrl("ListMainMp3Fragment");
            dbHelper.close();
            if (cachedData != null) {
                songs = new JsonParser(activity).parseChannelList(cachedData);
            }

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			loadingState.hideAll();
			// An empty or null list falls through to the error view, whose click handler retries
			// the network load.
			if (songs != null && songs.size() > 0) {
				PlaylistTrackAdapter adapter = new PlaylistTrackAdapter(activity,
						R.layout.lsv_item_model, songs, null);
				listView.setAdapter(adapter);
			}else{
				loadingState.showError("Failed get Songs..!!\r\nClick for Reload.");

			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (activity != null)
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		View rootView = inflater.inflate(R.layout.listview_container_main_mp3,
				container, false);
		PackageVerifier verifier = new PackageVerifier(activity);
		// The list view is looked up only when PackageVerifier reports the package as valid.
		if (verifier.isPackageValid()) {
			listView = (ListView) rootView.findViewById(R.id.list);
		}
		RelativeLayout primaryLoadingIndicator = (RelativeLayout) rootView
				.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) rootView
				.findViewById(R.id.loading_bar);
		TextView loadingError = (TextView) rootView
				.findViewById(R.id.textInfo);
        // Tapping the error text always goes to the network, not back to the cache.
        loadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSongs();
            }
        });
		loadingState = new LoadingStateView(getActivity(),
				primaryLoadingIndicator, loadingBar, loadingError);

		footer = (RelativeLayout) rootView.findViewById(R.id.footer);
		footer.setVisibility(View.GONE);

		// Search button
		addSearchButton(rootView);

		// A local helper, separate from the field, used only to ask whether this fragment's cache
		// entry needs refreshing.
		JsonCacheDao dbHelper = new JsonCacheDao(getActivity());
		dbHelper.open();
		boolean isNeedUpdate = dbHelper.isUpdateNeeded("ListMainMp3Fragment");
		dbHelper.close();
		if (isNeedUpdate) {
            loadSongs();
		} else {
			new SongLoadTask().execute("");
		}
		return rootView;
	}

    private void loadSongs() {
        loadingState.showLoading();
        String packageName = activity.getPackageName();
        // Stays null if hashing or encoding throws, and is sent as cat_ext in that state.
        String hashValue = null;
        PackageHasher packageHasher = new PackageHasher();
        try {
            byte[] hash = packageHasher.hash(packageName);
            hashValue = PackageHasher.encode(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dbHelper == null) {
            dbHelper = new JsonCacheDao(activity);
        }
        dbHelper.open();
        String cachedData = dbHelper.getDataByUrl("DataBaseSettingApp");
        dbHelper.close();
        // The category id comes from the cached settings entry; if it is absent, no request is
        // made and the error view is shown.
        String session_id = new JsonParser(activity).parseSearchKeyword(cachedData);
        if (session_id != null) {
            HashMap<String, String> params = new HashMap<>();
            // cat_id comes from the settings cache; cat_ext carries the encoded hash of this app's
            // package name.
            params.put("cat_id", session_id);
            params.put("cat_ext", hashValue);

            // A new Retrofit instance is built on every load; the base URL comes from the
            // server_url string resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getCatalog(params);
            // enqueue returns at once; on Android, Retrofit runs these callbacks on the main
            // thread, so they may touch the views.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    loadingState.showError("Failed get Songs..!!\r\nClick for Reload.");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The loading view is hidden before the body is read, so an exception below
                    // shows the error message instead.
                    loadingState.hideAll();
                    try {
                        // body() is null for a non-2xx response, so the resulting
                        // NullPointerException lands in the catch and shows the error view.
                        String res = response.body().string();

                        if (dbHelper == null) {
                            dbHelper = new JsonCacheDao(activity);
                        }
                        dbHelper.open();
                        // Only bodies longer than 25 characters are cached; a 20-character body is
                        // dropped and the previous cache entry is kept.
                        if (res != null && res.length() > 25) {
                            // Clears the save_LoadingMp3 preference only when a new response is
                            // stored.
                            AppPrefs.setSaveLoadingMp3(getActivity(), false);
                            dbHelper.save("ListMainMp3Fragment", res);
                        }
                        dbHelper.close();
                        // Runs even when nothing was saved, so the list then shows whatever the
                        // cache held before.
                        new SongLoadTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingState.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }
            });
        } else {
            loadingState.showError("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    private void addSearchButton(View rootView) {
		FloatingActionButton addButton = (FloatingActionButton) rootView
				.findViewById(R.id.mySearch);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new MaterialDialog.Builder(getActivity()).title("Search Song")
						.iconRes(R.drawable.ic_search).inputType(InputType.TYPE_CLASS_TEXT).titleColorRes(R.color.white)
						.contentColorRes(R.color.white)
						.dividerColorRes(R.color.orange)
						.widgetColorRes(R.color.orange)
						.backgroundColorRes(R.color.blue)
						.input("Name Song", "", new InputCallback() {
							@Override
							public void onInput(MaterialDialog dialog,
									CharSequence input) {
								// Lowercases the typed text, so "Wayang Kulit" becomes "wayang
								// kulit".
								String key = new StringBuilder(
										input.length()).append(input)
										.toString().toLowerCase();
								// The search activity receives two forms:
								// TextFormatter.capitalizeWords applied to the lowercased text
								// first, then the lowercased text itself.
								String[] keys = new String[] {TextFormatter.capitalizeWords(key), key};
								Intent intent = new Intent(
										getActivity(),
										ActivityMp3Search.class);
								intent.putExtra("key", keys);
								// Started through the static MainActivity.banner rather than
								// startActivity.
								MainActivity.banner.launch(intent);

							}
						}).show();
			}
		});

	}

}
