/*
 * Searches for songs matching a query from the launching intent and lists them, falling back to a
 * SoundCloud track search when the app's own server returns too few. onCreate reads the
 * two-element "key" string extra: element 0 becomes the title, and element 1 is the query sent at
 * once and again after each swipe refresh. searchServer posts the query with an encoded package
 * name. More than 80 parsed songs are shown directly; otherwise searchSoundCloud runs and appends
 * its tracks to the same songs field before the adapter is built. LoadingStateView switches
 * between loading, list and message states around each request.
 */
package com.veltevia.laguungubandfull.activities;

import okhttp3.ResponseBody;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguungubandfull.adapters.CallbackTrackAdapter;
import com.veltevia.laguungubandfull.api.SongApi;
import com.veltevia.laguungubandfull.json.AdsManager;
import com.veltevia.laguungubandfull.json.JsonResponseParser;
import com.veltevia.laguungubandfull.json.PackageEncoder;
import com.veltevia.laguungubandfull.model.Song;
import com.veltevia.laguungubandfull.preferences.AppPreferences;
import com.veltevia.laguungubandfull.ui.LoadingStateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityMp3Search extends AppCompatActivity {


	/**
	 * Results shared by both searches: searchServer resets it to null before filling it, and
	 * searchSoundCloud appends to whatever it then holds.
	 */
	ArrayList<Song> songs;
	ListView songList;
	int offset =0;
	/**
	 * Element 0 of the intent extra, cut before its first dash by stripDashSuffix.
	 */
	private String title;
	SwipeRefreshLayout refreshLayout = null;
	private AdsManager adHelper;
	private LoadingStateView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3_channel);
		this.adHelper = new AdsManager(this);
		RelativeLayout rootView = findViewById(R.id.rel_custom);
		AVLoadingIndicatorView loadingWidget = findViewById(R.id.loading_bar);
		TextView infoWidget = findViewById(R.id.textInfo);
		loadingView = new LoadingStateView(this,rootView,loadingWidget,infoWidget);
		RelativeLayout reltv;
		reltv = findViewById(R.id.rel_banner);
		adHelper.showSmartBanner(reltv);
		Toolbar toolbar = findViewById(com.google.android.gms.R.id.toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() !=null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		refreshLayout = findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.orange,
				R.color.green,
				R.color.blue,
				R.color.red);

	    songList = findViewById(R.id.lsv_cat_item);
		// Expects at least two elements: index 0 is the display name and index 1 the search query.
		final String extras[] = getIntent().getStringArrayExtra("key");
		title = stripDashSuffix(extras[0]);
		setTitle(extras[0]);
		Log.e("ttt",extras[1]);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				final Handler handler = new Handler();
				// The spinner stays for 3000 ms, then it is cleared and the search reruns with the
				// original query; onRefresh runs on the main thread, so the new Handler posts back
				// to it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// reload the list after a short delay
						refreshLayout.setRefreshing(false);
						searchServer(extras[1]);
					}
				}, 3000);
			}
		});
		songList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItemCount) {
				// set enable set/disable on refresh on scroll
				boolean enable = false;
				if(songList != null && songList.getChildCount() > 0){
					// check if the first item of the list is visible
					boolean firstItempos = songList.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topItempos = songList.getChildAt(0).getTop() == 0;

					// enabling or disabling the refresh layout
					enable = firstItempos && topItempos;
				}
				// Pull-to-refresh is allowed only while the list sits fully at the top, and an
				// empty list keeps it disabled.
				refreshLayout.setEnabled(enable);
			}
		});

		searchServer(extras[1]);
	}
	/**
	 * Shows the loading state, signs and encodes the package name, then posts the query with
	 * offset 0 to the server named by R.string.server_url. If encoding throws, the stack trace is
	 * printed and cat_ext goes into the map as null. A null query sends nothing and leaves the
	 * loading state shown.
	 */
	private void searchServer(String query){
		loadingView.showLoading();
		String packageN;
		packageN = getPackageName();
		String encodedPackage = null;
		PackageEncoder packageEncoder = new PackageEncoder();
		try {

			encodedPackage = PackageEncoder.encode(packageEncoder.sign(packageN));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (query != null) {
			HashMap<String,String > map;
			map = new HashMap<>();
			map.put("cari_lagu",query);
			map.put("offset","0");
			map.put("cat_ext",encodedPackage);
			// A new Retrofit instance and SongApi proxy are built on every call.
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(getResources().getString(R.string.server_url))
					.addConverterFactory(GsonConverterFactory.create())
					.build();
			SongApi ap = retrofit.create(SongApi.class);
			Call<ResponseBody> call = ap.searchSongs(map);

			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					t.printStackTrace();
					loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				}
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					loadingView.hideAll();
					try {

						// Cleared first so that a short or unparsable body leaves nothing from an
						// earlier search for searchSoundCloud to append to.
						songs = null;
						String p = response.body().string();
						// Bodies of 25 characters or fewer are not parsed, so songs stays null.
						if (p!= null && p.length()>25) {

							// The instance is discarded; parsing goes through the static
							// parseChannelList.
							new JsonResponseParser(ActivityMp3Search.this);
							songs = JsonResponseParser.parseChannelList(p);
						}
						// Only more than 80 songs skip the fallback: for example, 50 server songs
						// lead to searchSoundCloud, whose up to 80 tracks are appended, giving up
						// to 130 rows.
						if (songs != null && songs.size() > 80) {
							CallbackTrackAdapter adapter = new CallbackTrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adHelper);
							songList.setAdapter(adapter);
						}else{
							// too few results from the server, add results from SoundCloud
							searchSoundCloud(query);
						}
					} catch (Exception exception) {
						// A non-2xx response has a null body, so the string() call throws and
						// lands here together with parse errors.
						exception.printStackTrace();
						loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}
				}
			});
		}
	}
	/**
	 * Asks the SoundCloud tracks endpoint for up to 80 public tracks, with spaces turned into plus
	 * signs ("love song" becomes "love+song") and the client id kept in AppPreferences. Parsed
	 * tracks are appended to songs, so the list can mix server and SoundCloud results. If the
	 * combined list is empty, "Song not found" is shown.
	 */
	private void searchSoundCloud(String query){
		loadingView.showLoading();
		if (query != null) {
			HashMap<String,String > map;
			map = new HashMap<>();
			map.put("q",query.replace(" ","+"));
			map.put("linked_partitioning","1");
			map.put("offset","0");
			map.put("limit","80");
			map.put("filter","public");
			map.put("client_id", AppPreferences.getSoundcloudApi(this));
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl("https://api.soundcloud.com/")
					.addConverterFactory(GsonConverterFactory.create())
					.build();
			SongApi ap = retrofit.create(SongApi.class);
			Call<ResponseBody> call = ap.getTracks(map);

			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					t.printStackTrace();
					loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
				}
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					loadingView.hideAll();
					try {

						String p = response.body().string();
						if (p!= null && p.length()>25) {
							new JsonResponseParser(ActivityMp3Search.this);
							ArrayList<Song> list = JsonResponseParser.parseCollection(p);
							if(list !=null && list.size()> 0) {
								// songs is null when the server body was short or unparsed, so it
								// is created here before appending.
								if (songs == null) songs = new ArrayList<>();
								songs.addAll(list);
							}
						}
						if (songs != null && songs.size() > 0) {
							CallbackTrackAdapter adapter = new CallbackTrackAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, adHelper);
							songList.setAdapter(adapter);
						}else{
							loadingView.showMessage("Song not found..!!");
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						loadingView.showMessage("Failed get Songs..!!\r\nClick for Reload.");
					}
				}
			});
		}
	}
	/**
	 * Returns the text before the first dash and drops one more character, so the space before the
	 * dash goes too. For "Abc - Def" the dash is at index 4, which gives substring(0, 3), "Abc". A
	 * name without a dash is returned unchanged.
	 */
	private static String stripDashSuffix(String cName){
	    if(cName.contains("-")){
	        return cName.substring(0,cName.indexOf("-")-1);
        }
	    return cName;
    }
@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean val = false;
		// The toolbar's up arrow acts like the back button, and other items get the default
		// handling.
		switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				val = true;
				break;
			default: val = super.onOptionsItemSelected(item);
		}
		return val;
	}
}
