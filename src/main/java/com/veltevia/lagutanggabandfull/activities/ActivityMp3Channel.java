/*
 * Shows the audio tracks of one archive.org item, named by a two-element string array passed in
 * the launching intent. The item's metadata JSON is fetched with Retrofit and stored in
 * JsonCacheStore under its full metadata URL. LoadTracksTask then reads the list back from that
 * cache on a background thread, parses it into the shared tracks field and binds a
 * SimpleTrackAdapter on the UI thread, so a failed or empty download still shows whatever copy was
 * cached earlier. Tapping the info text after an error, or pulling to refresh, reruns the fetch.
 */
package com.veltevia.lagutanggabandfull.activities;

import okhttp3.ResponseBody;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagutanggabandfull.adapter.SimpleTrackAdapter;
import com.veltevia.lagutanggabandfull.adapter.TrackListAdapter;
import com.veltevia.lagutanggabandfull.ads.AdsManager;
import com.veltevia.lagutanggabandfull.ads.JsonParser;
import com.veltevia.lagutanggabandfull.api.MusicApi;
import com.veltevia.lagutanggabandfull.database.JsonCacheStore;
import com.veltevia.lagutanggabandfull.model.Song;
import com.veltevia.lagutanggabandfull.ui.LoadingStateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity {

	SwipeRefreshLayout swipeRefresh = null;
	ListView listView ;
	TrackListAdapter adapter;
	ArrayList<Song> tracks;
	int offset=0;
	/**
	 * Full metadata URL, used both as the request path and as the cache key, so the fetch and the
	 * cache read meet on the same entry.
	 */
	String metadataUrl;
	private AdsManager banner;
	private LoadingStateView loadingView;
	/**
	 * Title text before its first hyphen, passed to the JSON parser when tracks are built.
	 */
	private String channelName;

	@SuppressWarnings("deprecation")

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3_channel);
		this.banner = new AdsManager(this);

		//for loading state view
		RelativeLayout viewContainer = (RelativeLayout) findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
		TextView textInfo = (TextView) findViewById(R.id.textInfo);
		loadingView = new LoadingStateView(this, viewContainer, loadingBar, textInfo);
		// LoadTracksTask shows its error message in this same text view, so a tap on it retries
		// the network fetch.
		textInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fetchMetadata();
			}
		});

		RelativeLayout rulBanner = 
				(RelativeLayout) findViewById(R.id.rel_banner);
		banner.showSmartBanner(rulBanner);

		tracks = new ArrayList<>();
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		if( getSupportActionBar() != null ){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setColorSchemeResources
				(R.color.orange, R.color.green, R.color.blue, R.color.red);

		listView = (ListView) findViewById(R.id.lsv_cat_item);

		// Index 0 is the screen title and the source of the channel name; index 1 is the item
		// identifier, URL-encoded and appended to the metadata base, so the array needs at least
		// two entries.
		final String strSubCategoryID[] = 
				getIntent().getStringArrayExtra("key");
		channelName = extractChannelName(strSubCategoryID[0]);
		setTitle(strSubCategoryID[0]);

		Log.e("ttt",strSubCategoryID[1]);
		metadataUrl = "https://archive.org/metadata/" +
				JsonParser.encodeUrl(strSubCategoryID[1]);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {		

				Handler handler = new Handler();
				// After a fixed 3000 ms delay the spinner is stopped and the list is refetched;
				// the refresh gesture itself does nothing else.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);	
						if (adapter != null) {
							adapter.clear();
						}
						fetchMetadata();
					}
				}, 3000); 	
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				// Pull-to-refresh is enabled only when the first row is showing with its top edge
				// at the list's top, so scrolling up inside the list is not taken as a refresh;
				// with no rows it stays disabled.
				boolean enable = false;
				if(listView != null && listView.getChildCount() > 0)
				{
					boolean firstItemVisible = 
							listView.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible 
					= listView.getChildAt(0).getTop() == 0;
					enable = firstItemVisible && topOfFirstItemVisible;
				}  
				swipeRefresh.setEnabled(enable);
			}
		});

		JsonCacheStore cache = new JsonCacheStore(this);
		cache.open();
		// When isUpdated reports true the item is downloaded first; otherwise the cached JSON is
		// parsed directly and the network is skipped.
		boolean isNeedUpdate = cache.isUpdated(metadataUrl);
		cache.close();

		if(isNeedUpdate) {
			fetchMetadata();
		}
		else {
			new LoadTracksTask().execute("");
		}
	}

	/**
	 * Cuts the title one character before the first hyphen, dropping the space before it: "Band -
	 * Live" has its hyphen at index 5, giving substring(0, 4) = "Band". A title without a hyphen
	 * is returned whole.
	 */
	private static String extractChannelName(String title) {
		if(title.contains("-")) {
			return title.substring(0, title.indexOf("-")-1);
		}
		return title;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void fetchMetadata() {
		loadingView.showLoading();
		// No converter is added, so the body arrives as a raw ResponseBody and is read as text
		// below.
		Retrofit retrofit = new Retrofit.Builder()
							    .baseUrl("https://archive.org/metadata/")
							    .build();
		MusicApi searchApiService = retrofit.create(MusicApi.class);
		Call<ResponseBody> call = searchApiService.fetchSearchUrl(metadataUrl);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				loadingView.hide();
				try {
				    String json = response.body().string();			
					JsonCacheStore cache = new JsonCacheStore(ActivityMp3Channel.this);
			            cache.open();
			            // Only bodies longer than 25 characters replace the cached copy, so a very
			            // short reply leaves the earlier entry in place.
			            if(json !=null && json.length() > 25)
			                cache.save(metadataUrl, json);
			        cache.close();

				} catch (Exception e) {
				    e.printStackTrace();
				}
				new LoadTracksTask().execute("");
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				// On a network failure the list still loads from any JSON cached earlier.
				new LoadTracksTask().execute("");
			}
		});
	}
		
	/**
	 * Runs the cache read and parse off the UI thread; onPreExecute shows the loading view, and
	 * onPostExecute hides it and either binds the list or shows the retry message.
	 */
	private class LoadTracksTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingView.hide();

			// tracks is written by doInBackground and read here after it finishes; an empty result
			// shows the tappable retry message instead of a list.
			if(tracks != null && tracks.size() != 0) {
				SimpleTrackAdapter adapter = 
						new SimpleTrackAdapter (ActivityMp3Channel.this, 
								R.layout.lsv_item_model, tracks, banner);
				listView.setAdapter(adapter);
			}
			else {
				loadingView.showMessage("Failed get Songs..!\r\nClick for reload..!");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			JsonCacheStore cache = new JsonCacheStore(ActivityMp3Channel.this);
			cache.open();
			String json = cache.getDataJson(metadataUrl);

			// With no cached entry, tracks keeps its previous value, so the initial empty list
			// leads to the error message.
			if(json != null) {
				tracks = JsonParser.parseDirectoryFiles(json, channelName);
			}
			cache.close();
			// onPostExecute does not use the returned string to decide anything.
			return "kpap";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.showLoading();
		}
	}
}
