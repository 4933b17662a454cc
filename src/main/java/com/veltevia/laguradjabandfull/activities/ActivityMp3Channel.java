/*
 * Shows the song list for one archive.org item whose title and identifier arrive in the "key"
 * string array extra. On create it asks JsonCacheDao whether the cached metadata for that URL
 * needs updating; if it does, loadMetadata fetches it with Retrofit and caches the reply,
 * otherwise the activity goes straight to LoadTracksTask. Every path, including a failed request,
 * ends in LoadTracksTask, which reads the cached JSON off the main thread, parses it into tracks
 * and sets a TrackListenerAdapter on the list. Pull-to-refresh and tapping the failure message
 * both rerun loadMetadata.
 */
package com.veltevia.laguradjabandfull.activities;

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

import com.veltevia.laguradjabandfull.adapter.TrackListAdapter;
import com.veltevia.laguradjabandfull.adapter.TrackListenerAdapter;
import com.veltevia.laguradjabandfull.api.MusicApi;
import com.veltevia.laguradjabandfull.model.Song;
import com.veltevia.laguradjabandfull.parsing.AdsManager;
import com.veltevia.laguradjabandfull.parsing.SongJsonParser;
import com.veltevia.laguradjabandfull.storage.JsonCacheDao;
import com.veltevia.laguradjabandfull.ui.LoadingPanel;
import com.veltevia.lagustinkybandfull.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityMp3Channel extends AppCompatActivity{
	ListView trackList;
	ArrayList<Song> tracks;
	TrackListAdapter adapter;
	private AdsManager bannerHelper;
	private String shortTitle;
	
	/**
	 * Serves both as the request URL and as the JsonCacheDao key, so saving in loadMetadata and
	 * reading in LoadTracksTask must use this same string.
	 */
	String metadataUrl;
	private LoadingPanel loadingView;
	int itemCount = 0;
	
	/**
	 * Keeps the text before the first hyphen and also drops the character just before it, so
	 * "Album - Live" (hyphen at index 6) becomes substring(0, 5) = "Album"; a title without a
	 * hyphen is returned unchanged.
	 */
	private static String shortenTitle(String title) {
		// [untuk memendekan judul album]
		if (title.contains("-")) {
			int p = title.indexOf("-");
			return title.substring(0, p - 1);
		}
		return title;
	}

	private void loadMetadata()
	{
		// The panel stays visible until the callback hides it or LoadTracksTask takes over.
		loadingView.showLoading();
		
		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://archive.org/metadata/").build();
		MusicApi service = retrofit.create(MusicApi.class);
		
		Call<ResponseBody> query = service.fetchSearchUrl(metadataUrl);
		query.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable arg1) {
				arg1.printStackTrace();
				// A failed request still runs LoadTracksTask, so a copy cached by an earlier run
				// is shown if one exists.
				new LoadTracksTask().execute("");
			}

			@Override
			public void onResponse(Call<ResponseBody> arg0, Response<ResponseBody> arg1) {
				loadingView.hide();
				
				try {
					String json = arg1.body().string();
					
	                JsonCacheDao dao = new JsonCacheDao(ActivityMp3Channel.this);
	                dao.open();
	                // Only replies longer than 25 characters are saved; for shorter ones nothing
	                // is written and LoadTracksTask reads whatever was cached before.
	                if (json != null && json.length() > 25)
	                	dao.saveData(metadataUrl, json);
	                dao.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the list is rebuilt from the cache even when
				// reading or saving the body threw.
				new LoadTracksTask().execute("");
			}
		});
	}
	
	SwipeRefreshLayout swipeRefresh = null;

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		// Content panel
		setContentView(R.layout.activity_mp3_channel);
		bannerHelper = new AdsManager(this);
		
		// Load progress view
		RelativeLayout custom = (RelativeLayout) findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loading = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
		TextView textInfo = (TextView) findViewById(R.id.textInfo);
		loadingView = new LoadingPanel(this, custom, loading, textInfo);
		textInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadMetadata();
			}
		});
				
		// Pasng banner
		RelativeLayout relBanner = (RelativeLayout) findViewById(R.id.rel_banner);		
		bannerHelper.showSmartBanner(relBanner);

		// Load tracks
		tracks = new ArrayList<Song>();
		Toolbar toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
	    swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
		
		trackList = (ListView) findViewById(R.id.lsv_cat_item);
		// The extra must hold at least two entries: index 0 is the display title and index 1 the
		// archive identifier, which is URL-encoded into metadataUrl.
		String[] params = getIntent().getStringArrayExtra("key");
		
		this.shortTitle = shortenTitle(params[0]);
		setTitle(params[0]);
		Log.e("ttt", params[1]);
		this.metadataUrl = "https://archive.org/metadata/"
				+ SongJsonParser.encodeUrl(params[1]);
		
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
		        // Waits 3000 ms before stopping the spinner, clearing the adapter field if it is
		        // set and starting a new fetch.
		        new Handler().postDelayed(new Runnable() {
		            @Override public void run() {
		                swipeRefresh.setRefreshing(false);
						if (adapter != null)
							adapter.clear();
						loadMetadata();
		            }
		        }, 3000);
		    }
		});
		
		trackList.setOnScrollListener(new AbsListView.OnScrollListener() {        
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {}        
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        // Refresh is enabled only when the list is at its very top, meaning position 0 is
		        // the first visible row and that row's top edge sits at 0; with no child rows the
		        // gesture stays disabled.
		        if (trackList == null || trackList.getChildCount() <= 0)
		            swipeRefresh.setEnabled(false);
		        else
		        {
		            boolean firstVisible = trackList.getFirstVisiblePosition() == 0;
		            boolean topOfFirstItem = trackList.getChildAt(0).getTop() == 0;
		            swipeRefresh.setEnabled(firstVisible && topOfFirstItem);
		        }
		    }
		});
		
		JsonCacheDao dao = new JsonCacheDao(this);
    	dao.open();
    	// This cache check alone decides whether onCreate goes to the network or reads the stored
    	// JSON directly.
    	boolean needsUpdate = dao.needsUpdate(metadataUrl);
    	dao.close();
    	
    	if (needsUpdate)
			loadMetadata();
		else
			new LoadTracksTask().execute("");		
	}
	
	private class LoadTracksTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.showLoading();
		}

		@Override
		protected String doInBackground(String... params) {
			JsonCacheDao dao = new JsonCacheDao(ActivityMp3Channel.this);
			dao.open();
			String json = dao.getData(metadataUrl);
			if (json != null) {
				// Replaces the tracks field from the background thread, and onPostExecute reads it
				// afterwards on the main thread; when the cache has nothing, tracks keeps its
				// earlier value, which starts as an empty list.
				tracks = SongJsonParser.parseSongList(json, shortTitle);
			}
			
			dao.close();
			// onPostExecute passes this value only to super and otherwise ignores it.
			return "kpap";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingView.hide();
			// A null or empty list shows a message on textInfo, and tapping textInfo calls
			// loadMetadata again.
			if (tracks == null || tracks.size() == 0) {
				loadingView.showMessage("Failed get Songs..!\r\nClick for reload..!");
			} else {
				TrackListenerAdapter adapter = new TrackListenerAdapter(ActivityMp3Channel.this, R.layout.lsv_item_model, tracks, bannerHelper);
				trackList.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean state = false;
		switch (item.getItemId()) {
		// The toolbar's up arrow behaves exactly like the back button.
		case android.R.id.home:
			onBackPressed();
			state = true;
			break;
		default:
			state = super.onOptionsItemSelected(item);
			break;
		}
		return state;
	}
}
